/*
 * Form for one SecurityRoleReference: a name field, a description area, and a combo box of the
 * roles in a SecurityRoleContainer to map it to. Text edits are written back to the reference when
 * the field or area loses focus, while a combo selection sets the link at once. In deployment mode
 * every control is disabled, so the panel is read-only. setSecurityRoleReference must be called
 * before any of these events, since role starts null.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.deployment.SecurityRoleReference;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SecurityRoleReferencePanel extends JPanel
  implements FocusListener, ItemListener
{
  protected JTextField nameField = new JTextField();
  protected JTextArea descriptionArea = new JTextArea(50, 50);
  protected JComboBox linkBox;
  
  protected JLabel nameLabel = new JLabel("Role name");
  protected JLabel linkLabel = new JLabel("Mapped role");
  protected JLabel descriptionLabel = new JLabel("Description");
  
  protected SecurityRoleReference role;
  protected SecurityRoleContainer roleContainer;
  
  public SecurityRoleReferencePanel(boolean deployment)
  {
    super();
    
    setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    // Caps the field's maximum height at its preferred height, so the vertical BoxLayout does not
    // stretch it.
    nameField.setMaximumSize(new Dimension(nameField.getMaximumSize().width, nameField.getPreferredSize().height));
    
    linkBox = new JComboBox();
    linkBox.addItemListener(this);

    nameField.addFocusListener(this);
    descriptionArea.addFocusListener(this);
    
    if (deployment)
    {
      nameLabel.setEnabled(false);
      nameField.setEnabled(false);
      linkLabel.setEnabled(false);
      linkBox.setEnabled(false);
      descriptionLabel.setEnabled(false);
      descriptionArea.setEnabled(false);
    }
    
    // A large preferred size lets the scrolled description area take most of the spare height in
    // the box layout.
    descriptionArea.setPreferredSize(new Dimension(10000, 10000));
    
    add(nameLabel);
    add(nameField);
    add(descriptionLabel);
    add(new JScrollPane(descriptionArea));
    add(linkLabel);
    add(linkBox);
  }
  
  public void setSecurityRoleReference(SecurityRoleContainer roleContainer, SecurityRoleReference role)
  {
    this.role = role;
    
    // The combo model is rebuilt only when the container changes, and it has no blank entry. The
    // combo's selection is not set from the reference's current link.
    if (this.roleContainer != roleContainer)
      linkBox.setModel(new SecurityRolesComboBoxModel(roleContainer, false));
    
    nameField.setText(role.getName());
    descriptionArea.setText(role.getDescription());
    // Stored after the comparison above, so the next call can tell whether the container changed.
    this.roleContainer = roleContainer;
  }
  
  public void focusGained(FocusEvent event)
  {
  }
  
  /**
   * Only the component that lost focus is written, so text still being typed in a focused field is
   * not yet saved.
   */
  public void focusLost(FocusEvent event)
  {
    Object source = event.getSource();
    
    if (source == nameField)
      role.setName(nameField.getText());
    else if (source == descriptionArea)
      role.setDescription(descriptionArea.getText());
  }
  
  public void itemStateChanged(ItemEvent event)
  {
    // Item events come for deselection and selection alike. Both read the combo's current
    // selection, so the link ends up as the newly chosen role name.
    if (event.getSource() == linkBox)
      role.setLink(linkBox.getSelectedItem().toString());
  }
}
