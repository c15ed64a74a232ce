/*
 * Editor for an EJB-jar's name, description and EJB version. In deployment mode the name is a
 * caption label, and the description and version cannot be changed. Otherwise the name and
 * description are written back to the package when their field loses focus, and a version choice
 * is written back at once. setEJBJar must be called before any focus or item event reaches the
 * panel, because the handlers write to ejbJar.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.deployment.EJBPackage;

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

public class EJBJarPanel extends JPanel implements FocusListener, ItemListener
{
  public EJBJarPanel(boolean isDeployment)
  {
    deployment = isDeployment;
    setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // Capping the field's maximum height at its preferred height stops BoxLayout from stretching
    // the one-line field vertically.
    nameField.setMaximumSize(
      new Dimension(nameField.getMaximumSize().width,
                    nameField.getPreferredSize().height));

    if (isDeployment)
    {
      GUIUtils.makeCaption(nameLabel);
      add(nameLabel);

      descriptionArea.setEditable(false);
    }
    else
    {
      nameField.addFocusListener(this);
      add(nameLabel);
      add(nameField);
      add(descriptionLabel);
    }

    // The focus listener is added in both modes. In deployment mode the area is not editable, so
    // losing focus writes back the unchanged text.
    descriptionArea.addFocusListener(this);
    add(new JScrollPane(descriptionArea));

    add(new JLabel("EJB version"));
    add(versionComboBox);
    versionComboBox.setEnabled(!isDeployment);
    versionComboBox.addItemListener(this);
  }

  /**
   * Fills the controls from the package. ejbJar is assigned first, so the itemStateChanged fired
   * by selecting the version writes the same value straight back.
   */
  public void setEJBJar(EJBPackage aEJBJar)
  {
    ejbJar = aEJBJar;

    if (deployment)
    {
      nameLabel.setText(ejbJar.getDisplayName());
    }
    else
    {
      nameField.setText(ejbJar.getDisplayName());
    }

    descriptionArea.setText(ejbJar.getDescription());

    if (ejbJar.isEJB2_0())
    {
      versionComboBox.setSelectedItem("2.0");
    }
    else
    {
      versionComboBox.setSelectedItem("1.1");
    }
  }

  public void focusGained(FocusEvent event)
  {
  }

  public void focusLost(FocusEvent event)
  {
    Object source = event.getSource();

    if (source == nameField)
    {
      ejbJar.setDisplayName(nameField.getText());
    }
    else if (source == descriptionArea)
    {
      ejbJar.setDescription(descriptionArea.getText());
    }
  }

  public EJBPackage getDescriptor()
  {
    return ejbJar;
  }

  public void itemStateChanged(ItemEvent event)
  {
    if (event.getSource() == versionComboBox)
    {
      // Any item other than "1.1" counts as 2.0, so selecting "2.0" calls setEJB2_0(true). This
      // runs for both the deselect and the select event of a change, and both write the same
      // value.
      ejbJar.setEJB2_0(!versionComboBox.getSelectedItem().equals("1.1"));
    }
  }

  protected JTextField nameField = new JTextField();
  protected JTextArea descriptionArea = new JTextArea(24, 80);
  protected JLabel nameLabel = new JLabel("Archive name");
  protected JLabel descriptionLabel = new JLabel("Description");
  protected JComboBox versionComboBox = new JComboBox(new String[] { "1.1", "2.0" });
  protected EJBPackage ejbJar;
  protected boolean deployment;
}
