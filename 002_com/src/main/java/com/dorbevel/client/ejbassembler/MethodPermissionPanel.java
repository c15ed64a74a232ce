/*
 * Shows one method permission as a vertical stack: a description text area, a roles table and a
 * methods table. The description is copied to the permission only when the text area loses focus
 * and its text differs. The two tables edit the permission through their own models. In deployment
 * mode the description is read-only, and the flag is passed to both table models.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.client.assembler.RoleNameTableModel;
import com.dorbevel.client.assembler.SecurityRolesComboBoxModel;
import com.dorbevel.server.ejb.deployment.MethodPermission;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class MethodPermissionPanel extends JPanel
	implements FocusListener
{
	private MethodPermission permission;
	private JTextArea descriptionArea;
	private boolean deployment;

	public MethodPermissionPanel(MethodPermission permission, boolean deployment)
	{
		this.deployment = deployment;
		this.permission = permission;

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(new JLabel("Description"));
		
		descriptionArea = new JTextArea(permission.getDescription());
		descriptionArea.addFocusListener(this);
		// A large preferred size makes the text area bigger than its scroll pane viewport, so the
		// pane can scroll it.
		descriptionArea.setPreferredSize(new Dimension(1000,1000));
		if(deployment)
			descriptionArea.setEditable(false);
		add(new JScrollPane(descriptionArea));
		
		add(new JLabel("Roles"));
		
		add(new JScrollPane(createCallerTable(deployment)));
		
		add(new JLabel("Methods"));
		
		add(new JScrollPane(MethodTableModel.createTable(permission, deployment)));
	}
	
	protected JTable createCallerTable(boolean deployment)
	{
		JTable table = new JTable(new RoleNameTableModel(permission, deployment));
		// Role cells are edited with a combo box over the security roles of the permission's jar.
		table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox(new SecurityRolesComboBoxModel(permission.getJar(), true))));
		
		return table;
	}

	public void focusGained(FocusEvent e)
	{
	}
	
	public void focusLost(FocusEvent e)
	{
		if(e.getSource()==descriptionArea)
		{
			if(!descriptionArea.getText().equals(permission.getDescription()))
				permission.setDescription(descriptionArea.getText());
		}
	}
}
