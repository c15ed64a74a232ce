package com.dorbevel.server.http.deployment;
import com.dorbevel.net.AccessRegionSet;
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
import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.EJBReferenceContainer;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpApplicationConfig;
import java.util.Iterator;
import java.util.List;

import oracle.j2ee.deployment.DeploymentMessages;
import oracle.j2ee.ws.server.deployment.ServiceReferenceContainer;
import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;
import oracle.j2ee.ws.server.deployment.oc4j.WebService;
import oracle.j2ee.ws.server.deployment.oc4j.WebServiceEndpoint;
import oracle.j2ee.ws.server.deployment.oc4j.WebServicesDescriptor;
import oracle.oc4j.admin.management.callbackinterfaces.OC4JWebModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.WebModuleCallBackIf;

public class HttpApplicationDescriptor
  extends ServerComponent
  implements HttpApplicationConfig,
             EnvironmentEntryContainer,
             ResourceReferenceContainer,
             SecurityRoleContainer,
             EJBReferenceContainer,
             WebModuleCallBackIf,
             ServiceReferenceContainer,
             OC4JWebModuleCallBackIf,
             WebApp24Descriptor {

  public void init ( WebServicesDescriptor wsDesc )
    throws InstantiationException
  {
    // With no web services descriptor nothing changes, not even the administrators role.
    if ( wsDesc == null)
    {
      // nothing to do;
      return;
    }

    // The role is added only when absent, so running init again does not duplicate it.
    if (getSecurityRole("oc4j-administrators") == null)
    {
      addSecurityRole(new SecurityRole("oc4j-administrators"));
    }

    boolean needsSecurityLoginConfig = false;

    EJBPackage ejbPackage = null;
    // mapWsdlImports, called for every endpoint below, fetches the descriptor through
    // getWebServicesDescriptor() and returns early on null. That is why the descriptor is stored
    // before the loop.
    this.webServicesDescriptor = wsDesc;

    // ejbPackage is set only for EJB web services. The EJB endpoint branch and the role copy after
    // the loop read it.
    if (!wsDesc.isEjbWebService())
    {
       wsDesc.setContextRoot(getContextRoot());
    }
    else
    {
      ejbPackage =
        (EJBPackage)wsDesc.getBundleDescriptor();
    }

    Iterator wsI = wsDesc.getWebServices().iterator();
    while (wsI.hasNext())
    {
      WebService ws = (WebService)wsI.next();

      Iterator epI = ws.getEndpoints().iterator();
      while (epI.hasNext())
      {
        // Check if the service endpoint is implemented
        // by an ejb component OR by a servlet
        WebServiceEndpoint ep = (WebServiceEndpoint)epI.next();

        // True when an EJB implements the endpoint. In that case the servlet gets a generated
        // mapping to the endpoint address, an EJB reference, and is registered again. Otherwise
        // its existing mapping is reused.
        boolean isServiceEndPoint = ep.implementedByEjbComponent();

        String servletKey = ep.getLinkName();
        // A missing servlet aborts the whole init, naming the link and the web-app.
        ServletDescriptor servlet = getServletDescriptor
          (servletKey,
           isServiceEndPoint);

        if (servlet == null) {
          throw new InstantiationException
            ("no servlet by name " + ":'"  + servletKey + "'" +
             " found in web-app : " + getName());
        }

        // The declared servlet class is kept before it is replaced by the endpoint's servlet
        // class. For servlet endpoints it becomes the endpoint's implementation class below.
        String servletClass = servlet.getClassName();

        servlet.setClassName(ep.getServletClassName());

        String uri = null;

        if ( !isServiceEndPoint )
        {
          // get the first url mapping for this servlet
          Iterator it = getServletMappings( servletKey ).iterator();

          // Takes the first mapping with a non-null URL pattern and warns when any mapping follows
          // it. With no mappings, or none with a pattern, uri stays null and is still set on the
          // endpoint.
          while (true)
          {
            if (!it.hasNext())
              break;

            ServletMapping m = (ServletMapping)it.next();

            uri = m.getURLPattern();
            if (uri == null)
            {
              continue;
            }

            if (it.hasNext())
            {
              DeploymentMessages.
                warningDuplicateServletMapping(servletKey, uri);
            }

            break;
          }

          // fix up the endpoint as well...
          ep.setServletImplClassName(servletClass);

          ep.setEndpointAddressSubContextUri( uri );
        }
        else
        {
          // use the context root of wsDesc and a dummy url
          setContextRoot( wsDesc.getContextRoot() );
          // Placeholder URL for the EJB case. MalformedURLException is an IOException, rethrown
          // keeping only its message.
          try {
            setURL(new java.net.URL("http://dummy"));
          } catch (java.io.IOException io) {
            throw new InstantiationException(io.getMessage());
          }

          boolean hasSecurity = false;
          // first add all security constraints 'on' the ejb
          Iterator securityIt =
            ep.getSecurityConstraints( this ).iterator();

          // hasSecurity covers this endpoint only. needsSecurityLoginConfig stays set across
          // endpoints and triggers the auth copy after the loop.
          while (securityIt.hasNext()) {
            hasSecurity = true;
            needsSecurityLoginConfig = true;
            SecurityConstraint newEntry =
              (SecurityConstraint)securityIt.next();
            addSecurityConstraint(newEntry);
          }

          // now add all ejb binding references as this is now a new servlet
          BeanDescriptor bd = ejbPackage.getBean(ep.getEjbLink());

          // With no bean for the ejb-link nothing is copied, but the mapping and EJB reference
          // below are still added.
          if (bd != null) {
            securityIt =
              bd.getEnvironmentEntries().iterator();

            while (securityIt.hasNext()) {
              EnvironmentEntry newEntry =
                (EnvironmentEntry)securityIt.next();
              // An entry is copied only when no entry of that name exists yet, so the web app's
              // own entries, and those of earlier endpoints, win. The three reference kinds below
              // follow the same rule.
              if (getEnvironmentEntry(newEntry.getName()) == null) {
                addEnvironmentEntry(newEntry);
              }
            }

            securityIt =
              bd.getResourceReferences().iterator();

            while (securityIt.hasNext()) {
              ResourceReference newEntry =
                (ResourceReference)securityIt.next();
              if (getResourceReference(newEntry.getName()) == null) {
                addResourceReference(newEntry);
              }
            }

            securityIt =
              bd.getResourceEnvironmentReferences().iterator();

            while (securityIt.hasNext()) {
              ResourceEnvironmentReference newEntry =
                (ResourceEnvironmentReference)securityIt.next();
              if (getResourceEnvironmentReference(newEntry.getName()) == null) {
                addResourceEnvironmentReference(newEntry);
              }
            }

            securityIt =
              bd.getDestinationReferences().iterator();

            while (securityIt.hasNext()) {
              DestinationReference newEntry =
                (DestinationReference)securityIt.next();
              if (getDestinationReference(newEntry.getName()) == null) {
                addDestinationReference(newEntry);
              }
            }

            // Role references go on the servlet only when this endpoint has constraints. They are
            // added without a duplicate check.
            if (hasSecurity) {
              securityIt =
                bd.getSecurityRoleReferences().iterator();

              while (securityIt.hasNext()) {
                SecurityRoleReference newEntry =
                  (SecurityRoleReference)securityIt.next();
                servlet.addSecurityRoleReference(newEntry);
              }
            }
          }


          // then generate an appropriate servlet mapping
          // so that it will be dispatch-able
          uri = ep.getEndpointAddressSubContextUri();

          ServletMapping m = new ServletMapping();
          m.setServletName ( servletKey );
          m.setURLPattern ( uri );
          addServletMapping ( m );

          // ejb reference for the endpoint, with the
          // service-endpoint-interface as remote name
          EJBReference entry = new EJBReference( ep.getEjbName(),
                                                 false,
                                                 false);

          entry.setRemoteName ( ep.getServiceEndpointInterface() );
            entry.setEJBLink (ep.getEjbLink());

            entry.setEndpoint ( true );

          addEJBReference ( entry );

            // mark the servlet as load-on-startup:
            servlet.setLoadOnStartup ( true );

            // Only EJB endpoints register the servlet again. Servlet endpoints keep the existing
            // descriptor, changed in place.
            addServlet ( servlet );
          }

        // Runs once per endpoint, and each run walks every exposed service. The same virtual
        // mappings are therefore set again, using the sub-context URIs assigned so far.
        mapWsdlImports();
      }
    }

    // Login settings and the EJB package's roles are taken over only when some EJB endpoint had
    // security constraints. The roles are added without a duplicate check.
    if (needsSecurityLoginConfig)
    {
      // copy auth config
      realmName = wsDesc.getRealm();
      authMethod = wsDesc.getAuthMethod();
      ssoAuth = wsDesc.getSSOAuth();

      // copy the security roles of the ejb package
      Iterator securityIt =
        ejbPackage.getSecurityRoles().iterator();

      while (needsSecurityLoginConfig && securityIt.hasNext()) {
        SecurityRole newEntry =
          (SecurityRole)securityIt.next();
        addSecurityRole(newEntry);
      }
    }
  }

  public void mapWsdlImports ()
    throws InstantiationException
  {
    WebServicesDescriptor wsDesc = getWebServicesDescriptor();
    if (wsDesc == null)
      return;

    Iterator i = wsDesc.getWebServices().iterator();

    while (i.hasNext())
    {
      WebService ws = (WebService)i.next();
      // Only services that expose WSDL and have a wsdl directory get mappings. Every endpoint of
      // such a service gets all files of the directory under its own prefix.
      if (ws.getExposeWsdl())
      {
        // map the files of the wsdl directory for EACH endpoint
        java.io.File wsdlDir = ws.getWsdlDir();
        if ( wsdlDir != null ) {
          Iterator epIt = ws.getEndpoints().iterator();
          while ( epIt.hasNext() )
          {
            String uriPrefixWithoutLast = "";
            WebServiceEndpoint ep = (WebServiceEndpoint)epIt.next();

            String endPointSubCtxUri = ep.getEndpointAddressSubContextUri();

            // strip off the last '/' part of the uri
            String[] uri0 = endPointSubCtxUri.split("/");
            // Builds the endpoint URI minus its last segment. Element 0 is skipped because a
            // leading '/' makes it empty. Example: "/ws/v1/Echo" splits into "", "ws", "v1",
            // "Echo" and yields "/ws/v1", while "/Echo" yields "". split drops a trailing empty
            // part, so "/ws/v1/" gives "/ws".
            for (int l = 1; l < (uri0.length - 1); l++){
                uriPrefixWithoutLast = uriPrefixWithoutLast + "/" + uri0[l];
            }

            int rootLen = wsdlDir.getAbsolutePath().length();

            List files = com.dorbevel.util.FileUtils.
              getFileList(wsdlDir);

            Iterator fileIt = files.iterator();
            while ( fileIt.hasNext() )
            {
              String file = (String)fileIt.next();
              // strip the leading wsdl directory part
              // and replace any dir sep char by '/'
              String virtualDirPath = file.substring(rootLen).replace(java.io.File.separatorChar, '/');
                    // Every file path must begin with the wsdl directory's absolute path, since
                    // rootLen characters are cut off. Example with '/' as separator: directory
                    // "/d/wsdl", file "/d/wsdl/x/a.wsdl" and prefix "/ws" map "/ws/x/a.wsdl" to
                    // that file.
                    setVirtualMappings(uriPrefixWithoutLast + virtualDirPath, file);
            }
          }
        }
      }
    }
  }

  protected HttpApplication application;

  /**
   * Filters, filter mappings, listeners and expiration settings are inherited from the parent,
   * with its entries placed before local ones.
   */
  private HttpApplicationDescriptor parent;
  protected EnterpriseArchive archive;

  protected java.util.List filters;
  protected java.util.List filterMappings;

  protected boolean simpleJspMapping;

  protected boolean enableJspDispatcherShortCut;

  protected java.util.List listeners;

  protected String realmName;
  protected int authMethod = 1;
  protected boolean ssoAuth;

  protected boolean iso8859Convert;
  protected boolean development;
  protected String persistenceURLPath;
  protected String jspCacheURLPath;
  protected String jspCacheTlds;
  protected String jspTaglibLocations;
  protected boolean jspPrintNull;
  protected String servletDirectory = null;

  protected long fileModificationCheckInterval = 1000;

  protected boolean autoReloadDynamicPages = true;

  protected java.util.List expirationSettings;

  protected java.util.List mimeMappings;

  AccessRegionSet accessRegionSet;

  protected OJSPConfigDescriptor ojspConfig = null;
  protected OjspInitDescriptor ojspInit = null;

  /**
   * Also passed into every FilterMapping built from separate parameters.
   */
  private boolean isParsingOrionXML = false;

  public synchronized void addFilter(FilterDescriptor sd) {
    if (filters == null)
      filters = new java.util.ArrayList();
    filters.add(sd);

    firePropertyChangeEvent("filters", null, sd);
  }

  public synchronized void addFilterMapping(FilterMapping sm) {
    if (filterMappings == null)
      filterMappings = new java.util.ArrayList();
    filterMappings.add(sm);

    firePropertyChangeEvent("filterMappings", null, sm);
  }

  public synchronized void addListener(ListenerDescriptor l) {
    if (listeners == null)
      listeners = new java.util.ArrayList();
    listeners.add(l);

    firePropertyChangeEvent("listeners", null, l);
  }

  /**
   * listeners must already exist and pos must be below its size, or the call throws.
   */
  public synchronized void setListener(int pos, ListenerDescriptor l) {
    Object old = listeners.set(pos,l);
    firePropertyChangeEvent("listeners", old, l);
  }

  /**
   * With nothing set locally, the parent's list is returned as is. The identity test against
   * EMPTY_LIST below means a parent without filters yields the live local list, so callers see
   * later additions. Otherwise a new list is built with the parent's entries first.
   */
  public synchronized java.util.List getFilters() {
    if (filters == null)
      return parent == null ? java.util.Collections.EMPTY_LIST : parent.getFilters();

    java.util.List parentFilters =
      parent == null ? null : parent.getFilters();

    if ((parentFilters == null) || (parentFilters == java.util.Collections.EMPTY_LIST))
      return filters;

    java.util.List list = new java.util.ArrayList(parentFilters);
    list.addAll(filters);
    return list;
  }


  public synchronized java.util.List getLocalFilters() {
    return filters == null ? java.util.Collections.EMPTY_LIST : filters;
  }

  public synchronized java.util.List getFilterMappings() {
    if (filterMappings == null)
      return parent == null ? java.util.Collections.EMPTY_LIST : parent.getFilterMappings();

    java.util.List parentFilterMappings =
      parent == null ? null : parent.getFilterMappings();

    if ((parentFilterMappings == null) || (parentFilterMappings == java.util.Collections.EMPTY_LIST))
      return filterMappings;

    java.util.List list = new java.util.ArrayList(parentFilterMappings);
    list.addAll(filterMappings);
    return list;
  }

  public synchronized java.util.List getLocalFilterMappings() {
    return filterMappings == null ? java.util.Collections.EMPTY_LIST : filterMappings;
  }


  public synchronized void setFilterMappings(java.util.List filterMappings) {
    this.filterMappings = filterMappings;

    // Replaces the local list only; getFilterMappings still puts the parent's mappings in front.
    firePropertyChangeEvent("mbeanFilterMappings", null, filterMappings);
  }

  public synchronized void addFilterMapping(String filterName,
                                            String URLPattern,
                                            String servletName,
                                            String[] dispatchers) throws InstantiationException
  {
    addFilterMapping(new FilterMapping(filterName, URLPattern, servletName, dispatchers, isParsingOrionXML));

    // The inner addFilterMapping already fires "filterMappings"; this adds a second event,
    // "mbeanFilterMappings".
    firePropertyChangeEvent("mbeanFilterMappings", null, filterMappings);
  }


  public synchronized void removeFilterMapping(String filterName,
                                               String URLPattern,
                                               String servletName) {
    if (filterMappings == null)
      return;

    // A mapping matches on filter name plus either URL pattern or servlet name. A null argument
    // never matches, and one event fires per removal.
    for (int i=0; i < filterMappings.size(); i++) {
      FilterMapping fm = (FilterMapping)filterMappings.get(i);
      String _urlPattern = fm.getURLPattern();
      String _servletName = fm.getServletName();
      if (fm.getFilterName().equals(filterName) &&
          ((URLPattern != null && URLPattern.equals(_urlPattern)) ||
           (servletName != null && servletName.equals(_servletName)))) {
        removeFilterMapping(i);
        // Steps back so the element that moved into slot i is checked too.
        i--;

        firePropertyChangeEvent("mbeanFilterMappings", null, filterMappings);
      }
    }
  }

  public synchronized java.util.List getListeners() {
    if (listeners == null)
      return parent == null ? java.util.Collections.EMPTY_LIST : parent.getListeners();

    java.util.List parentListeners =
      parent == null ? null : parent.getListeners();

    if ((parentListeners == null) || (parentListeners == java.util.Collections.EMPTY_LIST))
      return listeners;

    java.util.List list = new java.util.ArrayList(parentListeners);
    list.addAll(listeners);
    return list;
  }


  protected void parseDeploymentMainNode(org.w3c.dom.Node node) throws InstantiationException {
    String name = node.getNodeName();
    // DOM pseudo-names such as "#text" and "#comment" carry no configuration.
    if (name.startsWith("#"))
      return;

    // Extension providers see each node first. The first one that returns true claims it, and the
    // built-in handling is skipped.
    if (com.dorbevel.server.ApplicationServer.serverExtensionProviders != null) {
      for (int i = 0; i < com.dorbevel.server.ApplicationServer.serverExtensionProviders.length; i++) {
        // exit on true...
        if (com.dorbevel.server.ApplicationServer.serverExtensionProviders[i].parseHttpApplicationMainNode(this, node)) {
          return;
        }
      }
    }

    // Unknown names in context-param-, env-entry- and ejb-ref-mapping are ignored. The service,
    // resource, resource-env and destination mappings fail on them instead.
    if (name.equals("context-param-mapping")) {
      String entryName = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");
      if (entryName != null) {
        ContextParam entry = getContextParameter(entryName);
        if (entry != null)
          entry.parseOrionXML(node);
      }
    } else if (name.equals("env-entry-mapping")) {
      String entryName = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");
      if (entryName == null)
        throw new InstantiationException("env-entry-mapping with missing name attribute");
      EnvironmentEntry entry = getEnvironmentEntry(entryName);
      if (entry != null)
        entry.parseOrionXML(node);
    } else if (name.equals("security-role-mapping")) {
      String roleName = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");
      if (roleName != null) {
        // Only this app's own role is looked up. The archive-level role of the same name is
        // configured from the same node, so both carry the mapping.
        SecurityRole role = getSecurityRole(roleName, false /* doNotReturnParent */);
        if (role != null) {
          role.parseOrionXML(node);
          if (archive != null) {
            SecurityRole parentRole = archive.getSecurityRole(roleName);
            if (parentRole != null)
              parentRole.parseOrionXML(node);
          }
        }
      }
    } else if (name.equals("web-app-class-loader")) {
      parseWebAppLoaderConfig(node);
    } else if (name.equals("jazn-web-app")) {
      parseJAZNConfig(node);
    } else if (name.equals("login-config-props")) {
      parseLoginConfigProps(node);
    } else if (name.equals("virtual-directory")) {
      parseVirtualDirectoryMapping(node);
    } else if (name.equals("development")) {
      // Any text except "false", in any case, turns the flag on, empty text included. The other
      // flags below follow the same rule.
      development = !"false".equalsIgnoreCase(com.dorbevel.xml.XMLUtils.getStringValue(node));
    } else if (name.equals("iso-8859-1-convert")) {
      iso8859Convert = !"false".equalsIgnoreCase(com.dorbevel.xml.XMLUtils.getStringValue(node));
    } else if (name.equals("mime-mappings")) {
      if (mimeMappings == null)
        mimeMappings = new java.util.ArrayList();
      parseMimeMappings(com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "path"));
    } else if (name.equals("request-tracker")) {
      addRequestTracker(com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "servlet-name"));
    } else if (name.equals("classpath")) {
      String path = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "path");
      if (path == null)
          throw new InstantiationException("classpath tag with missing path attribute");
      addClasspath(path);
    } else if (name.equals("cluster-config")) {
      // DO NOTHING: not handled here
    } else if (name.equals("servlet-chaining")) {
        parseServletChainingNode(node);
    } else if (name.equals("session-tracking")) {
        parseSessionTrackingNode(node);
    } else if (name.equals("ejb-ref-mapping")) {
      String referenceName = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");
      if (referenceName != null) {
        EJBReference reference = getEJBReference(referenceName);
        if (reference != null)
          reference.parseOrionXML(node);
      }
    } else if (name.equals("service-ref-mapping")) {
      String referenceName = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");
      if (referenceName == null)
        throw new InstantiationException("service-ref-mapping with missing name attribute");

      ServiceReferenceDescriptor sref = getServiceReference(referenceName);
      if (sref == null)
        throw new InstantiationException("service-ref '" + referenceName + "' referenced from service-ref-mapping not found");

      sref.parseOrionXML(node);
    } else if (name.equals("mime-mapping-deployment")) {
      parseMimeMappingDeployment(node);
    } else if (name.equals("resource-ref-mapping")) {
      // ignore those without a name
      String resName = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");

      if (resName != null) {
        ResourceReference resRef = getResourceReference(resName);
        if (resRef == null)
            throw new InstantiationException("resource-ref '" + resName + "' referenced from resource-ref-mapping not found");
        else
          resRef.parseOrionXML(node);
      }
    } else if (name.equals("resource-env-ref-mapping")) {
      // ignore those without a name
      String name0 = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");

      if (name0 != null) {
        ResourceEnvironmentReference resRef = getResourceEnvironmentReference(name0);
        if (resRef == null)
          throw new InstantiationException("resource-env-ref '" + name0 + "' referenced from resource-env-ref-mapping not found");
        else
          resRef.parseOrionXML(node);
      }
    } else if (name.equals("message-destination-ref-mapping")) {
      // ignore those without a name
      String name0 = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");

      if (name0 != null) {
        DestinationReference destinationRef = getDestinationReference(name0);
        if (destinationRef == null)
          throw new InstantiationException("message-destination-ref '" + name0 + "' referenced from message-destination-ref-mapping not found");
        else
          destinationRef.parseOrionXML(node);
      }
    } else if (name.equals("access-mask")) {
      try {
        accessRegionSet = AccessRegionSet.getSet(node);
      } catch (Exception e) {
        throw new InstantiationException("Error initializing AccessRegionSet: " + e.getMessage());
      }
    } else if (name.equals("persistence-path")) {
      persistenceURLPath = com.dorbevel.xml.XMLUtils.getStringValue(node);
    } else if (name.equals("jsp-cache-directory")) {
      jspCacheURLPath = com.dorbevel.xml.XMLUtils.getStringValue(node);
    } else if (name.equals("jsp-cache-tlds")) {
      jspCacheTlds = com.dorbevel.xml.XMLUtils.getStringValue(node);
    } else if (name.equals("jsp-taglib-locations")) {
      jspTaglibLocations = com.dorbevel.xml.XMLUtils.getStringValue(node);
    } else if (name.equals("jsp-print-null")) {
      jspPrintNull = !"false".equalsIgnoreCase(com.dorbevel.xml.XMLUtils.getStringValue(node));
    } else if (name.equals("simple-jsp-mapping")) {
      simpleJspMapping = !"false".equalsIgnoreCase(com.dorbevel.xml.XMLUtils.getStringValue(node));
    }else if (name.equals("enable-jsp-dispatcher-shortcut")) {
      enableJspDispatcherShortCut = !"false".equalsIgnoreCase(com.dorbevel.xml.XMLUtils.getStringValue(node));
    } else if (name.equals("autoreload-jsp-beans")) {
      autoReloadDynamicPages = !"false".equalsIgnoreCase(com.dorbevel.xml.XMLUtils.getStringValue(node));
    } else if (name.equals("expiration-setting")) {
      addExpirationSetting(new ExpirationSetting(node));
    } else if (name.equals("file-modification-check-interval")) {
      try {
        // A missing or unparsable number keeps the previous interval.
        fileModificationCheckInterval = java.lang.Long.parseLong(com.dorbevel.xml.XMLUtils.getStringValue(node));
      } catch (Exception ignored) {}
    } else if (name.equals("servlet-webdir")) {
      String directory = com.dorbevel.xml.XMLUtils.getStringValue(node);

      if (directory.length() == 0)
        directory = "";
      else {
        // Normalised to start and end with '/', so "servlets" becomes "/servlets/". Empty text
        // stays empty.
        if (!directory.startsWith("/"))
          directory = '/' + directory;
        if (!directory.endsWith("/"))
          directory = directory + '/';
      }

      servletDirectory = directory;
    } else if (name.equals("web-app") || name.equals("orion-web-app")) {
      parseRootNode(node, false);
    }
    else if ( name.equals ( "ojsp-init")) {
      // ojsp settings count only while isParsingOrionXML is set; otherwise they are dropped
      // silently.
      if ( isParsingOrionXML ) {
        ojspInit = new OjspInitDescriptor ( this,  node );
      }
    }
    else if ( name.equals ( "ojsp-config" ) ) {
      if ( isParsingOrionXML ) {
        ojspConfig =  new OJSPConfigDescriptor ( this, node );
      }
    }
    else {
      super.parseDeploymentMainNode(node);
    }
  }

  public synchronized void addExpirationSetting(ExpirationSetting setting) {
    if (expirationSettings == null)
      expirationSettings = new java.util.ArrayList();
    expirationSettings.add(setting);

    // Fires with the whole list as the new value, whereas addFilter passes the added item.
    firePropertyChangeEvent("expirationSettings", null, expirationSettings);
  }

  public synchronized java.util.List getExpirationSettings() {
    if (expirationSettings == null) {
      if (parent != null)
        return parent.getExpirationSettings();
      return java.util.Collections.EMPTY_LIST;
    }

    java.util.List parentSettings =
      parent == null ? null : parent.getExpirationSettings();

    // Unlike getFilters this tests only for null, and a parent never returns null here. With a
    // parent, a new merged list is therefore built on every call.
    if (parentSettings == null)
      return expirationSettings;

    java.util.List settings = new java.util.ArrayList(parentSettings);
    settings.addAll(expirationSettings);
    return settings;
  }

  public synchronized java.util.List getLocalExpirationSettings() {
    return expirationSettings == null ? java.util.Collections.EMPTY_LIST : expirationSettings;
  }

  public synchronized void setExpirationSettings(java.util.List expirationSettings) {
    this.expirationSettings = expirationSettings;

    // An attached application rebuilds its settings from the new list.
    if (application != null)
      application.initExpirationSettings();

    firePropertyChangeEvent("expirationSettings", null, this.expirationSettings);
  }

}
