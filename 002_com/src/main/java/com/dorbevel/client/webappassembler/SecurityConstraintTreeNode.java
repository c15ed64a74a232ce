/*
 * Tree node for one security constraint, whose children come from the constraint's resource
 * collections. It listens to its constraint and tells the shared tree-model listener to rebuild
 * its subtree when the resource collections or authorization constraints change. Its popup menu
 * offers adding a web resource or removing the constraint, and removal goes through the parent
 * node's application descriptor.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ResourceCollection;
import com.dorbevel.server.http.deployment.SecurityConstraint;
import com.dorbevel.util.Removable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SecurityConstraintTreeNode
  extends ListTreeNode
  implements PropertyChangeListener, ActionAware, Removable
{
  private TreeModelListener listener;
  private SecurityConstraint constraint;

  public SecurityConstraintTreeNode(TreeModelListener l, TreeNode parent, SecurityConstraint constraint)
  {
    super(parent);
    this.listener = l;
    this.constraint = constraint;
    this.constraint.addPropertyChangeListener(this);
  }
  /**
   * The child count is read from the live list on every call, so it always matches the
   * constraint's current resource collections.
   */
  public int getChildCount() {
    return this.constraint.getResourceCollections().size();
  }

  public TreeNode getChildAt(int index)
  {
    // A new child node is built on each call, so two calls for the same index return different
    // node objects.
    return new ResourceCollectionTreeNode(this.listener, this, (ResourceCollection)this.constraint.getResourceCollections().get(index));
  }
  public SecurityConstraint getConstraint() {
    return this.constraint;
  }

  public String toString() {
    String ret = this.constraint.getUserdataConstraintDescription();
    // A null or empty description falls back to a fixed label so the tree never shows a blank
    // entry.
    if ((ret == null) || (ret.equals("")))
    {
      ret = "<unnamed constraint>";
    }

    return ret;
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    // Events for any other property are ignored here.
    if ((!evt.getPropertyName().equals("resourceCollections")) && (!evt.getPropertyName().equals("authorizationConstraints")))
    {
      return;
    }try
    {
      // The listener may be null; anything thrown while notifying it is logged and swallowed, so
      // it does not propagate back into the constraint's setter.
      if (this.listener != null)
        this.listener.treeStructureChanged(new TreeModelEvent(this, (TreePath)null)); 
    } catch (Throwable pe) {
      EJBMaker.log(pe);
    }
  }

  public JPopupMenu getActionMenu(Object[] selected)
  {
    JPopupMenu pm = new JPopupMenu();
    pm.add(GUIUtils.createMenuItem(null, new AddWebResourceAction("Add Web-Resource", this.constraint)));

    pm.addSeparator();

    pm.add(GUIUtils.createMenuItem(AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"), new RemoveAction("Remove", this)));

    return pm;
  }

  public void remove() {
    // Removal only acts when the parent is a SecurityConstraintsTreeNode; under any other parent
    // this call does nothing.
    if ((getParent() instanceof SecurityConstraintsTreeNode))
    {
      SecurityConstraintsTreeNode scts = (SecurityConstraintsTreeNode)getParent();
      HttpApplicationDescriptor app = scts.getApplication();
      app.removeSecurityConstraint(app.getSecurityConstraints().indexOf(this.constraint));
    }
  }

  /**
   * Returns the same object as getConstraint.
   */
  public SecurityConstraint getSecurityConstraint() {
    return this.constraint;
  }
}
