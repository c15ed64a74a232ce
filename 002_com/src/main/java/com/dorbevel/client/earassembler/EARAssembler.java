/*
 * Window and standalone entry point of the EAR assembler, built on the generic Assembler. It
 * supplies the EAR resource bundle, an Application menu, a file filter for .ear archives or
 * application.xml, and EARAssemblerDocumentFrame documents.
 */
package com.dorbevel.client.earassembler;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.SuffixFileFilter;
import com.dorbevel.util.FallbackResourceBundle;

import javax.naming.Context;
import javax.swing.JMenuBar;
import javax.swing.filechooser.FileFilter;

public class EARAssembler extends Assembler
{

    public static FallbackResourceBundle RESOURCES =
        FallbackResourceBundle.getBundle
            ("com/dorbevel/client/earassembler/EARAssembler");

    /**
     * Opens the package named by the first argument, if any, and sizes the window to 600 by 400
     * while the inherited locationSet flag is still false.
     */
    public static void main(String[] argv)
    {
        EARAssembler assembler = new EARAssembler(argv.length > 0 ? argv[0] : null, null);

        if(!assembler.locationSet)
        {
            assembler.setSize(600,400);
        }

        assembler.setVisible(true);
    }

    public EARAssembler(String loadPackageInitially, Context preContext)
    {
        super("earassembler", RESOURCES, loadPackageInitially, preContext);

        setIconImage(
            AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("application").getImage());
    }

    protected void addCustomMenus(JMenuBar menuBar)
    {
    }

    public JMenuBar createMenuBar()
    {
        JMenuBar menuBar = super.createMenuBar();

        // Inserted at index 1, so the Application menu sits second in the bar.
        menuBar.add(new EARMenu(this), 1);

        return menuBar;
    }

    public FileFilter getFileFilter()
    {
        return new SuffixFileFilter("Enterprise Application Archive",
                                    new String[] { ".ear", "application.xml" },
                                    true);
    }

    /**
     * New frames get a default title ending in the value from getNextDocumentID.
     */
    public AssemblerDocumentFrame createDocumentFrame()
    {
        return new EARAssemblerDocumentFrame(this,
                                             "Unnamed Enterprise Archive " +
                                             getNextDocumentID());
    }
}
