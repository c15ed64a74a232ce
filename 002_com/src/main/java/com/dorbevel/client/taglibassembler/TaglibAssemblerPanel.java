/*
 * Assembler panel for a tag library: the constructor stores the archive and calls init, and
 * setArchive rebuilds the navigation tree, rooted at a TaglibTreeNode, and installs a TaglibPanel
 * on the right. getComponent maps the root node to that panel and leaves other nodes to the
 * superclass, and setFileContext hands a context to the root node.
 */
package com.dorbevel.client.taglibassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.taglibassembler.info.TagLibraryArchive;
import com.dorbevel.gui.NodeToTreeAdapter;

import javax.naming.Context;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

public class TaglibAssemblerPanel extends AssemblerPanel
{
  protected TagLibraryArchive tagLibraryArchive;
  protected JPanel taglibPanel;

  public TaglibAssemblerPanel (TagLibraryArchive tagLibraryArchive,
                               boolean deployment)
  {
    super (deployment);
    this.tagLibraryArchive = tagLibraryArchive;

    init ();
  }

  public void setArchive (TagLibraryArchive tagLibraryArchive)
    throws InstantiationException
  {
    this.tagLibraryArchive = tagLibraryArchive;

    // The adapter is created before the model exists and only gets the model afterwards, because
    // the root node takes the adapter when it is built.
    NodeToTreeAdapter treeAdapter = new NodeToTreeAdapter (tree);
    rootNode = new TaglibTreeNode (null, treeAdapter, tagLibraryArchive, tagLibraryArchive.getContext ());

    treeModel = new DefaultTreeModel (rootNode);
    tree.setModel (treeModel);
    treeAdapter.setModel (treeModel);
    tree.revalidate ();

    taglibPanel = new TaglibPanel (tagLibraryArchive, false);
    setRightPanel (taglibPanel, null);
  }

  public JComponent getComponent (Object node)
  {
    // Selecting the root node shows the library panel; every other node is resolved by the
    // superclass.
    if (node instanceof TaglibTreeNode)
      return taglibPanel;

    return super.getComponent (node);
  }

  public void setFileContext (Context fileContext)
  {
    ((TaglibTreeNode) rootNode).setFileContext (fileContext);
  }
}
