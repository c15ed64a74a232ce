/*
 * Swing action that asks for a name in an input dialog and adds an EnvironmentEntry with that
 * name, an empty value and type java.lang.String to its container.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.EnvironmentEntryContainer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class AddEnvironmentEntryAction extends AbstractAction
{
	private EnvironmentEntryContainer container;
	
	public AddEnvironmentEntryAction( String name,EnvironmentEntryContainer container )
	{
		super( name );
		this.container = container;
	}

	public void actionPerformed( ActionEvent ae )
	{			
		String entry = JOptionPane.showInputDialog( ae.getSource() instanceof JComponent ? (JComponent)ae.getSource() : null,          
											  "Enter the name of the new entry",
											  "Enter the name of the new entry",
											  JOptionPane.INFORMATION_MESSAGE          
											  );
		// Cancel returns null; an empty name is still added.
		if (entry==null) return;
				
		EnvironmentEntry d = new EnvironmentEntry(entry,"","java.lang.String",null);
		container.addEnvironmentEntry(d);
	}
}
