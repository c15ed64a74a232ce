/*
 * Keeps one tree node in step with a table model. The updater subscribes to the table in its
 * constructor, and on every table change it tells the tree model that the node and its children
 * changed, then asks the JTree to lay itself out again.
 */
package com.dorbevel.client.assembler;

import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class TableToTreeUpdater implements TableModelListener
{
  protected TreeNode node;
  protected DefaultTreeModel treeModel;
  protected TableModel tableModel;
  protected JTree tree;
  
  public TableToTreeUpdater(TableModel tableModel, JTree tree, DefaultTreeModel treeModel, TreeNode node)
  {
    this.tableModel = tableModel;
    this.treeModel = treeModel;
    this.node = node;
    this.tree = tree;
    
    // The listener is attached once here and never removed by this class, so the table keeps the
    // updater reachable.
    tableModel.addTableModelListener(this);
  }

  public void tableChanged(TableModelEvent e) {
    
    // Refresh both the node itself and its children
    treeModel.nodeChanged(node);
    treeModel.nodeStructureChanged(node);

    // Let the tree recompute its dimensions for scrolling
    tree.treeDidChange();
    tree.revalidate();
  }
}
