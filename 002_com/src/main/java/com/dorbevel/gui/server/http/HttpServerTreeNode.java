/*
 * Tree node for a host's HTTP server whose children are one HttpSiteTreeNode for each site the
 * interactor reports. init builds the child array on demand from getChildAt, getChildCount or
 * children. A "sites" or "httpSites" property change from the host or the interactor drops the
 * array and tells the tree model listener that the structure changed, so the next query builds it
 * again. The popup menu offers Shutdown, an Add Web-Site wizard and a properties frame that holds
 * HttpServerConfigPanel; remote errors appear in message dialogs.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.server.Host;
import com.dorbevel.gui.server.HostTreeNode;
import com.dorbevel.gui.wizard.PanelWizard;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class HttpServerTreeNode extends AwareTreeNode
        implements PropertyChangeListener {
    /**
     * A null value means the children are not built yet or were invalidated; an empty array means
     * building them failed.
     */
    private HttpSiteTreeNode[] nodes;

    protected HttpServerInteractor interactor;
    Host host;
    protected TreeModelListener listener;

    public HttpServerTreeNode(TreeModelListener listener,
                              TreeNode parent,
                              Host host,
                              HttpServerInteractor interactor) {
        super(parent);
        this.listener = listener;
        this.host = host;
        this.interactor = interactor;

        // The node registers on both sources, since a site change can be announced by either one.
        host.addPropertyChangeListener(this);
        this.interactor.addPropertyChangeListener(this);
    }

    /**
     * A pos outside the array throws ArrayIndexOutOfBoundsException; a RemoteException shows
     * "Connection Error" and returns null.
     */
    public TreeNode getChildAt(int pos) {
        try {
            if (null == nodes) {
                this.init();
            }
            return nodes[pos];
        }
        catch (RemoteException e) {
            JOptionPane.showMessageDialog(null, "Connection Error");
            return null;
        }
    }

    /**
     * A RemoteException from getSites() propagates before nodes is assigned, so it stays null and
     * the next call tries again.
     */
    public void init() throws RemoteException {
        final List sites = interactor.getSites();

        // The array is sized from the cached site list, so index n matches the site at position n.
        nodes = new HttpSiteTreeNode[sites.size()];

        try {
            for (int n = 0; n < nodes.length; n++) {
                nodes[n] =
                        new HttpSiteTreeNode(listener, this, host, (HttpSiteInteractor) sites.get(n));
            }
            return;
        }
        catch (NamingException ex) {
            ex.printStackTrace();
            // If any child fails to build, the whole array is replaced with an empty one, so no
            // partly filled array with null entries is kept.
            nodes = new HttpSiteTreeNode[0];
        }
        catch (InstantiationException ex) {
            ex.printStackTrace();
            nodes = new HttpSiteTreeNode[0];
        }
    }

    public int getChildCount() {
        try {
            if (null == nodes) {
                this.init();
            }

            return nodes.length;
        }
        catch (RemoteException ex) {
            // The communication-error handler runs before the message dialog; returning 0 leaves
            // nodes null, so a later call retries the fetch.
            HostTreeNode.handleCommunicationError(this);
            JOptionPane.showMessageDialog(null, ex.getMessage());
            return 0;
        }
    }

    public int getIndex(TreeNode node) {
        return -1;
    }

    public boolean isLeaf() {
        return false;
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public Enumeration children() {
        try {
            this.initAllNodes(); // checking for RemoteException before we try
            // Collections.enumeration
        }
        catch (RemoteException e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
            return Collections.enumeration(Collections.EMPTY_LIST);
        }

        // The enumeration wraps the current array directly, with no copy.
        return Collections.enumeration(Arrays.asList(this.nodes));
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("httpSites")
                || evt.getPropertyName().equals("sites")) {
            // Clearing the array rather than rebuilding it here defers the remote fetch until the
            // tree next asks for children.
            this.nodes = null;
            if (listener != null) {
                // The event uses this node as the source and a null path.
                listener.treeStructureChanged(new TreeModelEvent(this, (TreePath) null));
            }
        }

    }


    /**
     * Builds the array only when it is absent, the same check that getChildAt and getChildCount
     * make inline.
     */
    private void initAllNodes() throws RemoteException {
        if (null == nodes) {
            this.init();
        }
    }

    public TreeNode getParent() {
        // The parent field is inherited and set by super(parent) in the constructor.
        return this.parent;
    }

    public String toString() {
        return "HTTP";
    }


    public JPopupMenu getActionMenu(Object[] nodePath) {
        JPopupMenu menu = new JPopupMenu("HTTP");

        Action startAction = new AbstractAction("Shutdown") {
            public void actionPerformed(ActionEvent event) {
                GUIUtils.notImplemented();
            }
        };

        Action addWebSiteAction = new AbstractAction("Add Web-Site") {
            public void actionPerformed(ActionEvent event) {
                // The wizard task gets the host and this node's interactor; the second argument is
                // null.
                PanelWizard
                        .showWizard(new AddWebSiteWizardTask(host, interactor),
                                null);
            }
        };

        Action propertiesAction = new AbstractAction("Properties") {
            public void actionPerformed(ActionEvent event) {
                showConfigFrame();
            }
        }; // config

        menu.add(startAction);
        menu.addSeparator();
        menu.add(addWebSiteAction);
        menu.add(propertiesAction);
        return menu;
    }


    protected void showConfigFrame() {
        try {
            JFrame frame = new JFrame("HTTP properties");
            // The server panel edits the server's default HTTP application, which the interactor
            // caches.
            JPanel panel = new HttpServerConfigPanel(interactor);
            frame.setContentPane(panel);
            frame.setIconImage(Toolkit.getDefaultToolkit()
                    .getImage(this.getClass()
                            .getClassLoader()
                            .getResource("icons/webservice.gif")));
            frame.pack();
            // The frame is sized like the application properties frame: its preferred size plus
            // the left and right and the top and bottom insets.
            frame.setSize((int) (frame
                    .getPreferredSize()
                    .getWidth() + frame.getInsets().right + frame.getInsets().left),
                    (int) (frame
                            .getPreferredSize()
                            .getHeight() + frame.getInsets().top + frame.getInsets().bottom));

            frame.show();
            frame.setResizable(false);
            frame.setVisible(true);

        } catch (RemoteException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage());
        } catch (InstantiationException ie) {
            ie.printStackTrace();
            JOptionPane.showMessageDialog(null, ie.getMessage());
        }
    }

    public HttpServerInteractor getInteractor() {
        return interactor;
    }
}
