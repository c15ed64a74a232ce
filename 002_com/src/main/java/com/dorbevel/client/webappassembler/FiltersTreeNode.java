/*
 * Tree node listing an application's filters as children. Children are built on demand from the
 * descriptor's filter list, so the tree always reflects the current list. The node listens to the
 * descriptor and tells the tree listener to rebuild its structure when filters or JSPs change. Its
 * context menu offers adding a filter.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.server.http.deployment.FilterDescriptor;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class FiltersTreeNode
  extends ListTreeNode
  implements PropertyChangeListener, ActionAware
{
  private TreeModelListener listener;
  private HttpApplicationDescriptor application;

  public FiltersTreeNode(TreeModelListener listener,
    TreeNode parent,
    HttpApplicationDescriptor application,
    boolean jsp)
  {
    super(parent);

    this.listener = listener;
    this.application = application;
    this.application.addPropertyChangeListener(this);

  }

  public int getChildCount()
  {
    return getFilters().size();
  }

  /**
   * A new FilterTreeNode is created on every call, so child node objects are not kept between
   * calls; only the descriptor they wrap stays the same.
   */
  public TreeNode getChildAt(int pos)
  {
    return new FilterTreeNode(listener, this, (FilterDescriptor) getFilters().
      get(pos));
  }

  public String toString()
  {
    return "Filters";
  }

  protected List getFilters()
  {
    return application.getFilters();
  }

  public HttpApplicationDescriptor getApplication()
  {
    return application;
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getPropertyName().equals("filters") ||
      event.getPropertyName().equals("jsps"))
    {
      try
      {
        // A null TreePath in the event stands for a structure change of the whole tree. Nothing is
        // sent when no listener was given. Any Throwable from the listener is logged rather than
        // passed back to the descriptor that fired the event.
        if (listener != null)
          listener.treeStructureChanged(new TreeModelEvent(this,
            (TreePath) null));
      }
      catch (Throwable t)
      {
        EJBMaker.log(t);
      }
    }
  }

  /**
   * Builds a new menu on each call, holding only the add-filter item bound to this node's
   * application.
   */
  public JPopupMenu getActionMenu(Object[] items)
  {
    JPopupMenu menu = new JPopupMenu();

    menu.add(GUIUtils.createMenuItem(null, new AddFilterAction("Add Filter",
      application)));

    return menu;
  }

}
