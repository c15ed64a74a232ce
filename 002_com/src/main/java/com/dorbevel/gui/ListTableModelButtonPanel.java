/*
 * Puts add, edit and remove buttons beside a table whose model must be a ListTableModel, and turns
 * each click into writes on that model. A null button is neither shown nor wired. Every change
 * goes through setValueAt, so the model's append, replace and remove rules apply.
 */
package com.dorbevel.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ListTableModelButtonPanel
	extends JPanel
	implements ActionListener
{
	private JTable table;
	private ListTableModel model;
	private JButton addButton, configureButton, removeButton;
	private String addItemLabel, addItemTitle, configureItemLabel, configureItemTitle;

	public ListTableModelButtonPanel(
		JTable table,
		JButton addButton,
		JButton configureButton,
		JButton removeButton
	)
	{
		this.addItemLabel = "Enter value to add";
		this.addItemTitle = "Enter value to add";
		this.configureItemLabel = "Enter new value";
		this.configureItemTitle = "Enter new value";

		this.table = table;
		this.model = (ListTableModel) table.getModel();

		this.addButton = addButton;
		this.configureButton = configureButton;
		this.removeButton = removeButton;

		if ( addButton != null )
		{
			addButton.addActionListener( this );
			add( addButton );
		}

		if ( configureButton != null )
		{
			configureButton.addActionListener( this );
			add( configureButton );
		}

		if ( removeButton != null )
		{
			removeButton.addActionListener( this );
			add( removeButton );
		}
	}

	public void actionPerformed( ActionEvent event )
	{
		Object source = event.getSource();

		if ( source == addButton )
		{
			addItem();
		}
		else if ( source == configureButton )
		{
			configureItem( table.getSelectedRow() );
		}
		else if ( source == removeButton )
		{
			int[] rows = table.getSelectedRows();
			// Rows are removed from the highest index down so lower indices stay valid. With rows
			// 1 and 3 selected, row 3 is removed first, then row 1.
			for ( int i = rows.length - 1; i >= 0; i-- )
			{
				removeItem( rows[i], 1 );
			}
		}
	}

	protected void addItem()
	{
		String value = JOptionPane.showInputDialog(
			table,
			addItemLabel,
			addItemTitle,
			JOptionPane.QUESTION_MESSAGE
		);

		if ( value != null && value.length() != 0 )
		{
			// The last row is the model's blank row, so writing there appends the value.
			model.setValueAt( value, model.getRowCount() - 1, 0 );
		}
	}

	protected void configureItem( int index )
	{
		// getSelectedRow gives -1 when nothing is selected.
		if ( index < 0 )
		{
			return;
		}

		String value = (String) JOptionPane.showInputDialog(
			table,
			configureItemLabel,
			configureItemTitle,
			JOptionPane.QUESTION_MESSAGE,
			null,
			null,
			model.getValueAt( index, 0 )
		);

		// Cancelling, or entering an empty value, leaves the row as it was.
		if ( value != null && value.length() != 0 )
		{
			model.setValueAt( value, index, 0 );
		}
	}

	/**
	 * Each empty write removes the element now at index, so count elements starting there are
	 * removed.
	 */
	protected void removeItem( int index, int count )
	{
		for ( int i = 0; i < count; i++ )
		{
			model.setValueAt( "", index, 0 );
		}
	}
}
