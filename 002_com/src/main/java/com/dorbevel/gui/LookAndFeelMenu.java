package com.dorbevel.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

/**
 * Menu with one item per installed look and feel, followed by those listed in the given
 * properties. There each key is a menu label and its value the look and feel class name; an
 * optional key "label.path" names a jar or directory, relative to the working directory, that the
 * class is loaded from.
 */
public class LookAndFeelMenu
	extends JMenu
{
	private static final String PATH_SUFFIX = ".path";

	public LookAndFeelMenu( String title, Component root, Properties extra )
	{
		super( title );

		UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();

		for ( int i = 0; i < installed.length; i++ )
		{
			add( new JMenuItem( new LookAndFeelAction( installed[i], root, null ) ) );
		}

		if ( extra != null )
		{
			List names = new ArrayList();

			for ( Enumeration e = extra.propertyNames(); e.hasMoreElements(); )
			{
				String name = (String) e.nextElement();

				if ( !name.endsWith( PATH_SUFFIX ) )
				{
					names.add( name );
				}
			}

			// Properties keep no order, so the extra entries are sorted by label.
			Collections.sort( names );

			if ( !names.isEmpty() && installed.length > 0 )
			{
				addSeparator();
			}

			for ( int i = 0; i < names.size(); i++ )
			{
				String name = (String) names.get( i );
				UIManager.LookAndFeelInfo info = new UIManager.LookAndFeelInfo( name, extra.getProperty( name ).trim() );

				add( new JMenuItem( new LookAndFeelAction( info, root, extra.getProperty( name + PATH_SUFFIX ) ) ) );
			}
		}
	}
}
