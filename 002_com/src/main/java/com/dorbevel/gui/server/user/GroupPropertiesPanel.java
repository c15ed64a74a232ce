/*
 * Stacks editors for a group's name, description and permission rows, filled from a BasicGroupInfo
 * when one is given. getInfo reads the current editor contents back into a new BasicGroupInfo.
 */
package com.dorbevel.gui.server.user;

import com.dorbevel.server.administration.BasicGroupInfo;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class GroupPropertiesPanel extends JPanel {

	private JTextField groupnameField=new JTextField();
	private JTextArea descriptionArea=new JTextArea();

	private PermissionTableModel permissionTableModel;
	private JTable permissionTable;

    public GroupPropertiesPanel() {
        this(null);
    }

	public GroupPropertiesPanel(BasicGroupInfo group) {
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		add(new JLabel("Name"));
		add(groupnameField);

		if (group!=null)
			groupnameField.setText(group.getName());
		
		add(new JLabel("Description"));
		// Keeps the area's computed preferred width but fixes its height at 100 pixels.
		descriptionArea.setPreferredSize(new Dimension((int)descriptionArea.getPreferredSize().getWidth(),100));
		add(new JScrollPane(descriptionArea));
		if (group!=null)
			descriptionArea.setText(group.getDescription());
		
        // Without a group the table starts with zero permission rows, so only
        // PermissionTableModel's blank entry row shows.
        permissionTableModel=new PermissionTableModel(group==null?new String[0][3]:group.getPermissionDescriptors());
		permissionTable=new JTable(permissionTableModel);
        add(new JScrollPane(permissionTable));
		
        groupnameField.setToolTipText("The name of the group");
        descriptionArea.setToolTipText("A short description of the group");

	}

    public BasicGroupInfo getInfo() {
		// Reads the array from the model at call time, because adding or removing a permission row
		// replaces that array.
		return new BasicGroupInfo(groupnameField.getText(),descriptionArea.getText(),permissionTableModel.getPermissions());
	}
}
