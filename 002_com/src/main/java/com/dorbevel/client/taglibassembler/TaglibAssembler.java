/*
 * Entry point and top-level window of the tag-library assembler, configuring the shared Assembler
 * frame with its resource bundle, window icon, file filter and document frames.
 */
package com.dorbevel.client.taglibassembler;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.SuffixFileFilter;
import com.dorbevel.util.FallbackResourceBundle;

import javax.naming.Context;
import javax.swing.JMenuBar;
import javax.swing.filechooser.FileFilter;

public class TaglibAssembler extends Assembler
{
  public static FallbackResourceBundle RESOURCES
    = FallbackResourceBundle.getBundle ("com/dorbevel/client/taglibassembler/TaglibAssembler");

  public static void main (String [] args)
  {
    // The optional first argument is passed to the superclass as the package to load; the 600x400
    // default size is applied only when no location was already set.
    TaglibAssembler assembler = new TaglibAssembler (args.length > 0 ? args [0] : null, null);

    if (!assembler.locationSet)
      assembler.setSize (600, 400);

    assembler.setVisible (true);
  }

  public TaglibAssembler (String loadPackage,
                          Context preContext)
  {
    super ("taglibassembler", RESOURCES, loadPackage, preContext);
    setIconImage (AssemblerPanel.DEFAULT_RENDERER.getImageByMapping ("tagLibrary").getImage ());
  }

  protected void addCustomMenus (JMenuBar menuBar)
  {
  }

  public FileFilter getFileFilter ()
  {
    // Accepts file names ending in ".jar" or "taglib.tld".
    return new SuffixFileFilter ("Tag-Library Archive", new String [] { ".jar", "taglib.tld" }, true);
  }

  public AssemblerDocumentFrame createDocumentFrame ()
  {
    // Each new document gets a numbered title from getNextDocumentID.
    return new TaglibAssemblerDocumentFrame (this, "Unnamed Tag Library " + getNextDocumentID ());
  }
}
