/*
 * Represents one site in a Swing tree and builds its children lazily, one
 * HttpApplicationBindingTreeNode per entry of the interactor's application map. It listens for
 * property changes on the interactor. An applicationBindings change discards the children and
 * reports a structure change, so the next query reloads them. A name change clears the cached
 * label. Its popup menu offers rename, remove and bind actions for the site.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.GUIErrorHandler;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.server.Host;
import com.dorbevel.gui.server.HostTreeNode;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class HttpSiteTreeNode extends AwareTreeNode implements PropertyChangeListener, IconAware
{
  /**
   * Cached label; null means the next toString reads the name from the interactor again.
   */
  protected String displayName;
  protected HttpSiteInteractor interactor;
  protected List children = new ArrayList();
  /**
   * Set before loading, so a failed load is not retried on every tree query; the list stays empty
   * until an applicationBindings event resets the flag.
   */
  protected boolean initialized;
  protected Host host;
  protected TreeModelListener listener;

  public HttpSiteTreeNode( TreeModelListener listener, TreeNode parent, Host host, HttpSiteInteractor interactor )
  throws InstantiationException, RemoteException, NamingException
  {
    super(parent);

    this.interactor = interactor;
    this.host = host;
    this.listener = listener;

    this.interactor.addPropertyChangeListener( this );
  }

  public String toString()
  {
    if (displayName == null)
      displayName = interactor.getName();

    return displayName;
  }

  public JPopupMenu getActionMenu( final Object objects[] )
  {
    JPopupMenu menu = new JPopupMenu(interactor.getName());

    menu.add(GUIUtils.createMenuItem( AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("saveAs"), new RenameHttpSiteAction("Rename", interactor, GUIUtils.getComponentForNode( this ) ) ) );

    menu.add(GUIUtils.createMenuItem("Remove", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"), new AbstractAction( "Remove" ){
      public void actionPerformed( ActionEvent event )
      {
        try
        {
          // RemoteException is an IOException, so communication failures land in the first
          // handler; the host is notified only after a successful removal so its site list is
          // rebuilt.
          interactor.remove();

          host.firePropertyChange("httpSites");
        }
        catch (IOException e)
        {
          JOptionPane.showMessageDialog(null, e.getMessage(), "Connection error", JOptionPane.ERROR_MESSAGE);
        }
        catch (InstantiationException e)
        {
          JOptionPane.showMessageDialog(null, e.getMessage(), "Error removing site", JOptionPane.ERROR_MESSAGE);
        }
      }
    }) );

    menu.add(GUIUtils.createMenuItem(AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("new"), new BindHttpApplicationAction("Bind Web-Application", interactor, GUIUtils.getComponentForNode( this ))));

    return menu;
  }

  protected List getChildren()
  {
    if (!initialized)
    {
      initialized = true;

      try
      {
        Map administrators = interactor.getApplications(new GUIErrorHandler( GUIUtils.getComponentForNode( this ) ) );

        Iterator i = administrators.entrySet().iterator();

        while (i.hasNext())
        {
          Map.Entry entry = (Map.Entry) i.next();
          // Keys are binding path strings, passed along as the child's label.
          children.add(new HttpApplicationBindingTreeNode( this, entry.getKey().toString(), (HttpApplicationInteractor)entry.getValue() ));
        }
      }
      catch (RemoteException e)
      {
        // The host node handles the broken connection before the message is shown.
        HostTreeNode.handleCommunicationError(this);

        JOptionPane.showMessageDialog(null, e.getMessage(), "Communication Error", JOptionPane.ERROR_MESSAGE);
      }
      catch (InstantiationException e)
      {
        JOptionPane.showMessageDialog(null, e.getMessage(), "Configuration Error", JOptionPane.ERROR_MESSAGE);
      }
    }

    return children;
  }

  public int getChildCount()
  {
    // Every child query goes through getChildren, so whichever tree call comes first triggers the
    // remote load.
    return getChildren().size();
  }

  public int getIndex( TreeNode node )
  {
    return getChildren().indexOf(node);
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
    return Collections.enumeration(getChildren());
  }

  public TreeNode getChildAt( int pos )
  {
    return (TreeNode)getChildren().get(pos);
  }

  public HttpSiteInteractor getInteractor()
  {
    return interactor;
  }

  public void propertyChange( PropertyChangeEvent event )
  {
    if (event.getPropertyName().equals("applicationBindings"))
    {
      // A fresh list plus a cleared flag makes the next getChildren reload from the interactor,
      // whose cache bindWebApp and removeBinding already patched.
      children = new ArrayList();
      initialized = false;
      if (listener != null)
        listener.treeStructureChanged(new TreeModelEvent(this, (TreePath)null));
    }
    else if (event.getPropertyName().equals("name") || event.getPropertyName().equals("displayName") )
    {
      displayName = null;
      if (listener != null)
        listener.treeStructureChanged(new TreeModelEvent(this, (TreePath)null));
    }
  }

  public String getIconName()
  {
    return "httpSite";
  }
}
