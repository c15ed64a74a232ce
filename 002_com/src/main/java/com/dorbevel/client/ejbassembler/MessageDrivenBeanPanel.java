/*
 * Adds message-driven-bean settings to the inherited bean panel: a message selector field, a
 * durable checkbox and a transaction type combo box, each written back to the descriptor as the
 * user changes it. The selector is stored on every document change, so the descriptor holds the
 * field's current text while typing. The checkbox and the combo box share one item listener, which
 * tells them apart by event source.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MessageDrivenBeanPanel extends BeanPanel
	implements ItemListener
{
	private MessageDrivenBeanDescriptor bean;
	private JTextField messageSelectorField = new JTextField();
	private JComboBox transactionTypeBox;
	private JCheckBox durableCheckBox = new JCheckBox("Durable");

	public MessageDrivenBeanPanel(MessageDrivenBeanDescriptor bean)
	{
		super(bean);

		this.bean = bean;

		rightTypePanel.add(new JLabel("Message selector"));
		messageSelectorField.setText(bean.getMessageSelector());
		rightTypePanel.add(messageSelectorField);
		// Insert, remove and attribute changes all store the full text, so typing "a" and then
		// "a=" updates the bean after each keystroke.
		messageSelectorField.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e) { storeMessageSelector(); }
			public void removeUpdate(DocumentEvent e) { storeMessageSelector(); }
			public void changedUpdate(DocumentEvent e) { storeMessageSelector(); }
		});
		
		durableCheckBox.setSelected(bean.isDurable());
		durableCheckBox.addItemListener(this);
		rightTypePanel.add(durableCheckBox);
		
		DefaultComboBoxModel transactionTypeModel = new DefaultComboBoxModel();
		transactionTypeModel.addElement("Bean");
		transactionTypeModel.addElement("Container");
		// transaction type 1 is bean-managed
		transactionTypeModel.setSelectedItem(bean.getTransactionType()==1 ?"Bean" :"Container");
		
		transactionTypeBox = new JComboBox(transactionTypeModel);
		transactionTypeBox.addItemListener(this);
		add(new JLabel("Transaction Type"));
		add(transactionTypeBox);
	}
	
	private void storeMessageSelector()
	{
		bean.setMessageSelector(messageSelectorField.getText());
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		if(e.getSource()==durableCheckBox)
		{
			bean.setDurable(durableCheckBox.isSelected());
		}
		else if(e.getSource()==transactionTypeBox)
		{
			try
			{
				// A combo change delivers both a deselect and a select event, and each reads the
				// newly selected item, so the same type is set twice.
				bean.setTransactionType(transactionTypeBox.getSelectedItem().toString());
			}
			catch(InstantiationException ie)
			{
				// When the descriptor rejects the type, the box is put back to the type the bean
				// still holds.
				transactionTypeBox.setSelectedItem(bean.getTransactionType()==1 ?"Bean" :"Container");
			}
		}	
	}
}
