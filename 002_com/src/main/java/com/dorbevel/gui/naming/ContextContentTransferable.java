/*
 * Carries a ContextContainer and a list of names through drag and drop. A receiver can ask for the
 * carrier itself under the custom content/context-items MIME type. When one name is carried, it
 * can also ask for the bound object or its text. getTransferData fetches these by lookup in the
 * container when the data is requested, not when the drag starts.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.naming.ContextContainer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.naming.NamingException;

public class ContextContentTransferable implements Transferable
{
	public final static String MIME_TYPE = "content/context-items";
	public final static DataFlavor FLAVOR = getFlavor();

	/**
	 * If building the flavor from the MIME type throws ClassNotFoundException, a flavor whose
	 * representation class is Object is used instead.
	 */
	static DataFlavor getFlavor ()
	{
		try
		{
			return new DataFlavor(MIME_TYPE);
		}
		catch(ClassNotFoundException e)
		{
			return new DataFlavor(objectClass == null ? ( objectClass = loadClass("java.lang.Object") ) : objectClass,"Context binding");
		}
	}

	private ContextContainer context;
	private List names;

	public ContextContentTransferable ( ContextContainer context, List names)
	{
		this.context = context;
		this.names = names;
	}

	public ContextContainer getContext()
	{
		return context;
	}
	
	public List getNames()
	{
		return names;
	}

	/**
	 * Several flavors are accepted only when exactly one name is carried, because the
	 * single-object answers look up only names.get(0).
	 */
	public boolean isDataFlavorSupported ( DataFlavor flavor )
	{
		if(flavor.getMimeType().equals(FLAVOR.getMimeType()))
			return true;

		if(flavor.isMimeTypeEqual("application/x-java-serialized-object") && names.size() == 1)
			return true;

		if(flavor.getMimeType().equals(DataFlavor.javaFileListFlavor))
			return true;

		if(flavor.isMimeTypeEqual("application/x-java-jvm-local-objectref") && names.size() == 1)
			return true;

		if(flavor.isMimeTypeEqual("application/x-java-remote-object") && names.size() == 1)
			return true;

		if(flavor.equals(DataFlavor.stringFlavor) && names.size() == 1)
			return true;

		if(flavor.getMimeType().equals("content/context-items"))
			return true;

		if(names.size() == 1 && flavor.getMimeType().equals("application/x-java-serialized-object"))
			return true;
		
		return false;
	}

	public Object getTransferData ( DataFlavor flavor )
	{
		try
		{
			// The custom MIME type returns this carrier. The string flavor returns the toString of
			// the first name's bound object, and a local object reference returns the bound object
			// itself. Any other flavor, and a failed lookup, fall back to returning this carrier.
			if(flavor.getMimeType().equals(MIME_TYPE))
				return this;
			else
			if(flavor.equals(DataFlavor.stringFlavor))
				return context.lookup(names.get(0).toString()).toString();
			else
			if(flavor.isMimeTypeEqual("application/x-java-jvm-local-objectref"))
				return context.lookup(names.get(0).toString());
		}
		catch(NamingException e)
		{
			e.printStackTrace();
		}
		
		return this;
	}
	
	public DataFlavor[] getTransferDataFlavors ()
	{
		try
		{
			// objectClass is loaded on first use and cached in the static field below.
			return new DataFlavor[] {
				new DataFlavor(objectClass == null ? ( objectClass = loadClass("java.lang.Object") ) : objectClass,"A bound object"),
				new DataFlavor("application/x-java-remote-object"),
				new DataFlavor(objectClass == null ? ( objectClass = loadClass("java.lang.Object") ) : objectClass,"application/x-java-serialized-object"),
				new DataFlavor(MIME_TYPE),
				DataFlavor.stringFlavor};
		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	

	/**
	 * It has no initializer, so a value cached while FLAVOR is being initialised is not
	 * overwritten when static initialisation reaches this field.
	 */
	private static Class objectClass;

	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException e)
		{
			// A missing class becomes an unchecked error, so callers can use loadClass inside
			// expressions without a try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
