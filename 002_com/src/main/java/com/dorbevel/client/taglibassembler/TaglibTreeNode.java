/*
 * Tree node for one tag library with two children in fixed order: a node listing the archive's
 * tags, then a node over a naming context labelled "Files". The node's label is the archive name,
 * or "Taglib" when that name is null or empty.
 */
package com.dorbevel.client.taglibassembler;

import com.dorbevel.client.taglibassembler.info.TagLibraryArchive;
import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.gui.naming.ContextTreeNode;
import com.dorbevel.naming.ContextContainer;

import javax.naming.Context;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class TaglibTreeNode extends ListTreeNode {
    private TreeModelListener listener;
    private TagLibraryArchive archive;
    private ContextTreeNode contextTreeNode;

    public TaglibTreeNode(TreeNode node, TreeModelListener listener,
                          TagLibraryArchive descriptor,
                          Context fileContext) {
        super(node);
        this.archive = descriptor;
        this.listener = listener;
        children.add(new TagsTreeNode(this, listener, descriptor));
        ContextContainer jarContext = new ContextContainer(fileContext, "Files");
        contextTreeNode = new ContextTreeNode(listener, this, jarContext, null);
        children.add(contextTreeNode);
    }

    /**
     * Swaps the container inside the existing files node instead of adding a child, so the child
     * list and its order stay as the constructor built them.
     */
    public void setFileContext(Context context) {
        contextTreeNode.setContainer(new ContextContainer(context, "Files"));
    }

    public String toString() {
        if (archive.getName() == null ||
                archive.getName().equals("")) {
            return "Taglib";
        }

        return archive.getName();
    }

    public TagLibraryArchive getArchive() {
        return archive;
    }
}
