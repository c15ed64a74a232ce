/*
 * Logs events by opening a text window titled with the event's message and showing the stack trace
 * of its throwable. Timestamps, init and close do nothing here.
 */
package com.dorbevel.gui;

import com.dorbevel.util.LogEvent;
import com.dorbevel.util.Logger;
import com.dorbevel.util.LoggerContext;

import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Properties;

public class GUILogger implements Logger
{
	protected LoggerContext context;

	public GUILogger()
	{
	}

	public void setContext( LoggerContext context )
	{
		this.context = context;
	}

	public void setLogTimestamp( boolean timestamp )
	{
	}

	public void log( LogEvent event )
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter( new OutputStreamWriter( out ) );

		if ( event.getThrowable() != null )
		{
			event.getThrowable().printStackTrace( writer );
		}

		// Closing flushes the writer into the byte buffer; reading the bytes before this could
		// give a truncated or empty trace.
		writer.close();

		String stackTrace = new String( out.toByteArray() );

		try
		{
			// The frame fills the screen less a 10-pixel margin on each side, hence the 20 taken
			// off width and height. Any failure while showing it is dropped, so it does not reach
			// the caller.
			TextFrame.showTextFrame(
				10,
				10,
				(int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() - 20,
				(int) Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 20,
				"Error: " + event.getMessage(),
				stackTrace
			);
		}
		catch ( Throwable t )
		{
		}
	}

	public void close()
	{
	}

	public void init( Properties properties )
	{
	}
}
