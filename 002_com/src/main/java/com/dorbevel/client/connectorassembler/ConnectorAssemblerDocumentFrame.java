/*
 * Document window for one connector archive, tying the archive to its editing panel and to the
 * naming context that holds its files. A document starts either empty, from createDefaultDocument
 * or createComponents, both backed by an in-memory context, or from load, which reads the archive
 * from the assembler's preset context or from a path. setPackage and setFileContext forward to the
 * panel, so createComponents must have built it before they run. Saving copies the files into the
 * context at the package file's location when that context differs, then stores the descriptor
 * there and flushes.
 */
package com.dorbevel.client.connectorassembler;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.memory.MapContext;
import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.ExtensionNameFilter;
import com.dorbevel.util.InvertedNameFilter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JComponent;

public class ConnectorAssemblerDocumentFrame extends AssemblerDocumentFrame {
    protected ConnectorAssemblerPanel jarPanel;
    /**
     * The archive being edited, shared with the panel and returned by getDescriptor.
     */
    protected ConnectorArchive ejbPackage;

    public ConnectorAssemblerDocumentFrame(Assembler assembler, String name) {
        super(assembler, name);
    }

    public void createComponents() {
        // An archive set up before this call, for example by createDefaultDocument, is kept; only
        // a missing one is replaced by an empty archive over an in-memory context.
        if (ejbPackage == null) {
            ejbPackage = new ConnectorArchive("Unnamed Connector Archive");

            ejbPackage.setContext(new MapContext());
        }

        // The panel's checked exceptions are rethrown unchecked because this method declares none.
        try {
            jarPanel = new ConnectorAssemblerPanel(ejbPackage, false);
            setContentPane(jarPanel);
        } catch (InstantiationException e) {
            throw new RuntimeException(e.toString());
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public JComponent createFreshContentComponent() {
        try {
            // Builds a second panel over the same archive without replacing jarPanel.
            return new ConnectorAssemblerPanel(ejbPackage, false);
        } catch (InstantiationException e) {
            throw new RuntimeException(e.toString());
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public void setPackage(ConnectorArchive ejbPackage) throws InstantiationException, IOException {
        this.ejbPackage = ejbPackage;

        // Uses jarPanel, so createComponents must have run first.
        jarPanel.setPackage(ejbPackage);
    }

    public ConnectorArchive getDescriptor() {
        return ejbPackage;
    }

    public void updateTree() {
        jarPanel.updateTree();
    }

    public void savePackage() throws IOException {
        // With no archive there is nothing to save, and the call returns at once.
        if (ejbPackage == null)
            return;

        Context oldContext = ejbPackage.getContext();

        // The target context is resolved from packageFile, which must be non-null here.
        Context newContext = ContextUtils.getContext(packageFile.toURL(), false);

        try {
            // Does the old context differ from the new one? Copy everything then!
            if (oldContext != null && newContext != null && !oldContext.equals(newContext)) {
                ContextUtils.copy(oldContext, newContext);

                // Also reset the displays to the new context!
                setFileContext(newContext);
            }
        } catch (NamingException e) {
            throw new IOException(e.getMessage());
        }

        // The archive is switched to the new context before storing, so store and the flush act on
        // the package file's location rather than on the old context.
        ejbPackage.setContext(newContext);
        ejbPackage.store(false);
        ContextUtils.flush(ejbPackage.getContext());
    }

    public void load(String packageName) throws IOException {
        // A preset context from the assembler takes precedence, and packageName is then ignored.
        if (assembler.getPreContext() != null) {
            try {
                ConnectorArchive archive = new ConnectorArchive("Unnamed Connector-Archive");
                archive.setContext(assembler.getPreContext());
                archive.init();

                setPackage(archive);
            } catch (InstantiationException e) {
                // Init failures are written to err.out in the working directory and to standard
                // error, and then rethrown as an IOException.
                PrintWriter errorWriter = new PrintWriter(new FileWriter("err.out"));
                e.printStackTrace(errorWriter);
                errorWriter.close();
                e.printStackTrace();
                throw new IOException(e.toString());
            }
        } else {
            // Example: "foo.rar/META-INF/ra.xml" is cut back to "foo.rar/", so the context is
            // resolved for the archive root rather than the descriptor file.
            if (packageName.endsWith("META-INF/ra.xml")) {
                packageName = packageName.substring(0, packageName.length() - "META-INF/ra.xml".length());
            }

            try {
                ConnectorArchive archive = new ConnectorArchive("Unnamed Connector-Archive");
                // The working directory serves as the base URL that packageName is resolved
                // against.
                archive.setContext(ContextUtils.getContext(ConfigUtils.getURL(new File(".").toURL(),
                        packageName), false));
                archive.init();

                setPackage(archive);
                setTitle(packageName);
            } catch (InstantiationException e) {
                // Same error handling as the preset-context branch above.
                PrintWriter errorWriter = new PrintWriter(new FileWriter("err.out"));
                e.printStackTrace(errorWriter);
                errorWriter.close();
                e.printStackTrace();
                throw new IOException(e.toString());
            }
        }
    }

    protected void createDefaultDocument() {
        try {
            ejbPackage = new ConnectorArchive("Unnamed Connector-Archive");

            ejbPackage.setContext(new MapContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void exportPackage(File file) throws IOException {
        // These extensions, given without a leading dot, are handed to saveContext through an
        // inverted name filter that decides which of the archive's files go into the export.
        Set extensions = new HashSet();
        extensions.add("dat");
        extensions.add("codebase");
        extensions.add("sln");
        extensions.add("vjp");
        extensions.add("java");

        saveContext(file, ejbPackage.getContext(),
                new InvertedNameFilter(new ExtensionNameFilter(extensions)));
    }

    public void setFileContext(Context context) {
        jarPanel.setFileContext(context);
    }

    public String completeFileName(String name, boolean isDirectory) {
        // Example: "foo" becomes "foo.rar", "foo.rar" stays as is, and directory names are
        // returned unchanged.
        if (isDirectory || name.endsWith(".rar"))
            return name;

        return name + ".rar";
    }
}
