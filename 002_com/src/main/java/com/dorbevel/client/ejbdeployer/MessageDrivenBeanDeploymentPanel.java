/*
 * Edits a message-driven bean descriptor in place. Combo boxes pick the JMS connection factory and
 * destination from the installation's resources, and they write to the descriptor as soon as the
 * selection changes. Text fields for minimum instances, maximum instances and cache timeout are
 * parsed when they lose focus, and initTextFields then redraws all three from the descriptor.
 * Focus events from any other field go to the superclass.
 */
package com.dorbevel.client.ejbdeployer;

import com.dorbevel.client.eardeployer.ApplicationInstallationClient;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class MessageDrivenBeanDeploymentPanel extends BeanDeploymentPanel 
  implements ItemListener, java.awt.event.FocusListener
{
  private MessageDrivenBeanDescriptor descriptor;
  private JComboBox destinationBox;
  private JComboBox connectionFactoryBox;
  private JTextField minimumInstancesField = new JTextField();
  private JTextField maximumInstancesField = new JTextField();
  private JTextField cacheTimeoutField = new JTextField();

  private ApplicationInstallationClient installation;
  
  /**
   * Fails with ClassCastException unless _bean is a MessageDrivenBeanDescriptor. With defaultsOnly
   * the factory and destination boxes are still built and listened to, but they are never added to
   * the panel.
   */
  public MessageDrivenBeanDeploymentPanel(BeanDescriptor _bean, ApplicationInstallationClient installation, boolean defaultsOnly)throws InstantiationException, java.rmi.RemoteException
  {	
    super( _bean, defaultsOnly, true );
    
    GUIUtils.fixFieldHeight(minimumInstancesField);
    GUIUtils.fixFieldHeight(maximumInstancesField);
    GUIUtils.fixFieldHeight(cacheTimeoutField);
    
    descriptor = (MessageDrivenBeanDescriptor)_bean;
    
    Set destinations;
    Set connectionFactories;
    
    // With no destination type set, each box offers queues and topics together. A type of exactly
    // "javax.jms.Queue" offers queues only, and any other type offers topics.
    if(descriptor.getDestinationType() == null)
    {
      destinations = installation.getResources("javax.jms.Queue");
      connectionFactories = installation.getResources("javax.jms.QueueConnectionFactory");
        
      destinations.addAll(installation.getResources("javax.jms.Topic"));
      connectionFactories.addAll(installation.getResources("javax.jms.TopicConnectionFactory"));
    }
    else if(descriptor.getDestinationType().equals("javax.jms.Queue"))
    {
      destinations = installation.getResources("javax.jms.Queue");
      connectionFactories = installation.getResources("javax.jms.QueueConnectionFactory");
    }
    else
    {
      destinations = installation.getResources("javax.jms.Topic");
      connectionFactories = installation.getResources("javax.jms.TopicConnectionFactory");
    }

    destinationBox = new JComboBox(destinations.toArray());
    connectionFactoryBox = new JComboBox(connectionFactories.toArray());
    
    // This runs before the item listeners are attached, so restoring the selection does not write
    // back to the descriptor. A stored location that is not in the list is not selected, so the
    // box shows its first entry, if any, while the descriptor keeps the stored value.
    if(descriptor.getDestinationLocation() != null)
      destinationBox.setSelectedItem(descriptor.getDestinationLocation());

    if(descriptor.getConnectionFactoryLocation() != null)
      connectionFactoryBox.setSelectedItem(descriptor.getConnectionFactoryLocation());
      
    initTextFields();

    minimumInstancesField.addFocusListener(this);
    maximumInstancesField.addFocusListener(this);
    cacheTimeoutField.addFocusListener(this);

    destinationBox.addItemListener(this);
    connectionFactoryBox.addItemListener(this);
    
    if(!defaultsOnly)
    {
      add(new JLabel("Connection Factory"));  
      add(connectionFactoryBox);
      add(new JLabel("Destination"));  
      add(destinationBox);
    }
    
    add(new JLabel("Minimum Instances"));  
    add(minimumInstancesField);
    add(new JLabel("Maximum Instances"));  
    add(maximumInstancesField);
    add(new JLabel("Cache Timeout"));  
    add(cacheTimeoutField);
  }

  /**
   * Fires on both deselection and selection and reads the current item each time, so the
   * descriptor ends up holding the present selection.
   */
  public void itemStateChanged(ItemEvent event)
  {
    Object source = event.getSource();
    
    if(source == destinationBox)
       descriptor.setDestinationLocation( (String)destinationBox.getSelectedItem());
    else if(source == connectionFactoryBox)
       descriptor.setConnectionFactoryLocation( (String)connectionFactoryBox.getSelectedItem());
  }
  
  /**
   * Redraws from the descriptor, not from the typed text. A minimum or maximum of 0 or less shows
   * as an empty field, a negative cache timeout shows as "Never", and a timeout of 0 shows as "0".
   */
  protected void initTextFields()
  {
    {
      minimumInstancesField.setText(descriptor.getMinInstances() <= 0 ? "" : String.valueOf(descriptor.getMinInstances()));
      maximumInstancesField.setText(descriptor.getMaxInstances() <= 0 ? "" : String.valueOf(descriptor.getMaxInstances()));
      cacheTimeoutField.setText(descriptor.getCacheTimeout() < 0 ? "Never" : String.valueOf(descriptor.getCacheTimeout()));
    }
  }

  public void focusGained(FocusEvent event)
  {}
    
  /**
   * Text that fails parseInt is dropped and the field is redrawn. For example, clearing the
   * minimum field makes parseInt("") throw, so the descriptor keeps its old minimum and the field
   * shows it again.
   */
  public void focusLost(FocusEvent event)
  {
    Object source = event.getSource();
    
    if(source == minimumInstancesField)
    {
      try
      {
        descriptor.setMinInstances(Integer.parseInt(minimumInstancesField.getText()));
      } 
      catch(NumberFormatException nfe)
      {}

      initTextFields();
    } 
    else if(source == maximumInstancesField)
    {
      try
      {
        descriptor.setMaxInstances(Integer.parseInt(maximumInstancesField.getText()));
      } 
      catch(NumberFormatException nfe)
      {}

      initTextFields();
    }
    else if(source == cacheTimeoutField)
    {
      try
      {
        // "never" in any letter case stores -1, which is shown again as "Never".
        if(cacheTimeoutField.getText().equalsIgnoreCase("never"))
          descriptor.setCacheTimeout(-1);
        else
          descriptor.setCacheTimeout(Integer.parseInt(cacheTimeoutField.getText()));
      } 
      catch(NumberFormatException nfe)
      {}

      initTextFields();
    }
    else
    {
      super.focusLost(event);
    }
  }
}
