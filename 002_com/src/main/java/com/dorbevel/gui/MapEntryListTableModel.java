/*
 * Two-column key/value table over entries that a subclass stores and exposes through five abstract
 * hooks. Outside deployment mode one extra blank row lets the user start a new entry. The table
 * refreshes when a matching property change arrives.
 */
package com.dorbevel.gui;

import com.dorbevel.xml.KeyValueMapping;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public abstract class MapEntryListTableModel
	extends AbstractTableModel
	implements PropertyChangeListener
{
	private String[] columnNames;
	private String propertyName;
	boolean deployment;

	public MapEntryListTableModel( String[] columnNames, String propertyName, boolean deployment )
	{
		this.propertyName = propertyName;
		this.columnNames = columnNames;
		this.deployment = deployment;
	}

	public String getColumnName( int x )
	{
		return columnNames[ x ];
	}

	public Object getValueAt( int y, int x )
	{
		if ( y >= getSize() )
		{
			return "";
		}

		Map.Entry entry = getEntry( y );

		if ( x == 0 )
		{
			return entry.getKey();
		}
		else
		{
			return entry.getValue();
		}
	}

	public void setValueAt( Object object, int y, int x )
	{
		Map.Entry entry;

		if ( y >= getSize() )
		{
			entry = new KeyValueMapping();
		}
		else
		{
			entry = getEntry( y );
		}

		if ( x == 0 )
		{
			// Clearing the key of an existing row deletes the whole entry.
			if ( object.toString().equals( "" ) && y < getSize() )
			{
				removeEntry( y );

				fireTableDataChanged();

				return;
			}

			if ( y >= getSize() )
			{
				( (KeyValueMapping) entry ).setKey( object.toString() );
			}
			else
			{
				setEntryKey( y, object );
			}
		}
		else
		{
			// On an existing row the new value is written through the entry object that getEntry
			// returned.
			entry.setValue( object.toString() );
		}

		// A new entry is added once a value, or a non-empty key, is typed into the blank row; an
		// empty key there adds nothing. Typing "a" in the key column of the blank row adds an
		// entry with key "a".
		if ( y >= getSize() && ( x != 0 || ! object.toString().equals( "" ) ) )
		{
			addEntry( entry.getKey(), entry.getValue() );
		}

		fireTableDataChanged();
	}

	public boolean isCellEditable( int y, int x )
	{
		return !deployment;
	}

	public int getRowCount()
	{
		return getSize() + ( deployment ? 0 : 1 );
	}

	public int getColumnCount()
	{
		return 2;
	}

	public void propertyChange( PropertyChangeEvent event )
	{
		// A null propertyName refreshes the table on every event.
		if ( propertyName == null || event.getPropertyName().equals( propertyName ) )
		{
			fireTableDataChanged();
		}
	}

	protected abstract int getSize();
	protected abstract Map.Entry getEntry( int index );
	protected abstract void addEntry( Object key, Object value );
	protected abstract void setEntryKey( int index, Object key );
	protected abstract void removeEntry( int index );
}
