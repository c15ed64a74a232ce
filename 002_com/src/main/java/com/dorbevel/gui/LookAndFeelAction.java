/*
 * Menu action that switches Swing to one look-and-feel and redraws a root component's tree in it.
 * The class is loaded through an extra class path when loaderPath is given, and by plain
 * Class.forName otherwise. Load or install failures are printed and the current look is kept.
 */
package com.dorbevel.gui;

import com.dorbevel.util.ConfigUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.AbstractAction;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class LookAndFeelAction
	extends AbstractAction
{
	private static final boolean DEBUG = true;
	protected UIManager.LookAndFeelInfo info;
	protected Component root;
	protected String loaderPath;
	protected ClassLoader loader;

	public LookAndFeelAction(
		UIManager.LookAndFeelInfo info,
		Component root,
		String loaderPath
	)
	{
		// The look-and-feel's display name becomes the action's label.
		super( info.getName() );

		this.info = info;
		this.root = root;
		this.loaderPath = loaderPath;
	}


	public void actionPerformed( ActionEvent event )
	{
		if ( DEBUG )
		{
			System.out.println( "Loader: " + loaderPath );
		}

		// The loader is created once and reused for later actions
		if (
			loaderPath != null
			&&
			loader == null
		)
		{
			try
			{
				// The path is resolved against the working directory's URL. If building the loader
				// fails, loader stays null, the class is loaded without it, and a later action
				// tries again.
				loader = new URLClassLoader( new URL[]
					{
						ConfigUtils.getURL( new File( "." ).toURL(), loaderPath )
					}
				);
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
		}

		try
		{
			if ( DEBUG )
			{
				System.out.println( "Properties: " + System.getProperties() );
			}

			Class type;

			if ( loader == null )
			{
				type = Class.forName(
					info.getClassName()
				);
			}
			else
			{
				type = Class.forName(
					info.getClassName(),
					true,
					loader
				);
			}

			UIManager.setLookAndFeel(
				(LookAndFeel) type.newInstance()
			);

			// Components already shown keep their old UI delegates until their tree is updated.
			SwingUtilities.updateComponentTreeUI( root );
		}
		catch ( ClassNotFoundException e )
		{
			e.printStackTrace();
		}
		catch ( InstantiationException e )
		{
			e.printStackTrace();
		}
		catch ( IllegalAccessException e )
		{
			e.printStackTrace();
		}
		catch ( UnsupportedLookAndFeelException e )
		{
			e.printStackTrace();
		}
	}
}
