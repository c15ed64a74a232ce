/*
 * Presents a JavaBean's properties as rows of name and current value, read through the getters
 * that java.beans introspection finds. setInstance introspects the object's class and caches its
 * property descriptors, which getValueAt, isCellEditable and setValueAt index by row. Edits in the
 * value column are written back as strings through ObjectUtils.setProperty. The whole table is
 * then refreshed so every value is read again.
 */
package com.dorbevel.gui.beans;

import com.dorbevel.util.ObjectUtils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import javax.swing.table.AbstractTableModel;

public class BeanPropertyTableModel extends AbstractTableModel
{
	private Object instance;
	private Class type;
	private PropertyDescriptor[] descriptors;

	public BeanPropertyTableModel ( Object instance )
		throws IntrospectionException
	{
		setInstance(instance);
	}

	public String getColumnName ( int x )
	{
		if(x==0)
			return "Name";
		else
			return "Value";
	}

	/**
	 * Row y indexes the descriptors array; column 0 gives the display name and any other column
	 * the getter's value. Values of java.lang classes are returned as themselves and other objects
	 * as their toString text. A null value, a property with no getter and a getter that throws all
	 * show as an empty string.
	 */
	public Object getValueAt ( int y, int x )
	{
		try
		{
			if ( x == 0 )
				return descriptors[y].getDisplayName ();
			else
			{
				Method method = descriptors[y].getReadMethod();
				if (method != null)
				{
					try
					{
						Object response = method.invoke(instance);
						if(response==null)
							return "";
						else
							if(response.getClass().getName().startsWith("java.lang."))
								return response;
							else
								return response.toString();
					}
					catch(Throwable t)
					{
						return "";
					}
				}
				else
					return "";
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}

		return "";
	}

	public void setValueAt ( Object value, int y, int x )
	{
		Method method = descriptors[y].getWriteMethod ();

		try
		{
			// The new value is passed as its string form, so converting it to the property's type
			// is left to ObjectUtils.setProperty; a failure is only printed.
			ObjectUtils.setProperty(instance,
				descriptors[y].getName(),
				value.toString(),
				true,false);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}

		// Fired even when setting failed, so the table redraws from the getters and shows the
		// value the object actually holds.
		fireTableDataChanged();
	}

	public boolean isCellEditable ( int y, int x )
	{
		if(descriptors == null)
			return false;

		if(x==0)
			return false;

		// Only the value column of properties that have a setter can be edited.
		return descriptors[y].getWriteMethod() != null;
	}

	public int getColumnCount ()
	{
		return 2;
	}

	public int getRowCount ()
	{
		return descriptors == null ? 0 : descriptors.length;
	}

	public void setInstance ( Object instance )
		throws IntrospectionException
	{
		this.instance = instance;

		try
		{
			if(instance == null)
			{
				this.type = null;
				descriptors = null;
			}
			else
			{
				this.type = instance.getClass();

				// Introspection covers the whole class chain, so inherited getters also appear as
				// rows, including the class property from Object.getClass.
				BeanInfo info = Introspector.getBeanInfo(type);
				descriptors = info.getPropertyDescriptors();
			}

			fireTableDataChanged ();
		}
		catch(IntrospectionException e)
		{
			// On an IntrospectionException the model is emptied and listeners are told before the
			// exception is rethrown, so the table never keeps descriptors that belong to another
			// object.
			this.instance = null;
			this.type = null;
			descriptors = null;
			fireTableDataChanged ();
			throw e;
		}
		catch(Throwable t)
		{
			// Any other throwable is only printed, leaving instance and type set as far as they
			// got.
			t.printStackTrace();
		}
	}
}
