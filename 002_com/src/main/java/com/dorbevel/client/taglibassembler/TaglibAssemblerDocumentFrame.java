/*
 * Document window that holds one tag-library archive and shows it in a TaglibAssemblerPanel. With
 * no archive loaded, an empty one on an in-memory MapContext is created. load builds the archive
 * from a directory-style location. savePackage copies the archive's bindings into the chosen
 * package file's context before storing and flushing. setArchive keeps the archive field and the
 * panel pointing at the same archive.
 */
package com.dorbevel.client.taglibassembler;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.taglibassembler.info.TagLibraryArchive;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.memory.MapContext;
import com.dorbevel.server.ConfigFileNotFoundException;
import com.dorbevel.server.deployment.ApplicationClientArchive;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class TaglibAssemblerDocumentFrame extends AssemblerDocumentFrame
{
  protected TaglibAssemblerPanel taglibPanel;
  protected TagLibraryArchive archive;

  public TaglibAssemblerDocumentFrame (Assembler parent,
                                       String name)
  {
    super (parent, name);
  }

  public void createComponents ()
  {
    // A null archive is replaced by an empty one on an in-memory context, so a new document has a
    // context until it is saved.
    if (archive == null)
    {
      archive = new TagLibraryArchive ();
      archive.setContext (new MapContext ());
    }

    // setArchive is still called although the constructor already got the archive, because
    // setArchive is what builds the tree and the right panel.
    taglibPanel = new TaglibAssemblerPanel (archive, false);

    try
    {
      taglibPanel.setArchive (archive);
    }
    catch (InstantiationException e)
    {
      e.printStackTrace ();
    }

    setContentPane (taglibPanel);
  }

  public JComponent createFreshContentComponent ()
  {
    try
    {
      // Builds a second, independent panel over the same archive; the checked exception is wrapped
      // because this method declares none.
      TaglibAssemblerPanel p = new TaglibAssemblerPanel (archive, false);
      p.setArchive (archive);
      return p;
    }
    catch (InstantiationException e)
    {
      throw new RuntimeException (e.toString ());
    }
  }

  public void setArchive (TagLibraryArchive archive)
    throws InstantiationException
  {
    this.archive = archive;
    this.taglibPanel.setArchive (archive);
  }

  public ApplicationClientArchive getArchive ()
  {
    return null;
  }

  public void updateTree ()
  {
    taglibPanel.updateTree ();
  }

  public void savePackage ()
    throws IOException
  {
    if (archive == null)
      return;

    Context oldContext = archive == null ? null : archive.getContext ();
    Context newContext = packageFile == null ? null : ContextUtils.getContext (packageFile.toURL (), false);

    try
    {
      // Copying happens only when both contexts exist and differ, e.g. the first save of an
      // in-memory document to a file; the panel's tree is then pointed at the new context.
      if (oldContext != null && newContext != null && !oldContext.equals (newContext))
      {
        ContextUtils.copy (oldContext, newContext);
        setFileContext (newContext);
      }
    }
    catch (NamingException e)
    {
      throw new IOException (e.getMessage ());
    }

    // From here on the archive reads and writes the package file's context, and the window title
    // shows its path.
    if (packageFile != null)
    {
      archive.setContext (newContext);
      setTitle (packageFile.getPath ());
    }

    try
    {
      // Any Throwable from storing or flushing is shown in a dialog instead of propagating, so
      // savePackage returns normally after such a failure.
      archive.store (false);
      ContextUtils.flush (archive.getContext ());
    }
    catch (Throwable t)
    {
      JOptionPane.showMessageDialog (this, "Internal error: " + t.getMessage (), t.getClass ().getName (), JOptionPane.ERROR_MESSAGE);
    }
  }

  public void load (String url)
    throws IOException
  {
    // A location pointing at the descriptor is cut back to its base, e.g.
    // "lib/META-INF/taglib.tld" becomes "lib/", so the context opens on the archive root.
    if (url.endsWith ("META-INF/taglib.tld"))
      url = url.substring (0, url.length () - "META-INF/taglib.tld".length ());

    try
    {
      archive = new TagLibraryArchive ();

      try
      {
        // A missing config file, or an IOException whose message is "Could not load from that
        // location" in any letter case, leaves an empty archive that is still shown; other
        // IOExceptions propagate.
        archive.setContext (ContextUtils.getContext (new File (url).toURL (), false));
        archive.init ();
      }
      catch (ConfigFileNotFoundException e)
      {
      }
      catch (IOException e)
      {
        if (!"Could not load from that location".equalsIgnoreCase (e.getMessage ()))
          throw e;
      }

      setArchive (archive);
      setTitle (url);
    }
    catch (InstantiationException e)
    {
      // On failure the user is told, and the field is reset to a fresh empty archive without
      // passing it to the panel.
      JOptionPane.showMessageDialog (this, e.getMessage (), "Error loading taglib", JOptionPane.ERROR_MESSAGE);
      archive = new TagLibraryArchive ();
    }
  }

  protected void createDefaultDocument ()
  {
    // ignore this
  }

  public void exportPackage (File file)
    throws IOException
  {
    Set<String> result = new HashSet<String> ();
    result.add ("dat");
    result.add ("codebase");
    result.add ("sln");
    result.add ("vjp");
    result.add ("java");
  }

  public void setFileContext (Context fileContext)
  {
    // Forwards to the panel, which passes the context on to its root tree node.
    taglibPanel.setFileContext (fileContext);
  }
}
