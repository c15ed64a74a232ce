/*
 * Loads Swing icons from a class loader's resources and caches them by resource name. Callers
 * either pass a resource name straight to getIcon, or a logical name that getImageByMapping first
 * translates through the supplied properties.
 */
package com.dorbevel.gui;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.ImageIcon;

public class IconRepository
{
	private Map mappings;
	/**
	 * Cache keyed by resource name, filled only by getIcon.
	 */
	private Map icons = new HashMap();
	private ClassLoader resourceLoader;

	public IconRepository( Properties mappings, ClassLoader resourceLoader )
	{
		this.mappings = mappings;
		this.resourceLoader = resourceLoader;
	}

	public ImageIcon getImageByMapping( String name )
	{
		// A logical name with no mapping gives null, not an exception, unlike a mapped name whose
		// resource is absent.
		name = (String) mappings.get( name );

		if ( name == null )
		{
			return null;
		}

		return getIcon( name );
	}

	/**
	 * Each icon is cached by resource name and loaded once, through the supplied class loader. An
	 * absent resource throws MissingResourceException.
	 */
	public ImageIcon getIcon( String name )
	{
		ImageIcon icon = (ImageIcon) icons.get( name );

		if ( icon == null )
		{
			URL url = resourceLoader.getResource( name );

			if ( url == null )
			{
				throw new MissingResourceException(
					"The image " + name + " could not be found",
					name,
					""
				);
			}

			icon = new ImageIcon( url );

			icons.put( name, icon );
		}

		return icon;
	}
}
