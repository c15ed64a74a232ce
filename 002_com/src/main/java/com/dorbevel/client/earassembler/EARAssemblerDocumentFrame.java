/*
 * Document window that owns one EnterpriseArchive and its EARAssemblerPanel, and loads, saves and
 * exports that archive. Loading and saving compare the archive's current naming context with one
 * opened for the target location. When they differ, everything is copied across and the tree is
 * repointed before the archive is bound to the new context. createComponents must run before
 * setPackage, updateTree or setFileContext, since these forward to earPanel.
 */
package com.dorbevel.client.earassembler;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.ConfigFileNotFoundException;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.ExtensionNameFilter;
import com.dorbevel.util.InvertedNameFilter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Title:        EARAssemblerDocumentFrame <p>
 * Description:  The document-frame to be used in the EAR assembler.
 */

public class EARAssemblerDocumentFrame extends AssemblerDocumentFrame
{
    /**
     * Set by createComponents; the panel holding the tree and the editors for this document.
     */
    protected EARAssemblerPanel earPanel;
    /**
     * The document being edited; it stays null until createDefaultDocument, createComponents or a
     * load assigns one.
     */
    protected EnterpriseArchive archive;

    public EARAssemblerDocumentFrame(Assembler assembler,
                                     String title)
    {
        super(assembler, title);
    }

    /**
     * Writes the archive to the inherited packageFile, which must be set. Naming failures while
     * moving content are rethrown as IOException, while IO failures in the store phase are only
     * shown in a dialog.
     */
    public void savePackage() throws IOException
    {
        if(archive==null)
        {
            return;
        }

        Context oldContext = archive.getContext();

        Context newContext =
            com.dorbevel.naming.ContextUtils.getContext(
                packageFile.toURL(), false);
        try
        {
            if((oldContext != null) &&
               (newContext != null)   )
            {
                // Content is copied only when the two contexts are not equal, and the tree's file
                // context then follows the new one.
                if(!oldContext.equals(newContext))
                {
                    com.dorbevel.naming.ContextUtils.copy(oldContext,
                                                          newContext);
                    setFileContext(newContext);
                }
            }
        } catch(NamingException ne)
        {
            throw new IOException(ne.getMessage());
        }

        // normal save


        try
        {
            archive.setContext(newContext);
            // Module descriptors are saved through the tree first; then the archive's own
            // descriptor is stored and the context flushed.
            earPanel.getEARRootNode().saveModules();

            setTitle(packageFile.getPath());

            archive.store(false);

            com.dorbevel.naming.ContextUtils.flush(archive.getContext());

        } catch(IOException ioException)
        {
            JOptionPane.showMessageDialog(
                this,
                ioException.getMessage(),
                Assembler.RESOURCES.getString("saveError"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Load an archive from <i>path</i>. This path can be a URL or a
     * filesystem path.
     *
     * @param path The path
     */
    public void load(String path)
        throws IOException
    {
        // A context given to the assembler up front takes priority, and path is then used only as
        // the title.
        if(getAssembler().getPreContext()!=null)
        {
            try
            {
                EnterpriseArchive archive =
                    new EnterpriseArchive("Enterprise Archive",
                                          null,
                                          getAssembler().getPreContext(),
                                          null,
                                          false);
                try
                {
                    archive.setContext(getAssembler().getPreContext());
                    // A missing descriptor is tolerated, so a context without one still opens as
                    // an archive.
                    archive.init();
                } catch(ConfigFileNotFoundException e)
                {
                }

                setPackage(archive);
                setTitle(path);

            } catch(InstantiationException e)
            {
                JOptionPane.showMessageDialog
                    (this,
                     e.getMessage(),
                     "Error loading archive",
                     JOptionPane.ERROR_MESSAGE);
            }


        } else
        {
            if(path.endsWith("META-INF/application.xml"))
            {
                path = path.substring
                    (0, path.length() - "META-INF/application.xml".length());
            }

            try
            {
                // The path is turned into a URL with the working directory's URL as base.
                URL url =
                    com.dorbevel.util.ConfigUtils.getURL(
                        new File(".").toURL(), path);

                Context oldContext = this.archive == null ? null : this.archive.getContext();

                Context newContext =
                    com.dorbevel.naming.ContextUtils.getContext(url, false);

                try
                {
                    if((oldContext != null) &&
                       (newContext != null))
                    {
                        if(!oldContext.equals(newContext))
                        {
                            com.dorbevel.naming.ContextUtils.copy(oldContext,
                                                    newContext);
                            setFileContext(newContext);
                        }
                    }
                } catch(NamingException ne)
                {
                    throw new IOException(ne.getMessage());
                }

                // getArchive builds the archive from the URL, and its context is replaced with
                // newContext before init.
                EnterpriseArchive archive =
                    EnterpriseArchive.getArchive("Archive",
                                                 url,
                                                 null,
                                                 false);

                try
                {
                    archive.setContext(newContext);
                    archive.init();
                } catch(ConfigFileNotFoundException e)
                {
                    // gracefully ignore this one here
                }

                setPackage(archive);
                setTitle(path);
            } catch(InstantiationException e)
            {
                JOptionPane.showMessageDialog
                    (this,
                     e.getMessage(),
                     "Error loading archive",
                     JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    protected void createDefaultDocument()
    {
        this.archive = new EnterpriseArchive("Archive", false);
    }


    /**
     * Writes the archive context to packageFile through an inverted extension filter over the dat,
     * codebase, sln, vjp and java extensions.
     */
    public void exportPackage(File packageFile)
        throws IOException
    {
        Set set = new HashSet();

        set.add("dat");
        set.add("codebase");
        set.add("sln");
        set.add("vjp");
        set.add("java");
        saveContext(packageFile,
                    archive.getContext(),
                    new InvertedNameFilter(new ExtensionNameFilter(set)));
    }

    /**
     * Makes sure an archive exists before the panel is built; an IOException from the panel is
     * rethrown as an unchecked RuntimeException.
     */
    public void createComponents()
    {
        if (archive==null)
            archive = new EnterpriseArchive("Default archive", false);

        try
        {
            earPanel =  new EARAssemblerPanel(archive, false);
            setContentPane(earPanel);
        } catch(IOException e)
        {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Create a fresh JComponent to use for content of this frame.
     * This must be a fresh EARAssemblerPanel
     */

    public JComponent createFreshContentComponent()
    {
        try
        {
            return new EARAssemblerPanel(archive, false);
        }
        catch(IOException e)
        {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Needs earPanel, so createComponents must have run; the field is updated before the panel
     * rebuilds its tree.
     */
    public void setPackage(EnterpriseArchive archive)
        throws InstantiationException, IOException
    {
        this.archive = archive;
        earPanel.setPackage(archive);
    }

    public EnterpriseArchive getArchive()
    {
        return archive;
    }

    public void updateTree()
    {
        earPanel.updateTree();
    }

    public void setFileContext(Context context)
    {
        earPanel.setFileContext(context);
    }

    public int getSaveTypeFromUser()
    {

        // Closing the dialog counts the same as No.
        int i = JOptionPane.showConfirmDialog
            (this,
             "Save to a directory?\n" +
             "Answering no creates a standard (per the J2EE spec)\n" +
             "archive, answering yes creates saves to a directory\n" +
             "which is an Orion-specific feature\n" +
             "but that can ease development.",
             "Save to a directory?",
             JOptionPane.YES_NO_OPTION);

        // 1 saves to a directory, 0 to an archive file
        return i == JOptionPane.YES_OPTION
               ? 1
               : 0;
    }

    /**
     * Appends .ear only for file targets: shop becomes shop.ear, shop.ear stays as it is, and a
     * directory name is left untouched.
     */
    public String completeFileName(String name, boolean isDirectory)
    {
        if (!isDirectory && !name.endsWith(".ear"))
        {
            return name + ".ear";
        }
        return name;
    }
}
