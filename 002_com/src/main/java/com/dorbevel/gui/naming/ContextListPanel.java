/*
 * Shows a context's bindings in a single table. The table and its ContextTableModel are built on
 * the first setContext call. Later calls only hand the new container to the same model, so exactly
 * one scroll pane is ever added.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.naming.ContextContainer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ContextListPanel extends JPanel
{
	private ContextTableModel tableModel;
	private JScrollPane scrollPane;
	
	public ContextListPanel ()
	{
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
	}

	public void setContext ( ContextContainer container )
	{
		if(scrollPane==null)
		{
			tableModel = new ContextTableModel();
			tableModel.setContext(container);
			
			JTable table = new JTable(tableModel);
			scrollPane = new JScrollPane(table);
			
			add(scrollPane);
		}
		else
			tableModel.setContext(container);
	}
}
