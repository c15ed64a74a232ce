/*
 * Console panel that holds the host tree and a right-hand area. init(config, server) makes a
 * HostsTreeNode the root of a fresh tree model and shows a host table on the right. setRightPanel
 * then drives a single background Refresher that polls whichever right-hand component is
 * Refreshable, polling faster for nodes under a local host.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.NodeToTreeAdapter;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.administration.DefaultApplicationServerAdministrator;
import com.dorbevel.util.Refreshable;
import com.dorbevel.util.Refresher;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.rmi.RemoteException;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class ServiceConsolePanel
  extends AssemblerPanel {

  public JTable hostTable;

  private ServiceConsoleDocumentFrame console;
  private ServiceConsoleConfig config;
  /**
   * Static, so one debug stream is shared by every panel. Each debug-mode init replaces it and
   * closes the old one only after System.err has moved on to the new stream.
   */
  private static PrintStream debugErr;
  protected HostsTreeNode rootNode;
  protected Refresher refresher;

  public JPopupMenu popupMenu;

  public ServiceConsolePanel(ServiceConsoleDocumentFrame console) {
    super(true);

    this.console = console;
    config = console.config;

    addComponentFactory(new ServiceConsoleComponentFactory(this));

    init();
  }

  public void init(ServiceConsoleConfig config, ApplicationServer server) {
    this.config = config;

    // The checkbox lives on the ServiceConsole assembler, and it is synced only when the frame,
    // its assembler and the config are all present.
    if(console!= null && console.getAssembler() != null && config != null)
      ((ServiceConsole) console.getAssembler()).savePasswordsCheckbox.setSelected(config.getSavePasswords());

    try {
      // Standard error is redirected to debug.err only when the system property debug is exactly
      // "true". FileOutputStream truncates that file on each such init.
      if("true".equals(System.getProperty("debug"))) {
        PrintStream previous = debugErr;
        debugErr = new PrintStream(new FileOutputStream("debug.err"));
        System.setErr(debugErr);
        if(previous != null)
          previous.close();
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    super.init();


    NodeToTreeAdapter adapter = new NodeToTreeAdapter(tree);

    rootNode = new HostsTreeNode(adapter, console, server);

    DefaultTreeModel model = new DefaultTreeModel(rootNode);
    tree.setModel(model);

    adapter.setModel(model);

    /* Setup table */
    hostTable = new JTable(new HostTableModel(console));
    hostTable.setShowVerticalLines(false);
    hostTable.getColumnModel().getColumn(0).setMaxWidth(24);
    hostTable.getColumnModel().getColumn(0).setWidth(24);

    setRightPanel(hostTable, null);
  }

  public ServiceConsoleConfig getConfig() {
    return config;
  }

  public boolean isLocal(Object node) {
    if(!(node instanceof TreeNode))
      return false;

    TreeNode n = (TreeNode) node;

    // Climbs from the node to the root. Any HostTreeNode ancestor whose administrator is a
    // DefaultApplicationServerAdministrator makes the node local, and a RemoteException just moves
    // on to the parent.
    while(n != null) {
      if(n instanceof HostTreeNode) {
        try {
          if(((HostTreeNode) n).getInteractor().getAdministrator() instanceof DefaultApplicationServerAdministrator)
            return true;
        }
        catch(RemoteException e) {
        }
      }

      n = n.getParent();
    }

    return false;
  }

  public synchronized void setRightPanel(JComponent pn, Object lead) {
    super.setRightPanel(pn, lead);

    // A Refreshable panel reuses the single Refresher thread, which is started on first need at
    // 5000 ms. The interval becomes 1000 ms when lead lies under a local host, so a node under a
    // local host is polled every second and others every five.
    if(pn instanceof Refreshable) {
      if(refresher == null) {
        refresher = new Refresher(5000L);
        new Thread(refresher).start();
      }

      refresher.setInterval(isLocal(lead) ? 1000L : 5000L);
      refresher.setTarget((Refreshable) pn);
    }
    else {
      // Any other panel stops the thread and drops it, so the next Refreshable panel starts a new
      // one.
      if(refresher != null)
        refresher.destroy();

      refresher = null;
    }
  }

  public HostsTreeNode getRootNode() {
    return rootNode;
  }
}// ServiceConsolePanel
