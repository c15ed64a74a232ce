/*
 * Shows error-handler events as Swing dialogs and reports whether the user chose to go on. Each
 * handleEvent call builds a fresh instance holding that message and severity, runs it on the
 * calling thread, and reads back the answer it stored.
 */
package com.dorbevel.gui;

import com.dorbevel.util.ErrorHandler;

import java.awt.Component;

import javax.swing.JOptionPane;

public class GUIErrorHandler implements ErrorHandler, Runnable
{
	private Component component;
	private String message;
	private int type;
	private boolean response;

	public GUIErrorHandler( Component component )
	{
		this.component = component;
	}

	public GUIErrorHandler( Component component, String message, int type )
	{
		this.component = component;
		this.message = message;
		this.type = type;
	}

	public boolean handleEvent( String message, int type )
	{
		// A separate instance per event keeps the message, type and response of one call apart
		// from the next.
		GUIErrorHandler instanceHandler = new GUIErrorHandler( component, message, type );

		instanceHandler.run();

		return instanceHandler.response;
	}

	public void run()
	{
		// 3 = critical, 2 = error, anything else is a warning
		if ( type == 3 )
		{
			JOptionPane.showMessageDialog( component, message, "Critical error", JOptionPane.ERROR_MESSAGE );
			response = false;
		}
		else
		{
			// Closing the dialog without choosing yields CLOSED_OPTION, so response is true only
			// for an explicit Yes.
			response = JOptionPane.showConfirmDialog(
				component,
				message + ". Continue?",
				type == 2 ? "Error" : "Warning",
				JOptionPane.YES_NO_OPTION,
				type == 2 ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE
			) == JOptionPane.YES_OPTION;
		}
	}
}
