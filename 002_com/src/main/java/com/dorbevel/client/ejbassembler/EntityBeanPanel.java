/*
 * Editor panel for an entity bean's settings on top of BeanPanel: primary key field and type,
 * abstract schema name, reentrancy and container-managed persistence. Check box and combo box
 * changes go straight to the descriptor through itemStateChanged, and the two text fields are
 * committed on focus loss. propertyChange brings the widgets back in line when the descriptor
 * changes, enabling or disabling them to match whether persistence is container-managed.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.util.ClassUtils;

import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class EntityBeanPanel extends BeanPanel implements ItemListener, PropertyChangeListener
{	private JComboBox primaryKeyFieldBox;
	private EntityBeanDescriptor bean;
	private JTextField primaryKeyClassField=new JTextField();
	private JTextField abstractSchemaNameField=new JTextField();

	private JCheckBox containerPersistenceCheckBox=new JCheckBox("Container-managed persistence");
	private JCheckBox reentrantCheckBox=new JCheckBox("Reentrant");

	public EntityBeanPanel(EntityBeanDescriptor bean)
	{	super(bean);

		this.bean=bean;
		primaryKeyClassField.addFocusListener(this);
		abstractSchemaNameField.addFocusListener(this);
		rightTypePanel.add(new JLabel("Primary Key Type"));
		rightTypePanel.add(primaryKeyClassField);

		rightTypePanel.add(new JLabel("Abstract Schema Name"));
		rightTypePanel.add(abstractSchemaNameField);

		// Once a primary key field is chosen, its type decides the key class, so the class name is
		// not typed by hand.
		if(bean.getPrimaryKeyField()!=null)
			primaryKeyClassField.setEnabled(false);

		primaryKeyClassField.setText(bean.getPrimaryKeyClassName());
		abstractSchemaNameField.setText(bean.getAbstractSchemaName());

		reentrantCheckBox.setSelected(bean.isReentrant());
		reentrantCheckBox.addItemListener(this);

		containerPersistenceCheckBox.setSelected(bean.isContainerManaged());
		containerPersistenceCheckBox.addItemListener(this);

		// Offers a blank entry followed by only those public fields that already have a
		// container-managed entry.
		primaryKeyFieldBox=new JComboBox(new EntityFieldComboBoxModel(bean,true,true));
		primaryKeyFieldBox.setSelectedItem(bean.getPrimaryKeyField());
		primaryKeyFieldBox.addItemListener(this);
		leftTypePanel.add(new JLabel("Primary Key Field"));
		leftTypePanel.add(primaryKeyFieldBox);

		add(reentrantCheckBox);
		add(containerPersistenceCheckBox);
	}
	/**
	 * The combo box sends an item event for both deselection and selection; each handler reads the
	 * current selection, so both write the same value.
	 */
	public void itemStateChanged(ItemEvent e)
	{	if(e.getSource()==primaryKeyFieldBox)
		{	String value=primaryKeyFieldBox.getSelectedItem().toString();
			// The blank entry clears the key field, which propertyChange answers by re-enabling
			// the key class field.
			if(value.equals(""))
				bean.setPrimaryKeyField(null);
			else
			{	bean.setPrimaryKeyField(value);
				try
				{	Field field=bean.getEJBClass().getField(value);
					// The key class name follows the chosen field's type; if the field cannot be
					// found on the EJB class, the class name is left unchanged.
					bean.setPrimaryKeyClassName(ClassUtils.getNonPrimitiveName(field.getType().getName()));
				}
				catch(NoSuchFieldException nsfe)
				{
				}
			}
		}
		else if(e.getSource()==containerPersistenceCheckBox)
		{	bean.setContainerManaged(containerPersistenceCheckBox.isSelected());
		}
		else if(e.getSource()==reentrantCheckBox)
		{	bean.setReentrant(reentrantCheckBox.isSelected());
		}
	}
	public void propertyChange(PropertyChangeEvent event)
	{	if(event.getSource()==bean)
		{	String name=event.getPropertyName();
			if(name.equals("primaryKeyClass"))
				primaryKeyClassField.setText(bean.getPrimaryKeyClassName());
			else if(name.equals("primaryKeyField"))
				primaryKeyClassField.setEnabled(bean.getPrimaryKeyField()==null);
			else if(name.equals("reentrant"))
			{	if(reentrantCheckBox.isSelected()!=bean.isReentrant())
					reentrantCheckBox.setSelected(bean.isReentrant());
			}
			else if(name.equals("containerManagedPersistence"))
			{	if(containerPersistenceCheckBox.isSelected()!=bean.isContainerManaged())
					containerPersistenceCheckBox.setSelected(bean.isContainerManaged());
				if(!bean.isContainerManaged())
				{	primaryKeyFieldBox.setEnabled(false);
					primaryKeyClassField.setEnabled(true);
					abstractSchemaNameField.setText("");
					abstractSchemaNameField.setEnabled(false);
				}
				else
				{	primaryKeyFieldBox.setEnabled(true);
					primaryKeyClassField.setEnabled(bean.getPrimaryKeyField()==null);
					// Turning persistence on with no schema name defaults it to the bean's name.
					if(bean.getAbstractSchemaName()==null)
						bean.setAbstractSchemaName(bean.getName());
					abstractSchemaNameField.setText(bean.getAbstractSchemaName());
					abstractSchemaNameField.setEnabled(true);
				}
			}
		}
	}
	/**
	 * The key class name and abstract schema name are committed when their fields lose focus;
	 * other fields are handled by BeanPanel.
	 */
	public void focusLost(FocusEvent e)
	{	if(e.getSource()==primaryKeyClassField)
		{	bean.setPrimaryKeyClassName(primaryKeyClassField.getText());
		}
		else if(e.getSource()==abstractSchemaNameField)
		{	if(abstractSchemaNameField.getText().equals(""))
				abstractSchemaNameField.setText(bean.getName());
			bean.setAbstractSchemaName(abstractSchemaNameField.getText());
		}
		else
			super.focusLost(e);
	}
}
