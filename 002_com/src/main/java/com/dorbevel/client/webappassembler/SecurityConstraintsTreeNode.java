/*
 * Groups an application's security constraints under one tree node and keeps its cached child
 * nodes in step with the descriptor. When the descriptor reports a securityConstraints change, the
 * cache drops entries for constraints no longer listed, and the shared tree-model listener is told
 * to rebuild this subtree. The popup menu offers adding a new constraint to the application.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.SecurityConstraint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Node listing the application's security constraints. One child is created per constraint and
 * reused; each child registers itself as a listener on its constraint.
 */
public class SecurityConstraintsTreeNode
  extends ListTreeNode
  implements PropertyChangeListener, ActionAware
{
  private TreeModelListener listener;
  private HttpApplicationDescriptor application;
  /**
   * Keyed by object identity rather than equals, so two constraints that compare equal still get
   * separate nodes.
   */
  private Map nodes = new IdentityHashMap();

  public SecurityConstraintsTreeNode(TreeModelListener l, TreeNode parent, HttpApplicationDescriptor application)
  {
    super(parent);
    this.listener = l;
    this.application = application;
    this.application.addPropertyChangeListener(this);
  }
  public int getChildCount() {
    return this.application.getSecurityConstraints().size();
  }

  public TreeNode getChildAt(int index)
  {
    SecurityConstraint sc = (SecurityConstraint)this.application.getSecurityConstraints().get(index);
    // Looks up the node by the constraint object itself; a miss creates the node and stores it for
    // later calls.
    TreeNode child = (TreeNode)this.nodes.get(sc);
    if (child == null) {
      child = new SecurityConstraintTreeNode(this.listener, this, sc);
      this.nodes.put(sc, child);
    }
    return child;
  }

  public String toString()
  {
    return "Security Constraints";
  }

  public HttpApplicationDescriptor getApplication() {
    return this.application;
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    if (!evt.getPropertyName().equals("securityConstraints"))
    {
      return;
    }try
    {
      // Pruning runs before the listener is told, so the rebuilt tree reads children from a cache
      // that holds only constraints still in the list.
      this.nodes.keySet().retainAll(this.application.getSecurityConstraints());
      if (this.listener != null)
        this.listener.treeStructureChanged(new TreeModelEvent(this, (TreePath)null)); 
    } catch (Throwable pe) {
      EJBMaker.log(pe);
    }
  }

  public JPopupMenu getActionMenu(Object[] selected)
  {
    JPopupMenu pm = new JPopupMenu();
    pm.add(GUIUtils.createMenuItem(null, new AddSecurityConstraintAction("Add Security-Constraint", this.application)));

    return pm;
  }
}
