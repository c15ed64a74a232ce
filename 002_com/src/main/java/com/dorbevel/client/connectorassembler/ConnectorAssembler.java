/*
 * Standalone editor application for connector archives, built on the generic assembler. main opens
 * a 600 by 400 pixel window, passing the first command line argument as the file to load when one
 * is given. The class supplies the resource bundle, the window icon, a file filter accepting .rar
 * archives and ra.xml descriptors, and new document frames titled with the next document ID; it
 * adds no menus of its own.
 */
package com.dorbevel.client.connectorassembler;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.SuffixFileFilter;
import com.dorbevel.util.FallbackResourceBundle;

import javax.naming.Context;
import javax.swing.JMenuBar;
import javax.swing.filechooser.FileFilter;

public class ConnectorAssembler extends Assembler {
    public static FallbackResourceBundle RESOURCES = FallbackResourceBundle.getBundle(
            "com/dorbevel/client/connectorassembler/ConnectorAssembler");

    public static void main(String[] args) {
        ConnectorAssembler assembler = new ConnectorAssembler((args.length > 0) ? args[0] : null, null);
        assembler.setSize(600, 400);
        assembler.setVisible(true);
    }

    public ConnectorAssembler(String fileName, Context defaultContext) {
        super("connectorassembler", RESOURCES, fileName, defaultContext);
        setIconImage(AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("connectorArchive").getImage());
    }

    protected void addCustomMenus(JMenuBar bar) {
    }

    public FileFilter getFileFilter() {
        return new SuffixFileFilter("Connector-Archive", new String[]{".rar", "ra.xml"}, true);
    }

    public AssemblerDocumentFrame createDocumentFrame() {
        return new ConnectorAssemblerDocumentFrame(this, "Unnamed Connector-Archive " + getNextDocumentID());
    }
}
