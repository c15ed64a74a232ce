/*
 * Edits one EJB relationship: a short description area at the top and two titled role panels
 * below, one for each side of the relationship. The description is written to the relationship
 * only when the text area loses focus and its text has changed. In deployment mode the area is
 * read-only, and the flag is passed on to both role panels, which handle their own editing.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.EJBRelationship;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class RelationPanel extends JPanel
	implements ItemListener,FocusListener
{
	private EJBRelationship relation;
	private JTextArea descriptionArea;
	private JComboBox transactionTypeBox;

	public RelationPanel(EJBRelationship relation, boolean deployment)
	{
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

		this.relation = relation;

		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

		add(new JLabel("Relationship Description"));
		
		descriptionArea = new JTextArea(relation.getDescription());
		descriptionArea.addFocusListener(this);
		JScrollPane descriptionScroll = new JScrollPane(descriptionArea);
		// The preferred size is set on the scroll pane, not on the text area, so the box keeps a
		// short fixed height and longer text scrolls inside it.
		descriptionScroll.setPreferredSize(new Dimension(500,30));
		if(deployment)
			descriptionArea.setEditable(false);
		add(descriptionScroll);
		
		EJBRelationshipRolePanel firstPanel = new EJBRelationshipRolePanel(relation.getFirstRole(),deployment);
		firstPanel.setBorder(BorderFactory.createTitledBorder("First Role"));
		
		EJBRelationshipRolePanel secondPanel = new EJBRelationshipRolePanel(relation.getSecondRole(),deployment);
		secondPanel.setBorder(BorderFactory.createTitledBorder("Second Role"));
		
		add(firstPanel);
		add(secondPanel);
	}

	public void focusGained(FocusEvent e)
	{
	}

	public void focusLost(FocusEvent e)
	{
		if(e.getSource() == descriptionArea)
		{
			if(!descriptionArea.getText().equals(relation.getDescription()))
				relation.setDescription(descriptionArea.getText());
		}
	}	
	
	public void itemStateChanged(ItemEvent e)
	{
	}
}
