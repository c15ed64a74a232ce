/*
 * Shows one editable EJB package and moves it between three places: a .skeleton XML file that load
 * reads and save writes, the on-screen EJBPackagePanel, and an export directory that export
 * writes. Every package reaches the panel through setPackage, which also takes the package's
 * remembered location as the export directory. packageFile and exportDirectory belong to each
 * frame and decide whether save and export ask for a target. GUIUtils.currentFile is shared with
 * other frames and only sets the chooser's starting folder. The frame is its own entity resolver,
 * so the skeleton DTD comes from the classpath during parsing.
 */
package com.dorbevel.client.ejbmaker;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.SuffixFileFilter;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.xml.XMLUtils;

import java.awt.GridLayout;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.naming.Context;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *
 * Ein einzelner Dokumenten-View für den EJB-Maker.
 *
 *
 *
 */
public class EJBMakerDocumentFrame
   extends AssemblerDocumentFrame
   implements EntityResolver
{
    /**
     * Owns the package being edited; save and export work through its ejbPackage.
     */
    protected EJBPackagePanel  packagePanel;
    /**
     * Null until a file is loaded or saved. While it is null, close does not offer to save and
     * save always asks for a name.
     */
    protected File             packageFile;
    /**
     * Target of export; null means the next export asks for a directory.
     */
    protected File             exportDirectory;

    public EJBMakerDocumentFrame
        ( Assembler assembler,
          String    documentName
         )
    {
        super( assembler, documentName );
        init();
    }


    /**
     * Reopens a stored file without an Assembler. If loading fails, the error is shown and the
     * frame keeps the default package set by init.
     */
    public EJBMakerDocumentFrame
        ( File packageFile )
    {
        super( null, packageFile.getName() );
        try
        {
            // init must come first, because load replaces the package in the panel that init
            // creates.
            init();
            load( packageFile );
        }
        catch( IOException ioe )
        {
            EJBMaker.log(ioe);
            JOptionPane.showMessageDialog
                (this,
                 ioe.getMessage(),
                 Assembler.RESOURCES.getString("saveError"),
                 JOptionPane.ERROR_MESSAGE);
        }
    }

    public void init()
    {
        getContentPane().setLayout(new GridLayout(1,1));
        packagePanel = new EJBPackagePanel();
        // Starts with a default package so the panel always holds one; load replaces it later.
        setPackage( EJBPackage.createDefaultPackage() );
        getContentPane().add(packagePanel);
        pack();
        // These fixed bounds replace the size that pack computed just before.
        setBounds( 10,20,400,500 );
        setVisible( true );
    }

    public JComponent createFreshContentComponent()
    {
        EJBPackagePanel packagePanel = new EJBPackagePanel();
        // The new panel is given the same EJBPackage object as this frame's panel.
        packagePanel.setPackage( this.packagePanel.ejbPackage );
        return packagePanel;
    }

    public void load( File packageFile )
        throws IOException
    {
        FileReader fileIn = new FileReader( packageFile );
        try
        {
			// The frame passes itself as the entity resolver, so any DTD reference in the file
			// resolves through resolveEntity.
			EJBPackage ejbPackage = new EJBPackage
                (
				XMLUtils.getDocument
					(
					new InputSource(fileIn),
					null,
					this,
					true
					).getDocumentElement()
				);
            // A freshly loaded package starts out not dirty.
            ejbPackage.setDirty(false);
            setPackage( ejbPackage );
            // Recorded only after parsing succeeds, so a failed load leaves the previous file, or
            // null, in place.
            this.packageFile = packageFile;
        }
        catch( SAXException saxe )
        {
            // SAX and instantiation failures are rethrown as IOException so callers handle a
            // single failure type; the reader is still closed by the finally block.
            throw new IOException( "XML error: " + saxe.getMessage());
        }
        catch( InstantiationException ie )
        {
            throw new IOException( ie.getMessage());
        }
        finally
        {
            fileIn.close();
        }
        // Reached only on success, since every exception above is rethrown.
        setTitle( packageFile.getPath() );
    }

    public boolean close()
    {
        if( packageFile != null )
        {
            // Frames that have never been saved (packageFile null) close without asking.
            int reply = JOptionPane.showConfirmDialog
                (this, "Save changes?","Confirmation", JOptionPane.YES_NO_CANCEL_OPTION);
            // Cancel, or dismissing the dialog (a negative reply), keeps the frame open by
            // returning false.
            if( reply == JOptionPane.CANCEL_OPTION || reply < 0 )
                return false;
            if( reply == JOptionPane.YES_OPTION )
                save( false );
        }
        return super.close();
    }

    public void save( boolean chooseName )
    {
        try
        {
            // A frame without a file, or a Save As request, goes through the chooser; otherwise
            // the existing file is overwritten.
            if( packageFile == null || chooseName )
            {
                JFileChooser chooser = new JFileChooser();

                if( GUIUtils.currentFile != null  )
                    chooser.setCurrentDirectory(GUIUtils.currentFile.getParentFile());

                EJBMakerFileFilter filter = new EJBMakerFileFilter();
                filter.addExtension("skeleton");
                filter.setDescription("EJB-JAR Skeleton");
                chooser.setFileFilter(filter);

                int returnVal = chooser.showSaveDialog(this);
                if( returnVal != JFileChooser.APPROVE_OPTION )
                    return;
                packageFile = chooser.getSelectedFile();

                // Adds .skeleton only when the name already has some other extension, because the
                // last dot must come after the last separator. "/x/beans.xml" becomes
                // "/x/beans.xml.skeleton", while "/x/beans" and "/x/beans.skeleton" are kept as
                // typed.
                if (!(packageFile.getPath().endsWith(".skeleton")) && (packageFile.getPath().lastIndexOf(File.separatorChar) < packageFile.getPath().lastIndexOf('.')) )
                    packageFile = new File(packageFile.getPath()+".skeleton");

				                // Shared with the other choosers, so the next dialog opens in this
				                // folder.
				                GUIUtils.currentFile = packageFile;

                setTitle( packageFile.getName() );
            }
            packagePanel.save( packageFile.getPath() );
        }
        catch( IOException ioe )
        {
            EJBMaker.log(ioe);
            JOptionPane.showMessageDialog
                (this,
                 ioe.getMessage(),
                 Assembler.RESOURCES.getString("saveError"),JOptionPane.ERROR_MESSAGE);
        }
    }

    public void export( boolean chooseName )
    {
        try
        {
            boolean ejb2_0;
            // Closing the dialog gives neither YES nor NO, which cancels the export before any
            // directory is asked for.
            int response = JOptionPane.showConfirmDialog(packagePanel, "Would you write the beans in the EJB 2.0 format? (If not they'll be written in the EJB 1.1 format)", "Select EJB version", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
            if (response == JOptionPane.YES_OPTION) {
                ejb2_0 = true;
            } else if (response == JOptionPane.NO_OPTION) {
                ejb2_0 = false;
            } else {
                return;
            }

            if( chooseName || exportDirectory == null )
            {
                JFileChooser chooser = new JFileChooser();

                // A previous export directory is preselected; otherwise the chooser opens next to
                // the last used file.
                if (exportDirectory != null)
                    chooser.setSelectedFile(exportDirectory);
                else if( GUIUtils.currentFile != null  )
                    chooser.setCurrentDirectory(GUIUtils.currentFile.getParentFile());

                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setFileFilter(new SuffixFileFilter("EJB-Jar directory", new String[]{".jar", "ejb-jar.xml"}, true));
                int returnVal = chooser.showSaveDialog(this);
                if( returnVal != JFileChooser.APPROVE_OPTION )
                    return;
                exportDirectory = chooser.getSelectedFile();
				GUIUtils.currentFile = exportDirectory;

                if (exportDirectory == null)
                    return;
            }
            // The check box chooses the separator passed to write: a line feed when checked, a
            // single space otherwise.
            packagePanel.ejbPackage.write
                (exportDirectory.getPath(), (EJBMaker.separateLineCheckBox.isSelected())?"\n":" ", ejb2_0);
            // Storing the directory in the package lets setPackage restore exportDirectory when
            // this package is loaded again.
            packagePanel.ejbPackage.setLocation
                (exportDirectory.getPath());
        }
        catch( IOException ioe )
        {
            EJBMaker.log(ioe);
            JOptionPane.showMessageDialog
                (this, EJBMaker.RESOURCES.getString("exportError"));
        }
    }

    public void exportPackage( File exportDirectory )
    {
        // this interface is strange for EJBMaker...
    }
    public void setFileContext( Context fileCtx )
    {
    }
    public void savePackage()
    {
    }

    public void setPackage( EJBPackage ejbPackage )
    {
        String location = ejbPackage.getLocation();
        if( location != null )
            exportDirectory = new File( location );
        packagePanel.setPackage( ejbPackage );
    }

    public void load( String path )
        throws IOException
    {
        load( new File( path ) );
    }



    // Always resolves to the bundled skeleton DTD.
    public InputSource resolveEntity(String publicId, String systemId)
    {
        // getResourceAsStream returns null when the DTD is not on the classpath, and that null is
        // what gets wrapped in the InputSource.
        return new InputSource(getClass().getClassLoader().getResourceAsStream("META-INF/ejb-package-skeleton.dtd"));
    }

}
