/*
 * Starts the assembler for application-client archives. It gives the Assembler base its tool name,
 * resource bundle and icon, a file filter for .jar files and application-client.xml descriptors,
 * and a factory that opens each document in a ClientAssemblerDocumentFrame.
 */
package com.dorbevel.client.clientassembler;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.SuffixFileFilter;
import com.dorbevel.util.FallbackResourceBundle;

import javax.naming.Context;
import javax.swing.JMenuBar;
import javax.swing.filechooser.FileFilter;

/**
 * Assembler tool for application-client archives.
 */
public class ClientAssembler
    extends Assembler
{
    public static FallbackResourceBundle RESOURCES =
        FallbackResourceBundle.getBundle("com.dorbevel.client.clientassembler.ClientAssembler");

    public static void main(String[] argv)
    {
        // The first command-line argument, if there is one, names the package to open at start-up;
        // the 600x400 size is applied only when locationSet is false.
        ClientAssembler ca= new ClientAssembler(argv.length > 0 ? argv[0] : null, null);
        if (!ca.locationSet)
            ca.setSize(600,400);
        ca.setVisible(true);
    }

    public ClientAssembler(String initialPackage, Context preContext)
    {
        super("clientassembler", RESOURCES, initialPackage, preContext);
        setIconImage(AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("applicationClient").getImage());
    }

    protected void addCustomMenus(JMenuBar menuBar)
    {
    }

    public FileFilter getFileFilter()
    {
        // Directories are accepted so the chooser can browse into folders to reach a jar or
        // descriptor.
        return new SuffixFileFilter("Application-Client", new String[]{".jar", "application-client.xml"}, true);
    }

    public AssemblerDocumentFrame createDocumentFrame()
    {
        return new ClientAssemblerDocumentFrame(this, "Unnamed Application Client "+getNextDocumentID());
    }

}
