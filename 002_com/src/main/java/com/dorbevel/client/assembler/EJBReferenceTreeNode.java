/*
 * Tree leaf standing for one EJB reference. It shows the reference's name, keeps the parent it was
 * created with, and offers a popup with a Remove action that deletes the reference from the
 * parent's container.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.util.Removable;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class EJBReferenceTreeNode extends DefaultMutableTreeNode implements ActionAware,Removable {
    public EJBReferenceTreeNode( TreeNode parent, EJBReference reference ) {
        super();
        this.parent = parent;
        this.reference = reference;
    }

    protected EJBReference reference;
    /**
     * Returned by getParent instead of the parent that DefaultMutableTreeNode tracks itself, so
     * the node reports this parent without having been inserted into it.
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
        return reference.getName();
    }

    /**
     *  Gets the eJBReference attribute of the EJBReferenceTreeNode object
     *
     * @return    The eJBReference value
     */
    public EJBReference getEJBReference() {
        return reference;
    }


    /**
     * @see com.dorbevel.gui.ActionAware#getActionMenu(java.lang.Object[])
     */
    public JPopupMenu getActionMenu( Object[] o ) {
        // RemoveAction gets this node, and this node's remove() casts getParent() to
        // EJBReferencesTreeNode, so the node must have been created with such a parent.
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
        ( (EJBReferencesTreeNode) getParent() ).getContainer().removeEJBReference( reference );
    }

}
