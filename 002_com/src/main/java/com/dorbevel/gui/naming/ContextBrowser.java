/*
 * Window for browsing a JNDI naming context. A ContextPanel shows the context as a tree, and an
 * Edit menu offers actions that receive this frame so they can call showContents and bind. Both
 * operations act on the panel's current selection. They report a NamingException by writing its
 * stack trace to a file and showing an error dialog. The static createRMIContext and main build
 * contexts to browse.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.gui.TextFrame;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.file.ContentFileContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

public class ContextBrowser extends JFrame
{
	protected Context context;
	protected ContextPanel panel;

	/**
	 * Builds an InitialContext through the project's RMI context factory, passing host, username
	 * and password as environment entries. The host is the first argument when one is given,
	 * otherwise a default.
	 */
	public static Context createRMIContext ( String[] args )
		throws NamingException
	{
		Hashtable parameter = new Hashtable();

		parameter.put(
			InitialContext.INITIAL_CONTEXT_FACTORY,
			"com.dorbevel.server.rmi.RMIInitialContextFactory");
			
		parameter.put("host", args.length > 0 ? args[0] : "naming.example");
		parameter.put("username","admin");
		parameter.put("password","PASSWORD_PLACEHOLDER");

		InitialContext context = new InitialContext(parameter);

		return context;
	}
	
	/**
	 * Stacks two in-memory archive contexts on a file-based context, binds one entry and shows the
	 * innermost context in a browser.
	 */
	public static void main ( String[] args )
		throws NamingException , IOException
	{
		Context context = null;
		Context underlyingContext =
			new ContentFileContext(
			new File("C:\\jps1.0"),
			null);
		// Each MemoryArchiveContext wraps the context before it, so the browser sees the innermost
		// one, and "dummy.txt" is bound into it as raw bytes.
		context = new MemoryArchiveContext(underlyingContext,"estore.ear",true);
		context = new MemoryArchiveContext(context,"estore.war",true);
		context.rebind("dummy.txt","hoho".getBytes());

		ContextBrowser browser = new ContextBrowser(context);
		browser.setSize(500,400);
		browser.show();
	}
	
	public ContextBrowser(Context context) throws NamingException
	{
		this.context = context;
		panel = new ContextPanel(context);
		
		setContentPane(panel);

		JMenuBar menuBar = new JMenuBar();
		
		JMenu editMenu = new JMenu("Edit");
		editMenu.add(new ShowContentsAction("Show contents",this));
		editMenu.add(new InsertStringAction("Insert String",this));
		
		menuBar.add(editMenu);
		setJMenuBar(menuBar);
	}

	public void bind ( String name, Object object )
	{
		try
		{
			// When the selection resolves to a Context, the entry is bound inside it; otherwise,
			// including when nothing is selected, it goes into the root context. The tree is then
			// rebuilt so the new name appears.
			if (panel.getSelectedObject() instanceof Context)
				((Context)panel.getSelectedObject()).bind(name,object);
			else
				context.bind(name,object);

			panel.refresh();
		}
		catch(NamingException e)
		{
			debug(e);
			JOptionPane.showMessageDialog(
				this,
				e.getMessage(),
				e.getClass().getName(),
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public static void debug ( Throwable t )
	{
		try
		{
			// FileWriter without append replaces error.txt on each call, so only the most recent
			// error is kept.
			FileWriter fw = new FileWriter("error.txt");
			t.printStackTrace(new PrintWriter(fw,true));
			fw.close();
		}
		catch(IOException e)
		{
			// If the file cannot be written, this write failure is printed and shown, not the
			// original error.
			e.printStackTrace();
			JOptionPane.showMessageDialog(
				null,
				e.getMessage(),
				"Provider error: "+e.getClass().getName(),
				JOptionPane.ERROR_MESSAGE);
		}
	}

	public void showContents ()
	{
		try
		{
			Object object = panel.getSelectedObject();
			if(object!=null)
			{
				// Byte arrays are decoded with the platform default charset so bound file content
				// reads as text; other objects show their toString text.
				if(object instanceof byte[])
					object = new String((byte[])object);

				TextFrame.showTextFrame(
					0,0,
					400,400,
					"Content",
					object.toString());
			}
		}
		catch(NamingException e)
		{
			debug(e);
			JOptionPane.showMessageDialog(
				this,
				e.getMessage(),
				e.getClass().getName(),
				JOptionPane.ERROR_MESSAGE);
		}
	}
		
}
