/*
 * Runs a stand-alone window with several documents, in which each open .skeleton package is an
 * EJBMakerDocumentFrame on a JDesktopPane. Settings are kept in ejbmaker.config in the working
 * directory. initialize reads this file at start to restore the separator check box, the look and
 * feel and the list of open files. close writes it back through saveProperties before exiting.
 * save and export forward to the first selected frame, while close visits every frame and any one
 * of them can stop it.
 */
package com.dorbevel.client.ejbmaker;

import com.dorbevel.client.assembler.AssemblerPanel;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class EJBMakerOld
	extends JFrame
{
	//--- Statische Elemente


	public static ResourceBundle RESOURCES
		= ResourceBundle.getBundle ("ejbmaker");

	private static final Integer LAYER_DOC  = JDesktopPane.FRAME_CONTENT_LAYER;
	private static final Integer LAYER_TOOL = new Integer( 6 );
	private static final Integer LAYER_HELP = new Integer( 7 );

	/**
	 * Starts checked; initialize overwrites it from the config, and saveProperties writes its
	 * state back.
	 */
	public static JCheckBox separateLineCheckBox = new JCheckBox((String) null, true);

	// --------------------------------------------------

	public EJBMakerOld ()
	{
		int inset=50;

		Dimension screenSize =
			Toolkit.getDefaultToolkit ().
				getScreenSize();

		// Fills the screen minus a 50-pixel margin on each side, e.g. a 1280x1024 screen gives
		// bounds 50,50,1180,924; main later resizes the window to 600x600.
		setBounds (
			inset,inset,
			screenSize.width - inset*2,
			screenSize.height-inset*2
			);

		buildContent();

		ImageIcon icon = AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("createEJBJar");

		if( icon != null )
			setIconImage( icon.getImage() );

		// The desktop must exist before initialize runs, because initialize adds the restored
		// frames to it.
		desktop=new JDesktopPane();
		getContentPane().add( desktop );
		setJMenuBar( createMenuBar() );

		// Closing the window goes through close, so open frames can refuse and the config gets
		// saved.
		addWindowListener
			( new WindowAdapter()
				  { public void windowClosing( WindowEvent evt )
				  {
					  close();
				  }
				  }
				);

		initialize();
	}
	// --------------------------------------------------

	public void buildContent()
	{
	}



	// --------------------------------------------------

	public void initialize()
	{
		// Stays empty when the file can't be read, so the look-and-feel lookup below falls back to
		// the cross-platform default.
		Properties properties=new Properties();
		try
		{
			FileInputStream fileIn =
				new FileInputStream (
										System.getProperty ("user.dir") +
										File.separatorChar+"ejbmaker.config");
			try
			{
				properties.load (fileIn);
			}
			finally
			{
				fileIn.close();
			}

			// Any value except "false" (ignoring case), including a missing key, keeps the box
			// checked.
			separateLineCheckBox.setSelected(
				!"false".equalsIgnoreCase(properties.getProperty
					("code.separateScopeStartLine")));

			String packageFileString=properties.getProperty
										 ("packageFile");
			if( packageFileString != null )
			{
				// Paths are comma-separated and trimmed, which matches the ", " separator that
				// close writes.
				StringTokenizer tokenizer = new StringTokenizer(packageFileString,",");
				while( tokenizer.hasMoreTokens())
				{
					// A file that fails to load still yields a frame, because that constructor
					// reports the error itself.
					desktop.add( new EJBMakerDocumentFrame( new File(tokenizer.nextToken().trim())));
				}
			}
		}
		catch( IOException ioe)
		{
			// p.s. means use default
		}


		try
		{
			String lookAndFeelName=properties.getProperty ("lookAndFeel");
			if( lookAndFeelName == null)
				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			else
				UIManager.setLookAndFeel (lookAndFeelName);
				// Runs after either branch and refreshes the components already built.
				SwingUtilities.updateComponentTreeUI (this);
		}
		catch (ClassNotFoundException exc)
		{
			log(exc);
		}
		catch (InstantiationException exc)
		{
			log(exc);
		}
		catch (IllegalAccessException exc)
		{
			log(exc);
		}
		catch (UnsupportedLookAndFeelException exc)
		{
			log(exc);
		}

	}

	public void saveProperties(String packageList)
	{
		Properties properties=new Properties();

		// The key is left out when no frame has a file, so the next start reopens nothing.
		if( packageList != null && packageList.length()>0)
			properties.setProperty (
									   "packageFile",
									   packageList);

		properties.setProperty
			("lookAndFeel",
			 UIManager.getLookAndFeel().getClass().getName());

		properties.setProperty
			("code.separateScopeStartLine",
			 separateLineCheckBox.isSelected()?"true":"false"
			 );



		try
		{
			// Overwrites the whole config file each time.
			FileOutputStream out=new FileOutputStream (
				System.getProperty ("user.dir") +
				File.separatorChar+"ejbmaker.config");
			try
			{
				properties.store(out,"EJB-Maker configuration");
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException exc)
		{
			log(exc);
		}

	}



	// --------------------------------------------------

	public JMenuItem createMenuItem (String command, Action action)
	{
		JMenuItem menuItem = new JMenuItem ();

		menuItem.addActionListener (action);

		// The same command key selects both the icon and the label text.
		ImageIcon icon = AssemblerPanel.DEFAULT_RENDERER.getImageByMapping(command);
		if (icon != null)
			menuItem.setIcon (icon);

		menuItem.setText (EJBMaker.RESOURCES.getString (command));

		return menuItem;
	}

	public JMenuBar createMenuBar()
	{
		return null;
	}


	// -----------------


	// ---------------------


	public void close()
	{
		JInternalFrame allFrames[] = desktop.getAllFrames();

		StringBuffer packageList=new StringBuffer();

		// Frames are closed in desktop order. The first one that refuses stops the loop; frames
		// before it stay closed, and neither the config save nor the exit happens.
		for( int i=0; i<allFrames.length; i++ )
		{
			// Every frame on the desktop is assumed to be an EJBMakerDocumentFrame; a frame of any
			// other type throws ClassCastException.
			EJBMakerDocumentFrame frame = (EJBMakerDocumentFrame)allFrames[i];
			if( frame.packageFile != null )
			{
				// For two saved frames this builds e.g. "/a.skeleton, /b.skeleton".
				if( packageList.length() != 0 )
					packageList.append(", ");

				packageList.append( frame.packageFile.getPath() );
			}

			if( !frame.close() )
				return;
		}

		saveProperties(packageList.toString());
		System.exit(0);
	}
	// ------------------
	public void save(boolean chooseName)
	{
		JInternalFrame allFrames[] = desktop.getAllFrames();
		// Only the first selected frame is saved; when none is selected, nothing happens.
		for( int i=0; i<allFrames.length; i++ )
		{
			EJBMakerDocumentFrame frame = (EJBMakerDocumentFrame)allFrames[i];
			if( frame.isSelected() )
			{
				frame.save( chooseName );
				return;
			}
		}
	}
	// ------------------

	public void open()
	{
		try
		{
			JFileChooser chooser=new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);


			EJBMakerFileFilter filter = new EJBMakerFileFilter();
			filter.addExtension("skeleton");
			filter.setDescription("EJB-JAR Skeleton");
			chooser.setFileFilter(filter);

			int returnVal = chooser.showOpenDialog(this);
			if( returnVal == JFileChooser.APPROVE_OPTION )
			{
				desktop.add( new EJBMakerDocumentFrame( chooser.getSelectedFile() ));
			}
		}
		catch( Exception exc)
		{
			// Any failure, not only an I/O one, is logged and reported with the loadError message.
			log(exc);
			JOptionPane.showMessageDialog
				( this, EJBMaker.RESOURCES.getString("loadError") );
		}
	}

	public void export()
	{
		JInternalFrame allFrames[] = desktop.getAllFrames();
		for( int i=0; i<allFrames.length; i++ )
		{
			EJBMakerDocumentFrame frame = (EJBMakerDocumentFrame)allFrames[i];
			if( frame.isSelected() )
			{
				// Always passes true, so the directory chooser is shown every time.
				frame.export( true );
				return;
			}
		}
	}



	public void showAboutBox()
	{
		JOptionPane.showMessageDialog
			(this,
			 RESOURCES.getString("aboutMessage"),
			 "About EJB Maker", JOptionPane.INFORMATION_MESSAGE );
	}




	protected String propertiesPath;
	// --------------------------------------------------

	public static void main (String[] args)
	{
		EJBMakerOld maker=new EJBMakerOld();

		// The title comes from EJBMaker's bundle, while showAboutBox reads this class's own
		// bundle.
		maker.setTitle (EJBMaker.RESOURCES.getString("title"));
		maker.setSize(600,600);
		maker.setVisible (true);
	}



	private JMenuBar menuBar;

	private JDesktopPane desktop;

	private JInternalFrame toolPalette;
	private JCheckBoxMenuItem showToolPaletteMenuItem;

	private int nextDocumentID=1;

	public void log(Exception exc)
	{
		exc.printStackTrace();
	}


	public void openPreferencesWindow()
	{
		EJBMakerPreferences pw=new EJBMakerPreferences( this );
		pw.show();
	}

}
