/*
 * Shows one deployed HTTP application as a node in the administration tree, backed by the remote
 * file context that the interactor's administrator supplies. The popup menu from getActionMenu
 * sends Configure to a properties frame built from getConfigPanel, Reassemble to a web-app
 * assembler over a new remote context, and Remove through RemoveAction to remove(), which
 * delegates to the interactor. Remote failures in these paths are reported in GUIUtils error
 * dialogs placed over the tree component that holds this node.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.webappassembler.WebAppAssembler;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.gui.naming.ContextTreeNode;
import com.dorbevel.naming.ContextContainer;
import com.dorbevel.naming.RemoteContext;
import com.dorbevel.util.Removable;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class HttpApplicationTreeNode extends ContextTreeNode
        implements Removable, IconAware {
    protected String name;
    protected HttpApplicationInteractor interactor;

    public HttpApplicationTreeNode(TreeModelListener listener,
                                   TreeNode parentNode,
                                   String applicationName,
                                   HttpApplicationInteractor interactor)
            throws NamingException, RemoteException {
        // The context is opened during construction, so a RemoteException or NamingException from
        // getAdministrator() or getFileContext() escapes the constructor and no node is built.
        super(listener,
                parentNode,
                new ContextContainer(new RemoteContext(interactor.getAdministrator()
                        .getFileContext())),
                null);
        // The name is the node's tree label, the popup menu title and the name handed to the
        // assembler.
        this.name = applicationName;
        this.interactor = interactor;
    }

    public String toString() {
        return this.name;
    }

    public void mousePressed(MouseEvent event) {
    }


    /**
     * nodePath is not used; the menu holds Start and Stop, a separator, then Configure, Reassemble
     * and Remove.
     */
    public JPopupMenu getActionMenu(Object[] nodePath) {
        JPopupMenu menu = new JPopupMenu(this.toString());
        Action startAction = new AbstractAction("Start") {
            public void actionPerformed(ActionEvent event) {

            }
        }; // start

        Action stopAction = new AbstractAction("Stop") {
            public void actionPerformed(ActionEvent event) {

            }
        }; // stop

        Action configAction = new AbstractAction("Configure") {
            public void actionPerformed(ActionEvent event) {
                HttpApplicationTreeNode.this.showPropertiesFrame();
            }
        }; // config

        Action reAssembleAction = new AbstractAction("Reassemble") {
            public void actionPerformed(ActionEvent event) {
                HttpApplicationTreeNode.this.reassemble();
            }
        }; // reAssemble

        Action removeAction = new RemoveAction("Remove", this);
        // The remove icon is looked up under the key "remove" in the assembler panel's shared
        // default renderer.
        Icon removeIcon = AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove");

        menu.add(startAction);
        menu.add(stopAction);
        menu.addSeparator();
        menu.add(configAction);
        menu.add(reAssembleAction);
        // Only the remove entry goes through GUIUtils.createMenuItem, which lets it carry the
        // icon; RemoveAction is given this node as its Removable.
        menu.add(GUIUtils.createMenuItem(removeIcon, removeAction));
        return menu;
    }

    /**
     * Subclasses can override this to put a different panel into the frame that
     * showPropertiesFrame opens.
     */
    protected JPanel getConfigPanel()
            throws RemoteException, InstantiationException {
        return new HttpApplicationConfigPanel(interactor);
    }

    /**
     * Opens an assembler over the same remote file context the node was built with. A
     * RemoteException is reported in a dialog over this node's component.
     */
    protected void reassemble() {
        try {
            // A new RemoteContext is built on every call instead of reusing the one in this node's
            // ContextContainer.
            WebAppAssembler assembler = new WebAppAssembler(null, name,
                    new RemoteContext(
                            interactor.getAdministrator().getFileContext()));
            assembler.setVisible(true);
        } catch (RemoteException re) {
            GUIUtils.displayError(re, GUIUtils.getComponentForNode(this));
        }
    }

    protected void showPropertiesFrame() {
        try {
            JFrame frame = new JFrame("HTTP properties");
            JPanel panel = this.getConfigPanel();
            frame.setContentPane(panel);
            // The frame icon is loaded as a classpath resource through the class loader of this
            // node's runtime class.
            frame.setIconImage(Toolkit.getDefaultToolkit()
                    .getImage(this.getClass()
                            .getClassLoader()
                            .getResource("icons/webservice.gif")));
            frame.pack();
            // The size is set after pack(), once the insets are known: a preferred size of 400x300
            // with left and right insets of 4 and top and bottom insets of 30 and 4 gives a
            // 408x334 frame.
            frame.setSize((int) (frame
                    .getPreferredSize()
                    .getWidth() + frame.getInsets().right + frame.getInsets().left),
                    (int) (frame
                            .getPreferredSize()
                            .getHeight() + frame.getInsets().top + frame.getInsets().bottom));

            frame.show();
            // Making the frame non-resizable after it is shown keeps the computed size fixed.
            frame.setResizable(false);
            frame.setVisible(true);

        } catch (RemoteException e) {
            GUIUtils.displayError(e, GUIUtils.getComponentForNode(this));
        } catch (InstantiationException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Any exception from the interactor is shown in a dialog; this method does not detach the node
     * from the tree itself.
     */
    public void remove() {
        try {
            interactor.remove();
        } catch (Exception e) {
            GUIUtils.displayError(e, GUIUtils.getComponentForNode(this));
        }
    }

    public String getIconName() {
        return "httpApplication";
    }

    public HttpApplicationInteractor getInteractor() {
        return interactor;
    }
}
