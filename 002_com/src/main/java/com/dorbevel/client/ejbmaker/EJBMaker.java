/*
 * Opens the EJB-packaging window on top of the shared Assembler frame and supplies its resource
 * bundle, its icon, a .skeleton file filter, a Style menu and the document frames it opens. main
 * builds the window, and the constructor hands its configuration to the superclass. The menu hook
 * stores a static check box that EJBMakerDocumentFrame.export reads to choose the scope-start
 * separator.
 */
package com.dorbevel.client.ejbmaker;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.util.FallbackResourceBundle;

import java.awt.event.ActionEvent;

import javax.naming.Context;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.filechooser.FileFilter;

public class EJBMaker
	extends Assembler
{
	public static FallbackResourceBundle RESOURCES
		= FallbackResourceBundle.getBundle ("com.dorbevel.client.ejbmaker.EJBMaker");

	public static void main (
	      String[] args
	      )
	{
		// The first command-line argument, if there is one, names a package to load at start; no
		// naming context is supplied.
		EJBMaker assembler=new EJBMaker (
		      args.length>0?args[0]:null,
		      null
		      );
		// A fixed 600x400 size is applied only when locationSet is false.
		if (!assembler.locationSet)
		{
			assembler.setSize (600,400);
		}

		assembler.setVisible (true);
	}
	// --------------------------------------------------



	// ---------------- Konstruktoren und Initialisierer
	public EJBMaker (String loadPackageInitially, Context preContext)
	{
		super (           
			"ejbmaker",
			RESOURCES,
			loadPackageInitially,
			preContext
			);

		// The icon is optional: when the renderer has no createEJBJar image, the default window
		// icon stays.
		ImageIcon icon = AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("createEJBJar");

		if( icon != null )
			setIconImage( icon.getImage() );
	}

	public FileFilter getFileFilter()
	{
		EJBMakerFileFilter filter = new EJBMakerFileFilter();
		filter.addExtension("skeleton");
		filter.setDescription("EJB-JAR Skeleton");

		return filter;
	}








    public void addCustomMenus( JMenuBar aMenuBar )
    {
        JMenu styleMenu = new JMenu( RESOURCES.getString("styleMenu") );

        // Stored in the static field so that export can read it. The field is null until this
        // method runs, so it must run before any export.
        separateLineCheckBox =  new JCheckBox( RESOURCES.getString("separateScopeStartLine"));
        styleMenu.add( separateLineCheckBox );

        styleMenu.add
            (new AbstractAction( RESOURCES.getString("preferences") )
             {
                 public void actionPerformed(ActionEvent e)
                 {
                     openPreferencesWindow();
                 }
             }
             );

        aMenuBar.add(styleMenu);
    }

    public void openPreferencesWindow()
    {
        EJBMakerPreferences pw =  new EJBMakerPreferences( this );
        pw.show();
    }


	// ------------



	// ---------------- Implementation
	public AssemblerDocumentFrame createDocumentFrame()
	{
		// Each new frame gets its own numbered title, e.g. "Untitled EJB Package 3" when
		// getNextDocumentID returns 3.
		return new EJBMakerDocumentFrame(
			this,
			"Untitled EJB Package "+getNextDocumentID()
			);
	}
	// --------------------------------------------------

	  public static JCheckBox separateLineCheckBox;
}
