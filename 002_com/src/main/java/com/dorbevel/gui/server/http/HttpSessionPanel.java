/*
 * Shows one HTTP session (its id, creation time, last access and user) above a table of its
 * attributes. Refresh, add and remove call the application's administrator, and each then
 * re-fetches the session so the panel shows server state. init(id, info) is the single place that
 * sets the session, the labels, the table and the enabled flags. A null session puts the panel in
 * a disabled "no session" state. Selection in the attribute table enables the remove button.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.BasicPropertyPanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.http.administration.HttpSessionRuntimeInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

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

public class HttpSessionPanel
  extends     JPanel
  implements  ActionListener,
              ListSelectionListener
{
  private HttpApplicationInteractor interactor;
  private HttpSessionRuntimeInfo    info;
  private String                    id;
  private JLabel                    caption       = new JLabel();
  private JLabel                    createdLabel  = new JLabel();
  private JLabel                    lastAccessedLabel = new JLabel();
  private JLabel                    userLabel         = new JLabel();

  /**
   * Filled only through init, with the attributes of the current session.
   */
  private HttpSessionAttributeTableModel    attributesModel;
  private JTable                            attributesTable;

  private JButton refreshButton             = com.dorbevel.gui.GUIUtils.createButton("Refresh", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"));
  private JButton addAttributeButton    = new JButton("Add");
  private JButton deleteAttributeButton = com.dorbevel.gui.GUIUtils.createButton("Remove", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"));

  public HttpSessionPanel(HttpApplicationInteractor interactor,
                          String                    id)
    throws RemoteException
  {
    this.interactor = interactor;
    this.id = id;

    attributesModel = new HttpSessionAttributeTableModel(interactor);
    attributesTable = new JTable(attributesModel);
    attributesTable.getSelectionModel().addListSelectionListener(this);


    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    GUIUtils.makeCaption(caption);

    // With a null id no remote call is made. Otherwise a RemoteException from getSession
    // propagates out of the constructor.
    init(id, id==null?null:interactor.getAdministrator().getSession(id));

    this.add(caption);
    this.add(createdLabel);
    this.add(lastAccessedLabel);
    this.add(userLabel);

    {
      JPanel p = new JPanel();
      p.add(refreshButton);
      refreshButton.addActionListener(this);
      p.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
      this.add(p);
    }

    {
      JPanel p = new JPanel();

      p.setBorder(BorderFactory.createTitledBorder("Attributes"));
      p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
      p.add(new JScrollPane(attributesTable));

      JPanel q = new JPanel();
      q.add(addAttributeButton);
      q.add(deleteAttributeButton);
      addAttributeButton.addActionListener(this);
      deleteAttributeButton.addActionListener(this);
      // These run after init has already set the buttons, so Add stays disabled until the next
      // init call. Remove is recomputed by valueChanged below.
      addAttributeButton.setEnabled(false);
      deleteAttributeButton.setEnabled(false);
      q.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
      p.add(q);

      this.add(p);
    }

    // valueChanged ignores its argument, so null works here. With no row selected, Remove ends up
    // disabled.
    valueChanged(null);

    refreshButton.setToolTipText("Refreshes the displayed info");
    addAttributeButton.setToolTipText("Adds an attribute to the selected session");
    deleteAttributeButton.setToolTipText("Deletes the currently selected attribute");
  }

  /**
   * May be called from outside with any id and info pair. A null info blanks the values and
   * disables all three buttons and the table.
   */
  public void init(String id, HttpSessionRuntimeInfo info)
  {
    this.id = id;
    this.info = info;

    caption.setText(id==null?"<No session selected>":"Session "+id);
    createdLabel.setText("Created: "+(info==null?"":new Date(info.getCreated()).toString()));
    lastAccessedLabel.setText("Last accessed: "+(info==null?"":new Date(info.getLastAccessed()).toString()));
    // A session without a user shows an empty value rather than the text "null".
    userLabel.setText("User: "+(info==null?"":(info.getUsername()==null?"":info.getUsername())));

    attributesModel.init(id, info==null?null:info.getAttributes());
    addAttributeButton.setEnabled(info!=null);
    // Enabled whenever a session is shown, even with no attribute row selected; the next selection
    // event narrows this.
    deleteAttributeButton.setEnabled(info!=null);
    refreshButton.setEnabled(info!=null);

    setEnabled(info!=null);
    attributesTable.setEnabled(info!=null);
  }

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      if (e.getSource()==refreshButton)
      {
        // Reloads the same id. The button is disabled while no session is shown.
        init(id, interactor.getAdministrator().getSession(id));
      }
      else if (e.getSource()==addAttributeButton)
      {
        Map.Entry mapping = BasicPropertyPanel.show(this, true);
        // A null entry leaves the session untouched.
        if (mapping!=null)
        {
          // The key is sent as its string form and the value unchanged. The session is then
          // re-fetched so the table shows what the server stored.
          interactor.getAdministrator().setSessionAttribute(id, mapping.getKey().toString(), mapping.getValue());
          init(id, interactor.getAdministrator().getSession(id));
        }
      }
      else if (e.getSource()==deleteAttributeButton)
      {
        // Checked against the model's row count, so a selection left over from an earlier reload
        // cannot index past the data.
        if (  (attributesTable.getSelectedRow()>=0)
            &&(attributesTable.getSelectedRow()<attributesModel.getRowCount())
           )
        {
          // Removal is done by setting the attribute to null, named by the text in column 0 of the
          // selected row.
          interactor.getAdministrator().setSessionAttribute(id, attributesModel.getValueAt(attributesTable.getSelectedRow(),0).toString(), null);
          init(id, interactor.getAdministrator().getSession(id));
        }
      }
    }
    catch (RemoteException ex)
    {
      // One handler covers remote failures from all three actions.
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Communication error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Enables Remove only for a selected row inside the model's range; the event itself is not read.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    deleteAttributeButton.setEnabled( (attributesTable.getSelectedRow()>=0)
                                    &&(attributesTable.getSelectedRow()<attributesModel.getRowCount())
                                    );
  }

}
