/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Texts looked up by key in a resource bundle; a missing key gives the key itself. */
public class LocalizedText
{
	private final ResourceBundle bundle;

	public LocalizedText(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}

	public String getText(String key)
	{
		try
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

	/** The text with {0} replaced by the argument. */
	public String getText(String key, Object arg)
	{
		return MessageFormat.format(getText(key), new Object[] { arg });
	}
}
