/*
 * Assembler panel for one web application. setPackage rebuilds the tree under a WebAppTreeNode
 * root, creates a security-roles table over the descriptor, and shows a WebAppPanel for it on the
 * right. The constructor runs setPackage before init, and setFileContext forwards a new file
 * context to the root node.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.SecurityRolesTableModel;
import com.dorbevel.gui.NodeToTreeAdapter;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import java.io.IOException;

import javax.naming.Context;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;

public class WebAppAssemblerPanel
extends AssemblerPanel
{
  protected HttpApplicationDescriptor archive;
  
  protected JScrollPane securityRolesScrollPane;
  protected JTable securityRolesTable;
  
  protected WebAppPanel archivePanel;
  
  public WebAppAssemblerPanel(HttpApplicationDescriptor archive, boolean deployment
  )
  throws InstantiationException, IOException
  {
    super(deployment);
    setPackage( archive);

    init();
  }

    public void init() {
      super.init();
    }

  public void setPackage( HttpApplicationDescriptor archive)
  throws InstantiationException, IOException
  {
    this.archive = archive;
    // The adapter is created before the root node so the node can be given it; it receives the
    // model only afterwards, once the model wraps that root.
    NodeToTreeAdapter treeAdapter = new NodeToTreeAdapter(tree);
    rootNode = new WebAppTreeNode( treeAdapter, null, archive, false);
    treeModel = new DefaultTreeModel( rootNode );
    treeAdapter.setModel(treeModel);
    tree.setModel( treeModel );
    tree.revalidate();
    
    // The roles table and its scroll pane are recreated on every call, as is the right panel.
    TableModel rolesTableModel = new SecurityRolesTableModel( archive, false );
    securityRolesTable = new JTable(rolesTableModel );
    
    securityRolesScrollPane = new JScrollPane(securityRolesTable);
    
    archivePanel = new WebAppPanel( false );
    archivePanel.setArchive( archive );
    setRightPanel(archivePanel,null);
  }
  
  protected SecurityRoleContainer getSecurityRoleContainer(){
    return archive;
  }
  
  public void setFileContext( Context context)
  {
    ((WebAppTreeNode)rootNode).setFileContext(context);
  }
}
