/*
 * Lists the cluster peers that an RMI server knows of and lets the user open one of them for
 * administration in the console. A table backed by ClusterPeerTableModel shows the peers, and
 * selection changes turn the Administer button on or off. Pressing the button builds a connection
 * URL from the selected peer's address and port. It then passes that URL, with the host's
 * authentication, to the service console.
 */
package com.dorbevel.gui.server.rmi;

import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.server.Host;
import com.dorbevel.gui.server.ServiceConsole;
import com.dorbevel.gui.server.ServiceConsoleDocumentFrame;
import com.dorbevel.server.rmi.RMIClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ClusterPanel
    extends JPanel
    implements ActionListener, ListSelectionListener 
{
  private ClusterPeerTableModel peerTableModel;
  private JTable peerTable;
  private JButton administerButton = new JButton("Administer");
  private AssemblerDocumentFrame document;
  private Host host;
  
  public ClusterPanel(RMIServerInteractor interactor,
                      AssemblerDocumentFrame document,
                      Host host)
    throws RemoteException 
  {
    this.peerTableModel = new ClusterPeerTableModel(interactor);
    this.document = document;
    this.host = host;

    JPanel peersPanel = new JPanel();
    GUIUtils.addTitledBorder(peersPanel, "Peers");
    peersPanel.setLayout(new BoxLayout(peersPanel, BoxLayout.Y_AXIS));
    
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    this.peerTable = this.peerTable = new JTable(this.peerTableModel);

    peersPanel.add(new JScrollPane(this.peerTable));
    
    JPanel buttonPanel = 
      new JPanel();
    buttonPanel.add(administerButton);
    this.administerButton.addActionListener(this);
    
    peersPanel.add(buttonPanel);
    
    this.peerTable.getSelectionModel().addListSelectionListener(this);
    // Disabled until a row is selected, because the action reads the selected row index.
    this.administerButton.setEnabled(false);
    
    this.add(peersPanel);

    administerButton.setToolTipText("Connects to the selected cluster node for administration");
  }

  /**
   * getSelectedRow returns -1 when nothing is selected, so the button is enabled only when a
   * document is present and a row inside the table's range is selected.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    this.administerButton.setEnabled(
      this.document != null
        && this.peerTable.getSelectedRow() >= 0 
        && this.peerTable.getSelectedRow() < this.peerTable.getRowCount());
  }

  public void actionPerformed(ActionEvent a)
  {
    Object source = a.getSource();
    // Only a ServiceConsoleDocumentFrame can focus a host; with any other document type the press
    // does nothing.
    if (source == this.administerButton
      && this.document instanceof ServiceConsoleDocumentFrame)
    {
      ServiceConsole console = 
        (ServiceConsole) ((ServiceConsoleDocumentFrame) this.document).getAssembler();
      
      int x = this.peerTable.getSelectedRow();
      
      String hostname = this.peerTableModel.getServerIdentification(x).getAddress();
      
      try 
      {
        // A reverse lookup turns the stored address into a host name where possible; if the lookup
        // fails, the address from the table is kept as it is.
        hostname = InetAddress.getByName(hostname).getHostName();
      }
      catch (UnknownHostException e)
      {
      }
      
      // For host node1 and a non-default port 9000 the URL ends in node1:9000/, and with the
      // default port it ends in node1/. A null host passes null authentication.
      int port = this.peerTableModel.getServerIdentification(x).getPort();
      
      // the default ORMI port is left out of the URL
      console.focusOnHost(
        "ormi://" + hostname + (port == RMIClient.DEFAULT_PORT ? "" : ":" + port) + "/",
        host == null ? null : host.getAuthentication());
    }
  }
}
