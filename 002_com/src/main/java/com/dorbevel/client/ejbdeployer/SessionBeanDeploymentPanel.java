/*
 * Edits a session bean descriptor. Stateful beans get a session timeout and a persistence file,
 * and a pool cache timeout is shown for stateless beans or for any bean when only defaults are
 * edited. When full details are requested, the bean type and transaction type are shown read-only.
 * Fields are written to the descriptor when they lose focus, and other focus and item events go to
 * the superclass.
 */
package com.dorbevel.client.ejbdeployer;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class SessionBeanDeploymentPanel extends BeanDeploymentPanel 
  implements ItemListener
{
  private SessionBeanDescriptor bean;
  private JLabel stateFieldLabel;
  private JLabel transactionTypeFieldLabel;
  private JTextField cacheTimeoutField   = new JTextField();
  private JTextField timeoutField        = new JTextField();
  private JTextField persistenceFileField = new JTextField();
 
  public SessionBeanDeploymentPanel(
      SessionBeanDescriptor  _bean
      , boolean              defaultsOnly )
  {	
    super( _bean, defaultsOnly, true );
    GUIUtils.fixFieldHeight(cacheTimeoutField);
    GUIUtils.fixFieldHeight(timeoutField);
    GUIUtils.fixFieldHeight(persistenceFileField);

    this.bean = _bean;
    
    if( !defaultsOnly )
    {
      leftTypePanel.add(new JLabel("Type:"));
      rightTypePanel.add(new JLabel(_bean.isStateful() ? "Stateful" : "Stateless"));
      
      leftTypePanel.add(new JLabel("Transaction Type:"));
      
      // A transaction type of 1 is shown as "Bean"; any other value is shown as "Container".
      rightTypePanel.add(new JLabel(_bean.getTransactionType() == 1 ?
       "Bean" : "Container"));
    }
    
    timeoutField.setToolTipText("Timeout in seconds, how long a session is to remain valid after the last user interaction");
    
    if( _bean.isStateful() )
    {
      timeoutField.addFocusListener(this);
      timeoutField.setText(_bean.getTimeout() <= 0 ? "Never" : String.valueOf(_bean.getTimeout()));
      persistenceFileField.addFocusListener(this);
      if (_bean.getPersistenceFilename()!=null)
        persistenceFileField.setText(_bean.getPersistenceFilename());

      
      add( new JLabel("Timeout"));
      add( timeoutField );
      add( new JLabel("Persistence File"));
      add( persistenceFileField );
      persistenceFileField.setToolTipText("<html>The file to store session data to between server restarts<br>(If not specified sessions are not persisted).<br>Relative paths are relative to the specified application persistence directory.</html>");
    }
    
    // With defaultsOnly the pool cache timeout is shown even for a stateful bean, so a stateful
    // defaults panel carries both timeout fields.
    if( !_bean.isStateful() || (defaultsOnly==true))
    {
      cacheTimeoutField.addFocusListener(this);
      cacheTimeoutField.setText(_bean.getPoolCacheTimeout() <= 0 ? 
          "Never" : String.valueOf(_bean.getPoolCacheTimeout()));
  
      add( new JLabel("Pool Cache Timeout"));
      add( cacheTimeoutField );
      cacheTimeoutField.setToolTipText("Pool cache timeout in seconds");
      
    }
        
    if( ! defaultsOnly )
      add( copyByValueCheckBox );
  }    

  public void itemStateChanged(ItemEvent e)
  {
    super.itemStateChanged(e);
  }

  /**
   * Both timeout fields treat "never" in any case as -1 and redraw from the descriptor, where 0 or
   * less is shown as "Never". Typing "0" stores 0 and redisplays "Never". Text such as "30s" fails
   * parseInt, leaves the stored value untouched and puts it back in the field.
   */
  public void focusLost(java.awt.event.FocusEvent event)
  {
    Object source = event.getSource();
    
    if(source == timeoutField)
    {
      if(timeoutField.getText().equalsIgnoreCase("never"))
        bean.setTimeout(-1);
      else
        try
        {
          bean.setTimeout(Integer.parseInt(timeoutField.getText()));
        }
        catch(NumberFormatException nfe)
        {}

      timeoutField.setText(bean.getTimeout() <= 0 ? "Never" : String.valueOf(bean.getTimeout()));        
    }
    else if(source == cacheTimeoutField)
    {
      if(cacheTimeoutField.getText().equalsIgnoreCase("never"))
        bean.setPoolCacheTimeout(-1);
      else
        try
        {
          bean.setPoolCacheTimeout(Integer.parseInt(cacheTimeoutField.getText()));
        }
        catch(NumberFormatException nfe)
        {}

      cacheTimeoutField.setText(bean.getPoolCacheTimeout() <= 0 ? "Never" : String.valueOf(bean.getPoolCacheTimeout()));
    }
    else if (source == persistenceFileField)
    {
      // Blank or whitespace-only text sets the filename to null; otherwise the trimmed text is
      // stored, while the field itself keeps the untrimmed text.
      if (persistenceFileField.getText().trim().equals(""))
        bean.setPersistenceFilename(null);
      else
        bean.setPersistenceFilename(persistenceFileField.getText().trim());
    }
    else
      super.focusLost(event);
  }
}
