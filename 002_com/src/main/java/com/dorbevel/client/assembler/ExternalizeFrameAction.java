/*
 * Action that finds the document frame owning its context object and has that frame's assembler
 * externalize it, doing nothing when no frame is found.
 */
package com.dorbevel.client.assembler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ExternalizeFrameAction extends AbstractAction {

	public ExternalizeFrameAction(Object context) {
		super("Externalize Window");
		this.context = context;
	}
	
	private Object context;
	
	public void actionPerformed(ActionEvent e) {
		AssemblerDocumentFrame frame = Assembler.getDocumentForObject(context);
		if(frame == null)
			return;
			
		frame.assembler.externalizeDocument(frame, null);
	}
}
