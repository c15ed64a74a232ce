/*
 * Builds the HTTP branch of a host's server tree: one child node per site reported by the
 * interactor, with a popup menu for the service. The children are built lazily into the nodes
 * array by the first getChildAt, getChildCount or children call. Property changes named
 * "httpSites" or "sites", from either the host or the interactor, clear that array and tell the
 * tree listener, so the next query rebuilds it from getSites.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.server.Host;
import com.dorbevel.gui.server.HostTreeNode;
import com.dorbevel.gui.wizard.PanelWizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import javax.naming.NamingException;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class HttpServiceTreeNode
  extends     AwareTreeNode
  implements  PropertyChangeListener
{
  /**
   * Cached children; null means not built yet. It is set by init and reset to null by
   * propertyChange.
   */
  private HttpSiteTreeNode[]     nodes;
  protected HttpServerInteractor interactor;
  Host                           host;
  protected TreeModelListener    listener;

  public HttpServiceTreeNode(TreeModelListener listener,
                             TreeNode           parent,
                             Host               host,
                             HttpServerInteractor interactor)
  {
    super(parent);
    this.listener   =   listener;
    this.host       =   host;
    this.interactor =   interactor;
    // Listening on both objects means a site change reported by either one rebuilds the children.
    host.addPropertyChangeListener(this);
    this.interactor.addPropertyChangeListener(this);
  }

  public TreeNode getChildAt(int pos)
  {
    try
    {
      // pos is not range-checked, so an index at or past the child count ends in
      // ArrayIndexOutOfBoundsException.
      if (this.nodes == null) init();
      return this.nodes[pos];
    }
    catch (RemoteException e)
    {
      JOptionPane.showMessageDialog( null, "Connection Error" );
      // A failed remote call yields a null child and leaves nodes null, so the next query tries
      // again.
      return null;
    }
  }

  /**
   * Wraps each element of getSites in a site node, casting it to HttpSiteInteractor. A
   * RemoteException from getSites propagates and leaves nodes as it was.
   */
  public void init ()
    throws RemoteException
  {
    java.util.List sites = interactor.getSites();
    this.nodes = new HttpSiteTreeNode[sites.size()];
    int i = 0;
    try
    {
      // A NamingException or InstantiationException ends the loop, and the array is then cut to
      // the nodes built before that index.
      for(;i<nodes.length;i++)
        nodes[i] = new HttpSiteTreeNode(listener, this, host, (HttpSiteInteractor)sites.get(i));
    }
    catch (NamingException ex)
    {
      ex.printStackTrace();
      trimNodes(i);
    }
    catch (InstantiationException ex)
    {
      ex.printStackTrace();
      trimNodes(i);
    }
  }

  /**
   * Replaces nodes with its first count entries. For example, with four sites and a failure on the
   * third, i is 2 and two nodes remain. With count 0 the array is empty but not null, so init is
   * not retried until a property change.
   */
  private void trimNodes(int count)
  {
    HttpSiteTreeNode[] built = new HttpSiteTreeNode[count];
    System.arraycopy(this.nodes, 0, built, 0, count);
    this.nodes = built;
  }

  public int getChildCount()
  {
    try
    {
      if (this.nodes == null) init();
      return this.nodes.length;
    }
    catch (RemoteException e)
    {
      // Unlike getChildAt, this reports the failure through HostTreeNode as well as in a dialog.
      // It returns 0 and leaves nodes null for a later retry.
      HostTreeNode.handleCommunicationError(this);
      JOptionPane.showMessageDialog(null, e.getMessage());
      return 0;
    }
  }

  public int getIndex(TreeNode tn) { return -1; }
  public boolean isLeaf() { return false; }
  public boolean getAllowsChildren() { return true; }

  public Enumeration children()
  {
    try
    {
      initAllNodes();
    }
    catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(null, e.getMessage());
      // On failure the tree sees no children rather than an exception.
      return java.util.Collections.enumeration(Collections.EMPTY_LIST);
    }
    // The enumeration is a list view over the current array.
    return java.util.Collections.enumeration(Arrays.asList(nodes));
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    // Only these two property names reset the children; every other property is ignored.
    if ((event.getPropertyName().equals("httpSites"))||(event.getPropertyName().equals("sites")))
    {
      // Clearing before notifying makes the listener's re-query rebuild from fresh data instead of
      // the stale array.
      this.nodes = null;
      if(listener!=null) listener.treeStructureChanged(new TreeModelEvent(this, (TreePath)null));
    }
  }

  private void initAllNodes()
    throws RemoteException
  {
    if (this.nodes == null) init();
  }

  public TreeNode getParent()
  {
    return this.parent;
  }

  public String toString()
  {
    return "HTTP";
  }

  /**
   * targets is not used; the menu is the same for any selection.
   */
  public javax.swing.JPopupMenu getActionMenu(Object[] targets)
   {
     javax.swing.JPopupMenu result = new javax.swing.JPopupMenu("HTTP");

     Action shutdown = new javax.swing.AbstractAction("Shutdown")
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          GUIUtils.notImplemented();
        }
      };

      Action addSite = new javax.swing.AbstractAction("Add Web-Site")
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          // The wizard gets this node's host and interactor, so the new site is added to this
          // service.
          PanelWizard.showWizard(new AddWebSiteWizardTask(host, interactor),null);
        }
      };

      Action properies = new javax.swing.AbstractAction("Properties")
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          showConfigFrame();
        }
      };



     result.add(shutdown);
     result.addSeparator();
     result.add(addSite);
     result.add(properies);
     return result;
   }

   /**
    * Opens a separate, non-resizable frame holding the server configuration panel. Remote or
    * instantiation errors are printed and shown.
    */
   protected void showConfigFrame()
   {
     try
     {
       JFrame confFrame = new JFrame("HTTP properties");
       JPanel configpanel = new HttpServerConfigPanel(interactor);
       confFrame.setContentPane(configpanel);
       confFrame.setIconImage
       (
		java.awt.Toolkit.getDefaultToolkit().getImage
		  ( getClass().getClassLoader().getResource("icons/webservice.gif"))
       );

       confFrame.pack();
       // Adds the frame insets to the packed preferred size. For example, a preferred size of
       // 400x300 with insets of 4 on the left and right, 30 on top and 4 on the bottom gives
       // 408x334.
       confFrame.setSize
       (
		(int)(confFrame.getPreferredSize().getWidth()+confFrame.getInsets().right+confFrame.getInsets().left),
		(int)(confFrame.getPreferredSize().getHeight()+confFrame.getInsets().top+confFrame.getInsets().bottom)
       );
       confFrame.show();
       confFrame.setResizable(false);
       confFrame.setVisible(true);
     }
     catch (RemoteException ex)
     {
       ex.printStackTrace();
       JOptionPane.showMessageDialog(null, ex.getMessage());
     }
     catch (InstantiationException ex)
     {
       ex.printStackTrace();
       JOptionPane.showMessageDialog(null, ex.getMessage());
     }
   }

}
