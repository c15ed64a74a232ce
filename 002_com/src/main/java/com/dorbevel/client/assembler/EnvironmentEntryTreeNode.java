/*
 * Tree leaf for one environment entry. It carries the entry as its user object, allows no
 * children, shows the entry's name, and offers a Remove action. The remove deletes the entry by
 * index from the container of its parent.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.EnvironmentEntryContainer;
import com.dorbevel.util.Removable;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * <strong>Description: </strong><br/>
 * The tree node which actually holds a value or text.
 **/

public class EnvironmentEntryTreeNode extends DefaultMutableTreeNode implements ActionAware, Removable {
    public EnvironmentEntryTreeNode(TreeNode parent, EnvironmentEntry entry) {
        // The entry is passed as the user object and false forbids children, so the node is always
        // a leaf.
        super(
            entry,
            false // allows children
        );
        this.entry=entry;
        this.parent=parent;
    }

    protected EnvironmentEntry entry;
    /**
     * Returned by getParent in place of the parent DefaultMutableTreeNode would track, so the node
     * needs no insertion into that parent.
     */
    protected TreeNode parent;

    /**
     * @see javax.swing.tree.TreeNode#getParent()
     */
    public TreeNode getParent() {
        return parent;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return entry.getName();
    }

    /**
     *  Gets the entry attribute of the EnvironmentEntryTreeNode object
     *
     * @return    The entry value
     */
    public EnvironmentEntry getEntry() {
        return entry;
    }

    /**
     * @see com.dorbevel.gui.ActionAware#getActionMenu(java.lang.Object[])
     */
    public JPopupMenu getActionMenu( Object[] o ) {
        JPopupMenu menu = new JPopupMenu();
        menu.add( GUIUtils.createMenuItem(
            AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"),
            new RemoveAction("Remove", this) ) );
        return menu;
    }

    /**
     * @see com.dorbevel.util.Removable#remove()
     */
    public void remove() {
        // The parent must be an EnvironmentEntriesTreeNode, because the cast here reaches its
        // container.
        EnvironmentEntryContainer container=((EnvironmentEntriesTreeNode)getParent()).getContainer();
        // Removes by position: the entry's index is looked up in the container's current list,
        // then passed to the index-based remove.
        container.removeEnvironmentEntry(container.getEnvironmentEntries().indexOf(entry));
    }
}
