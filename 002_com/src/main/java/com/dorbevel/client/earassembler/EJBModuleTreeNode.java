/*
 * Leaf tree node for an EJB module; it adds nothing to ModuleTreeNode, which labels it by path.
 */
package com.dorbevel.client.earassembler;

import com.dorbevel.server.deployment.EJBModule;

import javax.swing.tree.TreeNode;

public class EJBModuleTreeNode extends ModuleTreeNode {

    public EJBModuleTreeNode(TreeNode parent, EJBModule module) {
        super(parent, module);
    }

}
