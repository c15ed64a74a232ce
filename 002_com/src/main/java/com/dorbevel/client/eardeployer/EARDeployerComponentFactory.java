/*
 * Component factory that never supplies an editor: getComponent returns null for every tree node
 * passed in, whatever the node's type or contents.
 */
package com.dorbevel.client.eardeployer;

import com.dorbevel.gui.ComponentFactory;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

public class EARDeployerComponentFactory implements ComponentFactory {
    // Constructors -----------------------------------------------------------

    public EARDeployerComponentFactory() {
    }


    // Implementation ---------------------------------------------------------

    public JComponent getComponent(TreeNode object) {
        return null;
    }

}
