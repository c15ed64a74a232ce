/*
 * Starts the bean package assembler window. It hands the shared base its name, resource bundle, an
 * optional package to open and a naming context. It also adds a Jar menu, an EJB-Jar file filter
 * and its own document frames.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.SuffixFileFilter;
import com.dorbevel.util.FallbackResourceBundle;

import javax.naming.Context;
import javax.swing.JMenuBar;
import javax.swing.filechooser.FileFilter;

public class EJBAssembler extends Assembler
{
  public EJBAssembler(String loadPackageInitially,Context preContext)
  {
    super("ejbassembler",RESOURCES,loadPackageInitially,preContext);
    setIconImage(AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("ejbJar").getImage()); 
  }
  
  public static void main(String[] args)
  {
    // The first command-line argument, if there is one, names the package opened at start; no
    // naming context is given.
    EJBAssembler v=new EJBAssembler(args.length>0?args[0]:null,null);
    v.setSize(600,400);
    v.setVisible(true);
  }

  
  protected void addCustomMenus(JMenuBar menu)
  {
    menu.add(new EJBJarMenu("Jar",this));
  }
  
  public FileFilter getFileFilter()
  {
    // Matches names ending in .jar or ejb-jar.xml.
    return new SuffixFileFilter("EJB-Jar",new String [] {".jar","ejb-jar.xml"},true);
  }

  
  public AssemblerDocumentFrame createDocumentFrame()
  {
    // Each new document is titled with the next document number, for example Unnamed EJB-Jar 3.
    return(new EJBAssemblerDocumentFrame(this,"Unnamed EJB-Jar "+(getNextDocumentID()))); 
  }

  public static FallbackResourceBundle RESOURCES=FallbackResourceBundle.getBundle("com/dorbevel/client/ejbassembler/EJBAssembler");
}
