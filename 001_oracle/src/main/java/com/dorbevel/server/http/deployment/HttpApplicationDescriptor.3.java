package com.dorbevel.server.http.deployment;

import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.deployment.EnvironmentEntryContainer;
import com.dorbevel.server.deployment.ResourceReferenceContainer;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.ejb.deployment.EJBReferenceContainer;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpApplicationConfig;
import com.dorbevel.xml.XMLUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import oracle.j2ee.ws.server.deployment.ServiceReferenceContainer;
import oracle.oc4j.admin.management.callbackinterfaces.OC4JWebModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.WebModuleCallBackIf;
import oracle.security.jazn.JAZNWebAppConfig;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Web module settings read from the standard and server-specific deployment descriptors; a parent
 * descriptor supplies defaults for unset loader flags and extra welcome files.
 */
public class HttpApplicationDescriptor
   extends ServerComponent
   implements HttpApplicationConfig, EnvironmentEntryContainer,
              ResourceReferenceContainer, SecurityRoleContainer,
              EJBReferenceContainer,  WebModuleCallBackIf,
              ServiceReferenceContainer, OC4JWebModuleCallBackIf, WebApp24Descriptor
{
    protected HttpApplication  application;

    protected String           sourceDirectory;
    private HttpApplicationDescriptor parent;
    
    /* webjsp specific config */
    protected int              jspTimeout;
    protected boolean          simpleJspMapping;
    private String             globalJspServletName;
    protected boolean          enableJspDispatcherShortCut;

    protected List             parameters;
    protected List             servlets     = null;
    protected List             jsps         = null;
    protected List             welcomeFiles;
    protected List             servletMappings;
    protected List             mimeMappings;
    
    protected String            realmName;
    /**
     * Bit values: 1 BASIC, 2 DIGEST, 4 FORM, 8 CLIENT-CERT; BASIC unless the login config says
     * otherwise.
     */
    protected int authMethod = 1;
    protected boolean           ssoAuth;
    protected Properties       securityFilterProperties;
    protected int               searchLocalClassesFirst = 0;
    protected int               includeWarManifestClassPath = 0;
    
    protected String           formLoginPage;
    protected String           formErrorPage;
    /**
     * Held in seconds, so 1200 is 20 minutes until a session-config overrides it.
     */
    protected int              sessionTimeout = 1200;  /* in seconds */
    protected Properties       virtualMappings;
    protected String           defaultCharSet;
    protected boolean          iso8859Convert;

    protected boolean          development;
    protected String           persistenceURLPath;
    protected String           jspCacheURLPath;
    protected String           jspCacheTlds;
    protected String           jspTaglibLocations;
    protected boolean          jspPrintNull;
    protected int              defaultBufferSize = 2048;
    protected String           temporaryDirectoryString = "./temp";
    protected String           defaultContentType       = "application/octet-stream";
    protected boolean          explicitDefaultContentType = false;

    protected String           servletDirectory = null;
    protected boolean          autoJoinSession;

    protected long             fileModificationCheckInterval = 1000; // defaults

    protected Properties       servletChainings;

    protected boolean          directoryBrowsingAllowed;
    protected boolean          autoReloadDynamicPages= true;
    protected boolean          autoReloadBeans= true;

    protected boolean          replicateServletContext; 

    protected List             expirationSettings;

    protected boolean storeSourceUsingClassName;

    /* Tracks the WAR 2.5 version and its metadata-complete setting */
    private boolean warVersion25 = false;
    /**
     * Stays true until root attributes mark the descriptor as version 2.5.
     */
    private boolean warMetadataComplete = true;
    
    public synchronized void addExpirationSetting(String expires, String urlPattern)
        throws InstantiationException{
        // The application is reinitialized after every change so a running web module picks up the
        // new list; the event carries the whole list, not the added entry.
        if (expirationSettings == null)
            expirationSettings = new ArrayList();
        expirationSettings.add(new ExpirationSetting(expires, urlPattern));
        if (application != null) {
            application.initExpirationSettings();
        }
        
        firePropertyChangeEvent("expirationSettings", null, expirationSettings);
    }

    public synchronized void removeExpirationSetting(String expires, String urlPattern){
        if (expirationSettings != null) {
            // Removes only the first entry matching both pattern and expiry; no event fires when
            // nothing matches.
            for (int i=0; i<expirationSettings.size(); i++) {
                ExpirationSetting setting = (ExpirationSetting)expirationSettings.get(i);
                if ( setting.getURLPattern().equals(urlPattern) &&
                       setting.getExpires().equals(expires)
                ) {
                    expirationSettings.remove(i);
                    if (application != null)
                        application.initExpirationSettings();
                    firePropertyChangeEvent("expirationSettings", null, expirationSettings);
                    return;
                }
            }
        }

    }

    /**
     * Attribute order matters: every call resets warMetadataComplete from warVersion25, so a
     * metadata-complete attribute seen before version or xsi:schemaLocation is overwritten by the
     * later call. Of version and schemaLocation, whichever comes last decides warVersion25; a 2.4
     * version after a 2_5 schemaLocation turns it off again.
     */
    protected void parseRootNodeValue(String name, String value)throws InstantiationException{
        // In 2.5 the xsi schemaLocation must be included
        if(name.equals("xsi:schemaLocation"))
            this.warVersion25 = (value.indexOf("2_5") != -1);
        if(name.equals("version"))
            this.warVersion25 = value.equals("2.5");
        // Default value of metadata is 'complete'
        this.warMetadataComplete = !this.warVersion25;
        // Get the actual setting otherwise
        if (this.warVersion25 && name.equals("metadata-complete")) {
            // Only the literal "false" marks a 2.5 descriptor incomplete; any other value,
            // including "FALSE", leaves it complete.
            this.warMetadataComplete = !value.equals("false");
        }
    }

    protected void parseDeploymentRootNodeValue(String name, String value)
        throws InstantiationException
    {
        if (name.equals("directory-browsing")) {
            if (value.equals("allow"))
                directoryBrowsingAllowed = true;
            else if (value.equals("deny"))
                directoryBrowsingAllowed = false;
            else
                throw new InstantiationException(
                   "Illegal directory-browsing attribute value: '" +
                   value + "', legal values are 'allow' and 'deny'");
        }
        else if (name.equals("autoreload-jsp-pages")) {
            // Pages and beans reload unless the value is "false" in any case, while
            // autojoin-session, development and the others tested with "true" stay off unless the
            // value is "true".
            autoReloadDynamicPages = ! "false".equalsIgnoreCase(value); 
        }
        else if (name.equals("autoreload-jsp-beans")) {
            autoReloadBeans = ! "false".equalsIgnoreCase(value); 
        }
        else if (name.equals("autojoin-session"))
            autoJoinSession = "true".equalsIgnoreCase(value);
        else if (name.equals("temporary-directory"))
            temporaryDirectoryString = value;
        else if (name.equals("jsp-cache-directory"))
            jspCacheURLPath = value;
        else if (name.equals("jsp-cache-path"))
            jspCacheURLPath = value;
        else if (name.equals("jsp-cache-tlds")) {
            // The accepted value is stored as written, case included, so readers must compare it
            // ignoring case.
            if (value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true") ||
                value.equalsIgnoreCase("standard"))
                jspCacheTlds = value;
            else if (value.equalsIgnoreCase("off") || value.equalsIgnoreCase("false"))
                jspCacheTlds = value;
            else throw new InstantiationException(
                                                  "Illegal jsp-cache-tlds attribute value: '" +
                                                  value + "', legal values are 'standard', 'on' and 'off'");
        } else if (name.equals("jsp-taglib-locations"))
            jspTaglibLocations = value;
        else if (name.equals("jsp-print-null"))
            jspPrintNull = !"false".equalsIgnoreCase(value);
          else if (name.equals("simple-jsp-mapping"))
            simpleJspMapping = !"false".equalsIgnoreCase(value);
          else if (name.equals("enable-jsp-dispatcher-shortcut"))
            enableJspDispatcherShortCut = !"false".equalsIgnoreCase(value);
        else if (name.equals("development"))
            development = "true".equalsIgnoreCase(value);
        else if (name.equals("replicate-servlet-context"))
            replicateServletContext = "true".equalsIgnoreCase(value);
        else if (name.equals("source-directory"))
            sourceDirectory = value;
        else if (name.equals("servlet-webdir"))
            servletDirectory = value;
        else if (name.equals("persistence-path"))
            persistenceURLPath = value;
        else if (name.equals("default-charset"))
            defaultCharSet = value;
        else if (name.equals("iso-8859-1-convert"))
            iso8859Convert = !"false".equalsIgnoreCase(value);
        else if (name.equals("default-mime-type")) {
            // The flag records that the type came from the deployment, since the field already
            // holds a default.
            defaultContentType = value;
            explicitDefaultContentType = true;
        }
        else if (name.equals("store-source-by-classname"))
            storeSourceUsingClassName = "true".equalsIgnoreCase(value);
        else if (name.equals("file-modification-check-interval")) {
            // Unparsable numbers here and below leave the previous value in place, so a bad entry
            // falls back to the default without an error.
            try {
                fileModificationCheckInterval = Long.parseLong(value);
            } catch (Exception e) {
            }
        } else if (name.equals("default-buffer-size")) {
            try {
                defaultBufferSize = Integer.parseInt(value);
                if (defaultBufferSize < 0) // negative buffer sizes are clamped to 0
                    defaultBufferSize = 0;
            } catch (Exception e) {
            }
        } else if (name.equals("jsp-timeout")) {
            try {
                jspTimeout = Integer.parseInt(value);
            } catch (Exception e) {
            }
        } else if(name.equals("context-root")) {
            try {
                setContextRoot(value);
            } catch (Exception e) {
            }
        } else if(name.equals("access-log")) {
            try {
                setAccessLog(value);
            } catch (Exception e) {
            }
        } else
            super.parseDeploymentRootNodeValue(name, value);
    }

    private void parseContextParameter(Node node) throws InstantiationException
    {
        NodeList nodes = node.getChildNodes();
        String   paramName = null, paramValue = null, description = null;

        for (int i = 0; i < nodes.getLength(); i++)
        {
            String name = nodes.item(i).getNodeName();

            if (name.startsWith("#"))
                continue;

            if (name.equals("param-name"))
                paramName = XMLUtils.getStringValue(nodes.item(i));
            else if (name.equals("param-value"))
                paramValue = XMLUtils.getStringValue(nodes.item(i));
            else if (name.equals("description"))
                description = XMLUtils.getStringValue(nodes.item(i));
            else
                throw new InstantiationException("Unknown context-param subtag: " + name);
        }

        // param-name and param-value are required, description is optional; duplicates are
        // appended, not merged.
        if (paramName == null)
            throw new InstantiationException("context-param with missing param-name subtag");
        if (paramValue == null)
            throw new InstantiationException("context-param with missing param-value subtag");
        if (parameters == null)
            parameters = new ArrayList();
        parameters.add(new ContextParam(paramName, paramValue, description));
    }

    public synchronized void addServlet(ServletDescriptor servlet)
        throws InstantiationException
    {
        // A descriptor with no class name is a JSP entry; those are appended with no duplicate
        // check, while named servlets replace an entry of the same name in place, keeping its
        // position.
        if (servlet.getClassName() != null)
        {
            // If the JspServlet is overridden: with a parent, disable simple JSP
            // mapping; without one, remember the servlet's name
            if (servlet.getClassName().equals("oracle.jsp.runtimev2.JspServlet")) {
                if(parent != null)
                    simpleJspMapping = false;
                else
                    this.globalJspServletName = servlet.getName();
            }

            if (servlets == null)
                servlets = new ArrayList();
            boolean _set = false;
            String servletName = servlet.getName();
            for (int i = 0; i < servlets.size(); i++) {
                if (((ServletDescriptor) servlets.get(i)).getName().equals(servletName)) {
                    servlets.set(i, servlet);
                    _set = true;
                    break;
                }
            }
            if (!_set) servlets.add(servlet);
            firePropertyChangeEvent("servlets", null, servlet);
        }
        else
        {
            if (jsps == null)
                jsps = new ArrayList();
            jsps.add(servlet);
            firePropertyChangeEvent("jsps", null, servlet);
        }
    }

    public synchronized void addServletMapping(ServletMapping mapping)
    {
        if (servletMappings == null)
            servletMappings = new ArrayList();
        // Mappings are appended with no check for a duplicate URL pattern.
        servletMappings.add(mapping);
        firePropertyChangeEvent("servletMappings", null, mapping);
    }

    private boolean isJspUrlPattern(String urlpattern)
    {
        if(urlpattern != null) {
            // True for "*.jsp" and "*.jspx", and also for any pattern that merely ends in those
            // letters, since no dot is required.
            if(urlpattern.endsWith("jsp") || urlpattern.endsWith("jspx"))
                return true;
        }
        return false;
    }
    
    private void parseVirtualDirectoryMapping(Node node) throws InstantiationException
    {
        node.getChildNodes();
        String   paramName = null, paramValue = null;

        paramName = XMLUtils.getNodeAttribute(node,"virtual-path");
        paramValue = XMLUtils.getNodeAttribute(node,"real-path");
        // The map is created before the attribute checks, so a failed tag can leave an empty map
        // behind. A repeated virtual path replaces the earlier real path.
        if (virtualMappings == null)
            virtualMappings = new java.util.Properties();

        if (paramName == null)
            throw new InstantiationException("Missing " +
                                              "'virtual-path'"+
                                             " attribute in virtual-directory tag");
        if (paramValue == null)
            throw new InstantiationException("Missing " +
                                             "'real-path'" +
                                             " attribute in virtual-directory tag");
        virtualMappings.put(paramName, paramValue);
    }

    private void parseServletChainingNode(Node node) throws InstantiationException
    {
        node.getChildNodes();
        String   mimeType = null, servletName = null;

        mimeType = XMLUtils.getNodeAttribute(node,"mime-type");
        servletName = XMLUtils.getNodeAttribute(node,"servlet-name");
        if (servletChainings == null)
            servletChainings = new java.util.Properties();

        if (mimeType == null)
            throw new InstantiationException("Missing " +
                                              "'mime-type'"+
                                             " attribute in servlet-chaining tag");
        if (servletName == null)
            throw new InstantiationException("Missing " +
                                             "'servlet-name'" +
                                             " attribute in servlet-chaining tag");
        // One servlet per MIME type; a later chaining for the same type replaces the earlier one.
        servletChainings.put(mimeType, servletName);
    }

    private void parseSessionConfig(Node node) throws InstantiationException
    {
        NodeList nodes = node.getChildNodes();
        String   sessionTimeout = null;

        for (int i = 0; i < nodes.getLength(); i++)
        {
            String name = nodes.item(i).getNodeName();

            if (name.startsWith("#"))
                continue;

            if (name.equals("session-timeout"))
                sessionTimeout = XMLUtils.getStringValue(nodes.item(i)).trim();
            else
                throw new InstantiationException("Unknown session-config subtag: " + name);
        }

        // A bare number is minutes and the field holds seconds: "30" gives 1800, "30m" gives 1800,
        // "90s" gives 90. A value that fails to parse keeps the previous timeout; negative values
        // are not checked.
        if (sessionTimeout != null) try
        {
            // Session timeout can be expressed in minutes or seconds,
            // using s or m as terminator; minutes by default

            if (sessionTimeout.endsWith("s"))
            {
                sessionTimeout = sessionTimeout.substring(0, sessionTimeout.length() - 1);
                this.sessionTimeout = Integer.parseInt(sessionTimeout);
            }
            else if (sessionTimeout.endsWith("m"))
            {
                sessionTimeout = sessionTimeout.substring(0, sessionTimeout.length() - 1);
                this.sessionTimeout    = 60 * Integer.parseInt(sessionTimeout);
            }
            else
                this.sessionTimeout = 60 * Integer.parseInt(sessionTimeout);
        }
        catch (NumberFormatException e)
        {
            // invalid values keep the previous timeout
        }
    }
    public synchronized void addWelcomeFile(String file)
    {
        if (welcomeFiles == null)
            welcomeFiles = new ArrayList();
        welcomeFiles.add(file);
        firePropertyChangeEvent("welcomeFiles", null, file);
    }

    /**
     * Parse a mime mapping node; add it to the descriptor or update the existing mapping
     */
    public void parseMimeMappingDeployment(Node node) throws InstantiationException
    {
        String keyName = XMLUtils.getNodeAttribute(node,"extension");
        MimeMapping mapping;

        // A mapping without an extension attribute is skipped silently.
        if(keyName == null)
            return;

        // An existing mapping for the extension is updated in place and no property change event
        // is fired for it; only a new mapping goes through addMimeMapping.
        mapping = (mimeMappings != null) ? getMimeMapping(keyName) : null;

        if(mapping == null) {
            mapping = new MimeMapping();
            mapping.setKey(keyName);
        // make sure to always have a valid value
            mapping.setValue(keyName);
            mapping.parseDeploymentXML(node);
            addMimeMapping(mapping);
        }
        else {
            mapping.parseDeploymentXML(node);
        }
    }

    public MimeMapping getMimeMapping(String extension)
    {
        MimeMapping mapping;

        if (mimeMappings != null)
            for (int i = 0; i < mimeMappings.size();i++) {
                mapping = (MimeMapping) mimeMappings.get(i);
                if (extension.equals(mapping.getKey()))
                    return mapping;
            }
        return null;
    }

    public synchronized void addMimeMapping(MimeMapping mapping)
    {
        boolean existed = false;

        if (mimeMappings == null)
            mimeMappings = new ArrayList();
        else {
            MimeMapping oldMapping = getMimeMapping((String) mapping.getKey());
            // An existing mapping is changed in place rather than replaced, so holders of the old
            // object see the change; its request handler is kept unless the new mapping brings
            // one. The event still carries the new object.
            if(oldMapping != null) {
                existed = true;
                oldMapping.setKey((String) mapping.getKey());
                oldMapping.setValue(mapping.getValue());
                if(mapping.getRequestHandler() != null)
                    oldMapping.setRequestHandler(mapping.getRequestHandler());
            }
        }
        if(!existed)
            mimeMappings.add(mapping);
        firePropertyChangeEvent("mimeMappings", null, mapping);
    }

    private void parseWelcomeFiles(Node parent)
    {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node   node = nodes.item(i);
            String name = node.getNodeName();

            if (name.startsWith("#"))
                continue;

            if (name.equals("welcome-file"))
            {
                String file = XMLUtils.getStringValue(node);
                // replace line breaks and tabs with blanks
                if(file.indexOf('\n')>0)
                    file = file.replace('\n',' ');
                if(file.indexOf('\r')>0)
                    file = file.replace('\r',' ');
                if(file.indexOf('\t')>0)
                    file = file.replace('\t',' ');
                file = file.trim();
                // strip a leading "/"
                if(file.startsWith("/"))
                    file = file.substring(1);
                if(file!=null && file.length()>0)
                    addWelcomeFile(file);
            }
        }
    }  

 /**
  * The attribute results are stored as returned; the getters read 0 as unset and 1 as on, so any
  * other value reads as off.
  */
 private void parseWebAppLoaderConfig(Node node)
    {
        searchLocalClassesFirst = XMLUtils.getBooleanNodeAttribute(node,"search-local-classes-first");
        includeWarManifestClassPath = XMLUtils.getBooleanNodeAttribute(node,"include-war-manifest-class-path");
    }

    private void parseJAZNConfig(Node parent)
        throws InstantiationException 
    {
        try {
            securityFilterProperties = JAZNWebAppConfig.parseJAZNWebAppConfig(parent);
        } catch (IllegalArgumentException e) {
            throw new InstantiationException(e.getMessage());
        }
    }

    private void parseLoginConfigProps(Node parent) throws InstantiationException 
    { 
        NodeList list = parent.getChildNodes();

        if( list != null )
        {
            for (int i = 0; i < list.getLength(); i++)
            {
                Node node = list.item(i);
                String name = node.getNodeName();

                if (name.equals("auth-method")) 
                {
                    // If we find an "auth-method", we expect the child to be
                    // a text node
                    Node childNode = node.getFirstChild();
                    String value = childNode.getNodeValue();

                    // ssoAuth is only ever set, never cleared, so a later non-SSO auth-method does
                    // not undo it.
                    if (value.equalsIgnoreCase("SSO"))
                        ssoAuth   = true;
                }
            }
        }
    }

    public boolean getSearchLocalClassesFirst() {
        // Tri-state: 0 means unset and defers to the parent, 1 is on, 2 is off. The root default
        // is false here, but true for includeWarManifestClassPath.
        if(searchLocalClassesFirst == 0) {
            // Defer to the parent, if it exists, else return false
            if(parent != null)
                return parent.getSearchLocalClassesFirst();
            else
                return false;
        } else { // "on" = 1 or "off" = 2
            return (searchLocalClassesFirst == 1);
        }
    }
    
    public boolean getIncludeWarManifestClassPath() {
        if(includeWarManifestClassPath == 0) {
            // Defer to the parent, if it exists, else return true
            if(parent != null)
                return parent.getIncludeWarManifestClassPath();
            else
                return true;    // DEFAULT
        } else { // "on" = 1 or "off" = 2
            return (includeWarManifestClassPath == 1);
        }
    }

    public void setSearchLocalClassesFirst(boolean set) { 
        searchLocalClassesFirst = set ? 1 : 2;
        firePropertyChangeEvent("searchLocalClassesFirst",
                                null, null);
    }

    public void setIncludeWarManifestClassPath(boolean set) {
        includeWarManifestClassPath = set ? 1 : 2;
        firePropertyChangeEvent("includeWarManifestClassPath",
                                null, null);
    }

    public boolean getSSOAuth()
    {
        return ssoAuth;
    }

    public Properties getSecurityFilterProperties()
    {
        return securityFilterProperties;
    }

    public JAZNWebAppConfig getJAZNWebAppConfig()
    {
        if(securityFilterProperties == null)
            return null;
        // A new config object is built from the properties on each call.
        return new JAZNWebAppConfig(securityFilterProperties);
    }
    
    private void parseLoginConfig(Node parent) throws InstantiationException 
    { 
        NodeList nodes = parent.getChildNodes();

        if( nodes != null ) 
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String name = node.getNodeName();

                // Only text nodes are skipped; other unknown children, such as comments, fall
                // through both branches and are ignored.
                if (name.equals("#text"))
                    continue;

                if (name.equals("realm-name")) 
                       realmName = XMLUtils.getStringValue(node);

                if (name.equals("form-login-config")) 
                   {
                    // Our node contains a <form-login-page> and a
                    // <form-error-page> - sort it out

                    NodeList subNodes = node.getChildNodes();

                    if( subNodes != null )
                    {
                        for (int x=0; x < subNodes.getLength(); x++)
                        {
                            Node subNode = subNodes.item(x);
                            if( subNode.getNodeName().equals("form-login-page"))
                            {
                                this.formLoginPage = XMLUtils.getStringValue(subNode);
                            }
                            else if( subNode.getNodeName().equals("form-error-page"))
                            {
                                this.formErrorPage = XMLUtils.getStringValue(subNode);
                            }
                        }
                    }
                }
                else if (name.equals("auth-method")) 
                {
                    String type=XMLUtils.getStringValue(node);
                    if(type != null)
                        type = type.trim();

                    // A missing or empty auth-method reaches the final branch and fails as
                    // unknown. "SSO" is rejected here, while parseLoginConfigProps accepts it.
                    if ("BASIC".equalsIgnoreCase(type))
                        authMethod = 1;
                    else if ("DIGEST".equalsIgnoreCase(type))
                        authMethod = 2;
                    else if ("FORM".equalsIgnoreCase(type))
                        authMethod = 4;
                    else if ("CLIENT-CERT".equalsIgnoreCase(type))
                        authMethod = 8;
                    else 
                        throw new InstantiationException("Unknown auth-method: " + type
                                                         + ", valid methods are: BASIC, DIGEST, FORM, CLIENT-CERT");
                }
            }

            // FORM needs a login page, and the check runs after the whole loop, so
            // form-login-config may come before or after auth-method.
            if(authMethod == 4) {
                // Check if we have a valid authFormPage!
                if(formLoginPage == null) {
                    throw new InstantiationException("form-login-page " +
                                                     "must be specified when using form-auth");
                }
            }
        }
        /* Fix up the login configs - add start "/" */
        if(formLoginPage != null) {
            if(!formLoginPage.startsWith("/")) {
                formLoginPage = "/" + formLoginPage;
            }
        }
        if(formErrorPage != null){
            if(!formErrorPage.startsWith("/")) {
                formErrorPage = "/" + formErrorPage;
            }
        }
        return;

    }

    private void parseErrorPage(Node node) throws InstantiationException
    {
        NodeList nodes = node.getChildNodes();
        String   errorCode = null, location = null;
        String exceptionType = null;

        for (int i = 0; i < nodes.getLength(); i++)
        {
            String name = nodes.item(i).getNodeName();

            if (name.startsWith("#"))
                continue;

            if (name.equals("error-code"))
                errorCode = XMLUtils.getStringValue(nodes.item(i));
            if (name.equals("exception-type"))
                exceptionType = XMLUtils.getStringValue(nodes.item(i));
            else if (name.equals("location"))
                location = XMLUtils.getStringValue(nodes.item(i));
        }

        // When error-code is present, exception-type is dropped; without it the page is keyed by
        // exception type and code -1. Unknown subtags are ignored.
        if (errorCode != null) {
            try {
                addErrorPage(new ErrorPage(Integer.parseInt(errorCode),
                                           null, location));
            } catch (NumberFormatException e) {
                throw new InstantiationException("Invalid error-code value in error-page tag: " +
                                                  errorCode +
                                                  " (must be numeric)");
            }
        } else addErrorPage(new ErrorPage(-1, exceptionType, location));
    }

    /**
     * Order is own welcome files first, then the parent's, so local entries win. With no parent,
     * the live welcomeFiles list is returned, not a copy, and an empty one is created on first
     * call, so callers may change this descriptor's state through the result.
     */
    public synchronized List getDefaultDocuments()
    {
        if(welcomeFiles != null && !welcomeFiles.isEmpty()) {
            // We need to inherit from the parent
            if(parent != null && !parent.getDefaultDocuments().isEmpty()) {
                List documents = new ArrayList();
                documents.addAll(welcomeFiles);
                documents.addAll(parent.getDefaultDocuments());
                return documents;
            } else {
                // we do not have a parent or no parent list
                return welcomeFiles;
            }
        } else {
            // We look for some in the parent
            if(parent != null) {
                return parent.getDefaultDocuments();
            } else {
                //We have got no files, but also no parent so
                if(welcomeFiles==null) {
                    welcomeFiles = new ArrayList();
                }
                return welcomeFiles;
            }
        }
    }
    
    /**
     * Returns only this descriptor's own files, without the parent's.
     */
    public synchronized List getWelcomeFiles()
    {
        if (welcomeFiles == null)
            welcomeFiles = new ArrayList();
        return welcomeFiles;
    }

    public synchronized void setWelcomeFiles(List files)
    {
        // The caller's list is stored as is, so later changes to it show up here; the merged list
        // with the parent's entries is pushed to a running application.
        welcomeFiles = files;
        if (application != null)
            application.setDefaultDocuments(getDefaultDocuments());
        firePropertyChangeEvent("mbeanWelcomeFiles", null, files);
    }

    public synchronized void removeWelcomeFile(String file)
    {
        if (welcomeFiles != null)
            welcomeFiles.remove(file);
        if (application != null)
            application.setDefaultDocuments(getDefaultDocuments());
        firePropertyChangeEvent("mbeanWelcomeFiles", null, file);
    }

}
