package com.dorbevel.server.http.deployment;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.EnvironmentEntryContainer;
import com.dorbevel.server.deployment.ResourceReferenceContainer;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.ejb.deployment.EJBReferenceContainer;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpApplicationConfig;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.HTTPProperties;
import com.dorbevel.xml.XMLUtils;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.naming.Context;
import oracle.j2ee.ws.server.deployment.ServiceReferenceContainer;
import oracle.oc4j.admin.management.callbackinterfaces.OC4JWebModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.WebModuleCallBackIf;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Web application descriptor. Most settings fall back to an optional parent descriptor, and public
 * accessors synchronize on this instance.
 */
public class HttpApplicationDescriptor extends ServerComponent implements HttpApplicationConfig, EnvironmentEntryContainer, ResourceReferenceContainer, SecurityRoleContainer, EJBReferenceContainer, WebModuleCallBackIf, ServiceReferenceContainer, OC4JWebModuleCallBackIf, WebApp24Descriptor {
   protected HttpApplication application;
   private HttpApplicationDescriptor parent;
   protected List filters;
   protected List parameters;
   protected List servlets = null;
   protected List jsps = null;
   protected List welcomeFiles;
   protected List securityConstraints;
   protected List servletMappings;
   protected List mimeMappings;
   protected List errorPages;
   protected String realmName;
   protected Properties virtualMappings;
   protected String resourceRoot = "./resources";
   protected String defaultContentType = "application/octet-stream";
   protected boolean explicitDefaultContentType = false;
   protected String servletDirectory = null;
   protected boolean autoJoinSession;
   protected long fileModificationCheckInterval = 1000L;
   protected List codebases;
   protected List privateRelativeClasspaths;
   protected List sessionTrackerServlets;
   protected List requestTrackerServlets;
   protected Properties servletChainings;
   protected boolean directoryBrowsingAllowed;
   protected boolean clustered;
   protected boolean sendSessionCookie = true;
   protected int sessionCookieMaxAge;
   protected String sessionCookieDomain;
   protected String sessionCookiePath;
   protected boolean sessionCookieIsSecure;
   protected boolean sessionCookieIsURLRewriting = true;
   protected boolean autoReloadDynamicPages = true;
   protected boolean autoReloadBeans = true;
   AccessRegionSet accessRegionSet;
   protected File mimeMappingsFile;
   protected long mimeMappingsLastModified;
   protected String mimeMappingsPath;
   protected EnterpriseArchive archive;
   protected boolean storeSourceUsingClassName;
   protected boolean synthetic = false;
   private JACCPropertyChangeListener listener;

   public synchronized void addNewWelcomeFile(String file) {
      if (this.welcomeFiles == null) {
         this.welcomeFiles = new ArrayList();
      }

      this.welcomeFiles.add(file);
      if (this.application != null) {
         // The running application's default documents are recomputed from the full list, not just
         // the added file.
         this.application.setDefaultDocuments(this.getDefaultDocuments());
      }

      this.firePropertyChangeEvent("mbeanWelcomeFiles", null, file);
   }

   /**
    * Local error pages replace the parent's entirely rather than merging. Only the parent's own
    * field is read, so a grandparent's pages are never reached. With no parent, the dereference
    * throws NullPointerException, which is caught and mapped to an empty list.
    */
   public synchronized List getErrorPages() {
      if (this.errorPages == null) {
         try {
            return this.parent.errorPages != null ? this.parent.errorPages : Collections.EMPTY_LIST;
         } catch (NullPointerException e) {
            return Collections.EMPTY_LIST;
         }
      } else {
         return this.errorPages;
      }
   }

   public synchronized List getLocalErrorPages() {
      return this.errorPages == null ? Collections.EMPTY_LIST : this.errorPages;
   }

   public synchronized void addErrorPage(ErrorPage page) {
      if (this.errorPages == null) {
         this.errorPages = new ArrayList();
      }

      this.errorPages.add(page);
   }

   /**
    * Lookup order is local servlets, then local JSPs, then the parent chain. autoCreate only takes
    * effect at the root, where a fresh descriptor is built with class name equal to the servlet
    * name. It is returned without being added to any list.
    */
   public synchronized ServletDescriptor getServletDescriptor(String name, boolean autoCreate) {
      if (this.servlets != null) {
         for(int i = 0; i < this.servlets.size(); ++i) {
            ServletDescriptor descriptor = (ServletDescriptor)this.servlets.get(i);
            if (descriptor.getName().equals(name)) {
               return descriptor;
            }
         }
      }

      for(int i = 0; this.jsps != null && i < this.jsps.size(); ++i) {
         ServletDescriptor descriptor = (ServletDescriptor)this.jsps.get(i);
         if (descriptor.getName().equals(name)) {
            return descriptor;
         }
      }

      if (this.parent != null) {
         return this.parent.getServletDescriptor(name, autoCreate);
      } else if (autoCreate) {
         ServletDescriptor descriptor = new ServletDescriptor(this, this.getURL());
         if (this.listener != null) {
            descriptor.addPropertyChangeListener(this.listener);
         }

         descriptor.setName(name);
         descriptor.setClassName(name);
         return descriptor;
      } else {
         return null;
      }
   }

   public synchronized ServletDescriptor getJSPDescriptorByPath(String path) {
      // Null is rejected up front. Descriptors with no JSP page never match, since
      // path.equals(null) is false.
      if (path == null) {
         throw new NullPointerException("Path was null");
      } else {
         for(int i = 0; this.jsps != null && i < this.jsps.size(); ++i) {
            ServletDescriptor descriptor = (ServletDescriptor)this.jsps.get(i);
            if (path.equals(descriptor.getJSPPage())) {
               return descriptor;
            }
         }

         return null;
      }
   }

   public synchronized ServletDescriptor getJSPDescriptor(String name) {
      for(int i = 0; this.jsps != null && i < this.jsps.size(); ++i) {
         ServletDescriptor descriptor = (ServletDescriptor)this.jsps.get(i);
         // name must not be null.
         if (name.equals(descriptor.getName())) {
            return descriptor;
         }
      }

      return null;
   }

   public synchronized Map getInitParameters() {
      // Returns null, not an empty map, when no parameters exist. A later parameter with a
      // repeated name overwrites the earlier one.
      if (this.parameters == null) {
         return null;
      } else {
         HashMap map = new HashMap();
         Iterator iterator = this.parameters.iterator();

         while(iterator.hasNext()) {
            ContextParam param = (ContextParam)iterator.next();
            map.put(param.getName(), param.getValue());
         }

         return map;
      }
   }

   public synchronized boolean getAutoReloadDynamicPages() {
      return this.autoReloadDynamicPages;
   }

   public synchronized boolean getAutoJoinSession() {
      return this.autoJoinSession;
   }

   public synchronized void setAutoJoinSession(boolean join) {
      this.autoJoinSession = join;
      this.firePropertyChangeEvent("sessionTracking", null, null);
   }

   public synchronized int getSessionCookieMaxAge() {
      return this.sessionCookieMaxAge;
   }

   public synchronized void setUseSessionCookies(boolean cookies) {
      this.sendSessionCookie = cookies;
      this.firePropertyChangeEvent("sessionTracking", null, null);
   }

   public synchronized boolean isClustered() {
      // Clustered if set here, if any ancestor is clustered, or if an enabled cluster config
      // exists.
      return this.clustered || this.parent != null && this.parent.isClustered() || this.getClusterConfig() != null && this.getClusterConfig().isEnabled();
   }

   public synchronized List getMimeMappings() {
      if (this.parent != null && !this.parent.getMimeMappings().isEmpty()) {
         if (this.mimeMappings == null) {
            return this.parent.getMimeMappings();
         } else {
            // Local mappings replace inherited ones with the same key
            ArrayList list = new ArrayList();
            // Order matters: inherited entries go in first, and any equal to a local entry are
            // dropped before the local entries are appended at the end.
            list.addAll(this.parent.getMimeMappings());
            list.removeAll(this.mimeMappings);
            list.addAll(this.mimeMappings);
            return list;
         }
      } else {
         return this.mimeMappings == null ? Collections.EMPTY_LIST : this.mimeMappings;
      }
   }

   public synchronized List getLocalMimeMappings() {
      return this.mimeMappings == null ? Collections.EMPTY_LIST : this.mimeMappings;
   }

   public synchronized long getLastModifiedCheckInterval() {
      return this.fileModificationCheckInterval;
   }

   public synchronized void setLastModifiedCheckInterval(long interval) throws IllegalArgumentException {
      // Zero is accepted; only negative values are rejected. The new value is pushed to a running
      // application at once.
      if (interval < 0L) {
         throw new IllegalArgumentException("file-modification-check-interval cannot be negative.");
      } else {
         this.fileModificationCheckInterval = interval;
         if (this.application != null) {
            this.application.setLastModifiedCheckExpires(interval);
         }

         this.firePropertyChangeEvent("file-modification-check-interval", null, null);
      }
   }

   public synchronized boolean getAutoReloadBeans() {
      return this.autoReloadBeans;
   }

   public synchronized URL getResourceRootURL() throws InstantiationException {
      if (this.getURL() == null) {
         return null;
      } else {
         try {
            // A null resourceRoot resolves to the descriptor's own URL. Both failure kinds are
            // reported as InstantiationException.
            return this.resourceRoot == null ? ConfigUtils.getURL(this.getURL(), "") : ConfigUtils.getURL(this.getURL(), this.resourceRoot);
         } catch (MalformedURLException e) {
            throw new InstantiationException("Incorrect resource URL specified in " + this);
         } catch (IOException e) {
            throw new InstantiationException("Incorrect resource URL specified in " + this);
         }
      }
   }

   public synchronized String getSessionCookieDomain() {
      return this.sessionCookieDomain;
   }

   public synchronized String getSessionCookiePath() {
      return this.sessionCookiePath;
   }

   public synchronized boolean getSessionCookieIsSecure() {
      return this.sessionCookieIsSecure;
   }

   public synchronized boolean getSessionCookieIsURLRewriting() {
      return this.sessionCookieIsURLRewriting;
   }

   public synchronized Properties getChainingProperties() {
      // Local chainings are put after the parent's, so a local value overrides a parent value with
      // the same key. Returns null when neither defines any.
      if (this.parent != null && this.parent.getChainingProperties() != null) {
         if (this.servletChainings == null) {
            return this.parent.getChainingProperties();
         } else {
            Properties properties = new Properties();
            properties.putAll(this.parent.getChainingProperties());
            properties.putAll(this.servletChainings);
            return properties;
         }
      } else {
         return this.servletChainings;
      }
   }

   public synchronized List getServletMappings() {
      // Unlike servlets and JSPs, local mappings come before the parent's here, so a search in
      // list order meets the local mapping for a pattern first. The stored list itself is returned
      // when nothing is merged, so callers must not change it.
      if (this.parent != null && !this.parent.getServletMappings().isEmpty()) {
         if (this.servletMappings == null) {
            return this.parent.getServletMappings();
         } else {
            ArrayList list = new ArrayList();
            list.addAll(this.servletMappings);
            list.addAll(this.parent.getServletMappings());
            return list;
         }
      } else {
         return this.servletMappings == null ? Collections.EMPTY_LIST : this.servletMappings;
      }
   }

   public synchronized List getLocalServletMappings() {
      return this.servletMappings == null ? Collections.EMPTY_LIST : this.servletMappings;
   }

   public synchronized List getServletMappings(String name) {
      ArrayList list = new ArrayList();
      Iterator iterator = this.getServletMappings().iterator();

      while(iterator.hasNext()) {
         ServletMapping mapping = (ServletMapping)iterator.next();
         if (name.equals(mapping.getServletName())) {
            list.add(mapping);
         }
      }

      return list;
   }

   public synchronized String getDefaultContentType() {
      return this.defaultContentType;
   }

   public boolean isExplicitDefaultContentType() {
      return this.explicitDefaultContentType;
   }

   public boolean getStoreSourceByClassname() {
      return this.storeSourceUsingClassName;
   }

   public synchronized Context getDocumentRoot() throws InstantiationException {
      // With no naming context, a non-synthetic descriptor serves files straight from its URL's
      // file path. A synthetic one returns the null context.
      if (this.getContext() == null && !this.synthetic) {
         return this.getURL() != null ? new ContentFileContext(new File(this.getURL().getFile()), null) : null;
      } else {
         return this.getContext();
      }
   }

   public synchronized String getServletDirectory() {
      return this.servletDirectory != null ? this.servletDirectory : this.getDefaultServletDirectory();
   }

   public synchronized void setServletDirectory(String path) {
      this.servletDirectory = path;
      this.application.initServletDir(this);
      this.firePropertyChangeEvent("servletWebDir", null, path);
   }

   public synchronized List getCodebases() {
      return this.codebases == null ? Collections.EMPTY_LIST : this.codebases;
   }

   private void parseMimeMappings(String path) throws InstantiationException {
      if (path == null) {
         throw new InstantiationException("Missing 'path' attribute in <mime-mappings> tag");
      } else {
         if (this.mimeMappings == null) {
            this.mimeMappings = new ArrayList();
         }

         this.mimeMappingsPath = path;

         try {
            URL url = ConfigUtils.getURL(this.getDeploymentURL(), path);
            // Only file: URLs are tracked for change detection. If canonicalising fails, tracking
            // stays off and isUpdated ignores this file.
            if (url.getProtocol().equals("file")) {
               try {
                  this.mimeMappingsFile = (new File(url.getFile())).getCanonicalFile();
                  this.mimeMappingsLastModified = this.mimeMappingsFile.lastModified();
               } catch (IOException e) {
               }
            }

            Properties properties = ConfigUtils.readMultipleEntryProperties(url);
            Iterator iterator = properties.entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               MimeMapping mapping = new MimeMapping();
               mapping.setKey(entry.getKey().toString());
               mapping.setValue(entry.getValue().toString());
               // Removing before adding leaves at most one entry equal to the new mapping, placed
               // last, so a later entry wins over an earlier one.
               this.mimeMappings.remove(mapping);
               this.mimeMappings.add(mapping);
            }

         } catch (MalformedURLException e) {
            throw new InstantiationException("Invalid URL: " + path);
         } catch (IOException e) {
            throw new InstantiationException("Could not read mime-mappings config file: " + path);
         }
      }
   }

   public synchronized boolean isUpdated() {
      // A positive timestamp means parseMimeMappings found a file: URL, so mimeMappingsFile is set
      // here. If the file is deleted, File.lastModified returns 0, which differs from the stored
      // value and also counts as updated.
      if (this.mimeMappingsLastModified > 0L && this.mimeMappingsFile.lastModified() != this.mimeMappingsLastModified) {
         return true;
      } else {
         return super.isUpdated();
      }
   }

   public synchronized void addClasspath(String path) throws InstantiationException {
      if (this.privateRelativeClasspaths == null) {
         this.privateRelativeClasspaths = new ArrayList();
      }

      if (this.codebases == null) {
         this.codebases = new ArrayList();
      }

      // Both ';' and ',' separate entries, and StringTokenizer skips empty tokens between adjacent
      // separators. For example, "lib/classes; a.jar" gives two entries, the first resolved to a
      // URL ending in "classes/".
      StringTokenizer tokenizer = new StringTokenizer(path, ";,");

      while(tokenizer.hasMoreElements()) {
         String token = tokenizer.nextToken().trim();
         // The raw token is kept before property replacement, so privateRelativeClasspaths holds
         // the path as written. On a failure, tokens already processed stay added.
         this.privateRelativeClasspaths.add(token);

         try {
            token = oracle.classloader.util.FileUtils.doPropertyReplacement(token);
            URL url = ConfigUtils.getURL(this.getDeploymentURL(), token);
            String urlString = url.toExternalForm();
            // Directories need a trailing slash to be usable as codebase URLs
            if (!urlString.endsWith("/") && !urlString.endsWith(".jar") && !urlString.endsWith(".zip")) {
               url = new URL(urlString + '/');
            }

            // Duplicates are filtered by URL equality, so the same path listed twice yields one
            // codebase.
            if (!this.codebases.contains(url)) {
               this.codebases.add(url);
            }
         } catch (MalformedURLException e) {
            throw new InstantiationException("Malformed URL: " + token);
         } catch (IOException e) {
            throw new InstantiationException("Error reading path: " + token);
         }
      }

   }

   /**
    * Parent servlets come first, then local ones. A new list is built only when both exist.
    */
   public synchronized List getServlets() {
      if (this.parent != null) {
         if (this.servlets == null) {
            return this.parent.getServlets();
         } else {
            ArrayList list = new ArrayList(this.parent.getServlets());
            list.addAll(this.servlets);
            return list;
         }
      } else {
         return this.servlets == null ? Collections.EMPTY_LIST : this.servlets;
      }
   }

   public synchronized void removeServlet(int pos) {
      // pos indexes the local servlets list, not the merged list from getServlets. The removed
      // descriptor is sent as the old value of the event.
      this.firePropertyChangeEvent("servlets", this.servlets.remove(pos), null);
   }

   public synchronized void removeFilter(int pos) {
      this.firePropertyChangeEvent("filters", this.filters.remove(pos), null);
   }

   public synchronized void removeJSP(int pos) {
      // Same indexing as removeServlet, but no property change event is fired.
      this.jsps.remove(pos);
   }

   public synchronized List getLocallyDefinedServlets() {
      return this.servlets == null ? Collections.EMPTY_LIST : this.servlets;
   }

   public synchronized List getJSPs() {
      if (this.parent != null) {
         if (this.jsps == null) {
            return this.parent.getJSPs();
         } else {
            ArrayList list = new ArrayList(this.parent.getJSPs());
            list.addAll(this.jsps);
            return list;
         }
      } else {
         return this.jsps == null ? Collections.EMPTY_LIST : this.jsps;
      }
   }

   public synchronized void addSessionTracker(String name) throws InstantiationException {
      if (name == null) {
         throw new InstantiationException("<session-tracker> node with missing servlet-name attribute");
      } else {
         if (this.sessionTrackerServlets == null) {
            this.sessionTrackerServlets = new ArrayList();
         }

         this.sessionTrackerServlets.add(name);
         this.firePropertyChangeEvent("sessionTracking", null, name);
      }
   }

   public synchronized List getSessionTrackers() {
      return this.sessionTrackerServlets == null ? Collections.EMPTY_LIST : this.sessionTrackerServlets;
   }

   public synchronized void addRequestTracker(String name) throws InstantiationException {
      if (name == null) {
         throw new InstantiationException("<request-tracker> node with missing servlet-name attribute");
      } else {
         if (this.requestTrackerServlets == null) {
            this.requestTrackerServlets = new ArrayList();
         }

         this.requestTrackerServlets.add(name);
      }
   }

   public synchronized List getRequestTrackers() {
      return this.requestTrackerServlets == null ? Collections.EMPTY_LIST : this.requestTrackerServlets;
   }

   public synchronized boolean getDirectoryBrowsingAllowed() {
      return this.directoryBrowsingAllowed;
   }

   public synchronized void setDirectoryBrowsingAllowed(boolean allow) {
      this.directoryBrowsingAllowed = allow;
      if (this.application != null) {
         this.application.setDirectoryBrowsing(allow);
      }

      this.firePropertyChangeEvent("directoryBrowsing", null, null);
   }

   private void parseSessionTrackingNode(Node trackingNode) throws InstantiationException {
      String useCookie = XMLUtils.getNodeAttribute(trackingNode, "cookies");
      // Cookies are disabled only by the exact value "disabled", ignoring case. An absent
      // attribute keeps them on.
      this.sendSessionCookie = !"disabled".equalsIgnoreCase(useCookie);
      if (XMLUtils.getNodeAttribute(trackingNode, "cookie-max-age") != null) {
         try {
            // An unparsable max-age is ignored and the previous value, 0 by default, is kept.
            this.sessionCookieMaxAge = Integer.parseInt(XMLUtils.getNodeAttribute(trackingNode, "cookie-max-age"));
         } catch (Exception e) {
         }
      }

      this.sessionCookieDomain = XMLUtils.getNodeAttribute(trackingNode, "cookie-domain");
      this.sessionCookiePath = XMLUtils.getNodeAttribute(trackingNode, "cookie-path");
      // Only "true", ignoring case, turns on secure cookies. Any other value or an absent
      // attribute turns them off.
      this.sessionCookieIsSecure = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(trackingNode, "set-secure"));
      this.sessionCookieIsURLRewriting = XMLUtils.getBooleanNodeAttribute(trackingNode, "url-rewriting", true);
      NodeList subNodes = trackingNode.getChildNodes();
      if (subNodes != null) {
         // Only direct children are scanned. A session-tracker without servlet-name aborts with
         // InstantiationException.
         for(int i = 0; i < subNodes.getLength(); ++i) {
            Node node = subNodes.item(i);
            String name = node.getNodeName();
            if (name.equals("session-tracker")) {
               this.addSessionTracker(XMLUtils.getNodeAttribute(node, "servlet-name"));
            }
         }
      }

   }

   /**
    * Inherited up the parent chain; null when no level defines one.
    */
   public synchronized AccessRegionSet getAccessRegionSet() {
      if (this.accessRegionSet != null) {
         return this.accessRegionSet;
      } else {
         return this.parent != null ? this.parent.getAccessRegionSet() : null;
      }
   }

   /**
    * Local constraints only; nothing is inherited from the parent.
    */
   public synchronized List getSecurityConstraints() {
      return this.securityConstraints == null ? Collections.EMPTY_LIST : this.securityConstraints;
   }

   /**
    * Returns a new Properties on every call, or null when no virtual mappings are set.
    */
   public synchronized Properties getVirtualMappings() throws InstantiationException {
      if (this.virtualMappings != null) {
         Properties properties = new Properties();
         Iterator iterator = this.virtualMappings.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();

            try {
               String realPath = (String)entry.getValue();
               // Values containing ":/" (a URL or drive path) or an absolute file path are kept as
               // written. Only relative paths are resolved below.
               if (realPath.indexOf(":/") >= 0 || (new File(realPath)).isAbsolute()) {
                  properties.put(entry.getKey(), realPath);
                  continue;
               }

               // Relative real paths are resolved against the deployment location
               URL url = this.isSeparateDeploymentContext() ? ContextUtils.getURL(this.getDeploymentContext(), false) : ContextUtils.getURL(this.getContext(), false);
               // If neither context yields a URL, the archive's URL is the base.
               if (url == null) {
                  url = this.archive.getURL();
               }

               if (HTTPProperties.getHttpVirtualdirectoryDebug()) {
                  if (m_traceLogger.isLoggable(Level.FINE)) {
                     m_traceLogger.log(Level.FINE, "Turning relative virtual directory '" + realPath + "' into '" + ConfigUtils.getURL(url, realPath).toExternalForm() + "' for virtual path '" + entry.getKey() + "'");
                  }
               }

               properties.put(entry.getKey(), ConfigUtils.getURL(url, realPath).toExternalForm());
            } catch (IOException e) {
               throw new InstantiationException("Bad real-path attribute value for virtual-path " + entry.getKey() + ": " + e.getMessage());
            } catch (InstantiationException e) {
               throw new InstantiationException("Bad real-path attribute value for virtual-path " + entry.getKey() + ": " + e.getMessage());
            }
         }

         return properties;
      } else {
         return null;
      }
   }

   public synchronized String getRealm() {
      // Falls back to the component name when no realm is configured.
      return this.realmName != null ? this.realmName : this.getName();
   }

   protected void postInit() throws InstantiationException {
      super.postInit();
      // The listener runs only after the superclass has finished initialising, and then persists
      // its state.
      if (this.listener != null) {
         this.listener.postInit(this);
         this.listener.persist();
      }

   }

   public void setURL(URL url) throws InstantiationException {
      // The listener is reset before the new URL is applied.
      if (this.listener != null) {
         this.listener.reset();
      }

      super.setURL(url);
   }

   protected void writeOrionConfig(PrintWriter out) throws IOException {
      out.println("<?xml version=\"1.0\"?>");
      out.println();
      this.writeOrionXML(out, "");
   }

   protected void writeConfig(PrintWriter out) throws IOException {
      // Pre-2.4 descriptors are written with the 2.3 DOCTYPE. Later ones get no DOCTYPE, and
      // writeWebApp24XML writes the content.
      if (this.isPre24WebXml()) {
         out.println("<?xml version=\"1.0\"?>");
         out.println("<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/j2ee/dtds/web-app_2_3.dtd\">");
         out.println();
         this.writeXML(out, "");
      } else {
         out.println("<?xml version=\"1.0\"?>");
         out.println();
         this.writeWebApp24XML(out, "");
      }
   }
}
