/*
 * Shows one category of RMI client connections in a titled table and lets the user refresh it or
 * disconnect selected clients with a message. The table model fetches connection records from the
 * server administrator, filtered by application name and cluster mode. The refresh button, the
 * Refreshable refresh method and each disconnect action all reload the model through init.
 * Selection changes turn the disconnect button on or off. Remote failures from the buttons appear
 * in an error dialog, while those from refresh are dropped.
 */
package com.dorbevel.gui.server.rmi;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.server.ServiceConsole;
import com.dorbevel.server.rmi.administration.RMIConnectionInfo;
import com.dorbevel.util.Refreshable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RMIConnectionCategoryPanel 
    extends JPanel
    implements ActionListener, ListSelectionListener, Refreshable
{
  private RMIServerInteractor interactor;
  private RMIConnectionTableModel connectionModel;
  private JTable connectionTable;
  private String name;  
  /**
   * Passed on to the table model, where null adds the last-used-application column.
   */
  private String applicationName;
  private int clusterMode;
  
  private JButton refreshButton =
    GUIUtils.createButton(
      ServiceConsole.RESOURCES.getResource("refresh"),
      AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"));
  private JButton disconnectButton =
    GUIUtils.createButton(
      ServiceConsole.RESOURCES.getResource("disconnect"),
      AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("disconnect"));
  
  public RMIConnectionCategoryPanel(RMIServerInteractor interactor, 
                                    String name,
                                    String applicationName,
                                    int clusterMode)
    throws RemoteException
  {
    this.interactor = interactor;
    this.name = name;
    this.applicationName = applicationName;
    this.clusterMode = clusterMode;
    this.connectionModel = 
      new RMIConnectionTableModel(interactor, applicationName, clusterMode);
    
    this.setBorder(
      BorderFactory.createTitledBorder(
        name));

    this.connectionTable = new JTable(this.connectionModel);
    
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    this.connectionTable.getSelectionModel().addListSelectionListener(this);
    
    // Starts disabled because no row is selected yet; valueChanged switches it as the selection
    // changes.
    this.disconnectButton.setEnabled(false);

    this.add(new JScrollPane(this.connectionTable));
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    
    buttonPanel.add(this.disconnectButton);
    buttonPanel.add(this.refreshButton);
    
    this.disconnectButton.addActionListener(this);
    this.refreshButton.addActionListener(this);
    
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    this.add(buttonPanel);

    refreshButton.setToolTipText("Refreshes the displayed info");
    disconnectButton.setToolTipText("Disconnects the selected clients");
  }

  public void actionPerformed(ActionEvent a)
  {
    try
    {
      if (a.getSource() == this.refreshButton)
      {
        this.connectionModel.init();
      }
      else if (a.getSource() == this.disconnectButton)
      {
        // With no message text and no choice list, the dialog shows a free text field prefilled
        // with the default reason; cancelling returns null.
        String result = 
          (String) JOptionPane.showInputDialog(
            this,
            null,
            "Enter disconnection message",
            JOptionPane.QUESTION_MESSAGE,
            null,
            null,
            "Disconnected by administrator");
        
        // On cancel nothing is sent, but the table still reloads below.
        if (result != null)
        {
          List rows = new ArrayList();
          // Takes each selected row. Host comes from column 1 and user from column 2. The rest of
          // each RMIConnectionInfo is null, zero or false.
          int[] selected = this.connectionTable.getSelectedRows();
          for (int i = 0; i < selected.length; i++)
          {
            RMIConnectionInfo info = 
              new RMIConnectionInfo(
                this.connectionModel.getValueAt(
                  selected[i],
                  1).toString(), 
                this.connectionModel.getValueAt(
                  selected[i],
                  2).toString(), null, 0, 0, null, false, 0);
            rows.add(info);
          }
          
          // Sends all selected clients in one call, with the entered text as the disconnect
          // message; an empty selection sends an empty list.
          interactor.getAdministrator().disconnectClients(rows, result);
        }
        
        // The reload follows both confirmation and cancel, so the table shows the connection list
        // as it stands after the request.
        this.connectionModel.init();
      }
    }
    catch (RemoteException e)
    {
      // Remote failures from the reload, the disconnect call or the first init end here, and the
      // table keeps its previous rows.
      JOptionPane.showMessageDialog(this, e.getMessage(),"Communication Error",JOptionPane.ERROR_MESSAGE);
    }
  }


  public void valueChanged(ListSelectionEvent e)
  {
    // getSelectedRow gives the first selected index or -1, so the button is on whenever a row in
    // range is selected.
    this.disconnectButton.setEnabled(
      this.connectionTable.getSelectedRow() >= 0 
        && this.connectionTable.getSelectedRow() 
            < this.connectionTable.getRowCount());
  }

  /**
   * Called through Refreshable; a RemoteException is swallowed here, leaving the previous rows on
   * display.
   */
  public void refresh()
  {
    try
    {
      this.connectionModel.init();
    }
    catch (RemoteException e)
    {
    }
  }
}
