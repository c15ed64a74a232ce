package com.dorbevel.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * This class is intended to handle extended menu behavior of a JTree node's context
 *
 */

public class TreeNodeMouseAdapter extends MouseAdapter {
  /**
   * The tree on which the adapter is registered
   */
  private JTree          tree;

  /**
   * Component acting as parent. This will be the menu's invoker
   */
  private JComponent parent;

  public TreeNodeMouseAdapter(JTree tree, JComponent parent) {
    this.tree = tree;
    this.parent = parent;
    // The adapter registers itself, so callers must not add it to the tree again.
    tree.addMouseListener(this);
  }

  // Popup triggers open the node's context menu; other mouse events are ignored.

  public void mouseClicked(MouseEvent evt) {
    // All three handlers check for the trigger, because platforms raise it on different mouse
    // events.
    if (evt.isPopupTrigger()) {
      popup(evt);
    }
  }

  public void mousePressed(MouseEvent evt) {
    if (evt.isPopupTrigger()) {
      popup(evt);
    }
  }

  public void mouseReleased(MouseEvent evt) {
    if (evt.isPopupTrigger()) {
      popup(evt);
    }
  }

  protected void popup(MouseEvent evt) {
    TreePath selectedPath = tree.getPathForLocation(evt.getX(), evt.getY());
    if (selectedPath == null)
      return;

    Object obj = selectedPath.getLastPathComponent();

    // Only a node that is ActionAware gets a menu. It receives the whole selection, which may not
    // include the clicked node, or just the clicked node if nothing is selected.
    if (obj instanceof ActionAware) {
      Object[] menuTargets = null;
      TreePath[] paths = tree.getSelectionPaths();
      if (paths != null) { // sichere gegen NULL-Pointer
        menuTargets = new Object[paths.length];

        for (int i = 0; i < paths.length; i++) {
          menuTargets[i] = paths[i].getLastPathComponent();
        }
      }
      else {
        menuTargets = new Object[] { obj };
      }

      JPopupMenu menu = ( (ActionAware) obj).getActionMenu(menuTargets);

      if (menu == null) // No menu
        return;

      synchronized (parent) {
        menu.setInvoker(parent);
        menu.show(tree, evt.getX(), evt.getY());

      }
    }
  }

  private Object getTreeObject (MouseEvent evt){

    TreePath selectedPath = tree.getPathForLocation(evt.getX(), evt.getY());

    TreePath[] paths = tree.getSelectionPaths();
    // Replaces the selection with the clicked path, and clears it when no node is under the
    // cursor.
    tree.setSelectionPath(selectedPath);

    if (selectedPath != null) {
      return selectedPath.getLastPathComponent();
    }
    else {
      return null;
    }
  }
}
