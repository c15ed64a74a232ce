/*
 * Maps a selected node of the service console tree to the Swing component shown for it.
 * getComponent tests the node against a chain of instanceof checks in a fixed order. It then
 * builds or reuses a panel from the node's interactor, administrator or naming context. A few
 * panels are kept in a string-keyed cache and re-initialised on each selection, while the rest are
 * created fresh. Remote, naming and loading failures become a text area, a label or an empty
 * panel, often after an error dialog, and unmatched nodes yield null. The static class fields and
 * classForName lazily resolve the tree node classes used to search upward for an enclosing
 * application or host.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.gui.ComponentFactory;
import com.dorbevel.gui.GUIErrorHandler;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.beans.BeanPanel;
import com.dorbevel.gui.naming.ContextLeafTreeNode;
import com.dorbevel.gui.naming.ContextTreeNode;
import com.dorbevel.gui.server.ejb.BeanTreeNode;
import com.dorbevel.gui.server.ejb.EJBHomePanel;
import com.dorbevel.gui.server.ejb.EJBPackagePanel;
import com.dorbevel.gui.server.ejb.EJBPackageTreeNode;
import com.dorbevel.gui.server.ejb.MessageDrivenBeanPanel;
import com.dorbevel.gui.server.ejb.MessageDrivenBeanTreeNode;
import com.dorbevel.gui.server.http.HttpApplicationPanel;
import com.dorbevel.gui.server.http.HttpApplicationTreeNode;
import com.dorbevel.gui.server.http.HttpServerPanel;
import com.dorbevel.gui.server.http.HttpServerTreeNode;
import com.dorbevel.gui.server.http.HttpSessionsAdministrationPanel;
import com.dorbevel.gui.server.http.HttpSessionsTreeNode;
import com.dorbevel.gui.server.http.HttpSitePanel;
import com.dorbevel.gui.server.http.HttpSiteTreeNode;
import com.dorbevel.gui.server.jms.JMSConnectionsPanel;
import com.dorbevel.gui.server.jms.JMSConnectionsTreeNode;
import com.dorbevel.gui.server.jms.JMSServerPanel;
import com.dorbevel.gui.server.jms.JMSServerTreeNode;
import com.dorbevel.gui.server.jms.QueuePanel;
import com.dorbevel.gui.server.jms.QueueTreeNode;
import com.dorbevel.gui.server.rmi.ClusterPanel;
import com.dorbevel.gui.server.rmi.ClusterTreeNode;
import com.dorbevel.gui.server.rmi.RMIConnectionsPanel;
import com.dorbevel.gui.server.rmi.RMIConnectionsTreeNode;
import com.dorbevel.gui.server.rmi.RMIServerPanel;
import com.dorbevel.gui.server.rmi.RMIServerTreeNode;
import com.dorbevel.gui.server.user.UserAdministrationPanel;
import com.dorbevel.gui.server.user.UsersTreeNode;
import com.dorbevel.server.DataSourceConfig;
import com.dorbevel.server.administration.ApplicationAdministrator;
import com.dorbevel.server.ejb.administration.MessageDrivenBeanAdministrator;

import java.beans.IntrospectionException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.sql.XADataSource;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.TreeNode;

public class ServiceConsoleComponentFactory implements ComponentFactory
{
  /**
   * Used as the owner of the error dialogs and handed to GUIErrorHandler when a host's default
   * application is fetched; it is not placed inside the returned components.
   */
  private JComponent component;
  /**
   * Holds one reusable panel per key for the host, application, applications list, resources, data
   * sources and mail session nodes. Entries are only ever added, so each key keeps the first panel
   * made for it for the life of the factory.
   */
  private Map cache;

  public ServiceConsoleComponentFactory(JComponent c)
  {
    component = c;
    cache = new HashMap();
  }

  /**
   * Returns the component for node, or null in three cases: when no branch matches, when a context
   * lookup yields a String or byte array, or when a NamingException is caught in the bean or
   * context branches. Those catch blocks only show a dialog and fall through to the final return.
   * Branch order matters: a node matching several types takes the first branch that tests for it.
   */
  public JComponent getComponent(TreeNode node)
  {
    final TreeNode selectedTreeNode = node;

    // The hosts list is not built here; the table already held by the console panel of the node's
    // document frame is returned as is.
    if (selectedTreeNode instanceof HostsTreeNode)
    {
      // display a list of hosts
      return ((ServiceConsoleDocumentFrame) ((HostsTreeNode) selectedTreeNode).getDocument()).consolePanel.hostTable;
    }
    else if (selectedTreeNode instanceof HostTreeNode)
    {
      // display one host
      try
      {
        // Cached panels are shared, so selecting a second host reuses the same instance and init
        // repopulates it, replacing the previous host's view.
        ApplicationServerPanel sPanel = (ApplicationServerPanel) cache.get("ApplicationServerPanel");

        if (sPanel == null)
        {
          // The panel is cached before init runs, so if init throws RemoteException the panel
          // stays cached and is re-initialised on the next selection.
          sPanel = new ApplicationServerPanel();
          cache.put("ApplicationServerPanel", sPanel);
        }

        sPanel.init(((HostTreeNode) selectedTreeNode).getHost().getURL(), ((HostTreeNode) selectedTreeNode).getInteractor());

        return sPanel;
      }
      catch (RemoteException e)
      {
        // Connection failures are shown inline as scrollable text rather than in a dialog.
        return new JScrollPane(new JTextArea("Unable to connect: " + e.getMessage()));
      }
    }
    else if (selectedTreeNode instanceof ApplicationTreeNode)
    {
      // display one application
      try
      {
        ApplicationTreeNode appNode = (ApplicationTreeNode) selectedTreeNode;
        ApplicationPanel caPanel = (ApplicationPanel) cache.get("ApplicationPanel");

        if (caPanel == null)
        {
          caPanel = new ApplicationPanel();
          cache.put("ApplicationPanel", caPanel);
        }

        // The application is identified to the panel by the node's display text.
        caPanel.init(appNode.toString(), appNode.getInteractor());

        return caPanel;
      }
      catch (RemoteException e)
      {
        return new JScrollPane(new JTextArea("Unable to connect: " + e.getMessage()));
      }
      catch (InstantiationException e)
      {
        return new JScrollPane(new JTextArea("Error loading application: " + e.getMessage()));
      }
    }
    else if (selectedTreeNode instanceof ApplicationsTreeNode)
    {
      // display a list of applications
      try
      {
        ApplicationsPanel sPanel = (ApplicationsPanel) cache.get("ApplicationsPanel");

        if (sPanel == null)
        {
          sPanel = new ApplicationsPanel();
          cache.put("ApplicationsPanel", sPanel);
        }

        sPanel.init(((ApplicationsTreeNode) selectedTreeNode).getInteractor());

        return sPanel;
      }
      catch (RemoteException e)
      {
        return new JScrollPane(new JTextArea("Unable to connect: " + e.getMessage()));
      }
    }
    else if (selectedTreeNode instanceof ResourcesTreeNode)
    {
      // display the resources
      ResourcesPanel sPanel = (ResourcesPanel) cache.get("resourcesPanel");

      try
      {
        if (sPanel == null)
        {
          sPanel = new ResourcesPanel();
          cache.put("resourcesPanel", sPanel);
        }

        sPanel.init(((ResourcesTreeNode) selectedTreeNode).getInteractor());

        return sPanel;
      }
      catch (RemoteException e)
      {
        return new JScrollPane(new JTextArea("Unable to connect: " + e.getMessage()));
      }
    }
    else if (selectedTreeNode instanceof DataSourcesTreeNode)
    {
      // display a list of data sources
      DataSourcesPanel sPanel = (DataSourcesPanel) cache.get("dataSourcesPanel");

      try
      {
        if (sPanel == null)
        {
          sPanel = new DataSourcesPanel();
          cache.put("dataSourcesPanel", sPanel);
        }

        sPanel.init(((DataSourcesTreeNode) selectedTreeNode).getInteractor());

        return sPanel;
      }
      catch (RemoteException e)
      {
        return new JScrollPane(new JTextArea("Unable to connect: " + e.getMessage()));
      }
    }
    else if (selectedTreeNode instanceof MailSessionTreeNode)
    {
      // display one mail session
      try
      {
        // Walks up from the node to the nearest ApplicationTreeNode, resolving that class once
        // into the static field. When no such ancestor exists, a null interactor is passed to the
        // panel.
        ApplicationTreeNode applicationTreeNode = (ApplicationTreeNode) GUIUtils.getParent(selectedTreeNode, applicationTreeNodeClass == null ? (applicationTreeNodeClass = classForName("com.dorbevel.gui.server.ApplicationTreeNode")) : applicationTreeNodeClass);
        MailSessionPanel pPanel = (MailSessionPanel) cache.get("MailSessionPanel");

        if (pPanel == null)
        {
          pPanel = new MailSessionPanel(false);
          cache.put("MailSessionPanel", pPanel);
        }

        pPanel.init(((MailSessionTreeNode) selectedTreeNode).getSession(), applicationTreeNode == null ? null : applicationTreeNode.getInteractor());

        return pPanel;
      }
      catch (RemoteException e)
      {
        return new JScrollPane(new JTextArea("Unable to connect: " + e.getMessage()));
      }
      catch (InstantiationException e)
      {
        return new JScrollPane(new JTextArea("Error loading application: " + e.getMessage()));
      }
    }
    else if (selectedTreeNode instanceof DataSourceTreeNode)
    {
      try
      {
        ApplicationTreeNode applicationTreeNode = (ApplicationTreeNode) GUIUtils.getParent(selectedTreeNode, applicationTreeNodeClass == null ? (applicationTreeNodeClass = classForName("com.dorbevel.gui.server.ApplicationTreeNode")) : applicationTreeNodeClass);

        // Data source panels are not cached; a new one is built on every selection from the node's
        // data source.
        return new DataSourcePanel(((DataSourceTreeNode) selectedTreeNode).getDataSource(), applicationTreeNode == null ? null : applicationTreeNode.getInteractor(), false);
      }
      catch (RemoteException e)
      {
        return new JScrollPane(new JTextArea("Unable to connect: " + e.getMessage()));
      }
      catch (InstantiationException e)
      {
        return new JScrollPane(new JTextArea("Error loading application: " + e.getMessage()));
      }
    }
    else if (selectedTreeNode instanceof HttpSessionsTreeNode)
    {
      try
      {
        return new HttpSessionsAdministrationPanel(((HttpSessionsTreeNode) selectedTreeNode).getInteractor());
      }
      catch (RemoteException e)
      {
        JOptionPane.showMessageDialog(null, e.getMessage(), "Communication Error", JOptionPane.ERROR_MESSAGE);
        return new JPanel();
      }
    }
    else if (selectedTreeNode instanceof HttpSiteTreeNode)
    {
      try
      {
        return new HttpSitePanel(((HttpSiteTreeNode) selectedTreeNode).getInteractor(), selectedTreeNode.toString());
      }
      catch (RemoteException e)
      {
        JOptionPane.showMessageDialog(component, e.getMessage(), "Communication error", JOptionPane.ERROR_MESSAGE);
        return new JPanel();
      }
    }
    else if (selectedTreeNode instanceof UsersTreeNode)
    {
      try
      {
        return new UserAdministrationPanel(((UsersTreeNode) selectedTreeNode).getInteractor());
      }
      catch (RemoteException e)
      {
        JOptionPane.showMessageDialog(component, e.getMessage(), "Communication error", JOptionPane.ERROR_MESSAGE);
        return new JPanel();
      }
      catch (UnsupportedOperationException uoe)
      {
        // A server that does not support user administration yields a label carrying its message
        // instead of a panel.
        return new JLabel(uoe.getMessage());
      }
    }
    else if (selectedTreeNode instanceof BeanTreeNode)
    {
      try
      {
        BeanTreeNode beanTreeNode = (BeanTreeNode) selectedTreeNode;

        Object object = null;

        // Message-driven beans are handled first: they get their own panel built from their
        // administrator and need no naming lookup.
        if (beanTreeNode instanceof MessageDrivenBeanTreeNode)
        {
          return new MessageDrivenBeanPanel(beanTreeNode.toString(), (MessageDrivenBeanAdministrator) ((MessageDrivenBeanTreeNode) beanTreeNode).getAdministrator());
        }

        // For other beans inside an application, the home is looked up in that application's
        // context at the administrator's location. Otherwise only the host's default application
        // administrator is found and object stays null, so EJBHomePanel receives a null home.
        ApplicationTreeNode applicationTreeNode = (ApplicationTreeNode) GUIUtils.getParent(selectedTreeNode, applicationTreeNodeClass == null ? (applicationTreeNodeClass = classForName("com.dorbevel.gui.server.ApplicationTreeNode")) : applicationTreeNodeClass);
        ApplicationAdministrator aa = null;

        if (applicationTreeNode != null)
        {
          object = applicationTreeNode.getContext().lookup(beanTreeNode.getAdministrator().getLocation());
          aa = applicationTreeNode.getInteractor().getAdministrator();
        }
        else
        {
          HostTreeNode hostTreeNode = (HostTreeNode) GUIUtils.getParent(selectedTreeNode, hostTreeNodeClass == null ? (hostTreeNodeClass = classForName("com.dorbevel.gui.server.HostTreeNode")) : hostTreeNodeClass);

          if (hostTreeNode != null)
          {
            aa = hostTreeNode.getInteractor().getAdministrator().getDefaultApplication();
          }
        }

        return new EJBHomePanel((EJBHome) object, aa);
      }
      catch (RemoteException e)
      {
        JOptionPane.showMessageDialog(component, e.getMessage(), "Communication Error", JOptionPane.ERROR_MESSAGE);
        return new JPanel();
      }
      catch (InstantiationException ie)
      {
        JOptionPane.showMessageDialog(component, ie.getMessage(), "Error loading application", JOptionPane.ERROR_MESSAGE);
        return new JPanel();
      }
      catch (NamingException ne)
      {
        // There is no return here, so after the dialog control reaches the final return null.
        JOptionPane.showMessageDialog(component, ne.getMessage(), ne.getClass().getName(), JOptionPane.ERROR_MESSAGE);
      }
      catch (SecurityException se)
      {
        return new JLabel("Not allowed to do lookup: " + se.getMessage());
      }
    }
    else if (selectedTreeNode instanceof QueueTreeNode)
    {
      try
      {
        return new QueuePanel(((QueueTreeNode) selectedTreeNode).getInteractor(), selectedTreeNode.toString());
      }
      catch (RemoteException e)
      {
        JOptionPane.showMessageDialog(component, e.getMessage(), "Communication error", JOptionPane.ERROR_MESSAGE);
        return new JPanel();
      }
    }
    else if (selectedTreeNode instanceof HttpServerTreeNode)
    {
      try
      {
        return new HttpServerPanel(((HttpServerTreeNode) selectedTreeNode).getInteractor());
      }
      catch (RemoteException e)
      {
        JOptionPane.showMessageDialog(component, e.getMessage(), "Communication error", JOptionPane.ERROR_MESSAGE);
        return new JPanel();
      }
    }
    else if (selectedTreeNode instanceof JMSServerTreeNode)
    {
      try
      {
        return new JMSServerPanel(((JMSServerTreeNode) selectedTreeNode).getInteractor());
      }
      catch (RemoteException e)
      {
        JOptionPane.showMessageDialog(component, e.getMessage(), "Communication error", JOptionPane.ERROR_MESSAGE);
        return new JPanel();
      }
    }
    else if (selectedTreeNode instanceof ContextLeafTreeNode && !(selectedTreeNode instanceof ContextTreeNode))
    {
      // display the object bound under this name
      try
      {
        // The bound object is looked up by this leaf's display name in the container of its
        // parent, which is cast to ContextTreeNode.
        Object object = ((ContextTreeNode) selectedTreeNode.getParent()).getContainer().lookup(selectedTreeNode.toString());

        if (object != null)
        {
          if (object instanceof byte[])
          {
            // Byte arrays are decoded with the platform default charset and then handled like
            // strings.
            object = new String((byte[]) object);
          }

          if (object instanceof String)
          {
            // Strings get no component at all; the caller receives null.
            return null;
          }

          try
          {
            if (object instanceof EJBHome)
            {
              try
              {
                // The administrator comes from the enclosing application, or failing that from the
                // host's default application. It stays null when neither ancestor exists.
                ApplicationTreeNode applicationTreeNode = (ApplicationTreeNode) GUIUtils.getParent(selectedTreeNode, applicationTreeNodeClass == null ? (applicationTreeNodeClass = classForName("com.dorbevel.gui.server.ApplicationTreeNode")) : applicationTreeNodeClass);

                ApplicationAdministrator aa = null;

                if (applicationTreeNode != null)
                {
                  aa = applicationTreeNode.getInteractor().getAdministrator();
                }
                else
                {
                  HostTreeNode hostTreeNode = (HostTreeNode) GUIUtils.getParent(selectedTreeNode, hostTreeNodeClass == null ? (hostTreeNodeClass = classForName("com.dorbevel.gui.server.HostTreeNode")) : hostTreeNodeClass);

                  if (hostTreeNode != null)
                  {
                    aa = hostTreeNode.getInteractor().getAdministrator().getDefaultApplication();
                  }
                }

                return new EJBHomePanel((EJBHome) object, aa);
              }
              catch (RemoteException e)
              {
                JOptionPane.showMessageDialog(component, e.getMessage(), "Communication Error", JOptionPane.ERROR_MESSAGE);
                return new JPanel();
              }
              catch (InstantiationException e)
              {
                JOptionPane.showMessageDialog(component, e.getMessage(), "Error loading application", JOptionPane.ERROR_MESSAGE);
                return new JPanel();
              }
            }
            else if (object instanceof DataSource || object instanceof XADataSource)
            {
              try
              {
                // The leaf's location is what gets matched against each configured data source's
                // location below.
                String name = ((ContextLeafTreeNode) selectedTreeNode).getLocation();

                ApplicationTreeNode applicationTreeNode = (ApplicationTreeNode) GUIUtils.getParent(selectedTreeNode, applicationTreeNodeClass == null ? (applicationTreeNodeClass = classForName("com.dorbevel.gui.server.ApplicationTreeNode")) : applicationTreeNodeClass);
                ApplicationInteractor ai = null;

                if (applicationTreeNode != null)
                {
                  ai = applicationTreeNode.getInteractor();
                }
                else
                {
                  HostTreeNode hostTreeNode = (HostTreeNode) GUIUtils.getParent(selectedTreeNode, hostTreeNodeClass == null ? (hostTreeNodeClass = classForName("com.dorbevel.gui.server.HostTreeNode")) : hostTreeNodeClass);
                  if (hostTreeNode != null)
                  {
                    // Without an enclosing application, the host's default application is fetched
                    // by name, with errors reported through a GUIErrorHandler tied to component.
                    ai = hostTreeNode.getInteractor().getApplication(hostTreeNode.getInteractor().getDefaultApplicationName(), new GUIErrorHandler(component));
                  }
                }

                List ds = ai.getDataSources();
                Iterator i = ds.iterator();
                DataSourceConfig config;
                // The first DataSourceConfig whose location equals name wins. For example, with
                // configs at jdbc/A and jdbc/B and a leaf at jdbc/B, the loop skips A and returns
                // a DataSourcePanel for B.
                while (i.hasNext())
                {
                  config = (DataSourceConfig) i.next();
                  if (config.getLocation().equals(name))
                  {
                    return new DataSourcePanel(config, ai, false);
                  }
                }
                // When no config matched, the data source object is shown through generic bean
                // introspection.
                return new BeanPanel(object);
              }
              catch (RemoteException e)
              {
                JOptionPane.showMessageDialog(component, e.getMessage(), "Communication Error", JOptionPane.ERROR_MESSAGE);
                return new JPanel();
              }
            }
            // Any other bound object is displayed by introspecting it as a bean.
            return new BeanPanel(object);
          }
          catch (IntrospectionException e)
          {
            // An introspection failure yields an empty panel with no message.
            return new JPanel();
          }
          catch (InstantiationException e)
          {
            JOptionPane.showMessageDialog(component, e.getMessage(), "Error loading application", JOptionPane.ERROR_MESSAGE);
            return new JPanel();
          }
        }
        else
          return new JPanel();
      }
      catch (NamingException ne)
      {
        JOptionPane.showMessageDialog(component, ne.getMessage(), ne.getClass().getName(), JOptionPane.ERROR_MESSAGE);
      }
      catch (SecurityException se)
      {
        return new JLabel("Not allowed to do lookup: " + se.getMessage());
      }
    }
    else if (selectedTreeNode instanceof RMIServerTreeNode)
    {
      try
      {
        return new RMIServerPanel(((RMIServerTreeNode) selectedTreeNode).getInteractor());
      }
      catch (RemoteException re)
      {
        JOptionPane.showMessageDialog(component, re.getMessage(), "Communication Error", JOptionPane.ERROR_MESSAGE);
        return new JPanel();
      }
    }
    else if (selectedTreeNode instanceof RMIConnectionsTreeNode)
    {
      try
      {
        return new RMIConnectionsPanel(((RMIConnectionsTreeNode) selectedTreeNode).getInteractor());
      }
      catch (RemoteException re)
      {
        JOptionPane.showMessageDialog(component, re.getMessage(), "Communication Error", JOptionPane.ERROR_MESSAGE);
        return new JPanel();
      }
    }
    else if (selectedTreeNode instanceof ClusterTreeNode)
    {
      try
      {
        Host host = null;
        // Reuses the parameter as a cursor that climbs parents until a HostTreeNode is found; host
        // stays null if the root is reached without one.
        node = selectedTreeNode;
        while (node != null)
        {
          if (node instanceof HostTreeNode)
          {
            host = ((HostTreeNode) node).getHost();
            break;
          }
          node = node.getParent();
        }
        // The cluster panel also receives the document that owns the node, obtained from
        // Assembler.
        return new ClusterPanel(((ClusterTreeNode) selectedTreeNode).getInteractor(), Assembler.getDocument(selectedTreeNode), host);
      }
      catch (RemoteException re)
      {
        JOptionPane.showMessageDialog(component, re.getMessage(), "Communication Error", JOptionPane.ERROR_MESSAGE);
        return new JPanel();
      }
    }
    else if (selectedTreeNode instanceof JMSConnectionsTreeNode)
    {
      try
      {
        return new JMSConnectionsPanel(((JMSConnectionsTreeNode) selectedTreeNode).getInteractor());
      }
      catch (RemoteException re)
      {
        JOptionPane.showMessageDialog(component, re.getMessage(), "Communication Error", JOptionPane.ERROR_MESSAGE);
        return new JPanel();
      }
    }
    else if (selectedTreeNode instanceof HttpApplicationTreeNode)
    {
      try
      {
        return new HttpApplicationPanel(((HttpApplicationTreeNode) selectedTreeNode).getInteractor());
      }
      catch (RemoteException re)
      {
        JOptionPane.showMessageDialog(component, re.getMessage(), "Communication Error", JOptionPane.ERROR_MESSAGE);
        return new JPanel();
      }
    }
    else if (selectedTreeNode instanceof EJBPackageTreeNode)
    {
      try
      {
        return new EJBPackagePanel(((EJBPackageTreeNode) selectedTreeNode).getInteractor());
      }
      catch (RemoteException re)
      {
        JOptionPane.showMessageDialog(component, re.getMessage(), "Communication Error", JOptionPane.ERROR_MESSAGE);
        return new JPanel();
      }
    }
    // Reached when no branch matched, or when a NamingException was only reported.
    return null;
  }

  /**
   * Filled lazily by classForName on first use in getComponent and shared by all instances.
   */
  static Class applicationTreeNodeClass;
  static Class hostTreeNodeClass;

  /**
   * Resolves a class by name, rethrowing ClassNotFoundException as NoClassDefFoundError so the
   * callers in getComponent need no checked handler.
   */
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
