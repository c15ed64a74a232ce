/*
 * Shows one object as a caption label with its toString text, above a two-column table of its bean
 * properties. The constructor builds the layout once around an empty BeanPropertyTableModel.
 * setInstance then changes the object shown by updating the label and passing the object to that
 * model, which introspects it.
 */
package com.dorbevel.gui.beans;

import com.dorbevel.gui.GUIUtils;

import java.beans.IntrospectionException;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class BeanPanel extends JPanel
{
	private Object instance;
	private Class type;
	private JLabel nameLabel = new JLabel();
	private BeanPropertyTableModel propertyTableModel;

	public BeanPanel ( Object instance )
		throws IntrospectionException
	{
		GUIUtils.makeCaption(nameLabel);

		setLayout ( new BoxLayout(this, BoxLayout.Y_AXIS));
		// The model starts with no object so the table can be built before any introspection; the
		// setInstance call at the end of the constructor fills it.
		propertyTableModel = new BeanPropertyTableModel(null);
		add(nameLabel);
		add(new JLabel("Properties"));
		add(new JScrollPane(new JTable(propertyTableModel)));
		setInstance(instance);
	}

	public void setInstance ( Object instance )
		throws IntrospectionException
	{
		this.instance = instance;
		this.type     = instance == null ? null : instance.getClass();
		// A null instance shows "<null>" and leaves the table with zero rows.
		nameLabel.setText ( instance == null ? "<null>" : instance.toString());
		propertyTableModel.setInstance(instance);
	}
}
