/*
 * Represents one resource adapter as a leaf in the assembler tree, labelled with the adapter's
 * name. It registers as a property listener on the descriptor but ignores the events. Its popup
 * menu offers Remove, which asks the parent node's connector archive to drop the adapter.
 */
package com.dorbevel.client.connectorassembler;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.server.connector.deployment.ResourceAdapter;
import com.dorbevel.util.Removable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class ResourceAdapterTreeNode extends ListTreeNode implements
        PropertyChangeListener, ActionAware, Removable {
    protected TreeModelListener modelListener;
    private ResourceAdapter descriptor;
    boolean haveWarned;

    public ResourceAdapterTreeNode(TreeModelListener modelListener,
            TreeNode parent, ResourceAdapter descriptor) {
        super(parent);
        this.modelListener = modelListener;
        this.descriptor = descriptor;
        descriptor.addPropertyChangeListener(this);
    }

    /**
     * The label is read from the descriptor on each call, so a renamed adapter shows its new name
     * when the tree repaints.
     */
    public String toString() {
        return descriptor.getName();
    }

    public ResourceAdapter getArchive() {
        return descriptor;
    }

    public void propertyChange(PropertyChangeEvent e) {

    }

    public boolean isLeaf() {
        return true;
    }

    public boolean getAllowsChildren() {
        return false;
    }

    public JPopupMenu getActionMenu(Object[] nodes) {
        JPopupMenu p = new JPopupMenu("Resource Adapter");
        p.add(new RemoveAction("Remove", this));
        return p;
    }

    /**
     * Removal is keyed by the adapter's name, not the descriptor object. The cast throws
     * ClassCastException if this node's parent is not a ResourceAdaptersTreeNode.
     */
    public void remove() {
        ((ResourceAdaptersTreeNode) getParent()).getArchive()
                .removeResourceAdapter(descriptor.getName());
    }
}
