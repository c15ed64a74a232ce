/*
 * Tree node labelled Environment that groups the environment entries of one container and builds
 * an EnvironmentEntryTreeNode for each entry on demand. Child count, child lookup and index all
 * read the container's current list, so nothing is cached here. The node registers with the
 * container. When the environmentEntries property changes, it reports a structure change under
 * this node to the TreeModelListener given at construction. Its popup menu offers an action to add
 * an entry and has no deployment check.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.EnvironmentEntryContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class EnvironmentEntriesTreeNode implements TreeNode, PropertyChangeListener, ActionAware {
    /**
     * modelListener may be null, in which case container changes are not forwarded to the tree.
     */
    public EnvironmentEntriesTreeNode(TreeModelListener modelListener, TreeNode parent, EnvironmentEntryContainer container) {
        this.modelListener=modelListener;
        this.parent=parent;
        this.container=container;
        this.container.addPropertyChangeListener(this);
    }

    private TreeNode parent;
    private EnvironmentEntryContainer container;
    private TreeModelListener modelListener;

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "Environment";
    }

    /**
     *  Gets the container attribute of the EnvironmentEntriesTreeNode object
     *
     * @return    The container value
     */
    public EnvironmentEntryContainer getContainer() {
        return container;
    }

    /**
     * @see javax.swing.tree.TreeNode#getAllowsChildren()
     */
    public boolean getAllowsChildren() {
        return true;
    }

    /**
     * @see javax.swing.tree.TreeNode#getParent()
     */
    public TreeNode getParent() {
        return parent;
    }

    /**
     * @see javax.swing.tree.TreeNode#isLeaf()
     */
    public boolean isLeaf() {
        return false;
    }

    /**
     * @see javax.swing.tree.TreeNode#children()
     */
    public Enumeration children() {
        return null;
    }

    /**
     * @see javax.swing.tree.TreeNode#getChildAt(int)
     */
    public TreeNode getChildAt(int pos) {
        // Creates a fresh node on every call, so getIndex has to find a node by the entry it holds
        // rather than by identity.
        return new EnvironmentEntryTreeNode(this,(EnvironmentEntry)container.getEnvironmentEntries().get(pos));
    }

    /**
     * @see javax.swing.tree.TreeNode#getChildCount()
     */
    public int getChildCount() {
        return container.getEnvironmentEntries().size();
    }

    /**
     * @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
     */
    public int getIndex(TreeNode node) {
        // Returns -1 for other node types and for entries that are no longer in the list.
        if(node instanceof EnvironmentEntryTreeNode)
            return container.getEnvironmentEntries().indexOf(((EnvironmentEntryTreeNode)node).getEntry());
        return -1;
    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event) {
        // Only the environmentEntries property triggers a tree refresh.
        if(!event.getPropertyName().equals("environmentEntries"))
            return;
        try {
            if( modelListener != null ) {
                modelListener.treeStructureChanged(
                    new TreeModelEvent(this,(TreePath)null) );
            }
        }
        catch( Throwable t ) {
            // Exceptions from the listener are logged so they do not propagate to the container
            // that fired the event.
            EJBMaker.log( t );
        }
    }

    /**
     * @see com.dorbevel.gui.ActionAware#getActionMenu(java.lang.Object[])
     */
    public JPopupMenu getActionMenu(Object[] o) {
        // Unlike the EJB references node, this menu is built in every mode.
        JPopupMenu menu = new JPopupMenu();
        menu.add( GUIUtils.createMenuItem(
            null,
            new AddEnvironmentEntryAction("Add Environment-Entry", container) ) );
        return menu;
    }
}
