/*
 * Assembler panel for one EJB-jar. setPackage rebuilds the tree under an EJBJarTreeNode root,
 * builds a security-roles table over the package, and shows an EJBJarPanel on the right for the
 * jar's name, description and version. The package it holds is also what getSecurityRoleContainer
 * gives the base class.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.SecurityRolesTableModel;
import com.dorbevel.gui.NodeToTreeAdapter;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.io.IOException;

import javax.naming.Context;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;

public class EJBAssemblerPanel extends AssemblerPanel implements TreeSelectionListener
{
  public EJBAssemblerPanel(EJBPackageDeployment aPackage, boolean isDeployment)
    throws InstantiationException, IOException
  {
    // setPackage uses the inherited tree field, so that field must exist once the super
    // constructor returns.
    super(isDeployment);

    setPackage(aPackage);

    init();
  }

  public void init()
  {
    super.init();
  }

  public void setPackage(EJBPackageDeployment aPackage)
    throws InstantiationException, IOException
  {
    ejbJar = aPackage.getPackage();
    ejbJarPanel = null;

    // The adapter gets the tree first and the model afterwards, because the model needs the root
    // node and the root node needs the adapter as its listener.
    NodeToTreeAdapter nodeAdapter = new NodeToTreeAdapter(tree);

    // "<unknown>" is the label the root shows when the jar's name cannot be read.
    rootNode = new EJBJarTreeNode(nodeAdapter, null, aPackage, "<unknown>", false);
    treeModel = new DefaultTreeModel(rootNode);

    nodeAdapter.setModel(treeModel);
    tree.setModel(treeModel);
    tree.revalidate();

    TableModel securityRolesTableModel = new SecurityRolesTableModel(ejbJar, false);
    securityRolesTable = new JTable(securityRolesTableModel);
    securityRolesScrollPane = new JScrollPane(securityRolesTable);

    ejbJarPanel = new EJBJarPanel(false);

    ejbJarPanel.setEJBJar(ejbJar);

    setRightPanel(ejbJarPanel, null);
  }

  protected SecurityRoleContainer getSecurityRoleContainer()
  {
    return ejbJar;
  }

  /**
   * setPackage installs an EJBJarTreeNode as the root, and this cast relies on that.
   */
  public void setFileContext(Context aContext)
  {
    ((EJBJarTreeNode) rootNode).setFileContext(aContext);
  }

  protected EJBPackage ejbJar;
  protected JScrollPane securityRolesScrollPane;
  protected JTable securityRolesTable;
  protected EJBJarPanel ejbJarPanel;
}
