/*
 * Main panel of one MBean server document. It builds a tree whose root is an MBeanServerTreeNode
 * and shows the server summary on the right. The registered JMXComponentFactory supplies the panel
 * for whichever node is selected.
 */
package com.dorbevel.client.jmxbrowser;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.NodeToTreeAdapter;
import com.dorbevel.gui.TreeNodeMouseAdapter;

import javax.management.MBeanServer;
import javax.swing.tree.DefaultTreeModel;

public class JMXBrowserPanel
  extends AssemblerPanel
{
  private MBeanServerDocumentFrame frame;
  private MBeanServerTreeNode rootNode;
  private MBeanServer server;

  public JMXBrowserPanel(MBeanServerDocumentFrame frame, MBeanServer server)
  {
    super(true);
    if (server == null)
      throw new NullPointerException("server was null");

    this.frame = frame;
    this.server = server;

    // Runs only after server is set, because init builds the root node from it.
    init();
    addComponentFactory(new JMXComponentFactory());
  }

  public void init()
  {
    super.init();

    NodeToTreeAdapter treeAdapter = new NodeToTreeAdapter(tree);
    rootNode = new MBeanServerTreeNode(null, treeAdapter, server);

    DefaultTreeModel defaultTreeModel = new DefaultTreeModel(rootNode);

    tree.setModel(defaultTreeModel);
    // The adapter, which the root node holds as its listener, gets the same model the tree
    // displays, so both refer to one model.
    treeAdapter.setModel(defaultTreeModel);

    new TreeNodeMouseAdapter(tree, this);
    setRightPanel(new MBeanServerPanel(server), null);
  }
}
