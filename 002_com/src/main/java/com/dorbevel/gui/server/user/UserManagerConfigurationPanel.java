/*
 * Edits a UserManagerInfo whose name holds the class name of the user-manager implementation,
 * picked or typed in an editable combo box, with its properties edited in a PropertyTable.
 * Selecting a class writes it straight into info through itemStateChanged, and setInfo swaps in
 * another info object and refreshes every editor.
 */
package com.dorbevel.gui.server.user;

import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.gui.PropertyTable;
import com.dorbevel.gui.PropertyTableModel;
import com.dorbevel.security.UserManagerInfo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class UserManagerConfigurationPanel extends DescribablePanel implements ItemListener {

	private UserManagerInfo info;

	/**
	 * Three preset class names; the box is made editable below, so any other class name can be
	 * entered.
	 */
	private JComboBox classComboBox=new JComboBox(new String[] {"com.dorbevel.sql.DataSourceUserManager","com.dorbevel.ejb.EJBUserManager","com.dorbevel.server.XMLUserManager"});

	private PropertyTableModel propertyTableModel;

    private JLabel classLabel=new JLabel("Class");
	private JTable propertyTable;
	private JScrollPane propertyScrollPane;
	public UserManagerConfigurationPanel(UserManagerInfo info) {
        super(info,"Name",null,"Description",false,true);

        this.info=info;
		propertyTableModel=new PropertyTableModel(info,"Name","Value",true,false);
		propertyTable=new PropertyTable(propertyTableModel);

        // A null or empty name preselects the first listed class. This runs before the item
        // listener is added, so the initial choice is written to info here.
        if ((info.getName()!=null)&&(info.getName().length()>0)) {
			classComboBox.setSelectedItem(info.getName());
		} else {
            classComboBox.setSelectedItem(classComboBox.getItemAt(0));
            info.setName(classComboBox.getItemAt(0).toString());
        }

        classComboBox.addItemListener(this);
		add(classLabel);
        // Made editable only after the listener is attached; a typed value arrives as a SELECTED
        // event carrying the typed string.
        classComboBox.setEditable(true);
        add(classComboBox);
        
        propertyScrollPane=new JScrollPane(propertyTable);
		add(propertyScrollPane);

        classComboBox.setToolTipText("The java class of the user-manager implementation, the class must implement com.dorbevel.security.UserManager");
    }

	public void setInfo(UserManagerInfo info) {
		this.info=info;

        setDescribable(info);
        // info is replaced before this call so the SELECTED event, now that the listener is
        // registered, writes the class name into the new info rather than the old one.
        classComboBox.setSelectedItem(info.getName());
		propertyTableModel.setProperties(info);
	}

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

		classLabel.setEnabled(enabled);
		classComboBox.setEnabled(enabled);
		propertyTable.setEnabled(enabled);
		propertyScrollPane.setEnabled(enabled);
	}
    
    public void itemStateChanged(ItemEvent e) {
        Object source=e.getSource();
        // DESELECTED events for the previous item are ignored; only the newly selected value is
        // stored.
        if ((source==classComboBox)&&(e.getStateChange()==ItemEvent.SELECTED)) {
            // Trimmed, so " a.B " is stored as "a.B", and text made only of spaces becomes empty.
            String value=((String)classComboBox.getSelectedItem()).trim();

            // an empty classname falls back to the first entry
            if (value.length()==0)
                value=classComboBox.getItemAt(0).toString();

            info.setName(value);
        }
    }
}
