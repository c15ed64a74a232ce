/*
 * Edits the general properties of one bean descriptor: display name, description, EJB name, and
 * the remote, home and bean class names, with the remote and home rows left out for message-driven
 * beans. Each field writes its text back to the descriptor when it loses focus. While the panel is
 * displayed, changes to the descriptor's displayName and name properties are copied back into the
 * fields. Changing the remote or home name reinitialises the descriptor so its classes are found
 * again, and the user is warned once if that fails.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class BeanPanel extends JPanel implements FocusListener, PropertyChangeListener {
   protected BeanDescriptor bean;
   /**
    * Set after the first class lookup failure, so the warning dialog appears at most once per
    * panel.
    */
   protected boolean haveWarned;
   protected JLabel remoteLabel = new JLabel("Remote");
   protected JLabel homeLabel = new JLabel("Home");
   protected JLabel displayNameLabel = new JLabel("Display Name");
   protected JLabel ejbNameLabel = new JLabel("EJB Name");
   protected JTextField displayNameField = new JTextField();
   protected JTextField ejbNameField = new JTextField();
   protected JTextArea descriptionArea = new JTextArea(50, 100);
   protected JTextField remoteField = new JTextField();
   protected JTextField homeField = new JTextField();
   protected JTextField beanField = new JTextField();
   /**
    * The left column holds the remote and bean rows and the right column holds the home row.
    */
   protected JPanel leftTypePanel = new JPanel();
   protected JPanel rightTypePanel = new JPanel();

   public BeanPanel(BeanDescriptor bean) {
      this.setLayout(new BoxLayout(this, 1));
      JPanel typePanel = new JPanel();
      JPanel basicInfoPanel = new JPanel();
      basicInfoPanel.setLayout(new BoxLayout(basicInfoPanel, 1));
      this.displayNameField.setText(bean.getDisplayName());
      this.ejbNameField.setText(bean.getName());
      this.descriptionArea.setText(bean.getDescription());
      basicInfoPanel.add(this.displayNameLabel);
      basicInfoPanel.add(this.displayNameField);
      basicInfoPanel.add(new JLabel("Description"));
      basicInfoPanel.add(new JScrollPane(this.descriptionArea));
      basicInfoPanel.add(this.ejbNameLabel);
      basicInfoPanel.add(this.ejbNameField);
      // Only exposable beans have remote and home names to preload; for other beans these fields
      // start empty.
      if(bean instanceof ExposableBeanDescriptor) {
         this.remoteField.setText(((ExposableBeanDescriptor)bean).getRemoteName());
         this.homeField.setText(((ExposableBeanDescriptor)bean).getHomeName());
      }

      this.beanField.setText(bean.getEJBClassName());
      this.displayNameField.addFocusListener(this);
      this.descriptionArea.addFocusListener(this);
      this.remoteField.addFocusListener(this);
      this.homeField.addFocusListener(this);
      this.beanField.addFocusListener(this);
      this.ejbNameField.addFocusListener(this);
      typePanel.setLayout(new BoxLayout(typePanel, 0));
      this.leftTypePanel.setLayout(new BoxLayout(this.leftTypePanel, 1));
      this.rightTypePanel.setLayout(new BoxLayout(this.rightTypePanel, 1));
      // Message-driven beans get no remote or home row, so those two fields are never displayed
      // for them.
      if(!(bean instanceof MessageDrivenBeanDescriptor)) {
         this.leftTypePanel.add(this.remoteLabel);
         this.leftTypePanel.add(this.remoteField);
         this.rightTypePanel.add(this.homeLabel);
         this.rightTypePanel.add(this.homeField);
      }

      this.leftTypePanel.add(new JLabel("Bean"));
      this.leftTypePanel.add(this.beanField);
      typePanel.add(this.leftTypePanel);
      typePanel.add(this.rightTypePanel);
      this.bean = bean;
      this.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      this.add(basicInfoPanel);
      this.add(typePanel);
   }

   /**
    * The descriptor listener is added when the panel becomes displayable and removed in
    * removeNotify, so only a displayed panel receives descriptor changes and each add is paired
    * with one removal.
    */
   public void addNotify() {
      this.bean.addPropertyChangeListener(this);
      super.addNotify();
   }

   public void removeNotify() {
      this.bean.removePropertyChangeListener(this);
      super.removeNotify();
   }

   public void inputMethodTextChanged(InputMethodEvent event) {
      if(event.getSource() == this.displayNameField) {
         this.bean.setDisplayName(this.displayNameField.getText());
      } else if(event.getSource() == this.descriptionArea) {
         this.bean.setDescription(this.descriptionArea.getText());
      }

   }

   public void propertyChange(PropertyChangeEvent event) {
      String name = event.getPropertyName();
      // Only displayName and name are mirrored back; other property changes, such as class names,
      // leave the fields untouched.
      if(name.equals("displayName")) {
         this.displayNameField.setText(this.bean.getDisplayName());
      } else if(name.equals("name")) {
         this.ejbNameField.setText(this.bean.getName());
      }

   }

   public void focusGained(FocusEvent event) {
   }

   /**
    * The bean field only stores the class name, while a remote or home change also runs the class
    * lookup again.
    */
   public void focusLost(FocusEvent event) {
      Object source = event.getSource();
      if(source == this.displayNameField) {
         this.bean.setDisplayName(this.displayNameField.getText());
      } else if(source == this.ejbNameField) {
         this.bean.setName(this.ejbNameField.getText());
      } else if(source == this.beanField) {
         this.bean.setEJBClassName(this.beanField.getText());
      } else if(source == this.descriptionArea) {
         this.bean.setDescription(this.descriptionArea.getText());
      } else if(source == this.remoteField) {
         ((ExposableBeanDescriptor)this.bean).setRemoteName(this.remoteField.getText());
         this.updateClasses();
      } else if(source == this.homeField) {
         ((ExposableBeanDescriptor)this.bean).setHomeName(this.homeField.getText());
         this.updateClasses();
      }

   }

   protected void updateClasses() {
      try {
         // After a name change, initialize is called with a null deployment context, and an
         // InstantiationException from it is reported as a failure to find the bean's classes.
         this.bean.initialize((com.dorbevel.server.ejb.deployment.EJBDeploymentContext) null);
      } catch (InstantiationException e) {
         if(!this.haveWarned) {
            // Message type 2 is JOptionPane.WARNING_MESSAGE; the dialog has no parent and names
            // the bean by its display name.
            JOptionPane.showMessageDialog(null, "Error finding classes for bean " + this.bean.getDisplayName() + " (" + e.getMessage() + ")", "Warning", 2);
            this.haveWarned = true;
         }
      }

   }
}
