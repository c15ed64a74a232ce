/*
 * Swing panel that lists the data sources known to an ApplicationInteractor as a one-column table
 * of locations. It also shows the totals of used and cached connections, and offers add, refresh
 * and remove buttons. The constructor only creates the model, table and buttons; the layout is
 * built once, on the first addNotify, guarded by the initialised flag. init must run before
 * refresh or the remove action, because both go through the interactor field, which stays null
 * until then. actionPerformed routes the three buttons by event source.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.ListTableModel;
import com.dorbevel.server.DataSourceConfig;
import com.dorbevel.server.administration.DataSourceRuntimeInfo;
import com.dorbevel.util.Refreshable;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DataSourcesPanel extends JPanel implements Refreshable, 
  ActionListener{
	private ApplicationInteractor interactor;
	private ListTableModel tableModel;
	private JTable dataSourcesTable;
	private JLabel usedLabel = new JLabel();
	private JLabel cachedLabel = new JLabel();
	private DataSourceRuntimeInfo[] infos;
	/**
	 * Set once addNotify has built the layout, so taking the panel out of a window and adding it
	 * back does not add the children a second time.
	 */
	private boolean initialised;
	
	private JButton remove;
	private JButton add;	
	private JButton refresh;
	
	public DataSourcesPanel()
	throws RemoteException{
		initialised = false;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// The remove action reads column 0 of this model back as the location string passed to
		// removeDataSource, so the model must keep locations in that column.
		tableModel = new ListTableModel(
		  null,
		  "Location", true);

		dataSourcesTable = new JTable();

		remove = GUIUtils.createButton(
		  ServiceConsole.RESOURCES.getResource("remove"),
		  AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"));  

		refresh = GUIUtils.createButton(
		  ServiceConsole.RESOURCES.getResource("refresh"),
		  AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"));  
		  		
		add = GUIUtils.createButton(ServiceConsole.RESOURCES.getResource("add"),
					    null);			
	}
	
	public void addNotify(){
		if ( !initialised ){
			add(GUIUtils.createCaption(
			  ServiceConsole.RESOURCES.getString("dataSources")));
		
			//Connections-Box
			Box box = Box.createHorizontalBox();
			
			JPanel usedPanel = new JPanel();
			usedPanel.setLayout(new GridLayout(1,2));
			JPanel cachedPanel = new JPanel();
			cachedPanel.setLayout(new GridLayout(1,2));

			JLabel uConn = new JLabel(ServiceConsole.RESOURCES.getResource(
			  "datasource.usedConnections")+": ");
			uConn.setToolTipText(ServiceConsole.RESOURCES.getResource(
			  "datasource.usedConnectionsTip"));

			usedPanel.add(uConn);
			usedPanel.add(usedLabel);
			
			JLabel cacheCon = new JLabel(
			  ServiceConsole.RESOURCES.getResource(
			  "datasource.cachedConnections")+": ");
			cacheCon.setToolTipText(ServiceConsole.RESOURCES.getResource(
			  "datasource.cachedConnectionsTip"));
			cachedPanel.add(cacheCon);
			cachedPanel.add(cachedLabel);
			
			box.add(usedPanel);
			box.add(Box.createHorizontalStrut(15));
			box.add(cachedPanel);
			
			add(box);

			//DataSources-Box
			JPanel dataSourcesPanel = new JPanel();
			dataSourcesPanel.setLayout(new BoxLayout(dataSourcesPanel, BoxLayout.Y_AXIS));

			// Any selection change enables remove, even one that clears the selection; refresh
			// later sets the enabled state from the actual selected row count.
			dataSourcesTable.getSelectionModel().addListSelectionListener(
		      new ListSelectionListener() {
		      public void valueChanged(ListSelectionEvent e) {
		        remove.setEnabled(true);
		      }
		     });
							    
			dataSourcesPanel.add(new JScrollPane(dataSourcesTable));
			
			GUIUtils.addTitledBorder(
		      dataSourcesPanel,
		      ServiceConsole.RESOURCES.getString("dataSources"));
			dataSourcesTable.setModel(tableModel);
			
			add(dataSourcesPanel);
			//Buttons-Box
			Box buttonBox = Box.createHorizontalBox();
			add.addActionListener(this);
			refresh.addActionListener(this);
			remove.addActionListener(this);
			GUIUtils.centerComponent(add);
			GUIUtils.centerComponent(refresh);
			GUIUtils.centerComponent(remove);
			buttonBox.add(add);
			buttonBox.add(refresh);
			buttonBox.add(remove);
			add(buttonBox);
			add(Box.createVerticalGlue());
			initialised = true;
		}
		// Called after the children are added, so they become displayable together with this
		// panel.
		super.addNotify();
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == add){
			// A new action is built on each click and given this event, the same action class the
			// data sources tree node offers in its popup menu.
			AddDataSourceAction addDS = new AddDataSourceAction("Add data source", interactor);
			addDS.actionPerformed(e);
		} else if ( e.getSource() == refresh ){
			refresh();
		}else if (e.getSource() == remove){
			
			// With rows {0, 2} selected, the locations in rows 0 and 2 are removed one after
			// another; a failure shows a dialog and the loop goes on with the next row.
			int[] rows = dataSourcesTable.getSelectedRows();
			if( rows.length == 0 )
				return;
			
			for( int i = 0; i < rows.length; i++ )
			{
				try{
					interactor.removeDataSource(
					  (String)tableModel.getValueAt(rows[i],0));
				} catch(IOException ex){
					JOptionPane.showMessageDialog(this, 
				      ex.getMessage(),
				      ServiceConsole.RESOURCES.getResource("commsError"),
					  JOptionPane.ERROR_MESSAGE);
				} catch (InstantiationException ex){
					JOptionPane.showMessageDialog(this, 
				      ex.getMessage(),
				      ServiceConsole.RESOURCES.getResource("instantiationError"),
					  JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
	/**
	 * Sums the used and cached counts over all runtime infos, so sources with used 3 and 1 and
	 * cached 5 and 0 show 4 and 5. It then rebuilds the table from the configured locations in
	 * iteration order. An exception part-way through shows a dialog and leaves anything already
	 * updated in place.
	 */
	public void refresh() {
		try{
			infos = interactor.getAdministrator().getDataSourceInfo();
			int totalUsed = 0;
			int totalCached = 0;
			for (int i = 0; i < infos.length; i++) {
				DataSourceRuntimeInfo info = infos[i];
				totalUsed += info.getUsed();
				totalCached += info.getCached();
			}
			this.cachedLabel.setText(String.valueOf(totalCached));
			this.usedLabel.setText(String.valueOf(totalUsed));
			
			Iterator iter = interactor.getDataSources().iterator();
			List dsList = new ArrayList();
			DataSourceConfig config;
			while( iter.hasNext() )
			{
				config = (DataSourceConfig)iter.next();
				dsList.add(config.getLocation());
			}
			tableModel.setList(dsList);
		
		} catch (RemoteException e){
			JOptionPane.showMessageDialog(this, e.getMessage(),
			  ServiceConsole.RESOURCES.getResource("commsError"),
			  JOptionPane.ERROR_MESSAGE);
		} catch (InstantiationException e){			 
			JOptionPane.showMessageDialog(this, e.getMessage(),
			  ServiceConsole.RESOURCES.getResource("instantiationError"),
			  JOptionPane.ERROR_MESSAGE);
		}
		// Runs even after an error, so the remove button always matches the current selection.
		remove.setEnabled(dataSourcesTable.getSelectedRowCount() > 0);
	}
    
	/**
	 * Must be called before the panel is used; stores the interactor and loads the first figures
	 * straight away.
	 */
	public void init(ApplicationInteractor interactor) {
		this.interactor = interactor;
      	refresh();
	}  
}
