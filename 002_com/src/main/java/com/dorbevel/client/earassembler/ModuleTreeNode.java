/*
 * Leaf tree node wrapping one deployment module, labelled in the tree by the module's path through
 * toString.
 */
package com.dorbevel.client.earassembler;

import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.server.deployment.Module;

import javax.swing.tree.TreeNode;

public class ModuleTreeNode extends LeafTreeNode {

    private Module module;

    public ModuleTreeNode(TreeNode parent, Module module) {
        super(parent);
        this.module = module;
    }

    public String toString() {
        return module.getPath();
    }
}
