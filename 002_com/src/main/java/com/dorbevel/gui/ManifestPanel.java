/*
 * Shows a jar's Main-Class and Class-Path manifest attributes as two labels when not editable; an
 * editable panel stays empty. A read that fails or finds no attribute shows an empty value.
 */
package com.dorbevel.gui;

import com.dorbevel.naming.ContextLocation;

import java.io.IOException;
import java.util.jar.Attributes;

import javax.naming.NamingException;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ManifestPanel
	extends JPanel
{
	public ManifestPanel( ContextLocation location, boolean editable )
	{
		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );

		if ( ! editable )
		{
			String mainClass = "";
			String classpath = "";

			try
			{
				mainClass = location.getManifestAttribute( Attributes.Name.MAIN_CLASS );
			}
			catch ( NamingException e )
			{
			}
			catch ( IOException e )
			{
			}

			// Read on its own so that a failure on Main-Class still lets Class-Path show.
			try
			{
				classpath = location.getManifestAttribute( Attributes.Name.CLASS_PATH );
			}
			catch ( NamingException e )
			{
			}
			catch ( IOException e )
			{
			}

			if ( mainClass == null )
			{
				mainClass = "";
			}

			if ( classpath == null )
			{
				classpath = "";
			}

			add( new JLabel( "Main-Class: " + mainClass ) );
			add( new JLabel( "Class-Path: " + classpath ) );
		}
	}
}
