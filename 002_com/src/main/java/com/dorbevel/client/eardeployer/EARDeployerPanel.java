/*
 * Assembler panel showing an enterprise archive as a tree rooted at an EARTreeNode, with an
 * EARPanel editor on the right. The constructor requires an installation client and registers an
 * EJB deployer component factory built from it before init runs. The archive passed in is only
 * stored; the tree, roles table and right panel are built by setArchive. They are rebuilt from
 * scratch on every call.
 */
package com.dorbevel.client.eardeployer;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.SecurityRolesTableModel;
import com.dorbevel.client.earassembler.EARPanel;
import com.dorbevel.client.earassembler.EARTreeNode;
import com.dorbevel.client.ejbdeployer.EJBDeployerComponentFactory;
import com.dorbevel.gui.NodeToTreeAdapter;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.SecurityRoleContainer;

import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;

public class EARDeployerPanel extends AssemblerPanel implements TreeSelectionListener {
   protected JScrollPane securityRolesScrollPane;
   protected JTable securityRolesTable;

   protected EnterpriseArchive archive;
   protected ApplicationInstallationClient installation;
   protected EARTreeNode earTreeNode;

   public EARDeployerPanel(
           EnterpriseArchive archive,
           ApplicationInstallationClient installation
   ) throws InstantiationException, IOException {
      super(true);

      this.installation = installation;
      // Checked before the component factory is created, so a missing client fails with the
      // message "installation was null" and no factory is registered.
      if (this.installation == null) {
         throw new NullPointerException("installation was null");
      }
      EJBDeployerComponentFactory ejbDeployerFactory = new EJBDeployerComponentFactory(installation);

      this.addComponentFactory(ejbDeployerFactory);
      this.archive = archive;
      // init runs after the factory and archive fields are set.
      init();
   }

   public void init() {
      super.init();
   }

   public void setArchive(final EnterpriseArchive theArchive) throws InstantiationException, IOException {
      archive = theArchive;
      // The adapter wraps the existing tree and is given the same new model as the tree, so both
      // see the same nodes.
      final NodeToTreeAdapter treeAdapter = new NodeToTreeAdapter(tree);

      // rootNode and earTreeNode refer to the same new node; getEARNode depends on rootNode being
      // this EARTreeNode.
      rootNode = earTreeNode = new EARTreeNode(treeAdapter, null, theArchive, installation);

      treeModel = new DefaultTreeModel(rootNode);
      treeAdapter.setModel(treeModel);
      tree.setModel(treeModel);
      tree.revalidate();

      // A new roles table and scroll pane replace the previous ones on each call, built from the
      // same archive.
      final TableModel rolesTableModel = new SecurityRolesTableModel(theArchive, true);
      securityRolesTable = new JTable(rolesTableModel);
      securityRolesScrollPane = new JScrollPane(securityRolesTable);

      // A separate EARPanel instance edits the archive on the right side; it is not this panel.
      final EARPanel earPanel = new EARPanel(true);
      earPanel.setArchive(theArchive);

      setRightPanel(earPanel, null);
   }

   protected SecurityRoleContainer getSecurityRoleContainer() {
      // The archive itself serves as the security role container.
      return archive;
   }

   public EARTreeNode getEARNode() {
      return (EARTreeNode) rootNode;
   }
}
