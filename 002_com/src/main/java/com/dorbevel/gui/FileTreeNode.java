/*
 * Leaf tree node for a single file, labeled with its name and offering a popup menu;
 * DirectoryTreeNode builds on it for folders.
 */
package com.dorbevel.gui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class FileTreeNode extends AwareTreeNode implements ActionAware {

    protected FileService system;
    protected File file;

    public FileTreeNode(TreeNode parent,
                        FileService system,
                        File file) {
        super(parent);

        this.system = system;
        this.file = file;
    }

    public TreeNode getChildAt(int pos) {
        //shouldnt happen
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    /**
     * There are no children, so no node is ever found and -1 is returned as TreeNode requires.
     */
    public int getIndex(TreeNode node) {
        return -1;
    }

    public boolean isLeaf() {
        return true;
    }

    public boolean getAllowsChildren() {
        return false;
    }

    public Enumeration children() {
        return Collections.enumeration(Collections.EMPTY_LIST);
    }

    /**
     * The tree shows this text as the node label.
     */
    public String toString() {
        return file.getName();
    }

    public JPopupMenu getActionMenu(Object[] selection) {
        // Items are added by text only, and no listener is attached to them here.
        JPopupMenu menu = new JPopupMenu(toString());
        menu.add("Delete");
        menu.add("Rename");
        menu.addSeparator();
        menu.add("Properties");
        return menu;
    }

    public void actionPerformed(ActionEvent e) {
    }
}
