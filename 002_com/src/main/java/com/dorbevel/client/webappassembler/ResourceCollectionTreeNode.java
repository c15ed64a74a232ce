/*
 * Leaf tree node for one resource collection, labelled with the collection's name. Its context
 * menu offers a remove action that calls back into remove(), which deletes the collection from the
 * constraint held by the parent node.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.server.http.deployment.ResourceCollection;
import com.dorbevel.server.http.deployment.SecurityConstraint;
import com.dorbevel.util.Removable;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class ResourceCollectionTreeNode extends LeafTreeNode
  implements ActionAware, Removable
{
  private ResourceCollection collection;
  private TreeModelListener listener;

  public ResourceCollectionTreeNode(TreeModelListener listener, TreeNode parent,
    ResourceCollection collection)
  {
    super(parent);

    this.listener = listener;
    this.collection = collection;
  }

  public String toString()
  {
    return collection.getName();
  }

  public ResourceCollection getCollection()
  {
    return collection;
  }

  public JPopupMenu getActionMenu(Object[] objects)
  {
    JPopupMenu p = new JPopupMenu();

    // The menu item gets the renderer's "remove" image and a RemoveAction that calls back into
    // this node's remove().
    p.add(GUIUtils.createMenuItem(AssemblerPanel.DEFAULT_RENDERER.
      getImageByMapping("remove"), new RemoveAction("Remove", this)));

    return p;
  }

  public void remove()
  {
    // Removal only happens when the parent is a SecurityConstraintTreeNode; under any other parent
    // this method does nothing.
    if (getParent() instanceof SecurityConstraintTreeNode)
    {
      SecurityConstraint constraint = ( (SecurityConstraintTreeNode) getParent()).
        getSecurityConstraint();
      // The collection is found by its index in the constraint's list.
      constraint.removeResourceCollection(constraint.getResourceCollections().
        indexOf(collection));
    }
  }
}
