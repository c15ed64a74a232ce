/*
 * Presents a JNDI context entry as a java.io.File so file-oriented Swing code can browse a naming
 * context. Each method cuts the first leadLength characters off the path to get the name used in
 * its context call. isContext decides whether the entry counts as a directory.
 */
package com.dorbevel.gui.naming;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class ContextFile extends File
{
	private Context context;
	private boolean isContext;
	private int leadLength;

	/**
	 * leadLength is the length of the path prefix that is not part of the context name; for
	 * example, with leadLength 4 the path "root/a" maps to the name "/a".
	 */
	public ContextFile ( Context context, String path, boolean isContext, int leadLength)
	{
		super(path);
		this.context = context;
		this.isContext = isContext;
		this.leadLength = leadLength;
	}

	/**
	 * Subcontexts are destroyed and plain bindings are unbound; any NamingException becomes false,
	 * matching File.delete's boolean result.
	 */
	public boolean delete ()
	{
		try
		{
			if(isContext)
				context.destroySubcontext(getPath().substring(leadLength));
			else
				context.unbind(getPath().substring(leadLength));
			
			return true;
		}
		catch(NamingException e)
		{
			return false;
		}
	}

	public void renameTo ( String newName )
		throws IOException
	{
		try
		{
			context.rename(
				getPath().substring(leadLength),
				newName.substring(leadLength));
		}
		catch(NamingException e)
		{
			throw new IOException(e.getMessage());
		}
	}
	
	public String[] list ()
	{
		try
		{
			// Returns the bound names only, not full paths; a naming failure gives null, as
			// File.list does for a directory it cannot read.
			NamingEnumeration ne = context.list(getPath().substring(leadLength));
			List l = new ArrayList();
			while(ne.hasMore())
			{
				NameClassPair item = (NameClassPair)ne.next();
				l.add(item.getName());
			}
			return (String[])l.toArray(new String[l.size()]);
		}
		catch(NamingException e)
		{
			return null;
		}
	}

	public File[] listFiles ()
	{
		// No child File objects are built, so callers that walk listFiles see no children.
		return new File[0];
	}

	public boolean isDirectory()
	{
		return isContext;
	}
}
