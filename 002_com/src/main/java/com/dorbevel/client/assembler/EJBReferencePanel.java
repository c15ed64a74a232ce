package com.dorbevel.client.assembler;

import com.dorbevel.server.ejb.deployment.EJBReference;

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

public class EJBReferencePanel extends JPanel
    implements ItemListener, FocusListener {
  protected EJBReference reference;

  protected JTextField nameField;
  protected JTextArea descriptionArea;
  protected JComboBox typeBox;
  protected JTextField remoteField;
  protected JTextField homeField;
  protected JComboBox linkBox;
  protected JLabel nameLabel;
  protected JLabel descriptionLabel;
  protected JLabel typeLabel;
  protected JLabel remoteLabel;
  protected JLabel homeLabel;
  protected JLabel linkLabel;

  public EJBReferencePanel(boolean isDeployment) {
    nameField = new JTextField();
    descriptionArea = new JTextArea(50, 100);
    typeBox = new JComboBox(
        new String[]{"Session", "Entity"}
    );
    typeBox.addItemListener(this);
    remoteField = new JTextField();
    homeField = new JTextField();
    linkBox = new JComboBox();
    nameLabel = new JLabel("Name");
    descriptionLabel = new JLabel("Description");
    typeLabel = new JLabel("Type");
    remoteLabel = new JLabel("Remote");
    homeLabel = new JLabel("Home");
    linkLabel = new JLabel("Link");

    setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    add(nameLabel);
    add(nameField);

    add(descriptionLabel);
    add(new JScrollPane(descriptionArea));

    add(typeLabel);
    add(typeBox);

    add(remoteLabel);
    add(remoteField);

    add(homeLabel);
    add(homeField);

    add(linkLabel);
    add(linkBox);
    linkBox.setEditable(true);

    nameField.addFocusListener(this);
    descriptionArea.addFocusListener(this);
    remoteField.addFocusListener(this);
    homeField.addFocusListener(this);
    linkBox.addFocusListener(this);
    // An edited combo box reports its text as a selection, not through its own focus events.
    linkBox.addItemListener(this);

    if (!isDeployment) {
      linkLabel.setEnabled(false);
      linkBox.setEnabled(false);
    } else {
      nameLabel.setEnabled(false);
      descriptionLabel.setEnabled(false);
      typeLabel.setEnabled(false);
      remoteLabel.setEnabled(false);
      homeLabel.setEnabled(false);
      nameField.setEnabled(false);
      descriptionArea.setEnabled(false);
      typeBox.setEnabled(false);
      remoteField.setEnabled(false);
      homeField.setEnabled(false);
      linkBox.setEnabled(true);
    }
  }

  public void setEJBReference(EJBReference reference) {
    this.reference = reference;

    nameField.setText(reference.getName());
    descriptionArea.setText(reference.getDescription());
    typeBox.setSelectedItem(reference.getType());
    remoteField.setText(reference.getRemoteName());
    homeField.setText(reference.getHomeName());
    linkBox.setSelectedItem(reference.getEJBLink());
  }

  public void focusGained(FocusEvent event) {
  }

  public void focusLost(FocusEvent event) {
    Object source = event.getSource();

    if (source == nameField) {
      reference.setName(nameField.getText());
    } else if (source == descriptionArea) {
      reference.setDescription(descriptionArea.getText());
    } else if (source == remoteField) {
      reference.setRemoteName(remoteField.getText());
    } else if (source == homeField) {
      reference.setHomeName(homeField.getText());
    } else if (source == linkBox) {
      reference.setEJBLink(linkBox.getSelectedItem().toString());
    }
  }

  public void itemStateChanged(ItemEvent event) {
    if (event.getSource() == typeBox) {
      reference.setType(typeBox.getSelectedItem().toString());
    } else if (event.getSource() == linkBox && linkBox.getSelectedItem() != null) {
      reference.setEJBLink(linkBox.getSelectedItem().toString());
    }
  }
}
