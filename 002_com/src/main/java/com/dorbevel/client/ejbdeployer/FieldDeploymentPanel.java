/*
 * Swing panel that edits how one container-managed field is persisted. The constructor shows a
 * caption and description, lays out the persistence radio buttons with their related inputs, and
 * enables options according to the field's Java type. init derives every button's selection and
 * the enabled state of the related inputs from the field's persistence type, with the initializing
 * flag raised so the events it triggers are ignored. A button event sets a new persistence type on
 * the field and then calls init to re-sync the view. Database name, type and table name are
 * written to the field when their text boxes lose focus.
 */
package com.dorbevel.client.ejbdeployer;

import com.dorbevel.client.eardeployer.ApplicationInstallationClient;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.util.ClassUtils;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class FieldDeploymentPanel extends JPanel
  implements FocusListener, ItemListener
{
  /**
   * The descriptor every listener writes to; it stays null when the constructor is given null.
   */
  protected ContainerManagedField field;
  protected ApplicationInstallationClient installation;

  protected JTextField databaseNameTextField = new JTextField();
  protected JTextField databaseTypeTextField = new JTextField();

  protected JLabel databaseNameLabel = new JLabel("Database name");
  protected JLabel databaseTypeLabel = new JLabel("Database type");
  protected JLabel orTableNameLabel = new JLabel("Table");
  protected JLabel entityReferenceHomeLabel = new JLabel("Home");

  protected JRadioButton noneButton = new JRadioButton("Dont persist");
  protected JRadioButton oneToOneButton = new JRadioButton("One to one");
  protected JRadioButton entityReferenceButton = new JRadioButton("Entity reference");
  protected JRadioButton fieldsButton = new JRadioButton("Fields");
  protected JRadioButton propertiesButton = new JRadioButton("Properties");

  protected JRadioButton collectionButton = new JRadioButton("Collection");

  protected JTextField orTableNameTextField = new JTextField();

  protected JComboBox entityReferenceComboBox;

  /**
   * True only while init runs, so the item events fired by its own setSelected calls are not taken
   * as user choices.
   */
  protected boolean initializing;

  public FieldDeploymentPanel(ContainerManagedField f, ApplicationInstallationClient i)
  {
    // With a null field the panel stays empty and init never runs.
    if (f == null)
      return;
    field = f;
    installation = i;

    JLabel caption = new JLabel(field.getName() + " (" + ClassUtils.getSourceNotation(field.getType(), 0) + ")");

    com.dorbevel.gui.GUIUtils.makeCaption(caption);

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    add(caption);

    // The type box is filled only when the field has an explicitly set database type; otherwise it
    // starts blank.
    if (f.getSetDatabaseType() != null)
      databaseTypeTextField.setText(f.getSetDatabaseType());

    // This combo only ever holds the field's current reference home, if any. Its events reach
    // itemStateChanged, match no branch there, and just call init.
    entityReferenceComboBox = new JComboBox(new Object[]{});
    entityReferenceComboBox.addItemListener(this);

    if (field.getEJBReferenceHome() != null)
    {
      entityReferenceComboBox.setModel(new DefaultComboBoxModel(new Object[]{field.getEJBReferenceHome()}));
      entityReferenceComboBox.setSelectedItem(field.getEJBReferenceHome());
    }

    JTextArea description = new JTextArea(f.getDescription());
    // The large preferred size makes the description area ask for much more room than the other
    // children of the vertical box.
    description.setPreferredSize(new Dimension(10000, 10000));
    description.setEditable(false);
    add(new JScrollPane(description));
    databaseNameTextField.setText(f.getDatabaseName());

    JPanel persistencePanel = new JPanel();
    persistencePanel.setLayout(new BoxLayout(persistencePanel, BoxLayout.Y_AXIS));
    persistencePanel.setBorder(BorderFactory.createTitledBorder("Persistence"));

    persistencePanel.add(noneButton);
    persistencePanel.add(oneToOneButton);
    persistencePanel.add(databaseNameLabel);
    persistencePanel.add(databaseNameTextField);
    persistencePanel.add(databaseTypeLabel);
    persistencePanel.add(databaseTypeTextField);
    persistencePanel.add(entityReferenceButton);
    persistencePanel.add(entityReferenceHomeLabel);
    persistencePanel.add(entityReferenceComboBox);
    persistencePanel.add(propertiesButton);
    persistencePanel.add(fieldsButton);
    persistencePanel.add(collectionButton);
    persistencePanel.add(orTableNameLabel);
    persistencePanel.add(orTableNameTextField);

    noneButton.addItemListener(this);
    oneToOneButton.addItemListener(this);
    entityReferenceButton.addItemListener(this);
    fieldsButton.addItemListener(this);
    collectionButton.addItemListener(this);
    propertiesButton.addItemListener(this);

    add(persistencePanel);

    databaseNameTextField.addFocusListener(this);
    databaseTypeTextField.addFocusListener(this);

    // Properties and fields persistence are disabled for primitives, String and any Number
    // subtype, for example int, String or Integer.
    if (f.getType().isPrimitive() || f.getType() == (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))) ||
        (numberClass != null ? numberClass : (numberClass = classForName("java.lang.Number"))).isAssignableFrom(f.getType())
       )
    {
      propertiesButton.setEnabled(false);
      fieldsButton.setEnabled(false);
    }

    if (field.getORMapping() != null)
      orTableNameTextField.setText(field.getORMapping().getTableName());

    if (field != null && field.getType() != null)
    {
      Class c = field.getType();
      // Entity reference is offered only when the field type is an EJBObject subtype.
      if (!(ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject"))).isAssignableFrom(c))
      {
        entityReferenceButton.setEnabled(false);
        entityReferenceButton.setEnabled(false);
      }

      // These are exact class comparisons, so a field declared as ArrayList or HashMap also loses
      // collection, properties and fields. Together with the earlier check, properties and fields
      // stay enabled only for these six exact types.
      if (
          c != (mapClass != null ? mapClass : (mapClass = classForName("java.util.Map"))) &&
          c != (setClass != null ? setClass : (setClass = classForName("java.util.Set"))) &&
          c != (collectionClass != null ? collectionClass : (collectionClass = classForName("java.util.Collection"))) &&
          c != (listClass != null ? listClass : (listClass = classForName("java.util.List"))) &&
          c != (vectorClass != null ? vectorClass : (vectorClass = classForName("java.util.Vector"))) &&
          c != (hashtableClass != null ? hashtableClass : (hashtableClass = classForName("java.util.Hashtable")))
         )
      {
        collectionButton.setEnabled(false);

        propertiesButton.setEnabled(false);
        fieldsButton.setEnabled(false);
      }
    }

    init();
  }

  /**
   * Maps the persistence type onto the buttons. DEFAULT and SERIALIZED both select "One to one"
   * and enable the database name and type inputs. LIST, MAP, SET and COLLECTION all select
   * "Collection" and enable the table input. Enabling here does not consider the type-based
   * disabling done in the constructor.
   */
  protected void init()
  {
    initializing = true;

    int p = field.getPersistenceType();

    boolean b = p == ContainerManagedField.PERSISTENCE_NONE;
    // setSelected is called only when the state differs, so no redundant item events are fired.
    if (noneButton.isSelected() != b)
      noneButton.setSelected(b);

    b = p == ContainerManagedField.PERSISTENCE_SERIALIZED || p == ContainerManagedField.PERSISTENCE_DEFAULT;
    if (oneToOneButton.isSelected() != b)
      oneToOneButton.setSelected(b);

    databaseNameLabel.setEnabled(b);
    databaseTypeLabel.setEnabled(b);
    databaseNameTextField.setEnabled(b);
    databaseTypeTextField.setEnabled(b);

    b = p == ContainerManagedField.PERSISTENCE_PROPERTIES;
    if (propertiesButton.isSelected() != b)
      propertiesButton.setSelected(b);
    b = p == ContainerManagedField.PERSISTENCE_FIELDS;
    if (fieldsButton.isSelected() != b)
      fieldsButton.setSelected(b);

    b = p == ContainerManagedField.PERSISTENCE_ENTITY_REFERENCE;
    if (entityReferenceButton.isSelected() != b)
      entityReferenceButton.setSelected(b);
    entityReferenceHomeLabel.setEnabled(b);
    entityReferenceComboBox.setEnabled(b);

    b = p == ContainerManagedField.PERSISTENCE_LIST ||
        p == ContainerManagedField.PERSISTENCE_MAP ||
        p == ContainerManagedField.PERSISTENCE_SET ||
        p == ContainerManagedField.PERSISTENCE_COLLECTION;

    if (collectionButton.isSelected() != b)
      collectionButton.setSelected(b);
    orTableNameLabel.setEnabled(b);
    orTableNameTextField.setEnabled(b);
    // This runs on every init call, not only once during construction.
    orTableNameTextField.addFocusListener(this);

    initializing = false;
  }

  public void focusGained(FocusEvent evt)
  {
  }

  /**
   * The event's selected or deselected state is not checked, so any change on a button sets that
   * button's type; init then re-syncs every button.
   */
  public void itemStateChanged(ItemEvent event)
  {
    if (initializing)
      return;
    if (event.getSource() == noneButton)
    {
      field.setPersistenceType(ContainerManagedField.PERSISTENCE_NONE);
    }
    else if (event.getSource() == oneToOneButton)
    {
      field.setPersistenceType(ContainerManagedField.PERSISTENCE_SERIALIZED);
    }
    else if (event.getSource() == entityReferenceButton)
    {
      field.setPersistenceType(ContainerManagedField.PERSISTENCE_ENTITY_REFERENCE);
    }
    else if (event.getSource() == propertiesButton)
    {
      try
      {
        field.setPersistenceType(ContainerManagedField.PERSISTENCE_PROPERTIES);
        // The container passed to initProperties is reached through the field's context, which is
        // cast to EntityBeanDescriptor. On InstantiationException a dialog is shown and the type
        // stays PROPERTIES.
        field.initProperties(((EntityBeanDescriptor)field.getContext()).getPackage().getDeployment().getContainer());
      }
      catch (InstantiationException ie)
      {
        JOptionPane.showMessageDialog(this, ie.getMessage(), "Error configuring CMP field", JOptionPane.ERROR_MESSAGE, null);
      }
    }
    else if (event.getSource() == fieldsButton)
    {
      // properties are initialized first, then the type is switched to fields
      try
      {
        field.setPersistenceType(ContainerManagedField.PERSISTENCE_PROPERTIES);
        field.initProperties(((EntityBeanDescriptor)field.getContext()).getPackage().getDeployment().getContainer());
      }
      catch (InstantiationException ie)
      {
        JOptionPane.showMessageDialog(this, ie.getMessage(), "Error configuring CMP field", JOptionPane.ERROR_MESSAGE, null);
      }

      // This runs even when initProperties failed above, so the type still becomes FIELDS after
      // the error dialog.
      field.setPersistenceType(ContainerManagedField.PERSISTENCE_FIELDS);
    }
    else if (event.getSource() == collectionButton)
    {
      // Always sets the generic COLLECTION type; LIST, MAP or SET are never chosen from this
      // panel.
      field.setPersistenceType(ContainerManagedField.PERSISTENCE_COLLECTION);
    }

    // Re-syncs the buttons and enabled inputs with the type just stored.
    init();
  }

  /**
   * Text is stored as typed. The table name goes to the OR mapping object that the field returns
   * at the moment focus is lost.
   */
  public void focusLost(FocusEvent event)
  {
    if (event.getSource() == databaseNameTextField)
      field.setDatabaseName(databaseNameTextField.getText());
    else if (event.getSource() == databaseTypeTextField)
      field.setDatabaseType(databaseTypeTextField.getText());
    else if (event.getSource() == orTableNameTextField)
      field.getORMapping().setTableName(orTableNameTextField.getText());
  }

  /**
   * Class objects are resolved lazily on first use by the ternary checks in the constructor and
   * are then reused by every panel.
   */
  static Class stringClass, numberClass, ejbObjectClass, mapClass, setClass, collectionClass, listClass, vectorClass, hashtableClass;

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so lookups can sit inside
   * the constructor's expressions.
   */
  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
