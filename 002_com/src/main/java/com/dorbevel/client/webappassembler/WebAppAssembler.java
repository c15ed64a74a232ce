/*
 * Top-level assembler window for web applications. It passes its name, resource bundle, optional
 * initial package and naming context to the Assembler base, then sets the webApp icon. It accepts
 * files ending in .war or web.xml and creates a WebAppAssemblerDocumentFrame for each new
 * document.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.SuffixFileFilter;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.util.FallbackResourceBundle;

import javax.naming.Context;
import javax.swing.JMenuBar;
import javax.swing.filechooser.FileFilter;

public class WebAppAssembler extends Assembler {

  public static FallbackResourceBundle RESOURCES =
    FallbackResourceBundle.getBundle("com/dorbevel/client/webappassembler/WebAppAssembler");

  protected EnterpriseArchive enterpriseArchive;

  public static void main( String[] args ) {
    // When run standalone there is no enterprise archive or preset context, and the first
    // argument, if present, is the package to open.
    WebAppAssembler assembler = new WebAppAssembler( null, args.length > 0 ? args[0] : null,null );

    // The default 600x400 size is applied only when the inherited locationSet flag is false.
    if (!assembler.locationSet) {
      assembler.setSize(600, 400);
    }
    assembler.setVisible(true);
  }


  public WebAppAssembler(final EnterpriseArchive enterpriseArchive, final String loadPackageInitially,Context preContext) {
    super("webappassembler",RESOURCES,loadPackageInitially,preContext);

    this.enterpriseArchive = enterpriseArchive;

    this.setIconImage(AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("webApp").getImage());
  }

  protected void addCustomMenus( JMenuBar menuBar ) {
  }


  public FileFilter getFileFilter() {
    return new SuffixFileFilter( "Web-Application", new String[] {".war","web.xml"},true );
  }

  public AssemblerDocumentFrame createDocumentFrame() {
    return new WebAppAssemblerDocumentFrame(
      this, "Unnamed Web Application "+getNextDocumentID());
  }
}
