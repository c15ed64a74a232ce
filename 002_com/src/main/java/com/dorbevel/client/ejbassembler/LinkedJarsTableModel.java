/*
 * Presents the package's EJB client jar paths as a one-column editable table and stays in step
 * with the package by listening for "clientJars" property changes. Outside deployment mode an
 * extra blank row lets the user type a new path. Editing a row swaps the old path for the new one
 * through the package's remove and add calls.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class LinkedJarsTableModel extends AbstractTableModel 
	implements PropertyChangeListener
{
	private EJBPackage container;
	private boolean deployment;

	public LinkedJarsTableModel(EJBPackage container, boolean deployment)
	{
		this.deployment = deployment;
		this.container = container;

		this.container.addPropertyChangeListener(this);
	}
	
	public Object getValueAt(int y, int x)
	{
		// Rows past the list are the blank entry row, which shows as an empty string.
		if(y<container.getEJBClientJars().size())
		{
			return container.getEJBClientJars().get(y);
		}
		else
			return "";
	}
	
	public void setValueAt(Object value, int y, int x)
	{
		if(y < container.getEJBClientJars().size())
		{
			// remove old value
			container.removeEJBClientJarPath((String) getValueAt(y, x));
		}		
		if(!value.toString().equals(""))
			container.addEJBClientJarPath(value.toString());
	}
	
	public int getColumnCount()
	{
		return 1;
	}
	
	public boolean isCellEditable(int y, int x)
	{
		return !deployment;
	}
	
	public int getRowCount()
	{
		return container.getEJBClientJars().size()+(deployment ?0 :1);
	}

	
	public String getColumnName(int x)
	{
		return "Path";
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		if(e.getPropertyName().equals("clientJars"))
			fireTableDataChanged();
	}
}
