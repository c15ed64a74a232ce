/*
 * Swing panel that edits the deployment settings of one entity bean descriptor. The constructor
 * fills read-only type labels, combo boxes, a checkbox and text fields from the bean. Combo and
 * checkbox changes are written to the bean at once through itemStateChanged. Text fields are
 * written only when they lose focus, after which initTextFields re-renders all four numeric fields
 * from the bean, so rejected input reverts. The data source chooser, table and isolation rows
 * exist only for container-managed beans, and propertyChange refreshes the primary key labels when
 * an event whose source is the bean arrives.
 */
package com.dorbevel.client.ejbdeployer;

import com.dorbevel.client.eardeployer.ApplicationInstallationClient;
import com.dorbevel.client.eardeployer.DataSourceComboBoxModel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.sql.Connection;

import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EntityBeanDeploymentPanel extends BeanDeploymentPanel
  implements ItemListener, PropertyChangeListener, FocusListener
{
  private EntityBeanDescriptor bean;

  private JLabel primaryKeyFieldLabel = new JLabel();
  private JLabel primaryKeyClassFieldLabel = new JLabel();

  private JTextField dataSourceTablenameTextField = new JTextField();
  private JComboBox dataSourceComboBox;
  /**
   * The item strings here must match the literals in itemStateChanged and the constructor's
   * isolation switch exactly; renaming one breaks the mapping in that direction.
   */
  private JComboBox isolationLevelComboBox = new JComboBox(new Object[]{"Default", "Serializable", "Uncommitted", "Committed", "Repeatable read"});
  private JCheckBox exclusiveAccessCheckBox = new JCheckBox("Exclusive write access");
  /**
   * Same coupling as the isolation box: these two strings are compared literally in
   * itemStateChanged.
   */
  private JComboBox clusteringSchemaBox = new JComboBox(new Object[]{"Default", "Asynchronous cache"});

  private JTextField maximumInstancesField = new JTextField();
  private JTextField instanceCacheTimeoutField = new JTextField();
  private JTextField poolCacheTimeoutField = new JTextField();
  private JTextField validityTimeoutField = new JTextField();

  /**
   * A null app gives an empty data source chooser. defaultsOnly hides the primary key and type
   * rows, the data source chooser and the copy-by-value checkbox.
   */
  public EntityBeanDeploymentPanel(EntityBeanDescriptor bean, ApplicationInstallationClient app, boolean defaultsOnly) throws RemoteException
  {
    super( bean, defaultsOnly, true );
    GUIUtils.fixFieldHeight(dataSourceTablenameTextField);
    GUIUtils.fixFieldHeight(maximumInstancesField);
    GUIUtils.fixFieldHeight(instanceCacheTimeoutField);
    GUIUtils.fixFieldHeight(poolCacheTimeoutField);
    GUIUtils.fixFieldHeight(validityTimeoutField);

    this.bean = bean;

    // Numeric fields commit on focus loss rather than on each keystroke, so half-typed values are
    // never parsed.
    maximumInstancesField.addFocusListener(this);
    instanceCacheTimeoutField.addFocusListener(this);
    poolCacheTimeoutField.addFocusListener(this);
    validityTimeoutField.addFocusListener(this);

    // Labels go to leftTypePanel and values to rightTypePanel in the same order, so each caption
    // lines up with its value.
    if ( !defaultsOnly )
    {
      leftTypePanel.add( new JLabel("Primary Key Type:") );
      primaryKeyClassFieldLabel.setText(bean.getPrimaryKeyClassName());
      rightTypePanel.add( primaryKeyClassFieldLabel );
      // The primary key field row is added only when the bean names one; otherwise
      // primaryKeyFieldLabel stays off screen.
      if ( bean.getPrimaryKeyField() != null )
      {
        leftTypePanel.add( new JLabel("Primary Key Field:") );
        primaryKeyFieldLabel.setText(bean.getPrimaryKeyField());
        rightTypePanel.add( primaryKeyFieldLabel );
      }
      leftTypePanel.add( new JLabel("Reentrant:") );
      rightTypePanel.add( new JLabel(String.valueOf(bean.isReentrant())) );
      leftTypePanel.add( new JLabel("Persistence:") );
      rightTypePanel.add( new JLabel(bean.isContainerManaged() ? "Container" : "Bean") );
    }

    // These listeners are attached before the selections below, so any selection change made there
    // goes through itemStateChanged and writes the same value straight back to the bean.
    isolationLevelComboBox.addItemListener(this);
    exclusiveAccessCheckBox.addItemListener(this);
    clusteringSchemaBox.addItemListener(this);

    // Every schema other than CLUSTERING_DEFAULT is shown as "Asynchronous cache".
    clusteringSchemaBox.setSelectedItem( bean.getClusteringSchema() == EntityBeanDescriptor.CLUSTERING_DEFAULT ? "Default" : "Asynchronous cache" );

    exclusiveAccessCheckBox.setSelected(bean.hasExclusiveWriteAccess());

    initTextFields();

    // p and p2 are both this panel, so all rows land in the panel itself in the order of the add
    // calls.
    JPanel p = this;
    JPanel p2 = this;

    if (bean.isContainerManaged())
    {

      // Without an installation client, no data sources can be listed, so the chooser stays empty
      // and nothing is selected.
      if (app == null)
        dataSourceComboBox = new JComboBox(new Object[]{});
      else
      {
        ComboBoxModel m = new DataSourceComboBoxModel(app.installation.getAdministrator());
        dataSourceComboBox = new JComboBox(m);
        // A bean with no data source is given the first listed one here, so the descriptor changes
        // even if the user never touches the chooser.
        if (bean.getDataSourceName() == null && m.getSize() > 0)
          bean.setDataSourceName(m.getElementAt(0).toString());
        if (bean.getDataSourceName() != null)
          dataSourceComboBox.setSelectedItem(bean.getDataSourceName());
      }

      dataSourceTablenameTextField.setText(bean.getTableName());

      dataSourceTablenameTextField.addFocusListener(this);

      // The listener is attached after the initial selection, so that selection does not call
      // setDataSourceName a second time.
      dataSourceComboBox.addItemListener(this);

      // Levels that match no case leave the box on its first item, "Default", and the bean's level
      // unchanged, since no item event fires.
      switch (bean.getIsolationLevel())
      {
      case Connection.TRANSACTION_SERIALIZABLE:
        isolationLevelComboBox.setSelectedItem("Serializable");
        break;
      case Connection.TRANSACTION_READ_COMMITTED:
        isolationLevelComboBox.setSelectedItem("Committed");
        break;
      case Connection.TRANSACTION_REPEATABLE_READ:
        isolationLevelComboBox.setSelectedItem("Repeatable read");
        break;
      case Connection.TRANSACTION_READ_UNCOMMITTED:
        isolationLevelComboBox.setSelectedItem("Uncommitted");
        break;
      case EntityBeanDescriptor.DEFAULT_ISOLATION:
        isolationLevelComboBox.setSelectedItem("Default");
        break;
      }



      // In defaultsOnly mode the data source cannot be picked, but the table and isolation rows
      // are still shown.
      if (!defaultsOnly)
      {
        p.add(new JLabel("Data Source"));
        p.add(dataSourceComboBox);
      }

      p2.add(new JLabel("Table"));
      p2.add(dataSourceTablenameTextField);

      p2.add(new JLabel("Isolation Level"));
      p2.add(isolationLevelComboBox);
    }

    // The cache and pool rows appear for both bean-managed and container-managed beans.
    p.add(new JLabel("Maximum Instances"));
    p.add(maximumInstancesField);

    p2.add(new JLabel("Instance Cache Timeout"));
    p2.add(instanceCacheTimeoutField);

    p.add(new JLabel("Pool Cache Timeout"));
    p.add(poolCacheTimeoutField);

    p2.add(new JLabel("Validity Timeout"));
    p2.add(validityTimeoutField);

    p.add(new JLabel("Clustering Schema"));
    p.add(clusteringSchemaBox);

    // copyByValueCheckBox comes from the superclass and is shown only for full, non-defaults
    // editing.
    add(exclusiveAccessCheckBox);
    if ( !defaultsOnly )
      add(copyByValueCheckBox);
  }

  /**
   * Dispatches on the event source and hands unknown sources to the superclass. Each branch reads
   * the current selection, so the deselect and select events that Swing fires for one change both
   * leave the bean with the new value.
   */
  public void itemStateChanged(ItemEvent event)
  {
    Object source = event.getSource();
    if (source == dataSourceComboBox)
    {
      bean.setDataSourceName(dataSourceComboBox.getSelectedItem().toString());
    }
    else if (source == isolationLevelComboBox)
    {
      String name = (String)isolationLevelComboBox.getSelectedItem();

      if (name.equals("Default"))
        bean.setIsolationLevel(EntityBeanDescriptor.DEFAULT_ISOLATION);
      else if (name.equals("Serializable"))
        bean.setIsolationLevel(Connection.TRANSACTION_SERIALIZABLE);
      else if (name.equals("Committed"))
        bean.setIsolationLevel(Connection.TRANSACTION_READ_COMMITTED);
      else if (name.equals("Uncommitted"))
        bean.setIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
      else if (name.equals("Repeatable read"))
        bean.setIsolationLevel(Connection.TRANSACTION_REPEATABLE_READ);
    }
    else if (source == exclusiveAccessCheckBox)
    {
      bean.setHasExclusiveWriteAccess(exclusiveAccessCheckBox.isSelected());
    }
    else if (source == clusteringSchemaBox)
    {
      String name = (String)clusteringSchemaBox.getSelectedItem();

      if (name.equals("Default"))
        bean.setClusteringSchema(EntityBeanDescriptor.CLUSTERING_DEFAULT);
      else if (name.equals("Asynchronous cache"))
        bean.setClusteringSchema(EntityBeanDescriptor.CLUSTERING_ASYNCHRONOUS_CACHE);

    }
    else super.itemStateChanged(event);
  }

  /**
   * Only events coming from the edited bean are handled. The reentrant and persistence properties
   * fall into an empty branch, so their labels keep their initial text.
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getSource() == bean)
    {
      String property = event.getPropertyName();
      if (property.equals("primaryKeyClass"))
      {
        primaryKeyClassFieldLabel.setText(bean.getPrimaryKeyClassName());
      }

      else if (property.equals("primaryKeyField"))
        primaryKeyFieldLabel.setText(bean.getPrimaryKeyField());

      else if (property.equals("reentrant") ||
          property.equals("containerManagedPersistence"))
      {
      }
    }
  }

  public void focusLost(FocusEvent event)
  {
    Object source = event.getSource();
    if (source == dataSourceTablenameTextField)
    {
      // The table name is stored exactly as typed, with no trimming or check for blank.
      bean.setTableName(dataSourceTablenameTextField.getText());
    }
    else if (source == maximumInstancesField)
    {
      // A blank field stores 0, which initTextFields shows as blank again. "12" stores 12, while
      // "abc" or " 12" (parseInt does not trim) throws, leaves the old value, and the refresh
      // below restores it.
      if (maximumInstancesField.getText().trim().equals(""))
        bean.setMaxInstances(0);
      else
      {
        try
        {
          bean.setMaxInstances(Integer.parseInt(maximumInstancesField.getText()));
        }
        catch (NumberFormatException nfex)
        {
        }
      }
      // The refresh rewrites all four numeric fields from the bean, discarding any rejected text.
      initTextFields();
    }
    else if (source == validityTimeoutField)
    {
      try
      {
        // "never" in any case stores -1, shown as "Never". Empty text is not special here:
        // parseInt throws and the previous timeout comes back.
        if (validityTimeoutField.getText().equalsIgnoreCase("never"))
          bean.setValidityTimeout(-1);
        else
          bean.setValidityTimeout(Integer.parseInt(validityTimeoutField.getText()));
      }
      catch (NumberFormatException nfex)
      {
      }
      initTextFields();
    }
    else if (source == instanceCacheTimeoutField)
    {
      try
      {
        if (instanceCacheTimeoutField.getText().equalsIgnoreCase("never"))
          bean.setInstanceCacheTimeout(-1);
        else
          bean.setInstanceCacheTimeout(Integer.parseInt(instanceCacheTimeoutField.getText()));
      }
      catch (NumberFormatException nfex)
      {
      }
      initTextFields();
    }
    else if (source == poolCacheTimeoutField)
    {
      try
      {
        if (poolCacheTimeoutField.getText().equalsIgnoreCase("never"))
          bean.setPoolCacheTimeout(-1);
        else
          bean.setPoolCacheTimeout(Integer.parseInt(poolCacheTimeoutField.getText()));
      }
      catch (NumberFormatException nfex)
      {
      }
      initTextFields();
    }
    else super.focusLost(event);
  }

  /**
   * Renders bean values as text; the focusLost handlers parse this form back. Maximum instances of
   * 0 or less show blank. Instance and pool timeouts show "Never" only below 0, so 0 appears as
   * "0", but a validity timeout of 0 also shows "Never". Typing 0 there displays "Never" after the
   * refresh.
   */
  protected void initTextFields()
  {
    maximumInstancesField.setText(bean.getMaxInstances() <= 0 ? "" : String.valueOf(bean.getMaxInstances()));
    instanceCacheTimeoutField.setText(bean.getInstanceCacheTimeout() < 0 ? "Never" : String.valueOf(bean.getInstanceCacheTimeout()));
    poolCacheTimeoutField.setText(bean.getPoolCacheTimeout() < 0 ? "Never" : String.valueOf(bean.getPoolCacheTimeout()));
    validityTimeoutField.setText(bean.getValidityTimeout() <= 0 ? "Never" : String.valueOf(bean.getValidityTimeout()));
  }
}
