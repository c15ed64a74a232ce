/*
 * Root node of the hosts tree: one HostTreeNode per server in the console configuration, plus a
 * leading node for the local application server when one is given. It listens to the configuration
 * and rebuilds all children whenever its "servers" property changes, then reports a structure
 * change to the tree listener. Its only menu action adds a server.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.DocumentContainer;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ApplicationServer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class HostsTreeNode
    implements TreeNode, PropertyChangeListener, ActionAware, DocumentContainer {
  private TreeModelListener listener;
  private List hosts;
  private ServiceConsoleDocumentFrame console;
  private TreeNode[] nodes;
  private ApplicationServer server;

  public HostsTreeNode(TreeModelListener listener,
                       ServiceConsoleDocumentFrame console,
                       ApplicationServer server) {
    // The listener is stored before setHosts runs, because setHosts fires the event and each
    // HostTreeNode rejects a null listener.
    this.console = console;
    this.server = server;
    this.listener = listener;

    setHosts(console.getConfig().getServers());
    console.getConfig().addPropertyChangeListener(this);
  }

  private void setHosts(List hosts) {
    this.hosts = hosts;

    // With a local server, slot 0 holds it and list entries shift up by one: two configured hosts
    // give three nodes, nodes[1] holding hosts[0] and nodes[2] holding hosts[1].
    nodes = new TreeNode[hosts.size() + ((server != null) ? 1 : 0)];

    for (int i = ((server != null) ? 1 : 0); i < nodes.length; i++)
      nodes[i] = new HostTreeNode(listener, this, console, (Host) hosts.get(i + ((server != null) ? (-1) : 0)));

    if (server != null)
      nodes[0] = new HostTreeNode(listener, this, console, new Host(server));

    // Every rebuild replaces all child nodes, so existing HostTreeNodes and their connections are
    // discarded.
    if (listener != null)
      listener.treeStructureChanged(new TreeModelEvent(this, (TreePath) null));
  }

  public TreeNode getChildAt(int pos) {
    return nodes[pos];
  }

  public int getChildCount() {
    return nodes.length;
  }

  public int getIndex(TreeNode node) {
    return 0;
  }

  public boolean isLeaf() {
    return false;
  }

  public boolean getAllowsChildren() {
    return true;
  }

  public java.util.Enumeration children() {
    return java.util.Collections.enumeration(java.util.Arrays.asList(nodes));
  }

  public TreeNode getParent() {
    return null;
  }

  public java.lang.String toString() {
    return "Hosts";
  }

  /**
   * Changes to other configuration properties are ignored.
   */
  public void propertyChange(PropertyChangeEvent event) {
    if (event.getPropertyName().equals("servers"))
      setHosts(console.getConfig().getServers());
  }

  public JPopupMenu getActionMenu(Object[] selectedObjects) {
    JPopupMenu menu = new JPopupMenu(toString());

    menu.add(GUIUtils.createMenuItem(
        "Add server",
        AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("addServer"),
        new AddServerAction((ServiceConsole) console.getAssembler(), "Add server")));

    return menu;
  }

  public AssemblerDocumentFrame getDocument() {
    return console;
  }
}
