/*
 * Acts as the "Adapters" folder node of a connector archive, with one child per entry in the
 * archive's resource adapter list. Child count and order are read from that list on every call.
 * Child nodes are created lazily and cached per descriptor, so repeated lookups return the same
 * node. Any property change on the archive discards the cache and reports a structure change to
 * the model listener, so the tree rebuilds its children. Its popup menu offers an action that adds
 * an adapter to the archive.
 */
package com.dorbevel.client.connectorassembler;

import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.server.connector.deployment.ResourceAdapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ResourceAdaptersTreeNode implements TreeNode,
        PropertyChangeListener, ActionAware {
    protected ConnectorArchiveTreeNode parent;

    protected ConnectorArchive archive;

    /**
     * Maps each ResourceAdapter descriptor to its child node; lookups depend on the descriptor's
     * equals and hashCode.
     */
    protected Map nodes = new HashMap();

    protected TreeModelListener modelListener;

    public ResourceAdaptersTreeNode(TreeModelListener modelListener,
            ConnectorArchiveTreeNode parent, ConnectorArchive archive) {
        this.modelListener = modelListener;
        this.parent = parent;
        this.archive = archive;
        archive.addPropertyChangeListener(this);
    }

    public String toString() {
        return "Adapters";
    }

    public int getChildCount() {
        return archive.getResourceAdapters().size();
    }

    public TreeNode getParent() {
        return parent;
    }

    /**
     * Position comes from the archive's list, not the cache, so it follows any reordering. Nodes
     * of other types get -1.
     */
    public int getIndex(TreeNode node) {
        if (node instanceof ResourceAdapterTreeNode) {
            return archive.getResourceAdapters().indexOf(
                    ((ResourceAdapterTreeNode) node).getArchive());
        }

        return -1;
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        return false;
    }

    /**
     * Builds a snapshot list, so later changes to the archive do not alter an enumeration already
     * handed out.
     */
    public Enumeration children() {
        ArrayList nodes = new ArrayList();
        for (int i = 0; i < getChildCount(); i++)
            nodes.add(getChildAt(i));
        return Collections.enumeration(nodes);
    }

    /**
     * An out-of-range index or a failed cast is logged and returns null instead of throwing.
     */
    public TreeNode getChildAt(int pos) {
        try {
            ResourceAdapter descriptor = (ResourceAdapter) archive
                    .getResourceAdapters().get(pos);

            ResourceAdapterTreeNode node = (ResourceAdapterTreeNode) nodes
                    .get(descriptor);

            if (node != null)
                return node;

            // A new node gets this node as its parent and is cached. Two calls for position 0 then
            // return the same object until the next property change resets the map.
            node = new ResourceAdapterTreeNode(modelListener, this, descriptor);
            nodes.put(descriptor, node);
            return node;
        } catch (Throwable t) {
            EJBMaker.log(t);
            return null;
        }
    }

    /**
     * Every event clears all cached child nodes, whatever property it names, so later lookups
     * create fresh node objects.
     */
    public void propertyChange(PropertyChangeEvent e) {
        try {
            nodes = new HashMap();

            if (modelListener != null) {
                // The event is built with a null TreePath, so it names no specific changed
                // subtree.
                modelListener.treeStructureChanged(new TreeModelEvent(this,
                        (TreePath) null));
            }

        } catch (Throwable t) {
            EJBMaker.log(t);
        }
    }

    public ConnectorArchive getArchive() {
        return archive;
    }

    public JPopupMenu getActionMenu(Object[] nodes) {
        JPopupMenu p = new JPopupMenu();

        JMenuItem item = null;

        item = new JMenuItem("Add Resource Adapter");
        // The action is given the archive rather than this node. The tree only refreshes if the
        // archive then fires a property change.
        item.addActionListener(new AddResourceAdapterAction(
                "Add Resource Adapter", this.archive));
        p.add(item);

        return p;
    }
}
