/*
 * Tree node for a directory that lists its entries through a FileService the first time its
 * children are asked for. Subdirectories become nodes of this type and other entries become file
 * leaves, so the tree expands lazily one level at a time.
 */
package com.dorbevel.gui;

import java.io.File;
import java.io.IOException;

import javax.swing.tree.TreeNode;

public class DirectoryTreeNode extends FileTreeNode {

    FileTreeNode[] children;

    public DirectoryTreeNode(TreeNode parent,
                             FileService system,
                             File file) {
        super(parent,system,file);
    }

    public boolean isLeaf() {
        return false;
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public int getChildCount() {
        if (children==null)
            readChildren();

        return children.length;
    }

    public TreeNode getChildAt(int pos) {
        if (children==null)
            readChildren();

        return children[pos];
    }

    /**
     * The result is cached and never reread; an IOException leaves the node with no children
     * rather than failing the tree.
     */
    private void readChildren() {
        try {
            File[] subs = system.listFiles(file.getPath());
            children = new FileTreeNode[subs.length];

            for (int i=0;i<subs.length;i++) {
                if (subs[i].isDirectory())
                    children[i] = new DirectoryTreeNode(this,system,subs[i]);
                else
                    children[i] = new FileTreeNode(this,system,subs[i]);
            }
        } catch (IOException ioe) {
            this.children = new FileTreeNode[0];
        }
    }
}
