/*
 * Tree node that groups the data sources of one ApplicationInteractor, with one DataSourceTreeNode
 * child per DataSourceConfig. The config list is fetched lazily on the first getChildCount or
 * getChildAt call and cached in dataSources. refresh and a "data-sources" property change both
 * clear that cache and send a structure-changed event to the TreeModelListener, so the next query
 * fetches a fresh list. The node registers itself with the interactor when it is built, and it
 * also supplies its popup menu and icon name.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.RefreshAction;
import com.dorbevel.server.DataSourceConfig;
import com.dorbevel.util.Refreshable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DataSourcesTreeNode extends AwareTreeNode implements Refreshable,
  PropertyChangeListener, IconAware {
    private ApplicationInteractor interactor;
    /**
     * Cached result of interactor.getDataSources; null means it has not been fetched yet or must
     * be fetched again.
     */
    private List dataSources;
    private TreeModelListener listener;
  
    public DataSourcesTreeNode(
      TreeModelListener listener, 
      TreeNode parent,
      ApplicationInteractor interactor) {
        
        super(parent);
        this.interactor = interactor;
        // From here on the node is told of the interactor's property changes, which is how it
        // learns that the data source list changed.
        this.interactor.addPropertyChangeListener(this);
        this.listener = listener;
    }
  
    public String toString() {
        return ServiceConsole.RESOURCES.getString("dataSources");
    }
  
    public ApplicationInteractor getInteractor() {
        return this.interactor;
    }
  
    /**
     * A communication failure is reported through HostTreeNode.handleCommunicationError and a
     * dialog, and the node then claims zero children.
     */
    public int getChildCount() {
        try {
            if (this.dataSources == null) {
                this.dataSources = this.interactor.getDataSources();
            }
            return this.dataSources.size();
        } catch (RemoteException ex) {
            HostTreeNode.handleCommunicationError(this);
            JOptionPane.showMessageDialog(
              null, 
              ServiceConsole.RESOURCES.getString("connectionError"), 
              ex.getMessage(), 
              JOptionPane.ERROR_MESSAGE);
            return 0;
        }
    }
  
    public TreeNode getChildAt(int pos) {
        try {
            if (this.dataSources == null) {
                this.dataSources = this.interactor.getDataSources();
            }
            // A new child node is built on every call, so two calls for the same position give
            // different objects; on failure null is returned.
            return new DataSourceTreeNode(
              this, 
              (DataSourceConfig)this.dataSources.get(pos));
        } catch (RemoteException ex) {
            HostTreeNode.handleCommunicationError(this);
            JOptionPane.showMessageDialog(
              null, 
              ServiceConsole.RESOURCES.getString("connectionError"),
              ex.getMessage(), 
              JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }
  
    public void refresh() {
        // Clearing the cache before the event makes the tree's follow-up queries fetch the list
        // again.
        this.dataSources = null;
        this.listener.treeStructureChanged(
          new TreeModelEvent(this, (TreePath)null));
    }
  
    public void propertyChange(PropertyChangeEvent event) {
        // Only the "data-sources" property matters, and the event is sent only when a listener was
        // given.
        if ((event.getPropertyName().equals("data-sources")) 
          && (this.listener != null)) {
            this.dataSources = null;
            this.listener.treeStructureChanged(new TreeModelEvent(
              this, 
              (TreePath)null));
            return;
          }
      }
  
    /**
     * Offers an install action for a new data source and a refresh action that calls back into
     * refresh on this node.
     */
    public JPopupMenu getActionMenu(Object[] targets) {
        JPopupMenu menu = new JPopupMenu(
          ServiceConsole.RESOURCES.getString("dataSources"));
        menu.add(GUIUtils.createMenuItem(null, 
          new AddDataSourceAction(
          ServiceConsole.RESOURCES.getString("datasource.install"),
          this.interactor)));
        
        menu.add(GUIUtils.createMenuItem(
          AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"),
          new RefreshAction(
          ServiceConsole.RESOURCES.getString("refresh"), this)));
          
        return menu;
    }
  
    public String getIconName() {
        return "dataSources";
    }
}
