/*
 * Presents a list as a one-column table of its elements' string forms. Outside deployment mode one
 * extra blank row is shown. Writing into that row appends, writing an empty value into a filled
 * row removes that element, and any other write replaces it.
 */
package com.dorbevel.gui;

import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ListTableModel
	extends AbstractTableModel
{
	private List list;
	private boolean deployment;
	private String columnName;

	public ListTableModel( List list, String columnName, boolean deployment )
	{
		this.deployment = deployment;
		this.columnName = columnName;
		this.list = list;
	}

	public Object getValueAt( int y, int x )
	{
		// Rows past the list's end, such as the blank row, read as empty strings.
		if ( y < getList().size() )
		{
			return getList().get( y ).toString();
		}
		else
		{
			return "";
		}
	}

	public int getColumnCount()
	{
		return 1;
	}

	public int getRowCount()
	{
		if ( list == null )
		{
			return 0;
		}

		// A null list shows no rows at all, not even the blank one.
		return getList().size() + ( deployment ? 0 : 1 );
	}

	public boolean isCellEditable( int y, int x )
	{
		return ! deployment;
	}


	public String getColumnName( int x )
	{
		return columnName;
	}

	protected List getList()
	{
		if ( list == null )
		{
			return Collections.EMPTY_LIST;
		}

		return list;
	}

	public void setList( List list )
	{
		this.list = list;

		fireTableDataChanged();
	}

	public void setValueAt( Object object, int y, int x )
	{
		setValue( y, object );

		fireTableDataChanged();
	}

	protected void setValue( int pos, Object value )
	{
		// Removal shifts later elements up one row, so removing several rows has to go from the
		// bottom up.
		if ( value == null || value.toString().equals( "" ) )
		{
			if ( pos < getList().size() )
			{
				getList().remove( pos );
			}
		}
		else
		{
			if ( pos < getList().size() )
			{
				getList().set( pos, value.toString() );
			}
			else
			{
				getList().add( value.toString() );
			}
		}
	}
}
