/*
 * Swing action that adds a resource reference. It builds a two-by-two panel with a name field and
 * a resource-type combo box and shows it in a modal OK/Cancel dialog. It then adds a
 * ResourceReference to the context, which must be a ResourceReferenceContainer unless it is an
 * EJBAssembler. An EJBAssembler context only has its selected frame checked.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.client.ejbassembler.EJBAssembler;
import com.dorbevel.client.ejbassembler.EJBAssemblerDocumentFrame;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.deployment.ResourceReferenceContainer;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddResourceReferenceAction extends AbstractAction
{
	/**
	 * An EJBAssembler or a ResourceReferenceContainer; it is the dialog's parent when it is a
	 * Component.
	 */
	private Object context;
	
	public AddResourceReferenceAction( String name,Object context )
	{
		super( name );
		this.context = context;
	}

	public void actionPerformed( ActionEvent ae )
	{		
		if (context instanceof EJBAssembler) {
			EJBAssemblerDocumentFrame df = (EJBAssemblerDocumentFrame)((EJBAssembler)context).getSelectedFrame();        
			if (df==null) return;
		} else {
			ResourceReferenceContainer df = (ResourceReferenceContainer)context;      
						
			JPanel panel = new JPanel();         
			// Two rows of label and input: resource name, then resource type.
			panel.setLayout(new GridLayout(2,2));
		  	
			panel.add(new JLabel("Resource name"));
			JTextField jtf = new JTextField();
			panel.add(jtf);
		  	
			panel.add(new JLabel("Resource type"));
		  	
			// Type choices come from Assembler's shared combo box factory.
			JComboBox combo = Assembler.getResourceReferenceTypeComboBox();
			
			panel.add(combo);
		  	
			JOptionPane pane = new JOptionPane(panel,
				JOptionPane.QUESTION_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);		
							
			JDialog dlg =
				pane.createDialog(context instanceof Component ? (Component)context : null,
						  "");
			// Blocks until closed. Anything other than OK, or an empty name, skips
			// the add.
			dlg.show();		
			dlg.dispose();
			
			// Only an Integer value equal to OK_OPTION and a non-empty name go on to the add.
			if (!(pane.getValue() instanceof Integer)
				|| ((Integer)pane.getValue()).intValue() != JOptionPane.OK_OPTION
				|| jtf.getText().equals(""))
			{
				return;
			}
			
			try {
			  // A refused reference is shown in an error dialog instead of being propagated.
			  ResourceReference r = new ResourceReference(jtf.getText(),combo.getSelectedItem().toString(),true);		
			  df.addResourceReference(r);         
			} catch (RuntimeException ie) {
			  JOptionPane.showMessageDialog(null,
				ie.getMessage(),
				"Configuration error",
				JOptionPane.ERROR_MESSAGE
				);         
			}         
		}			
	}
}
