/*
 * A tree node listing the server's mail sessions, fetched lazily from the interactor's
 * administrator and cached in sessions. The cache is dropped and a structure-changed event sent to
 * the listener when the interactor fires a mail-sessions property change or refresh is called, so
 * the next getChildCount or getChildAt fetches the list again. Children are new
 * MailSessionTreeNode wrappers built on each getChildAt call.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.RefreshAction;
import com.dorbevel.server.deployment.MailSessionInfo;
import com.dorbevel.util.Refreshable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MailSessionsTreeNode
  extends AwareTreeNode
  implements PropertyChangeListener, Refreshable, IconAware
{
  private ApplicationInteractor interactor;
  /**
   * Cached session list; null means not yet fetched or invalidated.
   */
  private List sessions;
  private TreeModelListener listener;
  
  public MailSessionsTreeNode(TreeModelListener listener,
                              TreeNode parent,
                              ApplicationInteractor interactor)
  {
    super(parent);
    this.listener = listener;
    this.interactor = interactor;
    // Registering here lets propertyChange invalidate the cache when the interactor fires a
    // mail-sessions change.
    this.interactor.addPropertyChangeListener(this);
  }

  /**
   * A RemoteException is shown to the user and reported as zero children, leaving sessions null so
   * the next call tries again.
   */
  public int getChildCount()
  {
    try
    {
      if (sessions == null)
        sessions = interactor.getAdministrator().getMailSessions();
      
      return sessions.size();
    } catch (RemoteException e)
    {
      GUIUtils.displayError(e,
                            GUIUtils.getComponentForNode(this));
      return 0;
    }
  }

  public TreeNode getParent()
  {
    return parent;
  }

  public ApplicationInteractor getInteractor()
  {
    return interactor;
  }

  /**
   * Because getChildAt builds a fresh node each time, nodes are matched by their session through
   * indexOf rather than by node identity. getChildCount also loads the list if needed; with no
   * sessions the result is -1.
   */
  public int getIndex(TreeNode node)
  {
    if (!(node instanceof MailSessionTreeNode))
      return -1;
    
    MailSessionInfo session = ((MailSessionTreeNode) node).getSession();
    
    return getChildCount() > 0 ? sessions.indexOf(session) : -1;
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public boolean isLeaf()
  {
    return false;
  }

  public Enumeration children()
  {
    return null;
  }

  /**
   * The index goes straight to the list, so an out-of-range index throws from List.get; a remote
   * failure is shown and yields null.
   */
  public TreeNode getChildAt(int index)
  {
    try
    {
      if (sessions == null)
        sessions = interactor.getAdministrator().getMailSessions();
      
      return new MailSessionTreeNode(this, (MailSessionInfo) sessions.get(index));
    } catch (RemoteException e)
    {
      GUIUtils.displayError(e,
                            GUIUtils.getComponentForNode(this));
      return null;
    }
  }

  /**
   * Other property names are ignored, and without a listener the cache is kept.
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getPropertyName().equals("mail-sessions")
        && listener != null)
    {
      sessions = null;
      listener
        .treeStructureChanged(new TreeModelEvent(this, (TreePath) null));
    }
  }

  /**
   * Same invalidation as propertyChange, used by the Refresh menu action.
   */
  public void refresh()
  {
    sessions = null;
    listener.treeStructureChanged(new TreeModelEvent(this, (TreePath) null));
  }
  
  public JPopupMenu getActionMenu(Object[] values)
  {
    JPopupMenu menu = new JPopupMenu();
    menu.add(GUIUtils.createMenuItem(null,
    new AddMailSessionAction("Add Mail Session",
                             interactor)));
    menu.add(
    GUIUtils.createMenuItem(AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"),
    new RefreshAction("Refresh",
                      this)));
    return menu;
  }

  public String toString()
  {
    return "Mail";
  }

  public String getIconName()
  {
    return "mails";
  }

}
