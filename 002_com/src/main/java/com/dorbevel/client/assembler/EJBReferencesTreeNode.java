/*
 * Tree node that groups the EJB references of one container and builds a child node for each
 * reference on demand. No child nodes are stored: getChildCount, getChildAt and getIndex all read
 * the container's current list, so the tree follows it. The node listens to the container. When
 * the ejbReferences property changes, it tells the supplied TreeModelListener that the structure
 * below this node changed. Outside deployment mode its popup menu offers an action that adds a
 * reference to the container.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.EJBReferenceContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class EJBReferencesTreeNode implements TreeNode, PropertyChangeListener, ActionAware {
    /**
     * modelListener may be null, in which case propertyChange skips the notification. Because the
     * node registers with the container here, it reacts to changes from any source, such as the
     * reference table model.
     */
    public EJBReferencesTreeNode( TreeModelListener modelListener, TreeNode parent, EJBReferenceContainer container,String name, boolean deployment ) {
        this.modelListener = modelListener;
        this.parent = parent;
        this.container = container;
        this.name = name;
        this.deployment = deployment;
        container.addPropertyChangeListener( this );
    }

    protected TreeNode parent;
    private EJBReferenceContainer container;
    private TreeModelListener modelListener;
    private String name;
    private boolean deployment;

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return name;
    }

    /**
     *  Gets the container attribute of the EJBReferencesTreeNode object
     *
     * @return    The container value
     */
    public EJBReferenceContainer getContainer() {
        return container;
    }

    /**
     * @see javax.swing.tree.TreeNode#isLeaf()
     */
    public boolean isLeaf() {
        return false;
    }

    /**
     * @see javax.swing.tree.TreeNode#getAllowsChildren()
     */
    public boolean getAllowsChildren() {
        return true;
    }

    /**
     * @see javax.swing.tree.TreeNode#getChildAt(int)
     */
    public TreeNode getChildAt( int pos ) {
        // Each call wraps the reference at pos in a new EJBReferenceTreeNode, so two calls for the
        // same position give distinct nodes. That is why getIndex matches by the reference a node
        // holds, not by node identity.
        return new EJBReferenceTreeNode( this,
            (EJBReference) container.getEJBReferences().get( pos ) );
    }

    /**
     * @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
     */
    public int getIndex( TreeNode node ) {
        // Returns -1 for nodes of any other type, and for a reference that is no longer in the
        // container's list.
        if(node instanceof EJBReferenceTreeNode)
            return container.getEJBReferences().indexOf(((EJBReferenceTreeNode)node).getEJBReference());
        return -1;
    }

    /**
     * @see javax.swing.tree.TreeNode#children()
     */
    public Enumeration children() {
        // Enumerates the EJBReferenceTreeNode objects getChildAt returns.
        ArrayList nodes = new ArrayList();
        for( int i = 0; i < getChildCount(); i++ )
            nodes.add( getChildAt( i ) );
        return Collections.enumeration(nodes);
    }

    /**
     * @see javax.swing.tree.TreeNode#getChildCount()
     */
    public int getChildCount() {
        return container.getEJBReferences().size();
    }



    /**
     * @see javax.swing.tree.TreeNode#getParent()
     */
    public TreeNode getParent() {
        return parent;
    }


    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange( PropertyChangeEvent event ) {
       // Events for any other property name are ignored, so unrelated container changes do not
       // rebuild the tree.
       if( !event.getPropertyName().equals( "ejbReferences" ) )
            return;
        try {
            if( modelListener != null ) {
                modelListener.treeStructureChanged(
                    new TreeModelEvent(this,(TreePath)null) );
            }
        }
        catch( Throwable t ) {
            // Failures from the listener are logged instead of being passed back to the container
            // that fired the change.
            EJBMaker.log( t );
        }
    }


    /**
     * @see com.dorbevel.gui.ActionAware#getActionMenu(java.lang.Object[])
     */
    public JPopupMenu getActionMenu( Object[] o ) {
        // In deployment mode there is no menu, so references cannot be added there.
        if(deployment) return null;
        JPopupMenu menu = new JPopupMenu();
        menu.add( GUIUtils.createMenuItem(
            null,
            new AddEJBReferenceAction("Add EJB-Reference", container) ) );
        return menu;
    }

}
