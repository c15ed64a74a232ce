/*
 * Tree-and-detail view of one EJB package deployment. The left tree is rooted at a deployment
 * EJBJarTreeNode, and the right side shows the shared EJBJarPanel held by this panel's component
 * factory. setPackage rebuilds the tree model, a security roles table and the jar panel for a new
 * deployment.
 */
package com.dorbevel.client.ejbdeployer;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.SecurityRolesTableModel;
import com.dorbevel.client.eardeployer.ApplicationInstallationClient;
import com.dorbevel.client.ejbassembler.EJBJarPanel;
import com.dorbevel.client.ejbassembler.EJBJarTreeNode;
import com.dorbevel.gui.NodeToTreeAdapter;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;

public class EJBDeployerPanel extends AssemblerPanel implements TreeSelectionListener
{
  protected EJBPackage ejbJar;

  protected JScrollPane securityRolesScrollPane;
  protected JTable securityRolesTable;

  protected ApplicationInstallationClient installation;

  protected EJBDeployerComponentFactory factory;

  public EJBDeployerPanel (EJBPackageDeployment deployment, ApplicationInstallationClient installation)
    throws InstantiationException, IOException
  {
    super(true);

    this.installation = installation;

    // The factory must exist with its jar panel set before setPackage, which fills and shows
    // factory.ejbJarPanel; init is called only after the tree is loaded.
    factory = new EJBDeployerComponentFactory(this.installation);
    addComponentFactory(factory);

    factory.ejbJarPanel = new EJBJarPanel (true);

    setPackage (deployment);

    init();
  }

  public void setPackage (EJBPackageDeployment deployment)
    throws InstantiationException, IOException
  {
    ejbJar = deployment.getPackage();

    // The adapter is built around the tree and handed to the root node as its listener; it is
    // given the model only once the model exists, since the node is that model's root.
    NodeToTreeAdapter treeAdapter = new NodeToTreeAdapter (tree);
    rootNode = new EJBJarTreeNode (treeAdapter, null, deployment, "<unknown>", true);
    treeModel = new DefaultTreeModel (rootNode);
    treeAdapter.setModel (treeModel);

    tree.setModel (treeModel);
    tree.revalidate();

    TableModel rolesTableModel = new SecurityRolesTableModel (ejbJar, true);
    securityRolesTable = new JTable (rolesTableModel);
    securityRolesScrollPane = new JScrollPane (securityRolesTable);
        
    factory.ejbJarPanel.setEJBJar (ejbJar);
    setRightPanel (factory.ejbJarPanel, null);
  }

  /**
   * Returns the package set by the last setPackage call.
   */
  protected SecurityRoleContainer getSecurityRoleContainer ()
  {
    return ejbJar;
  }
}
