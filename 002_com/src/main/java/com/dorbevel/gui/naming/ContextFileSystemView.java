/*
 * Lets a JFileChooser browse a naming context. The root string names the single root, and folders
 * are ContextFile objects whose paths start with that root. createNewFolder turns a chooser
 * request into a createSubcontext call.
 */
package com.dorbevel.gui.naming;

import java.io.File;
import java.io.IOException;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.filechooser.FileSystemView;

public class ContextFileSystemView extends FileSystemView
{
	private Context context;
	private String root;
	
	public ContextFileSystemView ( Context context, String root)
	{
		this.context = context;
		this.root  = root;
	}

	public boolean isRoot(File file)
	{
		return file.getPath().equals(root);
	}

	public File createNewFolder(File file)
		throws IOException
	{
		// The root and the separator after it are stripped; for example, root "ctx" and path
		// "ctx/a" give "a". A path no longer than the root gives "", so the folder is created
		// directly in the context.
		String s = file.getPath().length() > root.length() ? file.getPath().substring(root.length()+1) : "";

		try
		{
			// The folder name is fixed, so a second request in the same place fails with a
			// NamingException, which is rethrown as an IOException.
			context.createSubcontext(s.length() == 0 ? "New Folder" : s + "/New Folder");
			return new ContextFile(context,file.getPath()+"/New Folder",true,root.length());
		}
		catch(NamingException e)
		{
			throw new IOException(e.getMessage());
		}
		
	}

	public boolean isHiddenFile(File file)
	{
		return false;
	}

	public File[] getRoots()
	{
		return new File[] { new ContextFile(context,root,true,root.length()) };
	}
}
