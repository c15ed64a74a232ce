/*
 * Editing panel for one security constraint. It stacks a table of its web resources, an
 * authorization section, and a userdata section with a description and a transport guarantee
 * choice. Each widget is filled from the constraint before its listener is attached, so loading
 * the initial state does not write back. After that, the check box and combo box write on each
 * change, and the description text is written when the text area loses focus. Deployment mode
 * disables these controls.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.SecurityConstraint;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class SecurityConstraintPanel extends JPanel implements ItemListener, FocusListener
{
  protected SecurityConstraint constraint;

  protected AuthorizationConstraintPanel authPanel;

  protected JCheckBox authConstraintCheckBox = new JCheckBox("Authorization constrained");
  protected JComboBox integrityComboBox;
  protected JTextArea userdataDescriptionTextArea = new JTextArea();

  public SecurityConstraintPanel(SecurityConstraint constraint, boolean deployment)
  {
    this.constraint = constraint;
    // The authorization panel is built in every case, but is disabled while the constraint has no
    // authorization constraint; the check box later switches it.
    authPanel = new AuthorizationConstraintPanel(constraint, deployment);
    authConstraintCheckBox.setSelected(constraint.hasAuthorizationConstraint());

    if (!constraint.hasAuthorizationConstraint())
    {
      authPanel.setEnabled(false);
    }

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    add(new JLabel("Web resources"));
    add(new JScrollPane(new JTable(
      new ResourceCollectionTableModel(constraint, deployment))));

    add(authConstraintCheckBox);

    authPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
      createEmptyBorder(3, 3, 3, 3),
                                                    BorderFactory.
                                                    createEtchedBorder()));

    add(authPanel);

    // Attached after setSelected above, so loading the initial check state fires no write to the
    // constraint.
    authConstraintCheckBox.addItemListener(this);

    JPanel userdataPanel = new JPanel();
    userdataPanel.setLayout(new BoxLayout(userdataPanel, BoxLayout.Y_AXIS));
    userdataPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
      createEmptyBorder(3, 3, 3, 3),
                                                    BorderFactory.
                                                    createTitledBorder("Userdata constraint")));

    integrityComboBox = new JComboBox<>
      (new DefaultComboBoxModel(new String[]{"NONE", "CONFIDENTIAL",
                                                                "INTEGRAL"}));
    // The current transport guarantee is shown by its name, selected among NONE, CONFIDENTIAL and
    // INTEGRAL before the item listener is added.
    integrityComboBox.setSelectedItem(SecurityConstraint.
                                      getTransportGuaranteeName(constraint.
      getTransportGuarantee()));

    integrityComboBox.addItemListener(this);

    userdataDescriptionTextArea.setText(constraint.
                                        getUserdataConstraintDescription());
    // The large preferred width lets the text area stretch across the vertical box layout; the
    // height stays at 100.
    userdataDescriptionTextArea.setPreferredSize(new Dimension(10000, 100));
    userdataDescriptionTextArea.addFocusListener(this);

    userdataPanel.add(new JLabel("Description/Reason"));
    userdataPanel.add(new JScrollPane(userdataDescriptionTextArea));
    userdataPanel.add(integrityComboBox);

    add(userdataPanel);

    // Only the controls created here are locked; the tables and the authorization panel get the
    // deployment flag from their own constructors.
    if (deployment)
    {
      authConstraintCheckBox.setEnabled(false);
      integrityComboBox.setEnabled(false);
      userdataDescriptionTextArea.setEditable(false);

    }
  }

  public void itemStateChanged(ItemEvent e)
  {
    // Setting the flag and then reading it back keeps the authorization panel's enabled state
    // equal to what the constraint stores.
    if (e.getSource() == authConstraintCheckBox)
    {
      constraint.setHasAuthorizationConstraint(authConstraintCheckBox.
                                               isSelected());
      authPanel.setEnabled(constraint.hasAuthorizationConstraint());
    }
    else if (e.getSource() == integrityComboBox)
    {
      try
      {
        // A combo selection change sends both a deselect and a select event. Both read the current
        // selection, so the new value is written each time.
        String value = integrityComboBox.getSelectedItem().toString();
        constraint.setTransportGuarantee(value);
      }
      catch (InstantiationException ie)
      {
        // ignored, the combo box only offers valid values
      }
    }
  }

  public void focusGained(FocusEvent e)
  {
    // nothing to do
  }

  /**
   * The description is only saved when the text area loses focus, so text typed but never left in
   * place is not stored.
   */
  public void focusLost(FocusEvent e)
  {
    if (e.getSource() == userdataDescriptionTextArea)
      constraint.setUserdataConstraintDescription(userdataDescriptionTextArea.
                                                  getText());
  }
}
