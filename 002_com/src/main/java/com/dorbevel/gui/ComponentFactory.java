/*
 * Supplies a Swing component for a given tree node.
 */
package com.dorbevel.gui;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

public interface ComponentFactory {
    public JComponent getComponent(TreeNode node);
}
