/*
 * Document window that holds one web application descriptor and the WebAppAssemblerPanel that
 * edits it. createComponents builds a blank descriptor over an in-memory MapContext when none is
 * set. load replaces it with a descriptor read either from the assembler's preset context or from
 * a location, and setPackage pushes it into the panel. savePackage writes the descriptor into the
 * naming context of packageFile, copying existing files first when that context differs.
 * exportPackage writes the context to a location while leaving out source and project files.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.memory.MapContext;
import com.dorbevel.server.ConfigFileNotFoundException;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.ExtensionNameFilter;
import com.dorbevel.util.InvertedNameFilter;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class WebAppAssemblerDocumentFrame
extends AssemblerDocumentFrame
{
  protected WebAppAssemblerPanel webAppPanel;
  protected HttpApplicationDescriptor  archive;
  protected EnterpriseArchive enterpriseArchive;

  public WebAppAssemblerDocumentFrame( Assembler assembler, String name )
  {
    super( assembler, name );
  }

  public void createComponents()
  {
    // A fresh frame has no descriptor, so a named one backed by an in-memory context is created
    // for the panel to edit.
    if(archive==null){
      archive = new HttpApplicationDescriptor( enterpriseArchive, "webApp", null, null, true);
      archive.setName("Unnamed Web-Application");
      archive.setContext(new MapContext());
    }

    try
    {
      webAppPanel = new WebAppAssemblerPanel( archive, false);
      setContentPane(webAppPanel);
    }
    catch ( InstantiationException ex )
    {
      // Both checked exceptions are rethrown as unchecked exceptions that carry only their message
      // text.
      throw new RuntimeException(ex.toString());
    }
    catch ( IOException ex )
    {
      throw new RuntimeException(ex.toString());
    }
  }

  public JComponent createFreshContentComponent() {
    try
    {
      return new WebAppAssemblerPanel( archive, false);
    }
    catch ( InstantiationException e) {
      throw new RuntimeException(e.toString());
    }
    catch ( IOException e) {
      throw new RuntimeException(e.toString());
    }
  }

  public void setPackage( HttpApplicationDescriptor archive)
  throws InstantiationException, IOException
  {
    this.archive = archive;
    // The panel must already exist, which means createComponents has run, because its tree and
    // editors are rebuilt from this descriptor.
    webAppPanel.setPackage(archive);
  }

  public HttpApplicationDescriptor getArchive()
  {
    return archive;
  }

  public void updateTree()
  {
    webAppPanel.updateTree();
  }

  public void savePackage() throws IOException {
    // Either context is null when there is no descriptor or no target file, and in that case
    // nothing is copied.
    final Context oldContext =  (archive == null ? null : archive.getContext());
    final Context newContext = (packageFile == null ? null : ContextUtils.getContext(packageFile.toURL(), false));

    try {
      // When the target file resolves to a different context than the one the descriptor uses,
      // existing files are copied there and the tree is switched to it; a NamingException surfaces
      // as an IOException.
      if (oldContext != null && newContext != null && !oldContext.equals(newContext)) {

        // saving to a new location: copy the existing files over
        ContextUtils.copy(oldContext, newContext);
        setFileContext( newContext );
      }
    } catch (NamingException e) {
      throw new IOException(e.getMessage());
    }

    if(newContext != null)
      archive.setContext(newContext);

    // The descriptor is stored first so that flushing its context includes what store just wrote.
    archive.store(false);
    ContextUtils.flush(archive.getContext());
  }
  
  public void load(String location) throws IOException
  {
    // A preset context from the assembler takes precedence, and the location argument is then
    // ignored.
    if( this.assembler.getPreContext() != null ){

      try
      {
        HttpApplicationDescriptor descriptor = new HttpApplicationDescriptor( null, "webApp", null, null, true);

        descriptor.setName("Unnamed Web-Application");
        descriptor.setContext(this.assembler.getPreContext());

        try{

          // A missing config file is tolerated, and the descriptor is still handed to setPackage.
          descriptor.init();
        }
        catch ( ConfigFileNotFoundException e )
        {
          //no config found
        }
        
        setPackage( descriptor );
      }
      catch ( InstantiationException e )
      {
        JOptionPane.showMessageDialog(this, e.getMessage(), "Error loading web-app", JOptionPane.ERROR_MESSAGE);
      }
    }
    else{

      // A path to the deployment file is cut back to the application root, so
      // "apps/shop/WEB-INF/web.xml" becomes "apps/shop/".
      if(location.endsWith("WEB-INF/web.xml"))
        location=location.substring( 0, location.length()-"WEB-INF/web.xml".length() );

      try
      {
        HttpApplicationDescriptor descriptor = new HttpApplicationDescriptor( null, "webApp", null, null, true);
        // The location is resolved with the current directory as the base URL.
        descriptor.setContext(ContextUtils.getContext(ConfigUtils.getURL( new File(".").toURL(), location ), false));

        try{
          descriptor.init();
        }
        catch ( ConfigFileNotFoundException e )
        {
          //no config found
        }
        setPackage( descriptor );
        assembler.setTitle(this, location);
        setTitle(location);
      }
      catch ( InstantiationException e )
      {
        JOptionPane.showMessageDialog(this, e.getMessage(), "Error loading web-app", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  protected void createDefaultDocument()
  {
    try
    {
      archive = null;
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }
  
  public void exportPackage( File location ) throws IOException {
    Set filterObjects = new HashSet();

    filterObjects.add("dat");
    filterObjects.add("codebase");
    filterObjects.add("sln");
    filterObjects.add("vjp");
    filterObjects.add("java");

    // export everything except files with the above extensions
    saveContext( location, this.archive.getContext(), new InvertedNameFilter(new ExtensionNameFilter(filterObjects) ) );
  }
  
  public void setFileContext( Context newContext)
  {
    webAppPanel.setFileContext( newContext );
  }
}
