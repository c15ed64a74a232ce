/*
 * Holds one application-client archive in an assembler window and handles loading, saving and
 * exporting it. The archive is created empty, opened from a path in load, or built from
 * packageFile on the first save. createComponents builds the ClientAssemblerPanel that shows it.
 * setArchive passes the archive to that panel, so it and load must run after createComponents.
 * Export adds a jndi.properties entry when the archive has none and writes the context through a
 * filter built from an extension blacklist.
 */
package com.dorbevel.client.clientassembler;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.ExtensionNameFilter;
import com.dorbevel.util.InvertedNameFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * A single, open client.
 */
public class ClientAssemblerDocumentFrame
    extends AssemblerDocumentFrame
{
    protected ClientAssemblerPanel clientPanel;
    protected ApplicationClientArchive archive;

    public ClientAssemblerDocumentFrame(Assembler main, String title)
    {
        super(main, title);
    }

    public void savePackage() throws IOException
    {
        if (archive == null) {
            // Only a frame that has no archive yet builds one from packageFile, so packageFile
            // must be set before the first save.
            archive = ApplicationClientArchive.getArchive("the client",
                                                          packageFile.toURL(), this.getClass().getClassLoader());
        }


        try {
            // IO errors from storing or flushing are shown in a dialog and not rethrown; any other
            // Throwable is printed and shown with its class name as the dialog title.
            archive.store(false);
            com.dorbevel.naming.ContextUtils.flush(archive.getContext());
        }
        catch (IOException ioe) {
            JOptionPane.showMessageDialog(this, ioe.getMessage(),
                                          Assembler.RESOURCES.getString("saveError"),
                                          JOptionPane.ERROR_MESSAGE);
        }
        catch (Throwable t) {
            t.printStackTrace();
            JOptionPane.showMessageDialog(this, "Internal error: " + t.getMessage(),
                                          t.getClass().getName(),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    public void exportPackage(File f)
        throws IOException

    {
        // Extensions excluded from the export
        Set blackList = new HashSet();
        blackList.add("dat");
        blackList.add("codebase");
        blackList.add("sln");
        blackList.add("vjp");
        blackList.add("java");

        try {
            // A failed lookup means the archive has no jndi.properties, so one naming the
            // application-client context factory is generated and bound. If that bind fails, the
            // failure is dropped silently and the export goes on without the entry.
            archive.getContext().lookup("jndi.properties");
        }
        catch (NamingException ne) {
            Properties p = new Properties();
            p.put(Context.INITIAL_CONTEXT_FACTORY,
                  "com.dorbevel.server.ApplicationClientInitialContextFactory");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            p.store(baos, "JNDI Properties (Orion)");
            try {
                archive.getContext().bind("jndi.properties", baos.toByteArray());
            }
            catch (NamingException ne2) {
            }
        }
        // The jndi.properties entry bound above stays in the archive context after the export.
        saveContext(f, archive.getContext(), new InvertedNameFilter
                    (new ExtensionNameFilter(blackList)));
    }

    public void createComponents()
    {
        // An archive that is already present is kept; only a frame without one gets an empty
        // archive here.
        if (archive == null) {
            archive = new ApplicationClientArchive("the client");
        }

        clientPanel = new ClientAssemblerPanel(archive, false);
        clientPanel.setArchive(archive);
        setContentPane(clientPanel);
    }

    /**
     * Builds a second, separate panel on the same archive object, so edits in either view change
     * the one archive.
     */
    public JComponent createFreshContentComponent() {
        ClientAssemblerPanel cap = new ClientAssemblerPanel(archive, false);
        cap.setArchive(archive);
        return cap;
    }

    public void setArchive(ApplicationClientArchive c)
    {
        this.archive= c;
        clientPanel.setArchive(c);
    }

    public ApplicationClientArchive getArchive() {
        return archive;
    }

    public void updateTree() {
        clientPanel.updateTree();
    }

    public void load(String loadPackageInitially) throws IOException
    {
        // If the descriptor itself was given, load its enclosing archive:
        if (loadPackageInitially.endsWith("META-INF/application-client.xml"))
            loadPackageInitially = loadPackageInitially.substring(0, loadPackageInitially.length() - "META-INF/application-client.xml".length());

        // A descriptor path has already been cut back to its archive root here
        // ("app/META-INF/application-client.xml" becomes "app/"), and that root is resolved
        // against the current directory.
        archive = ApplicationClientArchive.getArchive("the client",
                                                      ConfigUtils.getURL(new File(".").toURL(), loadPackageInitially),
                                                      this.getClass().getClassLoader());

        setTitle(loadPackageInitially);

        try {
            // init runs only when the descriptor is found; without one the archive is still shown,
            // uninitialized.
            archive.getContext().lookup("META-INF/application-client.xml");
            archive.init();
        }
        catch (NamingException e) {
            // no descriptor, nothing to initialize
        }
        catch (InstantiationException e) {
            // An InstantiationException from init is reported, but the archive is still installed
            // by setArchive below.
            JOptionPane.showMessageDialog(this, e.getMessage(),
                                          "Error loading archive",
                                          JOptionPane.ERROR_MESSAGE);
        }
        setArchive(archive);
    }

    protected void createDefaultDocument()
    {
        archive= new ApplicationClientArchive("the client");
    }

    public void setFileContext(Context c)
    {
        clientPanel.setFileContext(c);
    }
}
