/*
 * Form for editing the EJB query attached to one finder method of an entity bean, with
 * description, query and specification fields that are written back to the query when each loses
 * focus.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.EJBQuery;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Method;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class FinderMethodPanel extends JPanel implements FocusListener
{	public EJBQuery query;
	public JTextField queryTextField=new JTextField();
	public JTextArea descriptionTextArea=new JTextArea();
	public JTextField specTextField=new JTextField();
	public FinderMethodPanel(EntityBeanDescriptor descriptor,Method method)
	{	query=descriptor.getEJBQuery(method);
		// A method without a query gets one with empty query text, added to the descriptor at
		// once, so opening the panel is enough to create it.
		if(query==null)
		{	query=new EJBQuery("",method);
			descriptor.addQuery(query);
		}
		descriptionTextArea.setText(query.getDescription());
		queryTextField.setText(query.getQuery());
		specTextField.setText(query.getSpecification());

		descriptionTextArea.addFocusListener(this);
		queryTextField.addFocusListener(this);
		specTextField.addFocusListener(this);

		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

		add(new JLabel("Description"));
		JScrollPane descriptionScrollPane=new JScrollPane(descriptionTextArea);
		// The oversized preferred size makes the description area ask for as much room as the
		// layout will give.
		descriptionScrollPane.setPreferredSize(new Dimension(10000,10000));
		add(descriptionScrollPane);
		add(new JLabel("Query"));
		add(queryTextField);
		add(new JLabel("Specification"));
		add(specTextField);

	}
	public void focusGained(FocusEvent event)
	{	// nothing
	}
	/**
	 * Each field writes only its own query attribute, so leaving one field never overwrites edits
	 * in another.
	 */
	public void focusLost(FocusEvent event)
	{	Object source=event.getSource();
		if(source==descriptionTextArea)
			query.setDescription(descriptionTextArea.getText());
		else if(source==queryTextField)
			query.setQuery(queryTextField.getText());
		else if(source==specTextField)
			query.setSpecification(specTextField.getText());
	}
}
