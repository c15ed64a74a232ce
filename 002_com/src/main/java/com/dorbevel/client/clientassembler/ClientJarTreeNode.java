/*
 * Root tree node for an application client archive: it shows the archive's name and holds four
 * children, for environment entries, resource references, EJB references and a "Files" view over a
 * naming context. Every child gets the same tree model listener, so their changes reach the same
 * tree. The Files child can later be pointed at another context through setFileContext, which
 * replaces its container instead of rebuilding the node.
 */
package com.dorbevel.client.clientassembler;

import com.dorbevel.client.assembler.EJBReferencesTreeNode;
import com.dorbevel.client.assembler.EnvironmentEntriesTreeNode;
import com.dorbevel.client.assembler.ResourceReferencesTreeNode;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.gui.naming.ContextTreeNode;
import com.dorbevel.naming.ContextContainer;
import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.deployment.ClientModule;

import javax.naming.Context;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class ClientJarTreeNode extends ListTreeNode implements IconAware {
    private ApplicationClientArchive archive;
    private Context context;
    private ContextTreeNode contextTreeNode;
    private TreeModelListener modelListener;
    private boolean deployment;
    private ClientModule module;

    public ClientJarTreeNode(TreeModelListener treeModelListener,
                             TreeNode parent,
                             ApplicationClientArchive jar,
                             Context context,
                             ClientModule module,
                             boolean deployment) {
        super(parent);
        this.archive = jar;
        this.module = module;
        this.modelListener = treeModelListener;
        this.deployment = deployment;

        // The order of these adds is the order of the children list: the three reference nodes
        // first, then the Files node.
        children.add(new EnvironmentEntriesTreeNode(modelListener, this, archive));
        children.add(new ResourceReferencesTreeNode(modelListener, this, archive));
        // The deployment flag reaches only the EJB references child here.
        children.add(new EJBReferencesTreeNode(modelListener, this, archive, "EJB references", deployment));

        // Kept in a field so setFileContext can swap its container later without touching the
        // other children.
        contextTreeNode = new ContextTreeNode(modelListener, this, new ContextContainer(context, "Files"), null);
        children.add(contextTreeNode);
    }

    public String toString() {
        return archive.getName();
    }

    public void setFileContext(Context fileContext) {
        contextTreeNode.setContainer(new ContextContainer(fileContext, "Files"));
    }

    public ApplicationClientArchive getArchive() {
        return archive;
    }

    public String getIconName() {
        return "applicationClient";
    }

    public ClientModule getModule() {
        return module;
    }
}
