/*
 * Shows one mail session's sender address, SMTP host and transport protocol, plus its other
 * properties in a table, in one of two modes: read-only with a configure button, or as editable
 * fields. The read-only panel's button opens a second, editable panel of this class on a clone of
 * the session inside an OK/Cancel dialog. Typing in that panel's fields writes straight into the
 * clone through the document listener, and OK passes the clone to the interactor's addMailSession.
 * The three keys shown as fields are hidden from the table, so each is shown once.
 */
package com.dorbevel.gui.server;

import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.PropertyTable;
import com.dorbevel.gui.PropertyTableModel;
import com.dorbevel.server.deployment.MailSessionInfo;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class MailSessionPanel
  extends DescribablePanel
  implements ActionListener, DocumentListener
{
  private MailSessionInfo info;
  private ApplicationInteractor interactor;
  private JButton configure;
  private JTextField mailFrom;
  private JTextField mailHost;
  private JTextField protocol;
  private JLabel mailFromLabel;
  private JLabel mailHostLabel;
  private JLabel protocolLabel;
  /**
   * True selects editable text fields and no configure button; false selects value labels and the
   * configure button.
   */
  private boolean configurable;
  private PropertyTableModel tableModel;
      
  public MailSessionPanel(boolean configurable)
  {
    super(ServiceConsole.RESOURCES.getResource("name"),
          ServiceConsole.RESOURCES.getResource("location"),
          ServiceConsole.RESOURCES.getResource("description"),
          !configurable,
          configurable);
    this.configurable = configurable;
  }
  
  /**
   * Builds the layout once, guarded by the inherited initialized flag. Only one of the text-field
   * set or the label set is created, so the other stays null, and later code checks for null
   * before using either.
   */
  protected void initializeComponents()
  {
    if (!initialized)
    {
      super.initializeComponents();
      
      JPanel panel = new JPanel();
  
      if (configurable)
      {
        mailFrom = new JTextField();
        mailFrom.getDocument().addDocumentListener(this);
        GUIUtils.fixFieldHeight(mailFrom);
        mailHost = new JTextField();
        mailHost.getDocument().addDocumentListener(this);
        GUIUtils.fixFieldHeight(mailHost);
        protocol = new JTextField();
        protocol.getDocument().addDocumentListener(this);
        GUIUtils.fixFieldHeight(protocol);
      }
      else
      {
        mailFromLabel = new JLabel();
        mailHostLabel = new JLabel();
        protocolLabel = new JLabel();
      }
      
      JPanel holder = new JPanel();
      holder.setLayout(new BoxLayout(holder, BoxLayout.X_AXIS));
    
      // Four rows of two columns, of which the three label/value pairs fill the first three.
      panel.setLayout(new GridLayout(4, 2));
      
      JLabel fromLabel = new JLabel(ServiceConsole.RESOURCES.getResource("mail.from")
                                    + ":");
      fromLabel.setToolTipText(ServiceConsole.RESOURCES.getResource("mail.fromTip"));
      panel.add(fromLabel);
      panel.add(configurable ? mailFrom : mailFromLabel);
    
      JLabel serverLabel = new JLabel(ServiceConsole.RESOURCES.getResource("mail.host")
                                      + ":");
      serverLabel.setToolTipText(ServiceConsole.RESOURCES.getResource("mail.hostTip"));
      panel.add(serverLabel);
      panel.add(configurable ? mailHost : mailHostLabel);

      // This local label shadows the protocolLabel field, which is why the value cell below is
      // written as this.protocolLabel.
      JLabel protocolLabel = new JLabel(ServiceConsole.RESOURCES.getResource("mail.protocol")
                                       + ":");
      protocolLabel
        .setToolTipText(ServiceConsole.RESOURCES.getResource("mail.protocolTip"));
      panel.add(protocolLabel);
      panel.add(configurable ? protocol : this.protocolLabel);
    
      holder.add(panel);
      holder.add(Box.createHorizontalGlue());
      add(holder);
      add(Box.createVerticalStrut(10));
    
      JPanel propertyPanel = new JPanel();
      propertyPanel.setLayout(new GridLayout(1, 1));
      GUIUtils.addTitledBorder(propertyPanel,
                               ServiceConsole.RESOURCES.getResource("properties"));

      tableModel = new PropertyTableModel(info, "name", "value",
          configurable, !configurable);
      // These keys are already shown as fields above; marking them ignored keeps them out of the
      // table so they cannot be edited in two places.
      Set<String> displayedKeys = new HashSet<String>();
      displayedKeys.add("mail.from");
      displayedKeys.add("mail.transport.protocol");
      displayedKeys.add("mail.smtp.host");
      tableModel.setIgnoredKeys(displayedKeys);
      PropertyTable table = new PropertyTable(tableModel);
      propertyPanel.add(new JScrollPane(table));
      add(propertyPanel);
      add(Box.createVerticalGlue());

      if (!configurable)
      {
        configure = new JButton(ServiceConsole.RESOURCES.getResource("configure"));
        GUIUtils.centerComponent(configure);
        configure.addActionListener(this);
        add(configure);
      }

      // Fills the fields when a session was set before the components were built; in configurable
      // mode each setText fires document events that write the same value back into info.
      if (info != null)
      {
        if (mailFrom != null)
          mailFrom.setText(info.getProperty("mail.from"));
        if (mailHost != null)
          mailHost.setText(info.getProperty("mail.smtp.host"));
        if (protocol != null)
          protocol.setText(info.getProperty("mail.transport.protocol"));
      }
    }
  }

  /**
   * Binds the panel to a session and fills whichever of the fields or labels exist. info must be
   * assigned before the setText calls, because in configurable mode each call fires document
   * events that write the text into info, and a later assignment would send those writes to the
   * previous session. tableModel is only created by initializeComponents, so that must have run
   * first.
   */
  public void init(MailSessionInfo info, ApplicationInteractor interactor)
  {
    this.info = info;
    this.interactor = interactor;
    setDescribable(info);


    if (mailFrom != null)
      mailFrom.setText(info.getProperty("mail.from"));
    if (mailHost != null)
      mailHost.setText(info.getProperty("mail.smtp.host"));
    if (protocol != null)
      protocol.setText(info.getProperty("mail.transport.protocol"));

    if (mailFromLabel != null)
      mailFromLabel.setText(info.getProperty("mail.from"));
    if (mailHostLabel != null)
      mailHostLabel.setText(info.getProperty("mail.smtp.host"));
    if (protocolLabel != null)
      protocolLabel.setText(info.getProperty("mail.transport.protocol"));
    
    tableModel.setProperties(info);
  }

  public void insertUpdate(DocumentEvent e)
  {
    handleDocumentEvent(e);
  }

  public void removeUpdate(DocumentEvent e)
  {
    handleDocumentEvent(e);
  }

  public void changedUpdate(DocumentEvent e)
  {
    handleDocumentEvent(e);
  }

  /**
   * Registered only on the three text fields, which exist only in configurable mode, so they are
   * non-null here. The event's document is matched by identity to pick the property, which is
   * overwritten with the field's whole current text; typing one character into the host field
   * stores the full new host string under mail.smtp.host.
   */
  private void handleDocumentEvent(DocumentEvent e)
  {
    Document doc = e.getDocument();

    if (doc == mailFrom.getDocument())
      info.setProperty("mail.from", mailFrom.getText());
    else if (doc == mailHost.getDocument())
      info.setProperty("mail.smtp.host", mailHost.getText());
    else if (doc == protocol.getDocument())
      info.setProperty("mail.transport.protocol", protocol.getText());
  }

  public MailSessionInfo getMailSessionInfo()
  {
    return info;
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == configure)
    {
      // The editor works on a clone, so edits followed by Cancel leave this panel's session
      // untouched.
      MailSessionPanel editor = new MailSessionPanel(true);
      editor.init((MailSessionInfo) info.clone(), interactor);
      int response =
        JOptionPane.showConfirmDialog(this,
                                      editor,
                                      ServiceConsole.RESOURCES.getResource("mail.edit"),
                                      JOptionPane.OK_CANCEL_OPTION,
                                      JOptionPane.QUESTION_MESSAGE,
                                      null);

      // Only OK saves; Cancel or closing the dialog discards the clone. A save failure is printed
      // and shown in an error dialog, and this panel keeps its old session.
      if (response == JOptionPane.OK_OPTION)
        try
        {
          interactor.addMailSession(editor.getMailSessionInfo());
        } catch (Exception ex)
        {
          ex.printStackTrace();
          JOptionPane.showMessageDialog(this,
                                        ex.getMessage(),
                                        ServiceConsole.RESOURCES
                                          .getResource("mail.saveError"),
                                        JOptionPane.ERROR_MESSAGE);
        }
    }
  }
}
