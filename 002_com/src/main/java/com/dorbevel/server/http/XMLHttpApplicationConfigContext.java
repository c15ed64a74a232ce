/*
 * Builds and caches the configuration of one web module in an enterprise archive, loading it
 * lazily on the first getConfiguration call. getDescriptor creates a fresh descriptor tied to the
 * parent's configuration and, for a module directory path, binds it to a naming context for that
 * directory. getConfiguration then fills that descriptor from an XML file, or from deployment and
 * web-services data, and merges any web-services descriptor held. The result stays in config until
 * flushConfig clears it or setConfiguration replaces it; the root is kept without a trailing
 * slash.
 */
package com.dorbevel.server.http;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.file.FileContext;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.util.ConfigUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.j2ee.ws.server.deployment.WebServicesDescriptor;

public class XMLHttpApplicationConfigContext
  implements HttpApplicationConfigContext
{
  protected EnterpriseArchive archive;
  
  protected String    shortName;

  /**
   * Three forms are handled: null (a descriptor with no context or parsing), a path ending in
   * ".xml" (a file parsed relative to the archive URL), or anything else (a module directory
   * inside the archive).
   */
  protected String path;                // path to config file within ear

  protected HttpApplicationConfigContext parent;

  protected String                       root;

  protected UserManager parentUserManager;

  protected long         maxInactivityTime;

  protected HttpApplicationConfig config;

  protected boolean preload;

  protected boolean shared;

  /**
   * Synthetic modules skip the parse of their own deployment data and the check that their
   * directory exists.
   */
  protected boolean synthetic = false;

  protected WebServicesDescriptor webServicesDescriptor;

  public XMLHttpApplicationConfigContext(
    EnterpriseArchive           archive,
    String                      shortName,
    URL                         url,
    String                      path,
    HttpApplicationConfigContext        parent,
    String                      root,
    UserManager                 parentUserManager,
    long                        maxInactivityTime,
    boolean                     preload,
    boolean                     shared,
    boolean                     synthetic,
    WebServicesDescriptor  webServicesDescriptor)
  {
    this.archive           = archive;
    this.shortName         = shortName;
    this.path              = path;
    this.parent            = parent;
    // Only one trailing slash is dropped, so "/shop/" becomes "/shop" and "/shop//" becomes
    // "/shop/".
    setRoot(root);
    this.parentUserManager = parentUserManager;
    this.maxInactivityTime = maxInactivityTime;
    this.preload           = preload;
    this.shared            = shared;
    this.synthetic         = synthetic;
    this.webServicesDescriptor = webServicesDescriptor;
  }

  public void setRoot(String root)
  {
    if (root == null)
    {
      this.root = null;
      return;
    }

    if (root.endsWith("/"))
    {
      root = root.substring(0,root.length()-1);
    }

    this.root = root;
  }

  public long getMaxInactivityTime()
  {
    return maxInactivityTime;
  }

  public String getRoot()
  {
    return root;
  }

  public boolean preload()
  {
    return preload;
  }

  /**
   * With load false this never triggers a load: it returns the cached configuration or null.
   */
  public HttpApplicationConfig getConfiguration(boolean load)
    throws InstantiationException
  {
    if (config!=null || load)
    {
      return getConfiguration();
    }
    return null;
  }

  public HttpApplicationConfig getConfiguration()
    throws InstantiationException
  {
    if (config!=null)
    {
      return config;
    }

    // With no path the bare descriptor from getDescriptor is cached as is, with no init call.
    if (path==null)
    {
      config = getDescriptor();
      return config;
    }

    HttpApplicationDescriptor descriptor = getDescriptor();

    try
    {
      // getDescriptor returns early for ".xml" paths, so this descriptor has no naming context and
      // gets all its data from the parsed file.
      if (path.endsWith(".xml"))
      {
        URL url = ConfigUtils.getURL(archive.getURL(), path);

        try
        {
          descriptor.init(url);
        }
        catch (InstantiationException e)
        {
          throw new InstantiationException("Error parsing " + url + ": "+e.getMessage());
        }
      }
      else if (!synthetic)
      {
        // Deployment and web-services data come from the archive's extra parameters keyed
        // "<path>.war" and "<path>.war:webservices" when present, and otherwise from the module's
        // own files.
        try
        {
      	  descriptor.init();
      	  String data;
      	  if ((data = (String)archive.getExtraParam(path + ".war")) != null)
      	    descriptor.initDeployment(data.getBytes());
      	  else
            descriptor.initDeployment();
          if ((data = (String)archive.getExtraParam(path + ".war:webservices")) != null)
            descriptor.initWebServices(data.getBytes());
          else
            descriptor.initWebServices();

          // This replaces any descriptor passed to the constructor, so the merge below uses the
          // one read from the module.
          webServicesDescriptor = descriptor.getWebServicesDescriptor();
        }
        catch (InstantiationException e)
        {
          throw new InstantiationException("Error loading web-app '"+this.shortName+"' at "+descriptor.getContext()+": "+e.getMessage());
        }
      }
                
      // combine the deployment descriptor with the web services descriptor
      if (webServicesDescriptor != null) {
          // The merge runs for every non-null path, including XML and synthetic modules, using
          // whatever web-services descriptor the field holds.
          try{
      	      descriptor.init(webServicesDescriptor);
          } catch (InstantiationException e) {
              throw new InstantiationException("Error loading web-app '"+this.shortName+"' at "+descriptor.getContext()+": "+e.getMessage());
          }     
      }
      
      // The descriptor is cached only after every step succeeds; after a failure config stays null
      // and the next call tries again.
      this.config = descriptor;
      return descriptor;
    }
    catch (MalformedURLException e)
    {
      // URL and I/O failures become InstantiationException with the configured path in the
      // message.
      throw new InstantiationException("Invalid URL: "+path+" ("+e.getMessage()+")");
    }
    catch (IOException e)
    {
      throw new InstantiationException("Could not read web-app config file at "+path+": "+e.getMessage());
    }
  }
  

  /**
   * Each call builds a new, uncached descriptor; asking the parent for its configuration loads the
   * parent first, and that configuration must be an HttpApplicationDescriptor.
   */
  public HttpApplicationDescriptor getDescriptor()
    throws InstantiationException
  {
    HttpApplicationDescriptor descriptor
      = new HttpApplicationDescriptor(
        archive,
        shortName,
        (parent==null)
        ?null
        :((HttpApplicationDescriptor)parent.getConfiguration()),
        getParentUserManager(),
        false,
        synthetic);

    if (path==null)
    {
      return descriptor;
    }

    if (path.endsWith(".xml"))
    {
      return descriptor;
    }

    Context parentContext
      = (archive==null)?null:archive.getContext();

    try
    {
      Context subContext;

      // The module context is resolved relative to the archive URL when the archive has no
      // context, relative to the directory URL when the archive context is file based, and by name
      // lookup otherwise.
      if (parentContext==null)
      {
        subContext
          = ContextUtils.getContext(
            ConfigUtils.getURL(
              archive.getURL(), path),false);
      }
      else if (parentContext instanceof FileContext)
      {
        subContext
          = ContextUtils.getContext(
            ConfigUtils.getURL(
              ((FileContext)parentContext).getFile().toURL(), path),false);
      }
      else
      {
        subContext
          = ContextUtils.getContext(
            parentContext,path,false);
      }

      descriptor.setPackaged(true);
      
      descriptor.setContext(subContext);

      // Check if this directory actually exists
      File file
        = ContextUtils.getFile(descriptor.getContext(),false);

      // The error names the canonical path, and falls back to the plain path when that cannot be
      // computed.
      if (!synthetic && file!=null && !file.exists())
      {
        try
        {
          throw new InstantiationException("Error finding web-app '"+this.shortName+"' at "+
                                           file.getCanonicalPath()+
                                           ": No such file or directory");
        }
        catch (IOException e)
        {
          throw new InstantiationException("Error finding web-app '"+this.shortName+"' at "+
                                           file.getPath()+
                                           ": No such file or directory");
        }
      }
      // The descriptor URL is set only for an existing directory, so a path that names a file
      // leaves it unset.
      if (file!=null && file.isDirectory())
      {
        descriptor.setURL(file.toURL());
      }

      // check if we need to separate the deployment context from the runtime context
      if (archive!=null && archive.isSeparateDeploymentContext()) {
        Context deploymentContext = (archive == null ? null : archive.getDeploymentContext());
        String deploymentName = path;
        if (deploymentName != null) {
          // find the last "/"
          if (deploymentName.lastIndexOf("/") > 0)
            deploymentName = deploymentName.substring(deploymentName.lastIndexOf("/"));

          if (deploymentContext != null) {
            try {
              deploymentContext = (Context)deploymentContext.lookup(deploymentName);
            }
            catch (NamingException e) {
              // did not find it, so create it
              try {
                // A failed lookup is treated as absent and the subcontext is created; only a
                // failed creation aborts the load.
                deploymentContext = deploymentContext.createSubcontext(deploymentName);
              }
              catch (NamingException ne) {
                throw new InstantiationException ("Error creating deployment directory: "+ne.getMessage());
              }
            }
          }
        }
        else
          deploymentContext = null;

        if (deploymentContext != null)
          descriptor.setDeploymentContext(deploymentContext);
      }
    }
    catch (MalformedURLException e)
    {
      throw new InstantiationException("Invalid URL: "+path+" ("+e.getMessage()+")");
    }
    catch (IOException e)
    {
      throw new InstantiationException("Could not read web-app config file at "+path+": "+e.getMessage());
    }
    catch (NamingException e)
    {
      throw new InstantiationException("Could not read web-app config file at "+path+": "+e.getMessage());
    }

    return descriptor;
  }

  public void flushConfig()
  {
    config = null;
  }

  public void setConfiguration(HttpApplicationConfig config)
  {
    this.config = config;
  }

  protected UserManager getParentUserManager()
    throws InstantiationException
  {
    if (parentUserManager!=null)
    {
      return parentUserManager;
    }

    return null;
  }

  /**
   * Returns the configuration if it has already been loaded, otherwise null.
   */
  public HttpApplicationConfig getConfigurationIfActive()
  {
    return config;
  }

  public static final void debugPrint(String text){
  }

}
