/*
 * Shows a table of the JMS server's client connections with Refresh and Disconnect buttons.
 * Refresh, and refresh() from Refreshable, reload the table model from the server. Disconnect asks
 * for a message and builds a connection info from the host and user of each selected row. It sends
 * those to the administrator's disconnectClients, then reloads the table. The selection listener
 * keeps Disconnect enabled only while a row is selected.
 */
package com.dorbevel.gui.server.jms;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.server.ServiceConsole;
import com.dorbevel.server.jms.administration.JMSConnectionInfo;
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

public class JMSConnectionsPanel extends JPanel
implements ActionListener, ListSelectionListener, Refreshable
{
  private JMSServerInteractor interactor;
  private JMSConnectionTableModel connectionModel;
  private JTable connectionTable;

  private JButton refreshButton = GUIUtils.createButton( ServiceConsole.RESOURCES.getResource( "refresh" ), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping( "refresh" ) );
  private JButton disconnectButton = GUIUtils.createButton( ServiceConsole.RESOURCES.getResource( "disconnect" ), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping( "disconnect" ) );

  public JMSConnectionsPanel( JMSServerInteractor interactor ) throws RemoteException
  {
    this.interactor = interactor;
    connectionModel = new JMSConnectionTableModel( interactor );

    setBorder( BorderFactory.createTitledBorder( ServiceConsole.RESOURCES.getResource( "jms.connections" ) ) );
    connectionTable = new JTable( connectionModel );

    setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
    connectionTable.getSelectionModel().addListSelectionListener( this );

    // Starts disabled because no row is selected yet; valueChanged turns it on later.
    disconnectButton.setEnabled( false );

    add( new JScrollPane( connectionTable ) );

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );
    buttonPanel.add( disconnectButton );
    buttonPanel.add( refreshButton );
    disconnectButton.addActionListener( this );
    refreshButton.addActionListener( this );
    buttonPanel.setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );
    add( buttonPanel );

    refreshButton.setToolTipText( "Refreshes the displayed info" );
    disconnectButton.setToolTipText( "Disconnects the selected client" );
  }

  public void actionPerformed( ActionEvent e )
  {
    try
    {
      if( e.getSource() == refreshButton )
      {
        connectionModel.init();
      }
      else if( e.getSource() == disconnectButton )
      {
        // Offers "Disconnected by administrator" as the default text; Cancel returns null, which
        // skips the disconnect.
        String message = ( String )JOptionPane.showInputDialog( this, null, "Enter disconnection message", JOptionPane.QUESTION_MESSAGE, null, null, "Disconnected by administrator" );
        if( message != null )
        {
          List connections = new ArrayList();
          // Takes each selected row, whether or not the selected rows are next to each other.
          int[] selectedRows = connectionTable.getSelectedRows();
          for( int i = 0; i < selectedRows.length; i++ )
          {
            // Only host and user are copied from the row, with null and zeros for the rest. For
            // example, selected rows 0 and 2 give two infos, each holding that row's host and
            // user.
            connections.add( new JMSConnectionInfo( connectionModel.getValueAt( selectedRows[i], 1 ).toString(), connectionModel.getValueAt( selectedRows[i], 2 ).toString(), null, 0L, 0L ) );
          }
          interactor.getAdministrator().disconnectClients( connections, message );
        }
        // Reloads even after Cancel, so the table shows the server's current connections either
        // way.
        connectionModel.init();
      }
    }
    catch( RemoteException re )
    {
      JOptionPane.showMessageDialog( this, re.getMessage(), "Communication Error", JOptionPane.ERROR_MESSAGE );
    }
  }

  public void valueChanged( ListSelectionEvent event )
  {
    // getSelectedRow is -1 when nothing is selected, which disables the button.
    disconnectButton.setEnabled( ( connectionTable.getSelectedRow() >= 0 ) && ( connectionTable.getSelectedRow() < connectionTable.getRowCount() ) );
  }

  public void refresh()
  {
    try
    {
      // A RemoteException here is dropped, and the table keeps showing its previous rows.
      connectionModel.init();
    }
    catch( RemoteException re )
    {
    }
  }

}
