/*
 * Builds a vertical form for entering the remote, home and bean class names of an enterprise bean.
 * Depending on the constructor flags, it also shows either a primary key class or a reference name
 * and bean type. Each row is a horizontal box made by createBox. The panel listens to the remote
 * field's document and rewrites the home and bean fields from it, so the getters return the
 * derived names unless the user edits them after the last remote change.
 */
package com.dorbevel.client.ejbassembler;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BeanClassesPanel extends JPanel implements DocumentListener {
   protected JTextField referenceNameField = new JTextField();
   protected JTextField remoteField = new JTextField();
   protected JTextField homeField = new JTextField();
   protected JTextField beanField = new JTextField();
   protected JTextField keyField = new JTextField();
   protected JComboBox typeBox = new JComboBox(new Object[]{"Session", "Entity"});

   public BeanClassesPanel(boolean entity, boolean showTypeField) {
      // Each text field's maximum height is capped at its preferred height while its maximum width
      // is kept, so the vertical BoxLayout stretches rows sideways but never makes a field taller
      // than one line.
      this.referenceNameField.setMaximumSize(new Dimension(this.referenceNameField.getMaximumSize().width, this.referenceNameField.getPreferredSize().height));
      this.remoteField.setMaximumSize(new Dimension(this.remoteField.getMaximumSize().width, this.remoteField.getPreferredSize().height));
      this.homeField.setMaximumSize(new Dimension(this.homeField.getMaximumSize().width, this.homeField.getPreferredSize().height));
      this.beanField.setMaximumSize(new Dimension(this.beanField.getMaximumSize().width, this.beanField.getPreferredSize().height));
      this.keyField.setMaximumSize(new Dimension(this.keyField.getMaximumSize().width, this.keyField.getPreferredSize().height));
      this.setLayout(new BoxLayout(this, 1));
      // With showTypeField the form gets a reference name row at the top and a type selector at
      // the bottom, and the primary key row is never added.
      if(showTypeField) {
         this.add(this.createBox("Reference name", this.referenceNameField));
      }

      this.add(this.createBox("Remote", this.remoteField));
      this.add(this.createBox("Home", this.homeField));
      this.add(this.createBox("Bean", this.beanField));
      // From here on every edit of the remote text overwrites whatever is in the home and bean
      // fields.
      this.remoteField.getDocument().addDocumentListener(this);
      if(entity && !showTypeField) {
         // Entity beans start with a String primary key, which the user may change.
         this.keyField.setText("java.lang.String");
         this.add(this.createBox("Primary Key", this.keyField));
      }

      if(showTypeField) {
         this.add(this.createBox("Bean Type", this.typeBox));
      }

   }

   protected Box createBox(String name, JComponent field) {
      Box box = Box.createHorizontalBox();
      box.add(Box.createHorizontalStrut(5));
      box.add(new JLabel(name));
      // Glue between the label and the field pushes the field to the right edge, and fixed struts
      // keep margins of 5 and 10 pixels.
      box.add(Box.createHorizontalGlue());
      box.add(Box.createHorizontalStrut(10));
      box.add(field);
      box.add(Box.createHorizontalStrut(5));
      return box;
   }

   public String getReferenceName() {
      return this.referenceNameField.getText();
   }

   /**
    * Returns Session or Entity, the only two items in the combo box.
    */
   public String getType() {
      return this.typeBox.getSelectedItem().toString();
   }

   public String getRemoteName() {
      return this.remoteField.getText();
   }

   public String getHomeName() {
      return this.homeField.getText();
   }

   public String getBeanName() {
      return this.beanField.getText();
   }

   public String getKeyName() {
      return this.keyField.getText();
   }

   public void removeUpdate(DocumentEvent event) {
      // Both names are derived by suffix, so typing Account makes the home AccountHome and the
      // bean AccountEJB; clearing the text leaves just Home and EJB.
      if(event.getDocument() == this.remoteField.getDocument()) {
         this.homeField.setText(this.remoteField.getText() + "Home");
         this.beanField.setText(this.remoteField.getText() + "EJB");
      }

   }

   public void changedUpdate(DocumentEvent event) {
      if(event.getDocument() == this.remoteField.getDocument()) {
         this.homeField.setText(this.remoteField.getText() + "Home");
         this.beanField.setText(this.remoteField.getText() + "EJB");
      }

   }

   public void insertUpdate(DocumentEvent event) {
      if(event.getDocument() == this.remoteField.getDocument()) {
         this.homeField.setText(this.remoteField.getText() + "Home");
         this.beanField.setText(this.remoteField.getText() + "EJB");
      }

   }
}
