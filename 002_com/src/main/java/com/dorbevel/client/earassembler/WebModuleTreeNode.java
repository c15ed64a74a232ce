/*
 * Leaf tree node for a web module; ModuleTreeNode supplies its path label.
 */
package com.dorbevel.client.earassembler;

import com.dorbevel.server.deployment.WebModule;

import javax.swing.tree.TreeNode;

public class WebModuleTreeNode extends ModuleTreeNode {


    public WebModuleTreeNode(TreeNode parent, WebModule module) {
        super(parent, module);
    }
}
