/*
 * Copies every row of a RowSet into an in-memory array and serves it to a JTable, taking the
 * column count and names from the row set's metadata. setRowSet does all the reading and then
 * notifies listeners. After that, the getters read only the cached array and metadata.
 */
package com.dorbevel.gui.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.RowSet;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class RowSetTableModel extends AbstractTableModel
{
	private RowSet rowSet;
	private ResultSetMetaData metaData;
	private Object[][] data;

	public RowSetTableModel()
	{
	}

	public RowSetTableModel ( RowSet rowSet )
		throws SQLException
	{
		setRowSet(rowSet);
	}

	public Object getValueAt(int y, int x)
	{
		if(data == null)
			return null;
		else
			return data[y][x];
	}

	/**
	 * Reading starts at the row set's current cursor position and leaves the cursor past the last
	 * row, so a row set already read elsewhere can yield fewer rows. Passing null clears the data
	 * and metadata and returns before any event is fired.
	 */
	public void setRowSet ( RowSet rowSet )
		throws SQLException
	{
// debug records the last step reached; any NullPointerException in the block is replaced by one
// whose message carries that step number.
int debug = 1;
		try
		{
			this.rowSet = rowSet;
			if(rowSet==null)
			{
				this.metaData = null;
				this.data = null;
				return;
			}

debug = 2;
			this.metaData = rowSet.getMetaData();
debug = 3;
			if(metaData==null)
				throw new NullPointerException("metaData was null");

			List v = new ArrayList();
debug = 4;
			int columnCount = metaData.getColumnCount();

			while(rowSet.next())
			{
debug = 5;
				Object[] line = new Object[columnCount];
				for(int n=0;n<line.length;n++)
				{
					// JDBC columns are numbered from 1, so array index n holds column n+1.
					line[n] = rowSet.getObject(n+1);
				}
debug = 6;
				v.add(line);
			}

debug = 7;
			data = (Object[][])v.toArray(new Object[v.size()][]);

debug = 8;
			fireTableChanged(new TableModelEvent(this));
			// A structure change is fired as well, so the table picks up a new column count and
			// new column names.
			fireTableStructureChanged();

		}
		catch(NullPointerException e)
		{
			throw new NullPointerException("Error location: "+debug);
		}
	}

	public String getColumnName(int columnIndex)
	{
		if(metaData==null)
			return "";
		else
			try
			{
				// Same shift to 1-based numbering as when reading rows; a metadata error shows
				// "<unknown>" as the header.
				return metaData.getColumnName(columnIndex+1);
			}
			catch(SQLException e)
			{
				return "<unknown>";
			}
	}

	public int getColumnCount()
	{
		if(metaData == null)
			return 0;
		else
			try
			{
				return metaData.getColumnCount();
			}
			catch(SQLException e)
			{
				return 0;
			}
	}

	public int getRowCount()
	{
		if(data==null)
			return 0;
		else
			return data.length;
	}
}
