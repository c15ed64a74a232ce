/*
 * Lists a package's method permissions in a table that can also create and remove them. Outside
 * deployment mode there are two columns, an Enabled checkbox and the description, plus a trailing
 * blank row. Every existing row reads as checked, unchecking a row removes its permission, and
 * editing the blank row builds a new permission and adds it to the package. The model reloads
 * whenever the package reports a "methodPermissions" change.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.MethodPermission;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class MethodPermissionTableModel extends AbstractTableModel 
	implements PropertyChangeListener
{
	private EJBPackage jar;
	private boolean deployment;

	public MethodPermissionTableModel(EJBPackage jar, boolean deployment)
	{
		this.deployment= deployment;
		this.jar = jar;
		
		jar.addPropertyChangeListener(this);
	}
	
	public Object getValueAt(int y, int x)
	{
		if(y >= jar.getMethodPermissions().size())
			return x==0 ?Boolean.FALSE :"";
		else
		{
			MethodPermission permission = (MethodPermission) jar.getMethodPermissions().get(y);
			
			switch(x)
			{
				case 0:
					// In deployment mode the only column is the description, so column 0 returns
					// the description instead of a flag.
					return deployment ? permission.getDescription() :Boolean.TRUE;
				default:
					return permission.getDescription();
			}
		}
	}
	
	public int getColumnCount()
	{
		return deployment ?1 :2;
	}
	
	public int getRowCount()
	{
		return jar.getMethodPermissions().size()+(deployment ?0 :1);
	}
	
	/**
	 * Column classes are looked up by name once and then cached; the Boolean class makes JTable
	 * draw column 0 as a checkbox.
	 */
	static Class booleanClass;
	static Class stringClass;
	
	public Class getColumnClass(int x)
	{
		if(x==0 && !deployment)
			return booleanClass==null ?(booleanClass=loadClass("java.lang.Boolean")) :booleanClass;
		else
			return stringClass==null ?(stringClass=loadClass("java.lang.String")) :stringClass;
	}
	
	public String getColumnName(int x)
	{
		if(x==0 && !deployment)
			return "Enabled";
		else
			return "Description";
	}
	
	public boolean isCellEditable(int y, int x)
	{
		return !deployment;
	}
	
	public void setValueAt(Object object, int y, int x)
	{
		MethodPermission permission;
		
		if(y>=jar.getMethodPermissions().size())
			permission = new MethodPermission(jar);
		else
		{
			permission = (MethodPermission) jar.getMethodPermissions().get(y);
			
			if(x==0)
			{
				jar.removeMethodPermission(permission);
				return;
			}
		}
		
		if(x==1)
			permission.setDescription(object.toString());
		
		// Only a newly built permission is still past the list's end here, so existing rows are
		// never added twice; a failed add is rethrown as an InternalError.
		if(y>=jar.getMethodPermissions().size())
			try {
				jar.addMethodPermission(permission);
			} catch (InstantiationException e) {
				throw new InternalError(e.getMessage());
			}
	}
	
	public void propertyChange(PropertyChangeEvent event)
	{
		if(event.getPropertyName().equals("methodPermissions"))
			fireTableDataChanged();
	}
	
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
