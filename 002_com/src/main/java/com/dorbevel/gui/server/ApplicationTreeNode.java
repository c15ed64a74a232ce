/*
 * Shows one deployed application as a Swing tree node whose children are built lazily from the
 * server. The first call to getChildCount, getChildAt, getActionMenu or getInteractor runs
 * connect. Connect looks up the application's naming context and interactor, then builds one child
 * per module followed by resources, users and context nodes. A null interactor marks the node as
 * not connected, so refresh and a "modules" property change clear it, notify the tree listener,
 * and let the next access rebuild everything. The popup menu offers restart, redeploy, uninstall,
 * archive download, reassembly, refresh and creation of new modules.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.SuffixFileFilter;
import com.dorbevel.client.earassembler.EARAssembler;
import com.dorbevel.client.eardeployer.ApplicationInstallationClient;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.GUIErrorHandler;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.RefreshAction;
import com.dorbevel.gui.naming.ContextTreeNode;
import com.dorbevel.gui.server.client.ApplicationClientInteractor;
import com.dorbevel.gui.server.client.ApplicationClientTreeNode;
import com.dorbevel.gui.server.client.CreateApplicationClientAction;
import com.dorbevel.gui.server.ejb.CreateEJBPackageAction;
import com.dorbevel.gui.server.ejb.EJBPackageInteractor;
import com.dorbevel.gui.server.ejb.EJBPackageTreeNode;
import com.dorbevel.gui.server.http.CreateWebAppAction;
import com.dorbevel.gui.server.http.HttpApplicationInteractor;
import com.dorbevel.gui.server.http.HttpApplicationTreeNode;
import com.dorbevel.gui.server.user.UsersTreeNode;
import com.dorbevel.naming.ContextContainer;
import com.dorbevel.naming.RemoteContext;
import com.dorbevel.server.rmi.OrionRemoteException;
import com.dorbevel.util.Refreshable;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ApplicationTreeNode extends AwareTreeNode implements ActionAware,
                                                                  Refreshable,
                                                                  PropertyChangeListener,
                                                                  IconAware
{
  /**
   * Supplies the application's naming context and receives the exceptions raised while connecting
   * or running most menu actions.
   */
  Host                        host;
  /**
   * Server-wide interactor used to fetch this application's interactor and to drive redeployment.
   */
  ApplicationServerInteractor serverInteractor;
  /**
   * Null until connect fetches it; a non-null value makes connect return early, so clearing it
   * forces a full rebuild on the next access.
   */
  ApplicationInteractor       interactor;
  /**
   * Application name used as the lookup key for the context, the interactor and redeployment.
   */
  String                      name;
  private String              displayName;
  /**
   * Set by connect and returned by getContext, so it is null before the first connection.
   */
  private Context             context;
  /**
   * Child nodes in display order: modules first, then resources, users and context. Null until
   * connect builds it, and null again after refresh or a modules change.
   */
  private List                children;
  /**
   * Notified of structure changes and handed to the child nodes that take a listener; the
   * constructor rejects null.
   */
  private TreeModelListener   listener;

  /**
   * Only stores its arguments; no remote call happens until a child, the menu or the interactor is
   * first requested.
   */
  public ApplicationTreeNode(TreeModelListener listener, TreeNode parent,
                             Host host,
                             ApplicationServerInteractor serverInteractor,
                             String name, String displayName)
  {
    super(parent);

    // A null display name falls back to the application name, so toString shows the name instead
    // of null.
    if (displayName == null)
      displayName = name;

    this.displayName = displayName;
    this.host = host;
    this.serverInteractor = serverInteractor;
    this.name = name;
    this.listener = listener;

    // The check runs after the fields are assigned, but the exception still aborts construction,
    // so no node exists with a null listener.
    if (this.listener == null)
      throw new NullPointerException("listener was null");
  }

  /**
   * Has no effect; cached state is cleared only by refresh and propertyChange.
   */
  public void disconnect()
  {
  }

  public String toString()
  {
    return displayName;
  }

  /**
   * Fetches the context and interactor and builds the child list, at most once per connection.
   */
  protected void connect() throws RemoteException, InstantiationException
  {
    // Returns at once when already connected, which keeps the tree's repeated getChildCount and
    // getChildAt calls from going back to the server.
    if (interactor != null)
      return;

    try
    {
      // The context is looked up first. A naming failure here is rethrown as OrionRemoteException
      // with the original as cause, before interactor is set, so the next call tries again.
      context = host.getContext(name, new GUIErrorHandler(GUIUtils
          .getComponentForNode(this)));
    }
    catch (NamingException e)
    {
      throw new OrionRemoteException(e.getMessage(), e);
    }

    // Once interactor is assigned, connect counts as done even if the module loop below fails.
    interactor = serverInteractor.getApplication(name, new GUIErrorHandler(
        GUIUtils.getComponentForNode(this)));

    // Rebuilt from empty on each connection, so nodes from an earlier connection are dropped.
    children = new ArrayList();

    try
    {
      Map modules = interactor.getModules(new GUIErrorHandler(GUIUtils
          .getComponentForNode(this)));

      for (Iterator iterator = modules.entrySet().iterator(); iterator
          .hasNext();)
      {
        Map.Entry entry = (Map.Entry) iterator.next();

        // This local name shadows the field and holds the module's name, which is passed to the
        // child node.
        String name = (String) entry.getKey();

        // The interactor's runtime type picks the node class. For example, an
        // HttpApplicationInteractor becomes an HttpApplicationTreeNode, which also receives the
        // tree listener.
        if (entry.getValue() instanceof EJBPackageInteractor)
        {
          children.add(new EJBPackageTreeNode(this, name,
              (EJBPackageInteractor) entry.getValue()));
        }
        else if (entry.getValue() instanceof HttpApplicationInteractor)
        {
          children.add(new HttpApplicationTreeNode(listener, this, name,
              (HttpApplicationInteractor) entry.getValue()));
        }
        else if (entry.getValue() instanceof ApplicationClientInteractor)
        {
          children.add(new ApplicationClientTreeNode(this, name,
              (ApplicationClientInteractor) entry.getValue()));
        }
        else
        {
          // Modules of any other type get no node and are only reported on standard error.
          System.err.println(ServiceConsole.RESOURCES.getString("unknown")
              + ": " + entry.getValue());
        }
      }

      // Wraps the application's naming context so it can be browsed under the fixed name Context.
      ContextTreeNode contextNode = new ContextTreeNode(listener, this,
          new ContextContainer(context), null);

      contextNode.setName("Context");

      // The three fixed nodes come after the modules, so their positions depend on how many
      // modules were added.
      children.add(new ResourcesTreeNode(listener, this, interactor));
      children.add(new UsersTreeNode(this, interactor.getUsers()));
      children.add(contextNode);

      // Registers for property changes so a modules change can clear the cache. This is reached
      // only when every step above succeeded.
      interactor.addPropertyChangeListener(this);
    }
    catch (InstantiationException e)
    {
      // On a configuration error a dialog is shown and the method returns normally, keeping the
      // children added so far. Since interactor is already set, those children stay until refresh
      // or a modules change.
      JOptionPane.showMessageDialog(
          GUIUtils.getComponentForNode(this),
          e.getMessage(),
          ServiceConsole.RESOURCES.getString("configError"),
          javax.swing.JOptionPane.ERROR_MESSAGE);
    }
    catch (NamingException e)
    {
      // Naming errors raised while building the child nodes are handled the same way.
      JOptionPane.showMessageDialog(
          GUIUtils.getComponentForNode(this),
          e.getMessage(),
          ServiceConsole.RESOURCES.getString("namingError"),
          javax.swing.JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Connects on demand. Failures go to the host, and the count falls back to 0 while children is
   * still null.
   */
  public int getChildCount()
  {
    try
    {
      connect();
    }
    catch (RemoteException e)
    {
      host.handleException(e, this);
    }
    catch (InstantiationException e)
    {
      host.handleException(e, this);
    }

    return children == null ? 0 : children.size();
  }

  /**
   * Connects on demand like getChildCount. Returns null when no child list exists; otherwise a
   * position outside the list raises the list's index exception.
   */
  public TreeNode getChildAt(int pos)
  {
    try
    {
      connect();
    }
    catch (RemoteException e)
    {
      host.handleException(e, this);
    }
    catch (InstantiationException e)
    {
      host.handleException(e, this);
    }

    return children == null ? null : (TreeNode) children.get(pos);
  }

  /**
   * Does nothing; each menu item below carries its own action.
   */
  public void actionPerformed(ActionEvent event)
  {
  }

  /**
   * Connects before building the menu because the create actions at its end receive the interactor
   * value current at this moment, which stays null if connecting failed.
   */
  public JPopupMenu getActionMenu(Object[] targets)
  {
    try
    {
      connect();
    }
    catch (RemoteException e)
    {
      host.handleException(e, this);
    }
    catch (InstantiationException e)
    {
      host.handleException(e, this);
    }

    JPopupMenu menu = new JPopupMenu(name);
    // A configuration error during restart shows a restart error dialog instead of going to the
    // host.
    menu
        .add(GUIUtils
            .createMenuItem(ServiceConsole.RESOURCES.getString("restart"),
                AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("redo"),
                new AbstractAction(
                    ServiceConsole.RESOURCES.getString("restart"))
                {
                  public void actionPerformed(ActionEvent event)
                  {
                    try
                    {
                      // The interactor is fetched when the item is clicked, reconnecting if a
                      // refresh in between cleared it.
                      ApplicationTreeNode.this.getInteractor().getAdministrator().restart();
                    }
                    catch (RemoteException e)
                    {
                      host.handleException(e, ApplicationTreeNode.this);
                    }
                    catch (InstantiationException e)
                    {
                      JOptionPane
                          .showMessageDialog(
                              null,
                              e.getMessage(),
                              ServiceConsole.RESOURCES
                                  .getString("app.restartError"),
                              javax.swing.JOptionPane.ERROR_MESSAGE);
                    }
                  }
                }));

    // Redeploys under the same name on a new thread, so the install work does not block the Swing
    // event thread. The assembler of an open document for this node is passed along, or null when
    // none is open.
    menu
        .add(GUIUtils.createMenuItem(
            ServiceConsole.RESOURCES.getString("app.redeploy"),
            AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("deployApplication"),
            new AbstractAction(ServiceConsole.RESOURCES
                .getString("app.redeploy"))
            {
              public void actionPerformed(ActionEvent event)
              {
                AssemblerDocumentFrame document = Assembler
                    .getDocument(ApplicationTreeNode.this);
                Thread installer = new Thread(
                    new ApplicationInstallationClient(serverInteractor, null,
                        name, false,
                        document == null ? null : document.getAssembler()));

                installer.start();
              }
            }));

    // Asks whether to delete files. Yes uninstalls with deletion, No uninstalls without it, and
    // Cancel or closing the dialog does nothing.
    menu
        .add(GUIUtils
            .createMenuItem(ServiceConsole.RESOURCES
                .getString("app.uninstall"), AssemblerPanel.DEFAULT_RENDERER
                .getImageByMapping("remove"),
                new AbstractAction(
                    ServiceConsole.RESOURCES.getString("app.uninstall"))
                {
                  public void actionPerformed(ActionEvent event)
                  {
                    try
                    {
                      int reply = JOptionPane
                          .showConfirmDialog(
                              null,
                              ServiceConsole.RESOURCES
                                  .getString("askDeleteFiles"),
                              ServiceConsole.RESOURCES
                                  .getString("askDeleteFiles"),
                              javax.swing.JOptionPane.YES_NO_CANCEL_OPTION);

                      // For example, YES_OPTION passes true to uninstall and NO_OPTION passes
                      // false.
                      if ((reply == javax.swing.JOptionPane.YES_OPTION)
                          || (reply == javax.swing.JOptionPane.NO_OPTION))
                      {
                        ApplicationTreeNode.this.getInteractor().uninstall(reply == javax.swing.JOptionPane.YES_OPTION);
                      }
                    }
                    catch (RemoteException e)
                    {
                      host.handleException(e, ApplicationTreeNode.this);
                    }
                    catch (InstantiationException e)
                    {
                      host.handleException(e, ApplicationTreeNode.this);
                    }

                  }
                }));

    // Fetches the archive bytes before showing the save dialog, so a remote failure is reported
    // without asking for a file.
    menu
        .add(GUIUtils
            .createMenuItem(
                ServiceConsole.RESOURCES.getString("app.getDeployedArchive"),
                AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("import"),
                new AbstractAction(
                    ServiceConsole.RESOURCES
                        .getString("app.getDeployedArchive"))
                {
                  public void actionPerformed(ActionEvent event)
                  {
                    try
                    {
                      byte[] archive = ApplicationTreeNode.this.getInteractor().getAdministrator()
                          .getDeployedArchive();
                      JFileChooser chooser = new JFileChooser();

                      // Starts in the folder of the last saved file, which is shared through
                      // GUIUtils.currentFile.
                      if (com.dorbevel.gui.GUIUtils.currentFile != null)
                        chooser
                            .setCurrentDirectory(com.dorbevel.gui.GUIUtils.currentFile
                                .getParentFile());

                      chooser.setFileFilter(new SuffixFileFilter(
                          "Enterprise Application Archive", new String[]
                          { ".ear", "application.xml" }, true));

                      int returnValue = chooser.showSaveDialog(null);

                      // Cancelling leaves the fetched bytes unused and writes nothing.
                      if (returnValue != JFileChooser.APPROVE_OPTION)
                        return;

                      // The extension test compares the last separator with the last dot.
                      // /home/app.d/myapp has its separator after the dot and becomes
                      // /home/app.d/myapp.ear, while /tmp/myapp.zip keeps its name. A path with
                      // neither a separator nor a dot compares -1 with -1 and is left unchanged.
                      File packageFile = chooser.getSelectedFile();

                      // append ".ear" when the file name itself has no extension
                      if (!packageFile.getPath().endsWith(".ear")
                          && packageFile.getPath().lastIndexOf(
                              File.separatorChar) > packageFile.getPath()
                              .lastIndexOf('.'))
                        packageFile = new File(packageFile.getPath() + ".ear");

                      // The chosen path is remembered before writing, so even a failed write
                      // changes the next starting folder.
                      com.dorbevel.gui.GUIUtils.currentFile = packageFile;

                      // Overwrites any existing file; the finally block closes the stream even
                      // when the write fails.
                      FileOutputStream out = new FileOutputStream(packageFile);

                      try
                      {
                        out.write(archive);
                      }
                      finally
                      {
                        out.close();
                      }
                    }
                    catch (RemoteException e)
                    {
                      host.handleException(e, ApplicationTreeNode.this);
                    }
                    catch (IOException e)
                    {
                      JOptionPane
                          .showMessageDialog(
                              null,
                              e.getMessage(),
                              ServiceConsole.RESOURCES.getString("ioError"),
                              javax.swing.JOptionPane.ERROR_MESSAGE);
                    }
                    catch (Throwable t)
                    {
                      // Any other error, runtime ones included, is printed and shown in a dialog
                      // instead of propagating out of the action.
                      t.printStackTrace();
                      JOptionPane
                          .showMessageDialog(
                              null,
                              t.getMessage(),
                              ServiceConsole.RESOURCES
                                  .getString("app.getDeployedArchiveError"),
                              javax.swing.JOptionPane.ERROR_MESSAGE);
                    }
                  }
                }));

    // Opens an EAR assembler over the server's file context for this application, passing the
    // display name.
    menu
        .add(GUIUtils.createMenuItem(
            ServiceConsole.RESOURCES.getString("app.reassemble"),
            AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"),
            new AbstractAction(ServiceConsole.RESOURCES
                .getString("app.reassemble"))
            {
              public void actionPerformed(ActionEvent event)
              {
                try
                {
                  EARAssembler assembler = new EARAssembler(
                      ApplicationTreeNode.this.toString(), new RemoteContext(
                          ApplicationTreeNode.this.getInteractor().getAdministrator().getFileContext()));

                  assembler.setVisible(true);
                }
                catch (NoInitialContextException e)
                {
                  // A missing initial context is reported with a fixed message saying only
                  // standard J2EE applications can be reassembled.
                  JOptionPane.showMessageDialog(null,
                                                 "Only standard J2EE applications can be reassembled",
                                                 "Not a standard application",
                                                 javax.swing.JOptionPane.ERROR_MESSAGE);
                }
                catch (RemoteException e)
                {
                  JOptionPane
                      .showMessageDialog(
                          null,
                          e.getMessage(),
                          ServiceConsole.RESOURCES.getString("connectionError"),
                          javax.swing.JOptionPane.ERROR_MESSAGE);
                }
                catch (InstantiationException e)
                {
                  JOptionPane
                      .showMessageDialog(
                          null,
                          e.getMessage(),
                          ServiceConsole.RESOURCES.getString("configError"),
                          javax.swing.JOptionPane.ERROR_MESSAGE);
                }
              }
            }));

    // RefreshAction receives this node as its Refreshable target.
    menu.add(GUIUtils.createMenuItem(
        AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"), new RefreshAction(
            ServiceConsole.RESOURCES.getString("refresh"), this)));

    menu.addSeparator();

    menu
        .add(GUIUtils
            .createMenuItem(
                AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("assembleApplicationClient"),
                new CreateApplicationClientAction(
                    ServiceConsole.RESOURCES.getString("app.createClient"),
                    interactor, GUIUtils.getComponentForNode(this))));

    menu.add(GUIUtils.createMenuItem(AssemblerPanel.DEFAULT_RENDERER
        .getImageByMapping("assembleEJBJar"), new CreateEJBPackageAction(
        ServiceConsole.RESOURCES.getString("app.createEJB"), interactor,
        GUIUtils.getComponentForNode(this))));

    menu.add(GUIUtils.createMenuItem(AssemblerPanel.DEFAULT_RENDERER
        .getImageByMapping("assembleWebApp"), new CreateWebAppAction(
        ServiceConsole.RESOURCES.getString("app.createWeb"), interactor,
        GUIUtils.getComponentForNode(this))));

    return menu;
  }

  /**
   * Drops the cached children and interactor and reports that the whole subtree changed, so the
   * tree asks again and connect rebuilds from the server.
   */
  public void refresh()
  {
    children = null;
    interactor = null;

    if (listener != null)
      listener.treeStructureChanged(new TreeModelEvent(this, (TreePath) null));
  }

  /**
   * Connects lazily and returns the interactor. Connection failures are thrown to the caller,
   * unlike getChildCount, which passes them to the host.
   */
  public ApplicationInteractor getInteractor() throws RemoteException,
      InstantiationException
  {
    if (interactor == null)
      connect();

    return interactor;
  }

  /**
   * Returns null until the first successful connect. Refresh does not clear it, so the previous
   * context remains visible afterwards.
   */
  public Context getContext()
  {
    return context;
  }

  /**
   * Only a modules change matters; it clears the cache exactly as refresh does, so the new module
   * list appears on the next access. Other property names are ignored.
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    if (e.getPropertyName().equals("modules"))
    {
      children = null;
      interactor = null;

      if (listener != null)
        listener.treeStructureChanged(new TreeModelEvent(this, (TreePath) null));
    }
  }

  /**
   * Returns the same fixed icon name for every application node.
   */
  public String getIconName()
  {
    return "application";
  }
}
