/*
 * Holds one web-app binding: the application and web module it names, its context root, and its
 * preload, sharing, access-log, routing and inactivity settings. It is built either from two names
 * or from a web-app or default-web-app XML element. writeXML writes it back as such an element and
 * leaves out attributes that match the element's defaults, so a read-then-write keeps the XML
 * short. implies compares two references and treats null names as wildcards.
 */
package com.dorbevel.server.http;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;

import oracle.jsp.parse.tldcache.TldCache;

import org.w3c.dom.Node;

public class HttpApplicationReference
  implements XMLizable
{
  private String applicationName;
  private String httpApplicationName;
  private String root;
  private boolean preload;
  private long maxInactivityTime;
  private boolean share;
  /**
   * Access logging and ohs routing stay on unless the XML sets them to false.
   */
  private boolean isAccessLog = true;
  private boolean isDefault;
  private TldCache globalTldCache;
  private boolean ohsRouting = true;
  


  /**
   * Leaves root null, so a non-default reference needs setRoot before writeXML, which rejects a
   * null root.
   */
  public HttpApplicationReference(String application, String name)
  {
    this.applicationName = application;
    this.httpApplicationName = name;
  }
  
  /**
   * Null fields in other match anything. For example, other ("app", null) implies this ("app",
   * "web"), but other ("app", "x") does not.
   */
  public boolean implies(HttpApplicationReference other)
  {
    if ((other.applicationName != null) && (!other.applicationName.equals(this.applicationName))) return false;
    if ((other.httpApplicationName != null) && (!other.httpApplicationName.equals(this.httpApplicationName))) return false;
    return true;
  }
  
  public HttpApplicationReference(Node node, boolean isDefault)
    throws InstantiationException
  {
    this.isDefault = isDefault;
    this.applicationName = XMLUtils.getNodeAttribute(node, "application");
    this.httpApplicationName = XMLUtils.getNodeAttribute(node, "name");
    this.ohsRouting = (!"false".equalsIgnoreCase(XMLUtils.getNodeAttribute(node, "ohs-routing")));
    if (this.applicationName == null) throw new InstantiationException("Missing 'application' attribute in " + (isDefault ? "default-web-app" : "web-app") + " tag");
    if (this.httpApplicationName == null) { throw new InstantiationException("Missing 'name' attribute in " + (isDefault ? "default-web-app" : "web-app") + " tag");
    }
    String rootAttribute = XMLUtils.getNodeAttribute(node, "root");
    // The root is trimmed, given a leading slash and stripped of one trailing slash unless it is
    // just "/"; for example " shop/ " becomes "/shop". An empty root is accepted only for the
    // default web-app, and there it becomes "/".
    if (rootAttribute != null) {
      rootAttribute = rootAttribute.trim();
      if ((rootAttribute.equals("")) && (!isDefault)) { throw new InstantiationException("\nApplication " + this.applicationName + ":" + this.httpApplicationName + " bind \"" + rootAttribute + "\"" + " context root is not allowed!");
      }
      if (!rootAttribute.startsWith("/")) rootAttribute = "/" + rootAttribute;
      if ((!rootAttribute.equals("/")) && (rootAttribute.endsWith("/"))) { rootAttribute = rootAttribute.substring(0, rootAttribute.length() - 1);
      }
    }
    // Defaults differ by tag. A default web-app may omit root, which setRoot then turns into "/",
    // and it preloads unless load-on-startup is "false". A web-app needs a root and preloads only
    // when load-on-startup is "true".
    if (isDefault) {
      setRoot(rootAttribute);
      this.preload = (!"false".equalsIgnoreCase(XMLUtils.getNodeAttribute(node, "load-on-startup")));
    }
    else {
      if (rootAttribute == null) throw new InstantiationException("No root attribute specified in <web-app> tag");
      setRoot(rootAttribute);
      this.preload = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(node, "load-on-startup"));
    }
    long timeout = -1L;
    
    this.share = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(node, "shared"));
    this.isAccessLog = (!"false".equalsIgnoreCase(XMLUtils.getNodeAttribute(node, "access-log")));
    String timeoutString = XMLUtils.getNodeAttribute(node, "max-inactivity-time");
    if (timeoutString != null) {
      // For example "5" stores 300000. A non-numeric value is ignored and leaves the time at 0,
      // which writeXML treats as unset.
      try {
        // attribute is given in minutes, stored in milliseconds
        this.maxInactivityTime = (Long.parseLong(timeoutString) * 60L * 1000L);
      }
      catch (NumberFormatException e)
      {
      }
    }
  }
  
  public String getApplicationName()
  {
    return this.applicationName;
  }
  
  public String getHttpApplicationName()
  {
    return this.httpApplicationName;
  }
  
  public void setRoot(String root)
  {
    if (root == null) {
      this.root = "/";
    } else {
      this.root = root;
    }
  }
  

  public long getMaxInactivityTime()
  {
    return this.maxInactivityTime;
  }
  
  public String getRoot()
  {
    return this.root;
  }
  
  public boolean preload()
  {
    return this.preload;
  }
  
  public final void setPreload()
  {
    this.preload = true;
  }
  
  public final void unsetPreload()
  {
    this.preload = false;
  }
  
  public boolean isShared()
  {
    return this.share;
  }
  
  public void setShared(boolean share)
  {
    this.share = share;
  }
  
  public boolean isAccessLog() {
    return this.isAccessLog;
  }
  
  public void setAccessLog(boolean isAccessLog) {
    this.isAccessLog = isAccessLog;
  }
  
  public String toString()
  {
    return "Web-app reference " + (this.applicationName == null ? "<all>" : this.applicationName) + ":" + (this.httpApplicationName == null ? "<all>" : this.httpApplicationName);
  }
  
  public void writeXML(PrintWriter out, String indention)
    throws IOException
  {
    if ((!this.isDefault) && (this.root == null)) throw new IllegalArgumentException("root attribute for web-app tag was not set");
    if (this.isDefault) { out.write(indention + "<default-web-app");
    } else
      out.write(indention + "<web-app");
    if (this.applicationName != null) out.write(" application=" + '"' + XMLUtils.encode(this.applicationName) + '"');
    if (this.httpApplicationName != null) out.write(" name=" + '"' + XMLUtils.encode(this.httpApplicationName) + '"');
    // load-on-startup is written only when it differs from the tag's default, which is true for
    // default-web-app and false for web-app, matching how the constructor reads it.
    if (this.preload != this.isDefault) {
      out.write(new StringBuilder().append(" load-on-startup=").append('"').append(this.preload ? "true" : "false").append('"').toString());
    }
    // Root "/" is omitted only for the default web-app, because that is what a missing root means there.
    if ((this.root != null) && ((!this.isDefault) || (!this.root.equals("/"))))
      out.write(" root=" + '"' + XMLUtils.encode(this.root) + '"');
    // Converted back to minutes, so 300000 is written as 5; zero or negative values are left out.
    if (this.maxInactivityTime > 0L)
      out.write(" max-inactivity-time=" + '"' + (this.maxInactivityTime / 60000L) + '"');
    if (this.share) out.write(" shared=\"true\"");
    if (!this.isAccessLog) out.write(" access-log=\"false\"");
    if (!this.ohsRouting) out.write(" ohs-routing=\"false\"");
    out.println(" />");
  }
  
  public void setDefault(boolean isDefault) {
    this.isDefault = isDefault;
  }
  
  public boolean isDefault() {
    return this.isDefault;
  }
  
  /**
   * The TLD cache is neither read from nor written to XML; it is only set and fetched at run time.
   */
  public TldCache getTldCache() { return this.globalTldCache; }
  
  public void setTldCache(TldCache globalTldCache)
  {
    this.globalTldCache = globalTldCache;
  }
  
  public void setOHSRouting(boolean value) {
    this.ohsRouting = value;
  }
  
  public boolean getOHSRouting() {
    return this.ohsRouting;
  }
}
