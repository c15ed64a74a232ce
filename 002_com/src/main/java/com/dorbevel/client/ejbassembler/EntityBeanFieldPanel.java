package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Field;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Editor for one public field of an entity bean. It shows the field name, its container-managed
 * description, which is written back to the entry when the text area loses focus, and a checkbox
 * that adds or removes the field's container-managed entry in the descriptor.
 */
public class EntityBeanFieldPanel extends JPanel implements ItemListener, FocusListener
{	protected EntityBeanDescriptor descriptor;
	protected java.lang.reflect.Field field;
	protected JCheckBox containerManagedCheckBox=new JCheckBox("Container managed");
	protected JTextArea descriptionArea;
	public EntityBeanFieldPanel(EntityBeanDescriptor descriptor,Field field)
	{	this.descriptor=descriptor;
		this.field=field;
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		JLabel nameLabel=new JLabel(field.getName());
		GUIUtils.makeCaption(nameLabel);
		add(nameLabel);
		ContainerManagedField containerField=descriptor.getContainerManagedField(field.getName(),null);
		descriptionArea=new JTextArea(containerField==null ? "" : containerField.getDescription());
		descriptionArea.addFocusListener(this);
		// The oversized preferred size lets the text area take the spare space in the vertical box
		// layout.
		descriptionArea.setPreferredSize(new Dimension(10000,10000));
		add(new JScrollPane(descriptionArea));
		containerManagedCheckBox.setSelected(containerField!=null);
		containerManagedCheckBox.addItemListener(this);
		// Bean-managed beans cannot mark fields, so the checkbox is read-only for them.
		if(!descriptor.isContainerManaged())
			containerManagedCheckBox.setEnabled(false);
		add(containerManagedCheckBox);
	}
	/**
	 * Acts only when the checkbox and the descriptor disagree. A repeated event then never adds a
	 * second entry or removes a missing one.
	 */
	public void itemStateChanged(ItemEvent e)
	{	if(e.getSource()==containerManagedCheckBox)
		{	if(containerManagedCheckBox.isSelected()!=(descriptor.getContainerManagedField(field.getName(),null)!=null))
			{	if(containerManagedCheckBox.isSelected())
				{	ContainerManagedField cmpField=new ContainerManagedField(null,descriptor,"unknown");
					cmpField.setName(field.getName());
					if(descriptionArea.getText().length()>0)
						cmpField.setDescription(descriptionArea.getText());
					descriptor.addContainerManagedField(cmpField);
				}
				else
				{	descriptor.removeContainerManagedField(
						descriptor.getContainerManagedField(field.getName(),null)
					);
				}
			}
		}
	}
	public void focusGained(FocusEvent e)
	{
	}
	/**
	 * A field without a container-managed entry has nowhere to keep its description; the text is
	 * given to the entry when the checkbox adds one.
	 */
	public void focusLost(FocusEvent e)
	{	ContainerManagedField containerField=descriptor.getContainerManagedField(field.getName(),null);
		if(e.getSource()==descriptionArea && containerField!=null)
			containerField.setDescription(descriptionArea.getText());
	}
}
