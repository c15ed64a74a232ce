/*
 * Tree node whose children are the archive's tags, read from the archive on every call rather than
 * kept in its own list. It registers itself as a property change listener on the archive. When the
 * "tags" property changes, it tells the tree model listener that its whole structure changed, so
 * the tree reads the children again. Its popup menu offers a single Add Tag item.
 */
package com.dorbevel.client.taglibassembler;

import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.client.taglibassembler.info.Tag;
import com.dorbevel.client.taglibassembler.info.TagLibraryArchive;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.ListTreeNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TagsTreeNode extends ListTreeNode
        implements PropertyChangeListener, ActionAware {
    private TreeModelListener listener;
    private TagLibraryArchive archive;

    public TagsTreeNode(TreeNode node, TreeModelListener listener,
                        TagLibraryArchive archive) {
        super(node);
        this.archive = archive;

        this.listener = listener;
        this.archive.addPropertyChangeListener(this);
    }

    public String toString() {
        return "Tags";
    }

    public int getChildCount() {
        return archive.getTags().size();
    }

    public int getIndex(TreeNode node) {
        if (node instanceof TagTreeNode) {
            // getChildAt builds a fresh node on every call, so node identity cannot be matched.
            // The position is found by the wrapped tag instead, and any other node type gives -1.
            return archive.getTags().indexOf(((TagTreeNode) node).getTag());
        } else {
            return -1;
        }
    }

    public TreeNode getChildAt(int x) {
        return new TagTreeNode(this, (Tag) archive.getTags().get(x));
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (!event.getPropertyName().equals("tags")) {
            return;
        }

        // Failures from the tree listener are caught and logged so they do not propagate back into
        // the archive's property change dispatch.
        try {
            if (listener != null) {
                listener.treeStructureChanged(new TreeModelEvent(this, (TreePath) null));
            }
        } catch (Throwable t) {
            EJBMaker.log(t);
        }
    }

    public TagLibraryArchive getArchive() {
        return archive;
    }

    /**
     * The selection is not consulted, so the menu is the same whatever is selected.
     */
    public JPopupMenu getActionMenu(Object[] selection) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item;

        item = new JMenuItem("Add Tag");
        item.addActionListener(new AddTagAction(archive));
        menu.add(item);

        return menu;
    }
}
