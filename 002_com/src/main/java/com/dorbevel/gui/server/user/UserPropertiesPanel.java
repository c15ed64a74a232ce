/*
 * Form for creating a user, or for editing an existing one, made of text fields, a description
 * area and a group-membership table. With no user given it shows an editable username field. With
 * a user it shows the name as a caption and fills the other fields from that user. The add and
 * delete buttons change the groupNames set, then reload the table model from that set so the table
 * matches it. getInfo builds an ExtensiveUserInfo from the current field contents and groupNames.
 */
package com.dorbevel.gui.server.user;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.administration.ExtensiveUserInfo;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UserPropertiesPanel
  extends JPanel
  implements ActionListener, ListSelectionListener
{
  /**
   * Added to the panel only when no user is given, and getInfo reads it only in that case.
   */
  private JTextField     usernameField = new JTextField();
  private JTextField     realnameField = new JTextField();
  private JTextField     passwordField = new JPasswordField();
  private JTextField     passwordVerificationField = new JPasswordField ();
  private JTextArea      descriptionArea = new JTextArea ();
  private JLabel         groups       = new JLabel();
  private JTable         groupMembershipTable;
  private ExtensiveUserInfo     user;
  /**
   * Group names that getInfo returns and that the add and delete actions edit; an empty set for a
   * new user, the user's getGroupNames result when editing.
   */
  private Set            groupNames   = new HashSet();
  /**
   * Offered as the choices in the add-to-group dialog, in the order its toArray gives.
   */
  private Set            availableGroups;
  private GroupMembershipTableModel groupMembershipTableModel;
  private JButton addGroupButton = GUIUtils.createButton ("Add to group", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping ("addGroup"));
  private JButton deleteGroupsButton = GUIUtils.createButton ("Delete from selected", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping ("removeGroups"));

  /**
   * Creates the form for a new user: no caption, an editable username field and no initial groups.
   */
  public UserPropertiesPanel (Set availableGroups)
  {
    this(availableGroups, null);
  }

  public UserPropertiesPanel (Set availableGroups, ExtensiveUserInfo user)
  {
    this.availableGroups = availableGroups;
    this.user        = user;

    setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));

    if (user != null)
      this.groupNames = user.getGroupNames();

    // An existing user's username is shown as a caption rather than a field, so it cannot be
    // edited here.
    if (user != null)
    {
      JLabel caption = new JLabel (user.getUsername ());
      GUIUtils.makeCaption (caption);
      add (caption);
    }
    else
    {
      add (new JLabel ("Username"));
      add (usernameField);
    }

    add (new JLabel ("Real name"));
    add (realnameField);

    if (user != null)
      realnameField.setText (user.getRealname ());

    add (new JLabel ("Password"));
    add (passwordField);

    if (user != null)
      passwordField.setText (user.getPassword ());

    add (new JLabel ("Description"));
    // Keeps the area's own preferred width but sets its preferred height to 100 pixels.
    descriptionArea.setPreferredSize 
      (new Dimension ((int)descriptionArea.getPreferredSize().getWidth(), 100));
    descriptionArea.setLineWrap (true);
    descriptionArea.setWrapStyleWord (true);
    add (new JScrollPane (descriptionArea));

    if (user != null)
      descriptionArea.setText (user.getDescription ());

    // A new user's table starts from an empty set; an existing user's starts from a fresh
    // getGroupNames call.
    groupMembershipTableModel 
      = new GroupMembershipTableModel (user == null ? new HashSet() : user.getGroupNames ());
    groupMembershipTable = new JTable (groupMembershipTableModel);
    groupMembershipTable.setPreferredSize 
      (new Dimension ((int)groupMembershipTable.getPreferredSize().getWidth(), 60));
    
    addGroupButton.addActionListener (this);


    deleteGroupsButton.addActionListener (this);
    // Stays disabled until valueChanged sees a selected row.
    deleteGroupsButton.setEnabled (false);

    JPanel groupPanel = new JPanel ();
    groupPanel.setLayout (new BoxLayout (groupPanel, BoxLayout.Y_AXIS));
    groupPanel.setBorder (BorderFactory.createTitledBorder ("Group memberships"));
    groupPanel.add (new JScrollPane (groupMembershipTable));
    JPanel buttons = new JPanel ();
    buttons.add (addGroupButton);
    buttons.add (deleteGroupsButton);
    buttons.setBorder (BorderFactory.createEmptyBorder (3,3,3,3));
    groupPanel.add (buttons);

    groupMembershipTable.getSelectionModel ().addListSelectionListener (this);
    
    add (groupPanel);

    usernameField.setToolTipText ("The username which uniquely identifies this user");
    realnameField.setToolTipText ("The real name (firstname + lastname) of the user if known");
    passwordField.setToolTipText ("The password that the user authenticates with");
    passwordVerificationField.setToolTipText ("Verification of the password");
    descriptionArea.setToolTipText ("A short description of the user");
    addGroupButton.setToolTipText ("Adds this user to a group");
    deleteGroupsButton.setToolTipText ("Removes this user from the selected groups");
  }

  public ExtensiveUserInfo getInfo ()
  {
    // The username comes from the field only for a new user; when editing, it always comes from
    // the original user object, whatever the panel shows.
    return new ExtensiveUserInfo (user == null ? usernameField.getText() : user.getUsername(),
                          realnameField.getText(),
                          descriptionArea.getText(),
                          passwordField.getText(),
                          groupNames);
  }

  public void actionPerformed (ActionEvent event)
  {
    if (event.getSource () == addGroupButton)
    {
      // Shows the available groups in a combo box inside an OK/Cancel dialog. Cancel leaves
      // groupNames and the table as they are.
      Object[] validGroups = availableGroups.toArray ();

      final JComboBox comboBox = new JComboBox (validGroups);

      if (JOptionPane.showConfirmDialog (this, comboBox, "Select group to add", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.OK_OPTION)
      {
        // The selection can be null, for example when availableGroups is empty. Adding a name
        // already in the set leaves the set unchanged.
        if (comboBox.getSelectedItem () != null)
          this.groupNames.add (comboBox.getSelectedItem ());
        groupMembershipTableModel.init (this.groupNames);
      }
    }
    else if (event.getSource () == deleteGroupsButton)
    {
      // Reads every selected group name from column 0 before the model is reloaded, so the row
      // indexes still match the rows the user selected.
      int[] selectedRows = groupMembershipTable.getSelectedRows ();
      for (int i=0;i<selectedRows.length;i++)
        this.groupNames.remove (groupMembershipTable.getValueAt (selectedRows[i], 0));
      groupMembershipTableModel.init (this.groupNames);
    }
  }

  public void valueChanged (ListSelectionEvent  e)
  {
    // getSelectedRow returns -1 when no row is selected, so the button is enabled only while a row
    // within the table's range is selected.
    deleteGroupsButton.setEnabled (groupMembershipTable.getSelectedRow () >= 0 && groupMembershipTable.getSelectedRow () < groupMembershipTable.getRowCount ());
  }
}
