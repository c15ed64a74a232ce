/*
 * Swing action that adds an EJB reference. It shows a BeanClassesPanel in a modal OK/Cancel dialog
 * and builds an EJBReference from the reference, home and remote names and the type entered there.
 * Any context other than an EJBAssembler must be an EJBReferenceContainer, which receives the
 * reference; an EJBAssembler context only has its selected frame read.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.client.ejbassembler.BeanClassesPanel;
import com.dorbevel.client.ejbassembler.EJBAssembler;
import com.dorbevel.client.ejbassembler.EJBAssemblerDocumentFrame;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.EJBReferenceContainer;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class AddEJBReferenceAction extends AbstractAction
{
	/**
	 * An EJBAssembler or an EJBReferenceContainer; it also serves as the dialog's parent when it
	 * is a Component.
	 */
	private Object context;
	
	public AddEJBReferenceAction( String name,Object context )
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
			// The cast fails with ClassCastException for any other context type.
			EJBReferenceContainer df = (EJBReferenceContainer)context;
		
			BeanClassesPanel panel = new BeanClassesPanel(false,true);

			String refName = null;
			String homeName = null;
				
			JOptionPane pane = new JOptionPane(panel,
						JOptionPane.QUESTION_MESSAGE,
						JOptionPane.OK_CANCEL_OPTION
						);
			
			JDialog dlg =
				pane.createDialog(context instanceof Component ? (Component)context : null,
								  "");
			// The dialog blocks until it is closed. Anything but OK, or empty fields, stops the add.
			dlg.show();
			dlg.dispose();

			// pane.getValue() is an Integer only when a button was pressed; closing the window
			// gives another value.
			Object value = pane.getValue();
			if (!(value instanceof Integer) || ((Integer)value).intValue() != JOptionPane.OK_OPTION)
			{
				return;
			}

			if (panel.getRemoteName().equals("") || panel.getReferenceName().equals(""))	
			{
				return;
			}

			// The reference name comes from the panel; home name, remote name and type are copied
			// on before it is added.
			EJBReference ref = new EJBReference(panel.getReferenceName(),false);
			
			ref.setHomeName(panel.getHomeName());
			ref.setRemoteName(panel.getRemoteName());
			ref.setType(panel.getType());
			
			df.addEJBReference(ref);
		}
	}
}
