/*
 * Shows the method descriptors of a method container as a three-column table of bean, method and
 * arguments, and turns cell edits back into descriptor changes. setValueAt parses the display text
 * of the method and argument columns, so the display and parse formats must stay matched. Outside
 * deployment mode a trailing blank row adds a descriptor when a bean name is typed into it. The
 * table reloads on every property change from the container.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.MethodContainer;
import com.dorbevel.server.ejb.deployment.MethodDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class MethodTableModel extends AbstractTableModel
	implements PropertyChangeListener
{
	private MethodContainer container;
	private boolean deployment;

	public MethodTableModel(MethodContainer container, boolean deployment)
	{
		this.deployment = deployment;
		this.container = container;

		this.container.addPropertyChangeListener(this);
	}

	public Object getValueAt(int y, int x)
	{
		if(y >= container.getMethods().length)
		{
			return "";
		}
		else
		{
			MethodDescriptor descriptor = container.getMethods()[y];

			// method types: 0 = any, 1 = remote, 2 = home
			switch(x)
			{
				case 0:
					return descriptor.getBeanName();
				case 1:
					if(descriptor.getType() == MethodDescriptor.TYPE_ANY)
						return descriptor.getName();
					else
						return descriptor.getName()  +" "+ (descriptor.getType()==MethodDescriptor.TYPE_HOME ?"(home)" :"(remote)");
				case 2:
					// A null parameter list shows as empty; otherwise the names are joined, so
					// {"int", "String"} gives "(int, String)".
					if(descriptor.getParameterNames() == null)
						return "";
					else
					{
						StringBuffer reply = new StringBuffer();
						reply.append("(");
						String[] names = descriptor.getParameterNames();
						for(int i = 0; i < names.length; i++)
						{
							if(i > 0)
								reply.append(", ");
							reply.append(names[i]);
						}
						reply.append(")");

						return reply.toString();
					}
				default:
					return "";
			}
		}
	}

	public boolean isCellEditable(int y, int x)
	{
		if(deployment)
			return false;
		// The bean column is editable on every row, including the blank one. The other columns
		// need an existing descriptor with a bean, and the arguments column also needs a method
		// name other than null or "*".
		if(x == 0)
			return true;
		if(y < container.getMethods().length)
		{
			MethodDescriptor descriptor = container.getMethods()[y];
			if(descriptor.getBeanName() == null)
				return false;
			if(x == 2 && (descriptor.getName() == null || descriptor.getName().equals("*")))
				return false;
			return true;
		}
		else
			return false;
	}

	public int getColumnCount()
	{
		return 3;
	}

	public int getRowCount()
	{
		return container.getMethods().length+(deployment ?0 :1);
	}

	public String getColumnName(int x)
	{
		if(x==0)
			return "Bean";
		else if(x==1)
			return "Method";
		else
			return "Arguments";
	}

	public void setValueAt(Object value, int y, int x)
	{
		if(y >= container.getMethods().length)
		{
			if(value.toString().equals(""))
				return;
			// A new row starts as all methods of the typed bean, and the code below then applies
			// the same value to the descriptor at row y.
			container.addMethod(new MethodDescriptor(value.toString(), "*"));
		}
		MethodDescriptor descriptor = container.getMethods()[y];
		if(x == 0)
		{
			if(value != null && !"".equals(value.toString()))
			{
				// Choosing a different bean resets the row to every method of that bean with no
				// parameter list; choosing the same bean leaves the row unchanged.
				if(!value.toString().equals(descriptor.getBeanName()))
				{
					descriptor.setBeanName(value.toString());
					descriptor.setName("*");
					descriptor.setType(MethodDescriptor.TYPE_ANY);
					descriptor.setParameterNames(null);
				}
			}
			else
			{
				// A null or empty bean name deletes the row.
				container.removeMethod(descriptor);
			}
		}
		else
			if(x == 1)
			{
				boolean home = false;
				String string = value.toString();
				// A lone "*" selects every method of the bean, of any type.
				if(string.equals("*"))
				{
					descriptor.setName("*");
					descriptor.setType(MethodDescriptor.TYPE_ANY);
					descriptor.setParameterNames(null);
				}
				else
				{
					// The name is the text before the first space, matching the display format.
					// For example, "create (home)" gives name "create" with type 2, and any other
					// suffix gives type 1. A bare name with no space gives type 0.
					home = string.endsWith("(home)");
					int space = string.indexOf(' ');
					if(space >= 0)
						string = string.substring(0, space);
					descriptor.setName(string);
					descriptor.setType(space < 0 ?MethodDescriptor.TYPE_ANY :(home ?MethodDescriptor.TYPE_HOME :MethodDescriptor.TYPE_REMOTE));
					descriptor.setParameterNames(null);
				}
			}
			else
			{
				String string = value.toString();
				if(string.equals(""))
					descriptor.setParameterNames(null);
				else
				{
					// Parentheses, spaces and commas all split tokens, so "(int, String)" becomes
					// {"int", "String"}, the reverse of the display format.
					StringTokenizer tokenizer = new StringTokenizer(string, "() ,");
					List names = new ArrayList();
					while(tokenizer.hasMoreTokens())
					{
						names.add(tokenizer.nextToken());
					}
					descriptor.setParameterNames((String[]) names.toArray(new String[names.size()]));
				}
			}
	}

	public static JTable createTable(MethodContainer container, boolean deployment)
	{
		JTable table = new JTable(new MethodTableModel(container, deployment));
		
		// Column 0 picks a bean from a combo box over the container's jar; columns 1 and 2 use
		// their own cell editors.
		table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox(new BeanComboBoxModel(container.getJar()))));
		table.getColumnModel().getColumn(1).setCellEditor(new BeanMethodTableCellEditor());
		table.getColumnModel().getColumn(2).setCellEditor(new BeanMethodArgumentsTableCellEditor());
		return table;
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		// Unlike the other models here, any property name triggers a full reload.
		fireTableDataChanged();
	}

	public MethodContainer getContainer()
	{
		return container;
	}
}
