/*
 * Supplies the generic assembler with new application client document frames, titled with the
 * assembler's next document ID, plus a display name and icon. It claims no URLs and offers no file
 * filter, so it never opens existing files by URL or by filtered choice.
 */
package com.dorbevel.client.clientassembler;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.DocumentFactory;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;

public class ClientDocumentFactory implements DocumentFactory {
    public AssemblerDocumentFrame createDocument(Assembler assembler) {
        return new ClientAssemblerDocumentFrame(assembler, "Unnamed Application Client " + assembler.getNextDocumentID());
    }

    public boolean handlesURL(String url) {
        return false;
    }

    public String getDisplayName() {
        return "Application Client";
    }

    public FileFilter getFileFilter() {
        return null;
    }

    public Icon getIcon() {
        // The icon is looked up with the fully qualified node class name as the mapping key, so it
        // matches the icon used for that tree node type.
        return AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("com.dorbevel.client.clientassembler.ClientJarTreeNode");
    }
}
