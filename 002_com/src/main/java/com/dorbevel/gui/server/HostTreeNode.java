/*
 * Represents one server host in the service console tree and connects to it lazily, the first time
 * the tree asks for its children. connect() fetches the host's interactor and builds a fixed child
 * array: an applications node, a global application node, then HTTP, RMI and JMS nodes for each
 * admin interactor the server offers. A RemoteException on that path goes to the host's handler
 * and sets the disconnected flag. While that flag is set the node shows no children and its menu
 * offers only Reconnect and remove. disconnect(), refresh(), remove() and reconnect() each report
 * a structure change to the shared tree listener so the view reloads.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.eardeployer.ApplicationInstallationClient;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.gui.server.http.HttpServerInteractor;
import com.dorbevel.gui.server.http.HttpServerTreeNode;
import com.dorbevel.gui.server.jms.JMSServerInteractor;
import com.dorbevel.gui.server.jms.JMSServerTreeNode;
import com.dorbevel.gui.server.rmi.RMIServerInteractor;
import com.dorbevel.gui.server.rmi.RMIServerTreeNode;
import com.dorbevel.util.Refreshable;
import com.dorbevel.util.Removable;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class HostTreeNode extends AwareTreeNode implements ActionAware, Removable, Refreshable, IconAware {
    /**
     * Cached connection; null means the next connect() fetches it again from the host, which
     * refresh() and disconnect() rely on.
     */
    protected ApplicationServerInteractor interactor;
    protected Host host;
    /**
     * Children built by connect(); stays null until a connect obtains an interactor.
     */
    protected TreeNode[] serviceTypes;
    protected ServiceConsoleDocumentFrame console;
    protected TreeModelListener listener;
    /**
     * Set after a failed connect or a communication error and cleared only by a successful
     * reconnect().
     */
    protected boolean disconnected;

    /**
     * The fields are assigned first and a null listener is then rejected, because every state
     * change of this node is reported through it.
     */
    public HostTreeNode(TreeModelListener listener, TreeNode parent, ServiceConsoleDocumentFrame console, Host host) {
        super(parent);
        this.listener = listener;
        this.host = host;
        this.console = console;

        if (this.listener == null)
            throw new java.lang.NullPointerException("listener was null");
    }

    /**
     * Drops both the connection and the children so that a later reconnect() rebuilds them from
     * scratch.
     */
    public void disconnect() {
        this.disconnected = true;
        this.interactor = null;
        this.serviceTypes = null;

        if (this.listener != null)
            this.listener.treeStructureChanged(new TreeModelEvent(this, (TreePath) null));
    }

    /**
     * Only the interactor is dropped; the disconnected flag is left as it is, and the next child
     * query runs connect() again and replaces serviceTypes.
     */
    public void refresh() {
        this.interactor = null;

        if (this.listener != null)
            this.listener.treeStructureChanged(new TreeModelEvent(this, (TreePath) null));
    }

    /**
     * The event names the parent because removing the host changes the parent's list of children,
     * not this node's.
     */
    public void remove() {
        console.removeServer(host);

        if (this.listener != null)
            this.listener.treeStructureChanged(new TreeModelEvent(getParent(), (TreePath) null));
    }

    public String toString() {
        return host.getURL();
    }

    /**
     * Returns at once while an interactor is cached. Child order is fixed: index 0 applications,
     * index 1 global application, then HTTP, RMI and JMS for those present; for example, a server
     * offering only a JMS admin gets three children.
     */
    protected void connect() throws RemoteException {
        if (interactor != null)
            return;

        interactor = host.getInteractor();

        // When the host yields no interactor, serviceTypes keeps whatever it held before.
        if (interactor == null)
            return;

        List serviceTypes = new ArrayList();

        serviceTypes.add(new ApplicationsTreeNode(listener, this, host, interactor));

        serviceTypes.add(new ApplicationTreeNode(
                listener,
                this,
                host,
                interactor,
                interactor.getDefaultApplicationName(),
                "Global Application"));

        // Each getter result decides whether the matching service node is added below.
        HttpServerInteractor httpAdmin = interactor.getHttpServerInteractor();
        JMSServerInteractor jmsAdmin = interactor.getJMSServerInteractor();
        RMIServerInteractor rmiAdmin = interactor.getRMIServerInteractor();

        if (httpAdmin != null)
            serviceTypes.add(new HttpServerTreeNode(
                    listener,
                    this,
                    host,
                    interactor.getHttpServerInteractor()));

        if (rmiAdmin != null)
            serviceTypes.add(new RMIServerTreeNode(
                    listener,
                    this,
                    host,
                    interactor.getRMIServerInteractor()));

        if (jmsAdmin != null)
            serviceTypes.add(new JMSServerTreeNode(listener, this, host, jmsAdmin));

        // The field is replaced in one assignment, after the whole list is built.
        this.serviceTypes = (TreeNode[]) serviceTypes.toArray(new TreeNode[serviceTypes.size()]);
    }

    /**
     * Expanding the node is what first contacts the server; on failure this returns 0 and sets
     * disconnected so later calls skip connect().
     */
    public int getChildCount() {
        if (disconnected)
            return 0;

        try {
            connect();
        } catch (RemoteException e) {
            host.handleException(e, this);
            disconnected = true;
            return 0;
        }

        if (serviceTypes == null)
            return 0;
        else return serviceTypes.length;
    }

    /**
     * While disconnected, a fresh placeholder leaf is returned instead of a real child.
     */
    public TreeNode getChildAt(int pos) {
        if (disconnected)
            return new LeafTreeNode(this);

        try {
            connect();
        } catch (RemoteException e) {
            host.handleException(e, this);
            disconnected = true;
        }

        return serviceTypes[pos];
    }

    public void actionPerformed(ActionEvent e) {
    }

    /**
     * The menu content depends on the disconnected flag: recovery actions when set, server
     * management actions otherwise.
     */
    public JPopupMenu getActionMenu(Object[] selectedObjects) {
        JPopupMenu menu = new JPopupMenu(host.getURL());

        if (disconnected) {
            menu.add(GUIUtils.createMenuItem(
                    "Reconnect",
                    AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("redo"),
                    new AbstractAction("Reconnect") {
                        public void actionPerformed(ActionEvent e) {
                            reconnect();
                        }
                    }));

            menu.add(GUIUtils.createMenuItem(
                    AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"),
                    new RemoveAction(
                            ServiceConsole.RESOURCES.getResource("remove"),
                            this)));
        } else {
            menu.add(GUIUtils.createMenuItem(
                    "Configure",
                    AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("preferences"),
                    new AbstractAction("Configure") {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // Opens a 500 by 400 frame holding the configuration panel for the
                                // host's interactor; a RemoteException goes to the host handler,
                                // and any other failure is printed and shown in an error dialog.
                                JFrame frame = new JFrame(host.getURL() + " properties");
                                JPanel panel = new ApplicationServerConfigPanel(frame, host.getInteractor());

                                frame.setContentPane(panel);
                                frame.setIconImage(Toolkit.getDefaultToolkit().getImage(
                                        this.getClass().getClassLoader().getResource("icons/webservice.gif")));

                                frame.setSize(500, 400);

                                GUIUtils.centerFrame(frame);

                                frame.show();
                            } catch (RemoteException e1) {
                                host.handleException(e1, HostTreeNode.this);
                            } catch (Throwable t) {
                                t.printStackTrace(System.out);
                                JOptionPane.showMessageDialog(
                                        null,
                                        t.getMessage(),
                                        "Error connecting",
                                        JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }));

            menu.add(GUIUtils.createMenuItem(
                    "Shutdown",
                    AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("stop"),
                    new AbstractAction("Shutdown") {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // Passes "Management Console" and false to the server's shutdown
                                // call; failures go to the host handler.
                                host.getInteractor().shutdown("Management Console", false);
                            } catch (RemoteException e1) {
                                host.handleException(e1, HostTreeNode.this);
                            }
                        }
                    }));

            menu.add(GUIUtils.createMenuItem(
                    "Restart",
                    AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"),
                    new AbstractAction("Restart") {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                host.getInteractor().restart("Management Console");
                            } catch (RemoteException e1) {
                                host.handleException(e1, HostTreeNode.this);
                            }
                        }
                    }));

            menu.add(GUIUtils.createMenuItem(
                    "Install application",
                    AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("deployApplication"),
                    new AbstractAction("Install application") {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // The assembler document containing this node, if any, supplies
                                // the assembler; the installation client then runs on its own
                                // thread so the Swing event thread is not blocked.
                                AssemblerDocumentFrame doc = Assembler.getDocument(HostTreeNode.this);

                                new Thread(new ApplicationInstallationClient(
                                        host.getInteractor(),
                                        null,
                                        null,
                                        true,
                                        (doc == null) ? null : doc.getAssembler())).start();
                            } catch (RemoteException e1) {
                                host.handleException(e1, HostTreeNode.this);
                            }
                        }
                    }));

            menu.add(GUIUtils.createMenuItem(
                    AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"),
                    new RemoveAction(
                            ServiceConsole.RESOURCES.getResource("remove"),
                            this)));
        }

        return menu;
    }

    /**
     * May still return null if the host provides no interactor.
     */
    public ApplicationServerInteractor getInteractor() throws RemoteException {
        if (interactor == null)
            connect();

        return interactor;
    }

    public Host getHost() {
        return host;
    }

    /**
     * connect() skips work when an interactor is still cached; after disconnect() it is null, so a
     * reconnect rebuilds the children. On failure the node stays disconnected and no event is
     * fired.
     */
    public void reconnect() {
        try {
            connect();
        } catch (RemoteException e) {
            host.handleException(e, this);
            disconnected = true;
            return;
        }

        disconnected = false;

        if (this.listener != null)
                this.listener.treeStructureChanged(new TreeModelEvent(this, (TreePath) null));
        }

    /**
     * Holds the HostTreeNode class, loaded by name on first use and then reused.
     */
    static Class hostTreeNodeClass;

    // Marks the host node that owns the given node as disconnected.
    public static void handleCommunicationError(TreeNode node) {
        // Walks up from the given node to the enclosing HostTreeNode; if none is found, nothing
        // happens.
        HostTreeNode hostTreeNode = (HostTreeNode) GUIUtils.getParent(
                node,
                hostTreeNodeClass == null ? (hostTreeNodeClass = loadClass("com.dorbevel.gui.server.HostTreeNode")) : hostTreeNodeClass);

        if (hostTreeNode != null)
            hostTreeNode.disconnect();
    }

    public String getIconName() {
        return "host";
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no
     * throws clause.
     */
    static Class loadClass(String cls) {
        Class ret;

        try {
            ret = Class.forName(cls);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

        return ret;
    }
}
