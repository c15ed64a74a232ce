/*
 * Document frame of the service console: it owns one ServiceConsolePanel built from the config and
 * server it is given, and keeps the config's store in step with host edits. Adding or removing a
 * host changes the config first and then writes it, and closing writes it once more before the
 * assembler's own close runs. The tree helpers keep a node below the root selected whenever only
 * the root, or nothing, is selected.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.server.ApplicationServer;

import java.io.File;
import java.io.IOException;

import javax.naming.Context;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ServiceConsoleDocumentFrame extends AssemblerDocumentFrame {

  protected ServiceConsoleConfig config;
  protected ServiceConsolePanel consolePanel;
  protected ApplicationServer server;

  /**
   * Remembered so that panels made later by createFreshContentComponent hide the root just as the
   * live panel does.
   */
  protected boolean rootVisible = true;

  public ServiceConsoleDocumentFrame(ServiceConsole assembler
    , String name
    , ApplicationServer server
    , ServiceConsoleConfig config
    ) {
    super(assembler, name);
    // Must be set before the panel is built, because the ServiceConsolePanel constructor reads
    // this frame's config field.
    this.config = config;
    this.server = server;

    consolePanel = new ServiceConsolePanel(ServiceConsoleDocumentFrame.this);
    consolePanel.init(config, server);

    setContentPane(consolePanel);
  }

  public void createComponents() {}

  /**
   * Builds a new, separate panel that is not stored in consolePanel, so setRootVisible,
   * getHostsNode and focusOnHost keep acting on the panel made in the constructor.
   */
  public JComponent createFreshContentComponent() {
    ServiceConsolePanel consolePanel = new ServiceConsolePanel(ServiceConsoleDocumentFrame.this);
    consolePanel.init(config, server);

    if(!rootVisible)
      consolePanel.getTree().setRootVisible(false);

    // The empty branch leaves a deeper selection alone. A null path, or one holding only the root
    // (length 1), is replaced by root plus its first child: [root] becomes [root, child 0], which
    // needs the root to have at least one child.
    if(consolePanel.getTree().getSelectionPath() != null
       && consolePanel.getTree().getSelectionPath().getPath().length > 1
       ) {}
    else
      consolePanel.getTree().setSelectionPath(new TreePath(new Object[] { consolePanel.getRootNode(), consolePanel.getRootNode().getChildAt(0) }));

    return consolePanel;
  }

  public void setRootVisible(boolean rootVisible) {
    this.rootVisible = rootVisible;
    consolePanel.getTree().setRootVisible(rootVisible);

    // Same rule as createFreshContentComponent: unless a node below the root is selected, the
    // first child becomes the selection.
    if(consolePanel.getTree().getSelectionPath() != null
       && consolePanel.getTree().getSelectionPath().getPath().length > 1
       ) {}
    else
      consolePanel.getTree().setSelectionPath(new TreePath(new Object[] { consolePanel.getRootNode(), consolePanel.getRootNode().getChildAt(0) }));
  }

  public void savePackage() {
  }

  public void load(String filename) {
  }

  public void exportPackage(File f) {
  }

  public HostsTreeNode getHostsNode() {
    // Reads the panel's rootNode field directly; it is the HostsTreeNode that
    // ServiceConsolePanel.init set as the tree model's root.
    return consolePanel.rootNode;
  }

  /**
   * A failed store is reported to the user, and the frame still closes.
   */
  public boolean close() {
    try {
      config.store();
    }
    catch(IOException e) {
      JOptionPane.showMessageDialog(consolePanel, "The configuration could not be saved: " + e.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
    }
    
    return super.close();
  }

  /**
   * The host is added in memory before the store is written. If the store fails, the change stays
   * in memory, is not persisted, and the user is told.
   */
  public void addServer(Host host) {
    config.addServer(host);
    try {
      config.store();
    }
    catch(IOException e) {
      JOptionPane.showMessageDialog(consolePanel, "The configuration could not be saved: " + e.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
    }
  }

  public void removeServer(Host host) {
    // Same order as addServer: the in-memory removal stands even when the store fails, and the
    // user gets the error dialog.
    config.removeServer(host);
    try {
      config.store();
    }
    catch(IOException e) {
      JOptionPane.showMessageDialog(consolePanel, "The configuration could not be saved: " + e.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
    }
  }

  public ServiceConsoleConfig getConfig() {
    return config;
  }

  public void setFileContext(Context ctx) {
  }

  public void focusOnHost(Host host) {
    TreeNode root = consolePanel.getRootNode();

    // Only the root's direct children are checked. The first HostTreeNode whose host equals the
    // argument is selected, and with no match the selection is left as it was.
    for(int c = 0; c < root.getChildCount(); c++) {
      if((root.getChildAt(c) instanceof HostTreeNode)) {
        if(((HostTreeNode) root.getChildAt(c)).getHost().equals(host)) {
          consolePanel.getTree().setSelectionPath(new TreePath(new Object[] { root, root.getChildAt(c) }));

          return;
        }
      }
    }
  }

}// ServiceConsoleDocumentFrame
