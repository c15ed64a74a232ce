/*
 * Groups either an application's servlets or its JSPs under one tree node, chosen by the jsp flag,
 * and builds a ServletTreeNode for each entry on demand. It listens to the application descriptor
 * and tells the shared tree-model listener to rebuild its subtree when the servlets or JSPs
 * change. Its popup menu adds a new entry of the same kind.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ServletDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ServletsTreeNode
  extends ListTreeNode
  implements PropertyChangeListener, ActionAware
{
  private TreeModelListener listener;
  private HttpApplicationDescriptor application;
  private boolean jsp;

  public ServletsTreeNode(TreeModelListener l, TreeNode parent, HttpApplicationDescriptor application, boolean jsp)
  {
    super(parent);
    this.listener = l;
    this.application = application;
    this.jsp = jsp;
    this.application.addPropertyChangeListener(this);
  }
  public int getChildCount() {
    return getServlets().size();
  }

  public TreeNode getChildAt(int index)
  {
    // Unlike SecurityConstraintsTreeNode, children are not cached: each call builds a new node.
    return new ServletTreeNode(this.listener, this, (ServletDescriptor)getServlets().get(index));
  }

  public String toString()
  {
    return (this.jsp) ? "JSPs" : "Servlets";
  }

  protected List getServlets() {
    if (this.jsp)
    {
      return this.application.getJSPs();
    }

    return this.application.getServlets();
  }

  public boolean isJSP() {
    return this.jsp;
  }

  public HttpApplicationDescriptor getApplication() {
    return this.application;
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    // Either list's change refreshes this node, so a servlets node also rebuilds when only the
    // JSPs change.
    if ((!evt.getPropertyName().equals("servlets")) && (!evt.getPropertyName().equals("jsps")))
    {
      return;
    }try
    {
      // The listener may be null; any failure while notifying it is logged and swallowed.
      if (this.listener != null)
        this.listener.treeStructureChanged(new TreeModelEvent(this, (TreePath)null)); 
    } catch (Throwable pe) {
      EJBMaker.log(pe);
    }
  }

  public JPopupMenu getActionMenu(Object[] selected)
  {
    JPopupMenu pm = new JPopupMenu();
    pm.add(GUIUtils.createMenuItem(null, new AddServletAction((this.jsp) ? "Add JSP" : "Add Servlet", this.application, this.jsp)));

    return pm;
  }
}
