/*
 * Stacks two connection tables for one RMI server, one for standalone clients and one for cluster
 * nodes, and neither is filtered by application. Its refresh reloads them in that order, and each
 * panel swallows its own remote failures.
 */
package com.dorbevel.gui.server.rmi;

import com.dorbevel.server.rmi.administration.RMIConnectionInfo;
import com.dorbevel.util.Refreshable;

import java.rmi.RemoteException;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class RMIConnectionsPanel
    extends JPanel 
    implements Refreshable
{
  private RMIServerInteractor interactor;
  private RMIConnectionCategoryPanel standaloneClientsPanel; 
  private RMIConnectionCategoryPanel clusterNodesPanel;
  
  public RMIConnectionsPanel(RMIServerInteractor interactor)
    throws RemoteException 
  {
    this.interactor = interactor;
    
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    // last argument is the cluster mode
    this.standaloneClientsPanel = 
      new RMIConnectionCategoryPanel(interactor, "Standalone clients", null, RMIConnectionInfo.CLUSTER_NO);
    this.clusterNodesPanel = 
      new RMIConnectionCategoryPanel(interactor, "Cluster nodes", null, RMIConnectionInfo.CLUSTER_YES);
    
    this.add(this.standaloneClientsPanel);
    this.add(this.clusterNodesPanel);
  }

  public void refresh()
  {
    this.standaloneClientsPanel.refresh();
    this.clusterNodesPanel.refresh();
  }
}
