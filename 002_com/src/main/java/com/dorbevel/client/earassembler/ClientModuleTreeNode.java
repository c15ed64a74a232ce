/*
 * Tree node for an application-client module that just passes its parent and module to
 * ModuleTreeNode.
 */
package com.dorbevel.client.earassembler;

import com.dorbevel.server.deployment.ClientModule;

import javax.swing.tree.TreeNode;

public class ClientModuleTreeNode extends ModuleTreeNode
{
    public ClientModuleTreeNode(TreeNode parent, 
                                ClientModule clientModule)
    {
        super(parent, clientModule);
    }
}
