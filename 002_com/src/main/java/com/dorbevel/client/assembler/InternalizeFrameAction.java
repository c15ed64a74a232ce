/*
 * Action labelled Dock that finds the document frame owning its context object and has that
 * frame's assembler internalize it; without a frame it does nothing.
 */
package com.dorbevel.client.assembler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class InternalizeFrameAction extends AbstractAction {

	private Object context;
	
	public InternalizeFrameAction(Object context) {
		super("Dock");
		this.context = context;
	}

	public void actionPerformed(ActionEvent e) {
		AssemblerDocumentFrame frame = Assembler.getDocumentForObject(context);
		if(frame == null)
			return;
			
		frame.assembler.internalizeDocument(frame);
	}
}
