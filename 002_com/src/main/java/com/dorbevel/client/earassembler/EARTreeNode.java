/*
 * Represents an enterprise archive as a tree node whose children are one node per module, followed
 * by a security-roles node and a "Files" node over the archive's context. The constructor builds
 * module children through addModule, and propertyChange calls addModule again for each Module
 * value the archive reports, then tells the tree listener the structure changed. A non-null
 * installation marks deployment mode: each module then also gets its previously stored data
 * applied, and EJB packages are collected into a shared deployment context. saveModules later
 * stores the EJB, web and client modules back into their contexts.
 */
package com.dorbevel.client.earassembler;

import com.dorbevel.client.assembler.SecurityRolesTreeNode;
import com.dorbevel.client.clientassembler.ClientJarTreeNode;
import com.dorbevel.client.connectorassembler.ConnectorArchiveTreeNode;
import com.dorbevel.client.eardeployer.ApplicationInstallationClient;
import com.dorbevel.client.ejbassembler.EJBJarTreeNode;
import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.client.webappassembler.WebAppTreeNode;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.gui.naming.ContextTreeNode;
import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.naming.ContextContainer;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.deployment.ClientModule;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.EJBModule;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.Module;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.ejb.deployment.ListEJBDeploymentContext;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JOptionPane;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.j2ee.util.ContextClassLoaderAction;

import org.xml.sax.SAXException;

public class EARTreeNode extends ListTreeNode implements PropertyChangeListener, IconAware {

    private EnterpriseArchive              archive;
    private TreeModelListener              listener;
    /**
     * Class loader shared by all modules of this archive. Each connector module's context is added
     * to it, and it is passed to every EJB package deployment.
     */
    private ContextClassLoader             classLoader;
    /**
     * Null in assembly mode. When set, it supplies previous module data, and each child node is
     * told of deployment mode through a boolean flag.
     */
    private ApplicationInstallationClient  installation;
    private ContextTreeNode                contextTreeNode;

    /**
     * Collects this archive's EJB packages, but only in deployment mode. It is initialized once,
     * after all constructor-time modules are added.
     */
    private ListEJBDeploymentContext ejbDeploymentContext = new ListEJBDeploymentContext();


    public EARTreeNode(TreeModelListener listener, TreeNode parent, EnterpriseArchive archive, ApplicationInstallationClient installation) throws InstantiationException {
        super(parent);
        this.archive = archive;
        this.listener = listener;
        this.installation = installation;

        // From here on, each Module the archive announces through a property change is added as a
        // child by propertyChange.
        this.archive.addPropertyChangeListener(this);

        // The loader is built from this class's own class loader inside a privileged action.
        this.classLoader = (ContextClassLoader)AccessController.doPrivileged(new ContextClassLoaderAction(getClass().getClassLoader(), null, null, null));

        // Connector archives are added before EJB packages, so every connector context is already
        // in the shared class loader when the EJB deployments receive it. A null module collection
        // is skipped. A failing module aborts construction with its InstantiationException.
        Collection nodes = archive.getConnectorArchives();
        if (nodes!=null)
        for ( Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
            addModule((Module)iterator.next());
        }

        nodes = archive.getEJBPackages();
        if (nodes!=null)
        for ( Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
            addModule((Module)iterator.next());
        }

        nodes = archive.getWebApplications();
        if (nodes!=null)
        for ( Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
            addModule((Module)iterator.next());
        }

        nodes = archive.getClients();
        if (nodes!=null)
        for ( Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
            addModule((Module)iterator.next());
        }

        // The two fixed children always follow the module nodes. The "Files" node is kept in a
        // field so setFileContext can swap its container.
        children.add(new SecurityRolesTreeNode(listener, this, archive, installation != null));
        this.contextTreeNode = new ContextTreeNode(this.listener, this, new ContextContainer(archive.getContext(), "Files"), null);
        children.add(this.contextTreeNode);

        // Runs only after every EJB package from the archive has been added to the context.
        if ( this.installation != null ) {
            ejbDeploymentContext.initialize();
        }
    }

    public String toString() {
        return archive.getName();
    }

    public EnterpriseArchive getArchive() {
        return archive;
    }

    /**
     * Replaces what the existing "Files" node shows without replacing the node itself.
     */
    public void setFileContext(Context context) {
        contextTreeNode.setContainer(new ContextContainer(context, "Files"));
    }

    /**
     * Every property change, whatever its property, ends in a full structure refresh from this
     * node; only Module values also add a child. A failing module is reported in an error dialog,
     * and the refresh still runs.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if ( e.getNewValue() instanceof Module ) {
            try {
                addModule((Module)e.getNewValue());
            } catch ( InstantiationException ie ) {
                JOptionPane.showMessageDialog(null, ie.getMessage(), "Error loading archive", JOptionPane.ERROR_MESSAGE);
            }
        }
        // Anything thrown by the listener while refreshing is logged rather than passed back to
        // the archive that fired the event.
        try {
            if ( listener != null )
                listener.treeStructureChanged(new TreeModelEvent(this, (TreePath)null));
        } catch ( Throwable t ) {
            EJBMaker.log(t);
        }
    }

    /**
     * Adds one child node for an EJB, web, client or connector module; other module types are
     * ignored. Each branch opens the module's context at its path inside the archive context,
     * builds and initializes the module object, and in deployment mode re-initializes it from the
     * installation's previous data. Naming, IO and SAX errors become an InstantiationException
     * whose message names the module kind and path, and no child is added then.
     */
    public void addModule(Module genericModule) throws InstantiationException {

        if ( genericModule instanceof EJBModule ) {
            EJBModule module = (EJBModule)genericModule;
            try {
                EJBPackageDeployment deployment = new EJBPackageDeployment(null, null, ContextUtils.getContext(archive.getContext(), module.getPath(), false), module, getClass().getClassLoader(), new ArrayList(), true, classLoader);

                if ( installation != null ) {
                    // Previous data is applied on top of the package already read from the
                    // context. With no stored data, the package stays as read.
                    byte[] data = installation.getPreviousData(module.getPath());
                    if ( data != null ) {
                        deployment.getPackage().init(data, 0, data.length, true);
                    }
                    // The package is registered even when no previous data exists.
                    ejbDeploymentContext.addEJBPackage(deployment.getPackage());
                }

                children.add(new EJBJarTreeNode(listener, this, deployment, module.getPath(), installation != null));
            } catch ( NamingException e ) {
                throw new InstantiationException("Error loading ejb-jar " + module.getPath() + ": " + e.getMessage());
            } catch ( IOException e ) {
                throw new InstantiationException("Error loading ejb-jar " + module.getPath() + ": " + e.getMessage());
            } catch ( SAXException e ) {
                throw new InstantiationException("Error parsing ejb-jar " + module.getPath() + ": " + e.getMessage());
            }
        } else if ( genericModule instanceof WebModule ) {
            WebModule module = (WebModule)genericModule;
            HttpApplicationDescriptor descriptor = new HttpApplicationDescriptor(archive, module.getName(), null, null, false);
            try {
                descriptor.setContext(ContextUtils.getContext(archive.getContext(), module.getPath(), false));
                descriptor.init();

                // A web module with no explicit name takes the module's name; client and connector
                // archives fall back to the module path instead.
                if ( descriptor.getExplicitName() == null ) {
                    descriptor.setName(module.getName());
                }

                if ( installation != null ) {
                    byte[] data = installation.getPreviousData(module.getPath());
                    if ( data != null ) {
                        descriptor.init(data, 0, data.length, true);
                    }
                }
            } catch ( NamingException e ) {
                throw new InstantiationException("Error loading web-app " + module.getPath() + ": " + e.getMessage());
            } catch ( IOException e ) {
                throw new InstantiationException("Error loading web-app " + module.getPath() + ": " + e.getMessage());
            } catch ( SAXException e ) {
                throw new InstantiationException("Error parsing web-app " + module.getPath() + ": " + e.getMessage());
            }
            // Placed after the try block, so this is reached only if loading succeeded.
            children.add(new WebAppTreeNode(listener, this, descriptor, installation != null));
        } else if ( genericModule instanceof ClientModule ) {
            ClientModule module = (ClientModule)genericModule;
            try {
                Context context = ContextUtils.getContext(archive.getContext(), module.getPath(), false);
                ApplicationClientArchive client = new ApplicationClientArchive(module.getPath(), context, getClass().getClassLoader());
                client.setContext(context);
                client.init();

                if ( client.getExplicitName() == null ) {
                    client.setName(module.getPath());
                }

                if ( installation != null ) {
                    byte[] data = installation.getPreviousData(module.getPath());
                    if ( data != null ) {
                        client.init(data, 0, data.length, true);
                    }
                }

                children.add(new ClientJarTreeNode(listener, this, client, context, module, installation != null));
            } catch ( NamingException e ) {
                throw new InstantiationException("Error loading application-client " + module.getPath() + ": " + e.getMessage());
            } catch ( IOException e ) {
                throw new InstantiationException("Error loading application-client " + module.getPath() + ": " + e.getMessage());
            } catch ( SAXException e ) {
                throw new InstantiationException("Error parsing application-client " + module.getPath() + ": " + e.getMessage());
            }
        } else if ( genericModule instanceof ConnectorModule ) {
            ConnectorModule module = (ConnectorModule)genericModule;
            try {
                Context context = ContextUtils.getContext(archive.getContext(), module.getPath(), false);
                ConnectorArchive client = new ConnectorArchive(module.getPath());
                client.setContext(context);
                client.init();

                // Makes the connector's context visible through the shared class loader, which
                // this archive's EJB deployments also receive.
                classLoader.addContext(context, null, null);

                if ( client.getExplicitName() == null ) {
                    client.setName(module.getPath());
                }

                if ( installation != null ) {
                    byte[] data = installation.getPreviousData(module.getPath());
                    if ( data != null ) {
                        client.init(data, 0, data.length, true);
                    }
                }

                // Unlike the other module nodes, the connector node receives no deployment-mode
                // flag.
                children.add(new ConnectorArchiveTreeNode(listener, this, client, context));
            } catch ( NamingException e ) {
                throw new InstantiationException("Error loading connector-archive " + module.getPath() + ": " + e.getMessage());
            } catch ( IOException e ) {
                throw new InstantiationException("Error loading connector-archive " + module.getPath() + ": " + e.getMessage());
            } catch ( SAXException e ) {
                throw new InstantiationException("Error parsing connector-archive " + module.getPath() + ": " + e.getMessage());
            }
        }
    }

    /**
     * Saves EJB, web and client module children by storing each component and flushing its
     * context; connector, security-role and file nodes are skipped. An EJB node whose jar cannot
     * be obtained is skipped. An IOException stops the loop, leaving the remaining modules
     * unsaved.
     */
    public void saveModules() throws IOException {
        for ( Iterator i = children.iterator(); i.hasNext(); ) {
            TreeNode node = (TreeNode)i.next();
            ServerComponent component = null;

            if ( node instanceof EJBJarTreeNode ) {
                try {
                    component = ((EJBJarTreeNode)node).getEJBJar();
                } catch ( InstantiationException e ) {}
            } else if ( node instanceof WebAppTreeNode ) {
                component = ((WebAppTreeNode)node).getApplication();
            } else if ( node instanceof ClientJarTreeNode ) {
                component = ((ClientJarTreeNode)node).getArchive();
            }

            if ( component != null ) {
                component.store(false);
                ContextUtils.flush(component.getContext());
            }
        }
    }


    public ApplicationInstallationClient getInstallation() {
        return installation;
    }

    /**
     * Icon mapping name used for this node in the tree.
     */
    public String getIconName() {
        return "application";
    }

}
