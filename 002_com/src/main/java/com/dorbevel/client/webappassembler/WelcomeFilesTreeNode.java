/*
 * Tree leaf labeled "Welcome Files" that exposes the descriptor it was built with and offers a
 * context menu whose only entry adds a welcome file to that descriptor.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class WelcomeFilesTreeNode extends LeafTreeNode
        implements ActionAware {

    private HttpApplicationDescriptor descriptor;

    public WelcomeFilesTreeNode(TreeNode parent,
                                HttpApplicationDescriptor descriptor) {
        super(parent);

        this.descriptor = descriptor;
    }

    public String toString() {
        return "Welcome Files";
    }

    public HttpApplicationDescriptor getApplication() {
        return descriptor;
    }

    /**
     * Ignores the selection and builds a fresh menu on each call.
     */
    public JPopupMenu getActionMenu(Object[] selection) {
        JPopupMenu menu = new JPopupMenu();
        menu.add(GUIUtils.createMenuItem(null,
            new AddWelcomeFileAction("Add Welcome-File", descriptor)));
        return menu;
    }
}
