package com.dorbevel.server.http.deployment;

import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.deployment.DestinationReference;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.EnvironmentEntryContainer;
import com.dorbevel.server.deployment.ResourceEnvironmentReference;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.deployment.ResourceReferenceContainer;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.EJBReferenceContainer;
import com.dorbevel.server.http.HttpApplicationConfig;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.xml.XMLUtils;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import oracle.j2ee.ws.server.deployment.ServiceReferenceContainer;
import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;
import oracle.oc4j.admin.management.callbackinterfaces.OC4JWebModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.WebModuleCallBackIf;
import oracle.oc4j.configuration.J2EEContextConfigDelegate;
import oracle.security.jazn.JAZNWebAppConfig;

/**
 * This is the deployment descriptor of one web module. Environment entries and resource,
 * destination, EJB, service and persistence references are held by m_configDelegate, and most
 * accessors synchronize on this instance.
 */
public class HttpApplicationDescriptor
    extends ServerComponent
    implements HttpApplicationConfig, EnvironmentEntryContainer,
    ResourceReferenceContainer, SecurityRoleContainer,
    EJBReferenceContainer, WebModuleCallBackIf, ServiceReferenceContainer,
    OC4JWebModuleCallBackIf, WebApp24Descriptor {
  // delegate for portions of J2EEContext
  private J2EEContextConfigDelegate m_configDelegate = new J2EEContextConfigDelegate(this);
  /**
   * The parent is used when writing cookies, for comparison, and in the default JSP pattern check.
   */
  private HttpApplicationDescriptor parent;
  protected boolean simpleJspMapping;
  protected List filters;
  protected List filterMappings;
  protected List parameters;
  protected List servlets = null;
  protected List securityConstraints;
  protected List servletMappings;
  protected List mimeMappings;
  protected List securityRoles;
  protected int authMethod = 1;
  protected Properties securityFilterProperties;
  /**
   * Values are 0 for unset, 1 for true and anything else for false, as read by writeOrionXML.
   */
  protected int searchLocalClassesFirst = 0;
  /**
   * This uses the same three-state encoding as searchLocalClassesFirst.
   */
  protected int includeWarManifestClassPath = 0;
  protected String formLoginPage;
  protected String formErrorPage;
  protected int sessionTimeout = 1200;
  protected Properties virtualMappings;
  protected boolean packaged;
  protected URL persistenceURL;
  protected String persistenceURLPath;
  protected URL jspCacheURL;
  protected String jspCacheURLPath;
  protected String jspTaglibLocations;
  protected String jspCacheTlds;
  protected Object tldCache;
  protected boolean jspPrintNull;
  /**
   * This must stay in step with the fallback in getTemporaryDirectory.
   */
  protected String temporaryDirectoryString = "./temp";
  protected File temporaryDirectory;
  protected List privateRelativeClasspaths;

  protected List sessionTrackerServlets;
  protected List requestTrackerServlets;
  protected Properties servletChainings;

  protected boolean sendSessionCookie = true;
  protected int sessionCookieMaxAge;
  protected String sessionCookieDomain;
  protected String sessionCookiePath;
  protected boolean sessionCookieIsSecure;
  protected boolean sessionCookieIsURLRewriting = true;
  AccessRegionSet accessRegionSet;
  protected String mimeMappingsPath;
  protected EnterpriseArchive archive;
  protected List expirationSettings;
  
  // OC4J JSP specific configuration information
  protected OJSPConfigDescriptor ojspConfig = null;
  // OC4J JSP init param information
  protected OjspInitDescriptor ojspInit = null;
  /**
   * Writes the deployment descriptor to a given PrintWriter.
   *
   * @param out
   *          the PrintWriter to write the configuration to
   * @param indention
   *          the character used for indention (usually "", " " or "\t")
   */
  public void writeOrionXML(PrintWriter out, String indention)
      throws IOException {
    // The root element carries schema version 10.0 in both the schema location and the version
    // attributes.
    out
        .println(indention
            + "<orion-web-app\n"
            + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/orion-web-10_0.xsd\" "
            + getOrionRootAttributes(indention) + indention
            + " schema-major-version=\"10\" schema-minor-version=\"0\" >");

    // Classpath entries are XML-encoded so that quotes or ampersands in a path cannot break the
    // attribute.
    if (privateRelativeClasspaths != null) {
      for (int i = 0; i < privateRelativeClasspaths.size(); i++)
        out.println(indention + "\t<classpath path=\""
            + XMLUtils.encode((String) privateRelativeClasspaths.get(i))
            + "\" />");
    }

    // Write context parameters
    if (parameters != null) {
      for (int i = 0; i < parameters.size(); i++) {
        ContextParam entry = (ContextParam) parameters.get(i);
        // Context parameters without a runtime value are left out.
        if (entry.hasRuntimeValue())
          entry.writeOrionXML(out, indention + "\t");
      }
    }

    if (mimeMappingsPath != null) {
      out.println(indention + "\t<mime-mappings path=\""
          + XMLUtils.encode(mimeMappingsPath) + "\" />");
    }

    if (virtualMappings != null) {
      XMLUtils.writeCompressedMap(virtualMappings, "virtual-directory", out,
          "virtual-path", "real-path", indention + "\t");
    }

    if (accessRegionSet != null) {
      accessRegionSet.writeXML(out, indention + "\t");
    }

    if (servletChainings != null)
      XMLUtils.writeCompressedMap(servletChainings, "servlet-chaining", out,
          "mime-type", "servlet-name", indention + "\t");

    if (requestTrackerServlets != null)
      XMLUtils.writeAttributeTags(requestTrackerServlets, "request-tracker",
          "servlet-name", out, indention + "\t");

    if (expirationSettings != null) {
      XMLUtils.writeAll(expirationSettings, out, indention + "\t");
    }

    // The session-tracking element is written only when some setting differs from its default. The
    // cookies flag is compared with the parent's flag when there is a parent, and otherwise with
    // the default of true.
    if ((parent != null ? sendSessionCookie != parent.sendSessionCookie
        : sendSessionCookie == false)
        || (sessionCookieDomain != null) || (sessionCookieMaxAge != 0)
        || (sessionCookiePath != null) || (sessionCookieIsSecure != false)
        || (sessionCookieIsURLRewriting != true)
        || (sessionTrackerServlets != null && !sessionTrackerServlets
            .isEmpty())) {
      out.print(indention + "\t<session-tracking");
      if (parent != null ? sendSessionCookie != parent.sendSessionCookie
          : sendSessionCookie == false)
        out.print(" cookies=\"" + (sendSessionCookie ? "enabled" : "disabled")
            + "\"");
      if (sessionCookieDomain != null)
        out.print(" cookie-domain=\"" + XMLUtils.encode(sessionCookieDomain)
            + "\"");
      if (sessionCookieMaxAge != 0)
        out.print(" cookie-max-age=\"" + sessionCookieMaxAge + "\"");
      if (sessionCookiePath != null)
        out.print(" cookie-path=\"" + XMLUtils.encode(sessionCookiePath) + "\"");
      if (sessionCookieIsSecure != false)
        out.print(" set-secure=\"true\"");
      if (sessionCookieIsURLRewriting != true)
        out.print(" url-rewriting=\"false\"");

      // The test is non-null, not non-empty. An empty tracker list that is not null still produces
      // an open and a close tag with nothing inside.
      if (sessionTrackerServlets != null) {
        out.println(">");
        XMLUtils.writeAttributeTags(sessionTrackerServlets, "session-tracker",
            "servlet-name", out, indention + "\t\t");
        out.println(indention + "\t</session-tracking>");
      } else {
        out.println(" />");
      }
    }

    if (securityFilterProperties != null) {
      JAZNWebAppConfig config = new JAZNWebAppConfig(securityFilterProperties);
      // The JAZN writer takes an indent depth, not a string. It is the length of indention plus
      // two, or 2 when indention is null.
      config.writeXML(
          indention == null ? 2 : indention.length() + 2,
          out);
    }

    // These are three-state ints: 0 means unset and is not written, 1 writes "true", and any other
    // value writes "false" (for example 2 gives search-local-classes-first="false").
    if ((searchLocalClassesFirst != 0 || includeWarManifestClassPath != 0)) {
      out.print(indention + "\t<web-app-class-loader");
      if (searchLocalClassesFirst != 0) {
        out.print(" search-local-classes-first=\"");
        out.print(searchLocalClassesFirst == 1);
        out.print("\"");
      }
      if (includeWarManifestClassPath != 0) {
        out.print(" include-war-manifest-class-path=\"");
        out.print(includeWarManifestClassPath == 1);
        out.print("\"");
      }
      out.println(" />");
    } else {
      // When neither loader flag is set, a commented-out sample element is written so the file
      // shows the option without turning it on.
      out
          .println(indention
              + "\t<!-- Uncomment this element to control web application class loader behavior.");
      out
          .println(indention
              + "\t\t<web-app-class-loader search-local-classes-first=\"true\"  include-war-manifest-class-path=\"true\" />");
      out.println(indention + "\t-->");
    }

    /*
     * Write ResourceReferences
     */
    List resourceReferences = getResourceReferences();

    if (!resourceReferences.isEmpty()) {
      Iterator iterator = resourceReferences.iterator();
      while (iterator.hasNext()) {
        ResourceReference reference = (ResourceReference) iterator.next();
        reference.writeOrionXML(out, "\t");
      }
    }

    // write resource environment references
    List resourceEnvironmentReferences = getResourceEnvironmentReferences();

    if (!resourceEnvironmentReferences.isEmpty()) {
      Iterator env_iterator = resourceEnvironmentReferences.iterator();
      while (env_iterator.hasNext()) {
        ResourceEnvironmentReference reference = (ResourceEnvironmentReference) env_iterator
            .next();
        reference.writeOrionXML(out, "\t");
      }
    }

    // write message destination references
    List destinationReferences = getDestinationReferences();

    if (!destinationReferences.isEmpty()) {
      Iterator dest_iterator = destinationReferences.iterator();
      while (dest_iterator.hasNext()) {
        DestinationReference reference = (DestinationReference) dest_iterator
            .next();
        reference.writeOrionXML(out, "\t");
      }
    }

    if (securityRoles != null) {
      Iterator iterator = securityRoles.iterator();

      while (iterator.hasNext()) {
        SecurityRole role = (SecurityRole) iterator.next();

        role.writeOrionXML(out, indention + "\t");
      }
    }

    List environmentEntries = getEnvironmentEntries();
    for (int i = 0; i < environmentEntries.size(); i++) {
      EnvironmentEntry entry = (EnvironmentEntry) environmentEntries.get(i);

      // Environment entries without a runtime value are left out.
      if (entry.hasRuntimeValue())
        entry.writeOrionXML(out, indention + "\t");
    }

    List ejbReferences = getEJBReferences();
    if (ejbReferences != null) {
      Iterator iterator = ejbReferences.iterator();

      // write EJB references codes depending on Orion's Locataion mechanism
      while (iterator.hasNext()) {
        EJBReference ejbRef = (EJBReference) iterator.next();
        // EJB references that lack either a name or a location are skipped without notice.
        if (ejbRef.getName() != null && ejbRef.getLocation() != null) {
          // this is a good ejb reference, write it simply
          ejbRef.writeOrionXML(out, indention + "\t");
        }
      }
    }

    List serviceReferences = getServiceReferences();
    if (!serviceReferences.isEmpty()) {
      Iterator iterator = serviceReferences.iterator();
      while (iterator.hasNext()) {
        ServiceReferenceDescriptor serviceRef = (ServiceReferenceDescriptor) iterator
            .next();
        serviceRef.writeOrionXML(out, indention + "\t");
      }
    }

    if (mimeMappings != null) {
      Iterator iterator = mimeMappings.iterator();

      while (iterator.hasNext()) {
        MimeMapping mapping = (MimeMapping) iterator.next();

        // Only mime mappings that have a request handler go into this file.
        if (mapping.getRequestHandler() != null)
          mapping.writeDeploymentXML(out, indention + "\t");
      }
    }
    // The base web-app configuration is written inline only when getContext() returns null.
    if (getContext() == null) {
      writeXML(out, "\t");
    }

    // Each registered server extension provider may add its own main nodes, in array order.
    if (ApplicationServer.serverExtensionProviders != null)
      for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++) {
        ApplicationServer.serverExtensionProviders[i]
            .writeHttpApplicationMainNodes(this, out, indention + "\t");
      }

    // Write ojsp-init
    if(ojspInit != null)
    {
      // ojsp-init is written before ojsp-config.
      ojspInit.writeXML(out, indention + "\t");
    }
    // Write ojsp-config
    if(ojspConfig != null)
    {
      ojspConfig.writeXML(out, indention + "\t");
    }
    // Inside this nested web-app, only changed attributes and entries flagged isPartOfOrionWeb are
    // written, so entries that come only from the standard descriptor are not copied.
    out.println(indention + "\t<web-app>");

    // test if one attribute is changed
    writeChangedXML(out, indention + "\t");

    if (filters != null) {
      for (Iterator i = filters.iterator(); i.hasNext();) {
        FilterDescriptor filter = (FilterDescriptor) i.next();

        if (filter.isPartOfOrionWeb()) {
          filter.writeXML(out, indention + "\t\t");
        }
      }
    }

    if (filterMappings != null) {
      for (Iterator i = filterMappings.iterator(); i.hasNext();) {
        FilterMapping mapping = (FilterMapping) i.next();

        if (mapping.isPartOfOrionWeb()) {
          mapping.writeXML(out, indention + "\t\t");
        }
      }
    }

    // now write the servlets
    if (servlets != null) {
      for (Iterator i = servlets.iterator(); i.hasNext();) {
        ServletDescriptor servlet = (ServletDescriptor) i.next();

        if (servlet.isPartOfOrionWeb()) {
          servlet.writeXML(out, indention + "\t\t");
        }
      }
    }

    // write the servlet mappings
    if (servletMappings != null) {
      for (Iterator i = servletMappings.iterator(); i.hasNext();) {
        ServletMapping mapping = (ServletMapping) i.next();

        if (mapping.isPartOfOrionWeb()) {
          mapping.writeXML(out, indention + "\t\t");
        }
      }
    }

    // The close tags must mirror the two open tags, the inner web-app first.
    out.println(indention + "\t</web-app>");

    out.println(indention + "</orion-web-app>");
  }

  protected void verifyDocumentType(String documentRootElement)
      throws InstantiationException {
    // Both the standard and the Orion-specific root elements are accepted, and anything else fails
    // instantiation.
    if (!documentRootElement.equals("web-app")
        && !documentRootElement.equals("orion-web-app")) {
      throw new InstantiationException(getName() + " contained a "
          + documentRootElement
          + " file, not an orion-web-app or a web-app file as expected");
    }
  }

  public synchronized File getTemporaryDirectory() {
    // The directory is resolved lazily against the deployment URL. Any failure falls back to
    // "./temp", the same as the default path string.
    if (temporaryDirectory == null) {
      try {
        temporaryDirectory = new File(ConfigUtils.getURL(getDeploymentURL(),
            temporaryDirectoryString).getFile());
      } catch (Throwable t) {
        // swallow the exception. We really don't need to do anything if this
        // fails
        temporaryDirectory = new File("./temp");
      }
    }

    return temporaryDirectory;
  }

  public synchronized void setTemporaryDirectory(String directory) {
    if (directory == null)
      throw new IllegalArgumentException("Directory path cannnot be null");

    // The path string is updated only after the directory resolves. On failure both fields keep
    // their old values and the cause is rethrown as IllegalArgumentException.
    try {
      temporaryDirectory = new File(ConfigUtils.getURL(getDeploymentURL(),
          directory).getFile());
      temporaryDirectoryString = directory;
    } catch (Throwable t) {
      throw new IllegalArgumentException(t.getMessage());
    }
  }

  public synchronized String getTemporaryDirectoryPath() {
    return temporaryDirectoryString;
  }

  /**
   * Only the path string changes and an event is fired. A File already cached by
   * getTemporaryDirectory stays as it is.
   */
  public synchronized void setTemporaryDirectoryPath(
      String temporaryDirectoryPath) {
    temporaryDirectoryString = temporaryDirectoryPath;
    firePropertyChangeEvent("temporaryDirectory", null, temporaryDirectoryPath);
  }

  /**
   * Only the path is stored. A URL already cached by getJSPCacheDirectoryURL is not cleared.
   */
  public synchronized void setJSPCacheDirectory(String jspCacheDirectory) {
    this.jspCacheURLPath = jspCacheDirectory;
  }

  public List getEnvironmentEntries() {
    return m_configDelegate.getEnvironmentEntries();
  }

  public List getResourceReferences() {
    return m_configDelegate.getResourceReferences();
  }

  public List getResourceEnvironmentReferences() {
    return m_configDelegate.getResourceEnvironmentReferences();
  }

  public List getDestinationReferences() {
    return m_configDelegate.getDestinationReferences();
  }

  public void addResourceReference(ResourceReference reference) {
    m_configDelegate.addResourceReference(reference);
  }

  public void addResourceEnvironmentReference(
      ResourceEnvironmentReference reference) {
    m_configDelegate.addResourceEnvironmentReference(reference);
  }

  public void addDestinationReference(DestinationReference reference) {
    m_configDelegate.addDestinationReference(reference);
  }

  public void removeResourceReference(ResourceReference reference) {
    m_configDelegate.removeResourceReference(reference);
  }

  public void removeResourceEnvironmentReference(
      ResourceEnvironmentReference reference) {
    m_configDelegate.removeResourceEnvironmentReference(reference);
  }

  public void removeDestinationReference(DestinationReference reference) {
    m_configDelegate.removeDestinationReference(reference);
  }

  /**
   * This never returns null. An unset list gives the shared immutable empty list.
   */
  public synchronized List getSecurityRoles() {
    if (securityRoles == null)
      return Collections.EMPTY_LIST;

    return securityRoles;
  }

  public SecurityRole getSecurityRole(String roleName) {
    return getSecurityRole(roleName, true);
  }

  /**
   * Look for the role within the web-module, and, if present, also look for the
   * role in the enclosing EAR-archive if getParent is true
   */
  public synchronized SecurityRole getSecurityRole(String roleName,
      boolean getParent) {
    if (securityRoles == null)
      return null;

    SecurityRole role;

    for (int i = 0; i < securityRoles.size(); i++) {
      role = (SecurityRole) securityRoles.get(i);

      // A local match is required first. With getParent true, a role of the same name in the
      // enclosing archive takes precedence over the local one.
      if (role.getName().equals(roleName)) {
        // Try the parent role first (but only if there actually
        // is a parent...)
        if (getParent) {
          SecurityRole parentRole = (archive == null ? null : archive
              .getSecurityRole(roleName));

          if (parentRole != null)
            return parentRole;
          else
            return role;
        }

        return role;
      }
    }

    return null;
  }

  public synchronized void addSecurityRole(SecurityRole role) {
    if (securityRoles == null) {
      securityRoles = new ArrayList();
    }

    securityRoles.add(role);

    firePropertyChangeEvent("securityRoles", null, role);
  }

  public void addEnvironmentEntry(EnvironmentEntry entry) {
    m_configDelegate.addEnvironmentEntry(entry);
  }

  public void removeEnvironmentEntry(int entry) {
    m_configDelegate.removeEnvironmentEntry(entry);
  }

  public List getEJBReferences() {
    return m_configDelegate.getEJBReferences();
  }

  public List getServiceReferences() {
    return m_configDelegate.getServiceReferences();
  }

  public synchronized String getFormLoginPage() {
    return formLoginPage;
  }

  public List getPersistenceUnitReferences() {
    return m_configDelegate.getPersistenceUnitReferences();
  }

  public List getPersistenceContextReferences() {
    return m_configDelegate.getPersistenceContextReferences();
  }

  public J2EEContextConfigDelegate getConfigDelegate() {
    return m_configDelegate;
  }

  public synchronized String getFormErrorPage() {
    // With no error page set, the form login page is used for errors too.
    if (formErrorPage == null)
      return formLoginPage;

    return formErrorPage;
  }

  public synchronized int getAuthMethod() {
    return authMethod;
  }

  public synchronized int getSessionTimeout() {
    return sessionTimeout;
  }

  public synchronized void setSessionTimeout(int sessionTimeout) {
    this.sessionTimeout = sessionTimeout;

    firePropertyChangeEvent("session-timeout", null, new Integer(sessionTimeout));
  }

  public synchronized void addEJBReference(EJBReference ejbReference) {
    m_configDelegate.addEJBReference(ejbReference);
  }

  public synchronized void removeEJBReference(EJBReference ejbReference) {
    m_configDelegate.removeEJBReference(ejbReference);
  }

  public void addServiceReference(ServiceReferenceDescriptor serviceReference) {
    m_configDelegate.addServiceReference(serviceReference);
  }

  public void removeServiceReference(
      ServiceReferenceDescriptor serviceReference) {
    m_configDelegate.removeServiceReference(serviceReference);
  }

  /**
   * The argument is an index. A null list is a no-op, while an out-of-range index throws from
   * List.remove.
   */
  public synchronized void removeSecurityConstraint(int constraint) {
    if (securityConstraints == null)
      return;

    SecurityConstraint removed = (SecurityConstraint) securityConstraints
        .remove(constraint);

    firePropertyChangeEvent("securityConstraints", removed, null);
  }

  public synchronized void addSecurityConstraint(SecurityConstraint constraint) {
    if (securityConstraints == null) {
      securityConstraints = new ArrayList();
    }

    securityConstraints.add(constraint);

    firePropertyChangeEvent("securityConstraints", null, constraint);
  }

  public synchronized void setPackaged(boolean pkg) {
    packaged = pkg;
  }

  /**
   * A resolved URL is cached. When the path is null or the module is WAR-ed, null is returned and
   * the lookup is tried again on the next call.
   */
  public synchronized URL getPersistenceURL() {
    if (persistenceURL != null)
      return persistenceURL;

    String path = getPersistencePath();

    try {
      if (path != null && !isWARed())
        persistenceURL = ConfigUtils.getURL(getDeploymentURL(), path);
    } catch (Exception e) {
      throw new IllegalArgumentException("Invalid persistence-path " + path
          + " : " + e.getMessage());
    }

    return persistenceURL;
  }

  /**
   * This getter changes state: it appends "." plus the instance id to persistenceURLPath when the
   * id is not already in it, for example "persist" with id "home" becomes "persist.home". The
   * indexOf check stops a second call from appending it again, but any path that already contains
   * the id text anywhere is left as it is.
   */
  public synchronized String getPersistencePath() {
    // Append the instance id if it is not currently part of the
    // persistence path.
    if (OC4JServer.getInstanceId() != null
        && persistenceURLPath != null
        && persistenceURLPath.indexOf(OC4JServer.getInstanceId()) == -1) {
      persistenceURLPath += ("." + OC4JServer.getInstanceId());
    }

    return persistenceURLPath;
  }

  /**
   * Order matters here: the path is stored, the instance id suffix is added, the cached URL is
   * cleared, and only then is the URL rebuilt from the new path. The event carries the path as
   * passed in, without the suffix.
   */
  public synchronized void setPersistencePath(String path) {
    persistenceURLPath = path;

    // Cause instanceId to be attached to persistence path (if necessary)
    getPersistencePath();

    persistenceURL = null;

    // Cause the persistence URL to be recreated
    getPersistenceURL();

    firePropertyChangeEvent("persistencePath", null, path);
  }

  public synchronized String getJSPCacheDirectoryPath() {
    return jspCacheURLPath;
  }

  /**
   * This caches the same way as getPersistenceURL. A bad path is reported as
   * IllegalArgumentException naming the path.
   */
  public synchronized URL getJSPCacheDirectoryURL() {
    if (jspCacheURL != null)
      return jspCacheURL;

    try {
      if (jspCacheURLPath != null && !isWARed())
        jspCacheURL = ConfigUtils.getURL(getDeploymentURL(), jspCacheURLPath);
    } catch (Exception e) {
      throw new IllegalArgumentException("Invalid jsp-cache-directory path "
          + jspCacheURLPath + " : " + e.getMessage());
    }

    return jspCacheURL;
  }

  public synchronized String getJspCacheTlds() {
    return jspCacheTlds;
  }

  public synchronized void setJspCacheTlds(String jspCacheTlds) {
    this.jspCacheTlds = jspCacheTlds;
  }

  public synchronized String getTaglibLocations() {
    return jspTaglibLocations;
  }
  
  public synchronized void setTaglibLocations(String jspTaglibLocations) {
    this.jspTaglibLocations = jspTaglibLocations;
  }

  public synchronized Object getTldCache() {
    return tldCache;
  }

  public synchronized void setTldCache(Object tldCache) {
    this.tldCache = tldCache;
  }

  public synchronized boolean getJspPrintNull() {
    return jspPrintNull;
  }

  public synchronized void setJspPrintNull(boolean flag) {
    jspPrintNull = flag;
  }

  public synchronized boolean getSimpleJspMapping() {
    // The default JSP pattern check runs at most once per parent, and only when a child claims
    // simpleJspMapping. After it runs, the parent's flag is set, so later children keep their
    // simpleJspMapping value unchecked.
    if (parent != null && !parent.defaultJspPatternCheckDone && simpleJspMapping) {
      // parent has not checked whether the default JSP pattern is valid
      // yet and child claims to only use default JSP pattern
      if (!checkWhetherJspDefaultPattern()) {
        // reset since default JSP pattern does not hold for this application
        simpleJspMapping=false;
      }
      parent.defaultJspPatternCheckDone=true;
    }
    return simpleJspMapping;
  }

}
