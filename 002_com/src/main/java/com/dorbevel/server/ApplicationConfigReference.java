/*
 * Holds one application entry of the server configuration: name, path and resolved URL, parent,
 * user delegation, start flag, deployment directory, routing id, IIOP flag and the loaded archive.
 * An instance is built either from arguments or from an application/global-application XML
 * element. toString writes these attributes back as one self-closing element, which writeXML
 * prints. The archive is attached afterwards through setConfig.
 */
package com.dorbevel.server;

import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;

import oracle.oc4j.transport.ApplicationTransportConfig;

import org.w3c.dom.Node;

public class ApplicationConfigReference
implements XMLizable
, ApplicationTransportConfig
{
  /**
   * Values of userDelegation. Constructors other than the XML one leave it at 0, which toString
   * treats as neither value, so no user-delegation attribute is written.
   */
  public final static int USERS_LOCAL = 1;
  public final static int USERS_PARENT = 2;

  public String         name;
  public String         parentName;
  public int        userDelegation;
  /**
   * urlPath keeps the path as given; url is that path resolved against a base URL by
   * ConfigUtils.getURL.
   */
  public String         urlPath;
  public URL            url;
  public String         deploymentDirectoryPath;
  public URL            deploymentDescriptorURL;
  public boolean        isDefault;
  /**
   * Stored inverted: true means the application is not started with the server; getStart and
   * setStart flip it.
   */
  public boolean        lazyLoading;

  private String                routingId;
  private boolean               _enableIIOP = false;
  private boolean               explodedDeployment = false;

  protected EnterpriseArchive   archive;

  /**
   * isDefault stays false, userDelegation stays 0, and there is no deployment directory.
   */
  public ApplicationConfigReference(URL baseURL, String name, String urlPath, String parentName, boolean autoStart)
                                                                      throws IOException
  {
    this.name = name;
    this.lazyLoading = !autoStart;
    this.urlPath = urlPath;
    this.url = ConfigUtils.getURL(baseURL, urlPath);
    this.parentName = parentName;
  }

  public ApplicationConfigReference(URL baseURL, String name, String urlPath, boolean autoStart)
                                                                      throws IOException
  {
    this(baseURL, name, urlPath, null, autoStart);
  } 


  /**
   * Constructor used if an application directory is used to
   * signify where/how to unpack an app.
   */
  public ApplicationConfigReference(URL baseURL, String appName, String urlPath,
                                    boolean autoStart, String appsDirectory,
                                    String parentName)
      throws IOException
  {
    // Example: with "/" as separator, "dir/app.ear" and appsDirectory "apps" give urlPath
    // "apps/app.ear". Without a separator, lastIndexOf returns -1 and the whole path is kept. url
    // is still resolved from the urlPath argument, not from the rewritten one.
    int index = urlPath.lastIndexOf(File.separator);
    String ear = urlPath.substring(index + 1);
    String newURLPath = appsDirectory + "/" + ear;
    this.name = appName;
    this.lazyLoading = !autoStart;
    this.urlPath = newURLPath;
    this.url = ConfigUtils.getURL(baseURL, urlPath);
    this.parentName = parentName;
  }


  /**
   * Constructor used if an application directory is used to
   * signify where/how to unpack an app.
   */
  public ApplicationConfigReference(URL baseURL, String appName, String urlPath,
                                    boolean autoStart, String appsDirectory)
      throws IOException
  {
    this(baseURL, appName, urlPath, autoStart, appsDirectory, null);
  }


  public ApplicationConfigReference(Node   element,
                                    URL    base,
                                    boolean isDefault,
                                    boolean autoStart)
                             throws InstantiationException
  {
    this.isDefault = isDefault;
    // Overwritten when the auto-start attribute is read, so here the argument has no lasting
    // effect.
    this.lazyLoading = !autoStart;

    // set name, urlPath, and the url
    try
    {
      this.name               = XMLUtils.getNodeAttribute(element, "name");
      this.urlPath            = XMLUtils.getNodeAttribute(element, "path");
      this.parentName         = XMLUtils.getNodeAttribute(element, "parent");
      // Only an explicit "false", in any case, makes the application lazy; an absent attribute
      // means it starts.
      lazyLoading             = "false".equalsIgnoreCase(XMLUtils.getNodeAttribute(element, "auto-start"));
      this.routingId          = XMLUtils.getNodeAttribute(element, "routing-id");

      String delegate = XMLUtils.getNodeAttribute(element, "user-delegation");
      // Any value other than exactly "parent" (case-sensitive), including no attribute, gives
      // USERS_LOCAL.
      if ( delegate != null && delegate.equals("parent") ) {
        this.userDelegation = USERS_PARENT;
      }
      else {
        this.userDelegation = USERS_LOCAL;
      }

      // verify that the name and urlPath are there.
      if (name == null)
        throw new InstantiationException("<application> tag with missing name attribute");
      // Checked before the URL is resolved, so a missing path is reported as such rather than as a
      // URL error.
      if (urlPath == null)
        throw new InstantiationException("<application> tag with missing path attribute");

      url = ConfigUtils.getURL(base, urlPath);

      // setup the deployment directory
      setDeploymentDirectory(base,
                    XMLUtils.getNodeAttribute(element, "deployment-directory"));
      // Only "true", in any case, enables IIOP; this runs after the deployment directory is set,
      // so a failure there leaves it false.
      _enableIIOP = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(element, "enable-iiop"));
    } catch (MalformedURLException oops)
    {
      // URL and IO failures become InstantiationException carrying only the message.
      throw new InstantiationException("Malformed URL: " + oops.getMessage());
    } catch (IOException oops)
    {
      throw new InstantiationException("IO Error: "+oops.getMessage());
    }
  }

  /**
   * An application whose descriptor is at url; it starts automatically and has no deployment
   * directory of its own.
   */
  public ApplicationConfigReference(URL url, String name)
  {
    this.name = name;
    this.url = url;
    // No base URL is involved; urlPath becomes the URL's external form, or null for a null URL.
    // lazyLoading stays false, so the application starts.
    this.urlPath = (url == null) ? null : url.toExternalForm();
  }

  /**
   * A deployed application: path is resolved against baseURL, parentName may be null. The
   * application starts automatically.
   */
  public ApplicationConfigReference(URL baseURL, String name, String path, String parentName)
    throws IOException
  {
    this(baseURL, name, path, parentName, true);
  }

  /**
   * Reads an application or global-application element; auto-start comes from the element.
   */
  public ApplicationConfigReference(Node   element,
                                    URL    base,
                                    boolean isDefault)
                             throws InstantiationException
  {
    this(element, base, isDefault, true);
  }

  public URL getURL()
  {
    return url;
  }


  public String getName()
  {
    return name;
  }

  public void setURL(URL value)
  {
    url = value;
  }


  public URL getDeploymentDescriptorURL()
  {
    return deploymentDescriptorURL;
  }


  public void writeXML(PrintWriter out, String indention)
  {
    out.println(indention + this);
  }


  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    // Example: name "shop", path "shop.ear", not default and auto-started gives <application
    // name="shop" path="shop.ear" auto-start="true" />. A default entry is written as
    // global-application with no auto-start attribute.
    buf.append("<" + (isDefault? "global-":"") + "application name=\"" + XMLUtils.encode(name) + "\" path=\"" + XMLUtils.encode(urlPath) + "\"");
    if (deploymentDirectoryPath != null)
      buf.append(" deployment-directory=\"" + XMLUtils.encode(deploymentDirectoryPath) + "\"");
    if (parentName != null)
      buf.append(" parent=\"" + XMLUtils.encode(parentName) + "\"");
    if (!isDefault)
      buf.append(" auto-start=\""+(!lazyLoading)+"\"");
    if (routingId != null)
      buf.append(" routing-id=\""+routingId+"\"");
    if (_enableIIOP)
      buf.append(" enable-iiop=\""+_enableIIOP+"\"");

    // USERS_LOCAL writes nothing, and reading the element back yields USERS_LOCAL again; only the
    // parent case is written out.
    if (userDelegation == USERS_LOCAL) ;
	else if (userDelegation == USERS_PARENT)
      buf.append(" user-delegation=\"parent\"");

    buf.append(" />");

    return buf.toString();
  }

  public void setRoutingId(String rid)
  {
    routingId = rid;
  }

  public String getRoutingId()
  {
    return routingId;
  }

  public String getParentName() {
    return parentName;
  }

  public int getUserDelegation() {
    return userDelegation;
  }

  public void setConfig(EnterpriseArchive spec)
  {
    archive = spec;
  }

  /**
   * The configuration must be an EnterpriseArchive.
   */
  public void setConfig(ApplicationConfig config)
  {
    // Throws ClassCastException when the configuration is not an EnterpriseArchive.
    archive = (EnterpriseArchive) config;
  }

  public ApplicationConfig getConfig()
  {
    return archive;
  }

  //utility methods.
  public void setDeploymentDirectory(URL base, String dir)
          throws MalformedURLException, IOException
  {
    this.deploymentDirectoryPath = dir;
    // A null dir, or "[none]" in any case, gives no descriptor URL. The path string is still kept,
    // so toString writes "[none]" back.
    if (dir != null && !"[none]".equalsIgnoreCase(dir))
      this.deploymentDescriptorURL = ConfigUtils.getURL(base, dir);
    else this.deploymentDescriptorURL = null;
  }

  public boolean isDefaultApplication()
  {
    return isDefault;
  }

  /**
   * Whether the application is started with the server (the auto-start attribute).
   */
  public boolean getStart()
  {
    return !lazyLoading;
  }

  public void setStart(boolean start)
  {
    lazyLoading = !start;
  }

  /**
   * Whether the application was deployed as an exploded directory rather than an archive.
   */
  public boolean isExplodedDeployment()
  {
    // Set only through the setter; it is neither read from the XML element nor written by
    // toString.
    return explodedDeployment;
  }

  public void setExplodedDeployment(boolean value)
  {
    explodedDeployment = value;
  }

  public boolean isIiopEnabled()
  {
    // Two accessor pairs share the same _enableIIOP flag.
    return getEnableIIOP();
  }

  public void setIiopEnabled(boolean value)
  {
    setEnableIIOP(value);
  }

  public void setEnableIIOP(boolean value)
  {
    _enableIIOP = value;
  }

  public boolean getEnableIIOP()
  {
    return this._enableIIOP;
  }
}
