package com.dorbevel.gui.server;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.ListTableModel;

import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This class shows the applications deployed to the server.
 */

public class ApplicationsPanel extends JPanel
{
  /**
   * Set by init.
   */
  private ApplicationServerInteractor interactor;
  private ListTableModel tableModel;

  /**
   * Create a new Applications panel.
   *
   * @exception RemoteException
   *            if the remote access fails
   */

  public ApplicationsPanel() throws RemoteException
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(GUIUtils.createCaption(ServiceConsole.RESOURCES.getString("deployedApplications")));

    JPanel applicationInfoPanel = new JPanel();
    applicationInfoPanel.setLayout(new BoxLayout(applicationInfoPanel,
        BoxLayout.Y_AXIS));

    JTable applicationsTable = new JTable();

    applicationInfoPanel.add(new JScrollPane(applicationsTable));
    applicationInfoPanel.setBorder(BorderFactory.createTitledBorder(ServiceConsole.RESOURCES.getString("deployments")));

    // The model starts with no list, so the table stays empty until init is called.
    tableModel = new ListTableModel(null, "Name", true);
    applicationsTable.setModel(tableModel);

    add(applicationInfoPanel);
  }

  /**
   * Initialize the panel values from a given ApplicationServerInteractor.
   *
   * @param interactor
   *           the ApplicationServerInteractor to get the applications from.
   * @exception RemoteException
   *            if the remote access fails
   */

  public void init(ApplicationServerInteractor interactor)
    throws RemoteException
  {
    this.interactor = interactor;
    // Each call replaces all rows with the server's current application names.
    tableModel.setList(interactor.getAdministrator().getApplicationNames());
  }
}
