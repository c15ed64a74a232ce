/*
 * Lists an HTTP application's sessions and shows details of the selected one in an embedded
 * session panel. The list is loaded when the panel is built. Selecting a row fetches that session
 * and passes it to the detail panel's init. Refresh reloads the list. Invalidate sends the ids of
 * all selected rows to the administrator in one call and then reloads. Remote failures are shown
 * in a dialog titled from the console resources.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.server.ServiceConsole;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class HttpSessionsAdministrationPanel
  extends JPanel
  implements ListSelectionListener, ActionListener
{
  private JTable                    sessionsTable;
  private HttpApplicationInteractor interactor;
  private HttpSessionTableModel     sessionTableModel;
  private HttpSessionPanel          sessionDetailPanel;
  /**
   * Button texts come from ServiceConsole resources by key, while the icons come from the
   * assembler renderer.
   */
  private JButton                   refreshButton  = com.dorbevel.gui.GUIUtils.createButton(ServiceConsole.RESOURCES.getResource("refresh"), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"));
  private JButton                   deleteButton    = com.dorbevel.gui.GUIUtils.createButton(ServiceConsole.RESOURCES.getResource("httpserver.invalidateSelected"), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"));

  public HttpSessionsAdministrationPanel(HttpApplicationInteractor interactor)
    throws RemoteException
  {
    super();
    this.interactor = interactor;
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    sessionTableModel = new HttpSessionTableModel(interactor);
    sessionsTable     = new JTable(sessionTableModel);
    this.add(new JLabel(ServiceConsole.RESOURCES.getResource("httpserver.sessions")));
    this.add(new JScrollPane(sessionsTable));
    {
      JPanel p = new JPanel();
      p.add(refreshButton);
      p.add(deleteButton);
      refreshButton.addActionListener(this);
      deleteButton.addActionListener(this);
      p.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
      this.add(p);
    }

    refreshButton.addActionListener(this);
    deleteButton.addActionListener(this);
    // Created with a null id, so it starts empty and makes no remote call.
    sessionDetailPanel = new HttpSessionPanel(interactor, null);
    sessionDetailPanel.setBorder(BorderFactory.createTitledBorder("Session detail"));
    this.add(sessionDetailPanel);
    // Registered after the detail panel exists, because valueChanged writes into it.
    sessionsTable.getSelectionModel().addListSelectionListener(this);

    refreshButton.setToolTipText("Refreshes the currently displayed info");
    deleteButton.setToolTipText("Invalidates the selected session");
  }

  public void valueChanged(ListSelectionEvent e)
  {
    try
    {
      // A cleared selection (row -1) or a row past the model resets the detail panel to its empty
      // state.
      if ((sessionsTable.getSelectedRow()>=0)&&(sessionsTable.getSelectedRow()<sessionTableModel.getRowCount()))
      {
        // Column 0 of the model holds the session id.
        String id = sessionTableModel.getValueAt(sessionsTable.getSelectedRow(), 0).toString();
        sessionDetailPanel.init(id, interactor.getAdministrator().getSession(id));
      }
      else sessionDetailPanel.init(null, null);
    }
    catch (java.rmi.RemoteException ex)
    {
      javax.swing.JOptionPane.showMessageDialog(null, ex.getMessage(), ServiceConsole.RESOURCES.getResource("commsError"), JOptionPane.ERROR_MESSAGE);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      if (e.getSource()==refreshButton)
      {
        sessionTableModel.refresh();
      }
      else if (e.getSource()==deleteButton)
      {
        Collection ids = new ArrayList();
        // Takes every selected row, whether or not the selection is contiguous. With nothing
        // selected, the array is empty and nothing is collected.
        int[] selectedRows = sessionsTable.getSelectedRows();
        // Collects the column 0 value of each selected row. If nothing is selected, the collection
        // stays empty.
        for(int i=0;i<selectedRows.length; i++) ids.add(sessionTableModel.getValueAt(selectedRows[i], 0));
        // A single remote call invalidates all collected sessions, after which the table is
        // reloaded.
        interactor.getAdministrator().invalidateSessions(ids);
        sessionTableModel.refresh();
      }
    }
    catch (java.rmi.RemoteException ex)
    {
      javax.swing.JOptionPane.showMessageDialog(this, ex.getMessage(), ServiceConsole.RESOURCES.getResource("commsError"), JOptionPane.ERROR_MESSAGE);
    }
  }


}
