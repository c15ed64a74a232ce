package com.dorbevel.gui;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Die NodeToTreeAdapter ist dafür da, um das UI-Interface eines auf einem Knoten gezeichneten Baums
 * zu aktualisieren, wenn der Baum im Modell verändert wird.
 */
public class NodeToTreeAdapter implements TreeModelListener {
  private JTree          tree;
  private DefaultTreeModel nodeTree;

  public NodeToTreeAdapter(JTree tree) {
    this.tree = tree;
  }

  /**
   * Every change is reported to the model as a full structure change at the event source node. The
   * source must be a TreeNode, or the cast fails.
   */
  public void treeNodesChanged(TreeModelEvent e)
  {
    if(nodeTree!=null)
      nodeTree.nodeStructureChanged((TreeNode)e.getSource());
    // The repaint and relayout always run, even when no model has been set.
    tree.treeDidChange();
    tree.revalidate();
  }

  public void treeNodesInserted(TreeModelEvent e)
  {
    if(nodeTree!=null)
      nodeTree.nodeStructureChanged((TreeNode)e.getSource());
    tree.treeDidChange();
    tree.revalidate();
  }

  public void treeNodesRemoved(TreeModelEvent e)
  {
    if(nodeTree!=null)
      nodeTree.nodeStructureChanged((TreeNode)e.getSource());
    tree.treeDidChange();
    tree.revalidate();
  }

  public void treeStructureChanged(TreeModelEvent e)
  {
    if(nodeTree!=null)
      nodeTree.nodeStructureChanged((TreeNode)e.getSource());
    tree.treeDidChange();
    tree.revalidate();
  }

  /**
   * Setzt das Modell, das bei Änderungen über die geänderte Struktur informiert wird.
   */
  public void setModel(DefaultTreeModel model)
  {
    this.nodeTree = model;
  }
}
