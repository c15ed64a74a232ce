package com.dorbevel.server.http.deployment;

import com.dorbevel.naming.ContextUtils;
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
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.EJBReferenceContainer;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpApplicationConfig;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.FileUtils;
import com.dorbevel.xml.XMLUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import oracle.j2ee.ws.server.deployment.ServiceReferenceContainer;
import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;
import oracle.oc4j.admin.management.callbackinterfaces.OC4JWebModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.WebModuleCallBackIf;
import oracle.oc4j.admin.management.shared.WebModuleEjbRefMapping;
import oracle.oc4j.admin.management.shared.WebModuleEnvEntryMapping;
import oracle.oc4j.configuration.J2EEContextConfigDelegate;

import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HttpApplicationDescriptor extends ServerComponent implements HttpApplicationConfig, EnvironmentEntryContainer, ResourceReferenceContainer, SecurityRoleContainer, EJBReferenceContainer, WebModuleCallBackIf, ServiceReferenceContainer, OC4JWebModuleCallBackIf, WebApp24Descriptor

{
    protected HttpApplication       application;

    /**
     * The delegate receives this while the object is still being constructed, before the fields
     * declared below are initialised.
     */
    private J2EEContextConfigDelegate m_configDelegate = new J2EEContextConfigDelegate(this);
    protected String                shortName;
    protected String                sourceDirectory;

    private HttpApplicationDescriptor parent;

    //jSP stuff follows:
    protected int                   jspTimeout;

    protected boolean               enableJspDispatcherShortCut;

    protected List                  filters;
    protected List                  filterMappings;
    protected boolean               distributable;

    //other stuff:
    protected List                  parameters;
    protected List                  welcomeFiles;
    protected List                  servletMappings;
    protected List                  mimeMappings;
    protected List                  securityRoles;
    protected String                realmName;
    protected int                   authMethod = 1;
    protected String                formLoginPage;
    protected String                formErrorPage;
    protected List                  tagLibraries;
    protected Properties            virtualMappings;

    protected String                defaultCharSet;
    protected boolean               iso8859Convert;

    protected boolean               wared;     // true if the WAR was jarred
    protected boolean               development;

    protected boolean               packaged;

    protected int                   defaultBufferSize = 2048;

    protected java.util.List        codebases;
    protected java.util.List        privateRelativeClasspaths;
    protected boolean               clustered;			//denotes that this application can be load-balanced in a cluster

    protected boolean               sendSessionCookie = true;
    // Seconds before cookie expires.
    protected int                   sessionCookieMaxAge;
    // Domain of cookie. null is this hostname.
    protected String                sessionCookieDomain;
    // Path for this cookie. null is context-root.
    protected String                sessionCookiePath;
    protected boolean               sessionCookieIsSecure;
    protected boolean               sessionCookieIsURLRewriting = true; 

    protected boolean               autoReloadDynamicPages = true;
    protected boolean               autoReloadBeans  = true;
    
    protected EnterpriseArchive     archive;
    protected boolean               replicateServletContext;
    protected boolean               broadcastSessionsEveryRequest;

    protected String                contextRoot;  // context root for this module

    protected boolean               accessLog      = false;

    // For taking storage of the webXML doctype, it is to maintain the 
    // web.xml public/system id in the same way it was read for write-back.
    protected DocumentType          webXMLDoctype  = null;
    protected boolean               synthetic      = false;

    protected HashMap				localeEncodingMap;
    
    /**
     * *************************************************************************
     * 
     * Utility methods
     * 
     * *************************************************************************
     */


    private boolean checkWhetherJspDefaultPattern()
    {
        if ( parent.definedGlobalJspUrlPattern != null )
        {
           // Only this exact concatenated pattern counts as the default; a null global pattern on
           // the parent gives false. Requires a non-null parent.
           return "*.jsp*.JSP*.jspx*.sqljsp*.SQLJSP".equals(parent.definedGlobalJspUrlPattern);
        } else return false;   
    }    
    
    /**
     * Most accessors synchronize on this descriptor; the WAR flag and session cookie setters do
     * not.
     */
    public synchronized boolean getEnableJSPDispatcherShortCut()
    {
        return enableJspDispatcherShortCut;
    }

    public synchronized boolean isDevelopment()
    {
        return development;
    }

    public synchronized boolean isISO8859Convert()
    {
        return iso8859Convert;
    }

    public synchronized void setDevelopment( boolean development )
    {
        this.development = development;
    }

    public synchronized void setAutoReloadDynamicPages( boolean reload )
    {
        this.autoReloadDynamicPages = reload;
    }

    public synchronized void setAutoReloadBeans( boolean reload )
    {
        this.autoReloadBeans = reload;
    }

    /**
     * Callers get the live list, or an immutable empty list when none was added, so they must not
     * add to the result.
     */
    public synchronized List getTagLibraries()
    {
      if (tagLibraries == null)
        return Collections.EMPTY_LIST;
      else
        return tagLibraries;
    }

    public synchronized void addTagLibrary( TagLibraryUse lib )
    {
        if ( tagLibraries == null )
            tagLibraries = new ArrayList();

        tagLibraries.add( lib );

        firePropertyChangeEvent( "taglibs", null, lib );
    }

    public void setWARed(boolean wared)
    {
        this.wared = wared;
    }

    public boolean isWARed()
    {
        return wared;
    }

    /**
     * ***********************************************************************
     * 
     * Configuration methods
     * 
     * ***********************************************************************
     */
    public String getShortName()
    {
        return shortName;

    }

    private EJBReference getEJBReference( final String name )
    {
        return m_configDelegate.getEJBReference(name);
    }

    private ServiceReferenceDescriptor getServiceReference( final String name )
    {
        return m_configDelegate.getServiceReference(name);
    }

    public synchronized int getJSPTimeout()
    {
        return jspTimeout;
    }

    public synchronized void setJSPTimeout( int timeout )
    {
        this.jspTimeout = timeout;
    }

    public ResourceReference getResourceReference(final String name)
    {
        return m_configDelegate.getResourceReference(name);
    }

    private ResourceEnvironmentReference getResourceEnvironmentReference(final String name)
    {
        return m_configDelegate.getResourceEnvironmentReference(name);
    }

    private DestinationReference getDestinationReference(final String name)
    {
        return m_configDelegate.getDestinationReference(name);
    }

    protected String getAssemblyDescriptorPath()
    {
        return "WEB-INF/web.xml";
    }

    public String getDeploymentDescriptorPath()
    {
        return "orion-web.xml";
    }

    protected String getDefaultDeploymentSubname()
    {
        return "WEB-INF";
    }

    public boolean isPackaged()
    {
        return packaged;
    }

    public boolean getSendSessionCookie()
    {
        return sendSessionCookie;
    }

    public synchronized void addContextParameter(ContextParam param){
        if(parameters == null)
            parameters = new ArrayList();
        parameters.add(param);
    }
    
    /**
     * Returns the first parameter with this name; null when none were added.
     */
    public synchronized ContextParam getContextParameter(String name){
      if(parameters == null)
	return null;
      Iterator i = parameters.iterator();
      while(i.hasNext()){
	ContextParam param = (ContextParam)i.next();
	if(param.getName().equals(name))
          return param;
      }
      return null;
    }

    /**
     * Null when no parameters were added; otherwise the index must be in range.
     */
    public synchronized ContextParam getContextParameter(int i){
        if(parameters == null)
            return null;
        return (ContextParam)parameters.get(i);
    }

    public synchronized int getContextParameterCount(){
        if(parameters == null)
            return 0;
        else
            return parameters.size();
    }
    
    public synchronized void setAuthMethod( int method )
    {
        authMethod = method;
    }

    public EnvironmentEntry getEnvironmentEntry(final String name)
    {
        return m_configDelegate.getEnvironmentEntry(name);
    }

    public synchronized void setClustered(boolean clust)
    {
        clustered = clust;
    }

    public synchronized void setWelcomeFile(int i, String welcome)
    {
        if(welcomeFiles == null)
            welcomeFiles = new ArrayList();

        // An index past the end appends instead of padding, e.g. with two entries
        // setWelcomeFile(5, w) puts w at index 2.
        if (i >= welcomeFiles.size())
            addWelcomeFile(welcome);
        else 
            welcomeFiles.set(i,welcome);
    }
    
    public synchronized void setRealmName(String realm){
        realmName = realm;
    }

    public synchronized void setFormLoginPage(String page){
        formLoginPage = page;
    }

    public synchronized void setFormErrorPage(String page){
        formErrorPage = page;
    }

    public synchronized Properties getVirtualDirectories(){
        return virtualMappings;
    }

    public synchronized void setVirtualDirectories( Properties prop ) throws InstantiationException
    {
        try
        {
            // Parent mappings are copied in before prop, so an entry in prop replaces a parent
            // entry with the same virtual path. An InstantiationException from the parent leaves
            // only the local and supplied entries. This requires a non-null parent.
            if ( virtualMappings == null )
            {
                virtualMappings = new Properties();
            }
            //we need to add all elements of the parent, and this point
            Properties tempProp = parent.getVirtualMappings();
            if ( tempProp != null && tempProp.size() > 0 )
                virtualMappings.putAll( tempProp );
        }
        catch ( InstantiationException e )
        {
            //do nothing
        }
        // A null prop adds nothing, but the application is still reinitialised and the event still
        // fires.
        if ( prop != null )
            virtualMappings.putAll( prop );
        
        //this should be removed, when we get an virtualMapping setting, we have to 
        // refresh the parent virtual Mapping to this instance:
        if ( application != null )
            application.initVirtualDirectories( getVirtualMappings() );

        
        firePropertyChangeEvent( "virtualDirectories", null, null );
    }

    public synchronized void addVirtualDirectory( String virtualPath, String realPath )
        throws InstantiationException
    {
        // setVirtualMappings throws when either path is null, before anything is refreshed or
        // fired.
        setVirtualMappings( virtualPath, realPath );
        //this should be removed, look to the corresponding comment in setVirtualDirectories
        if ( application != null )
            application.initVirtualDirectories( getVirtualMappings() );
        firePropertyChangeEvent( "virtualDirectories", null, null );
    }

    public synchronized void removeVirtualDirectory( String virtualPath, String realPath )
        throws InstantiationException
    {
        // With no local mappings the call does nothing and fires no event.
        if ( virtualMappings != null )
        { //otherwise there is no way to delete anything.
            //thus we need if the parent virtual Mapping contains this also
            // we throw an IllegalArgumentException
            Properties parentVirtualMappings = parent.getVirtualDirectories();
            // Removal is refused only when the parent maps the same virtual path to the same real
            // path. If the parent maps it elsewhere, the local entry is removed by virtual path
            // alone, whatever real path was passed.
            if ( parentVirtualMappings != null 
                    &&
                    parentVirtualMappings.get( virtualPath ) != null
                    &&
                    parentVirtualMappings.get( virtualPath ).equals( realPath ) )
                throw new IllegalArgumentException( "The mapping is defined in parent web module." );
            virtualMappings.remove( virtualPath );
            //this should be removed, look to the corresponding comment in setVirtualDirectories
            if ( application != null )
                application.initVirtualDirectories( getVirtualMappings() );
            firePropertyChangeEvent( "virtualDirectories", null, null );
        }
    }

    public synchronized void setVirtualMappings( String paramName, String paramValue )
        throws InstantiationException
    {
        // Both paths are required; a later call with the same virtual path replaces the earlier
        // real path.
        if ( paramName == null )
            throw new InstantiationException(
                    "Missing 'virtual-path' attribute in virtual-directory tag" );

        if ( paramValue == null )
            throw new InstantiationException(
                    "Missing 'real-path' attribute in virtual-directory tag" );

        if ( virtualMappings == null )
            virtualMappings = new Properties();

        virtualMappings.setProperty( paramName, paramValue );
    }

    /**
     * The removed element is sent as the event's old value. The index must be valid for the
     * current list, as it must in the other remove methods below.
     */
    public synchronized void removeTagLib(int i)
    {
        firePropertyChangeEvent("taglibs",tagLibraries.remove(i),null);
    }

    public synchronized void removeServletMapping(int i)
    {
        firePropertyChangeEvent("servletMappings",servletMappings.remove(i),null);
    }

    public synchronized void removeFilterMapping(int i)
    {
        firePropertyChangeEvent("filterMappings",filterMappings.remove(i),null);

    }

    public synchronized void removeMimeMapping(int i)
    {
        firePropertyChangeEvent("mimeMappings",mimeMappings.remove(i),null);

    }

    public synchronized int getDefaultBufferSize()
    {
        return defaultBufferSize;
    }

    public synchronized void setDefaultBufferSize( int size )
    {
        // Zero is accepted. The new size is pushed to a running application immediately as well as
        // stored.
        if (size < 0)
            throw new IllegalArgumentException("default-buffer-size cannot be negative.");
        
        defaultBufferSize = size;

        if (application != null)
            application.setResponseBufferSize(size);
        
        firePropertyChangeEvent("defaultBufferSize",null, new Integer(size));
    }

    public synchronized URL getSourceURL()
        throws IOException
    {
        // Resolved relative to this descriptor's URL; null when no source directory was set, even
        // though getSourceDirectory would derive a default.
        if(sourceDirectory!=null) 
            return ConfigUtils.getURL(getURL(),sourceDirectory);
        else
            return null;
    }

    public synchronized String getDefaultCharSet()
    {
        return defaultCharSet;
    }

    public synchronized void setDefaultCharSet( String charset )
    {
        this.defaultCharSet = charset;
    }

    public synchronized void removeSecurityRole(SecurityRole role){
        if(securityRoles == null)
            return;
        securityRoles.remove(role);
        firePropertyChangeEvent("securityRoles",role,null);
    }

    public synchronized FilterDescriptor getFilter(String name)
    {
        FilterDescriptor filter;

        if(filters!=null)
        {
            for (int i=0;i<filters.size();i++)
            {
                filter = (FilterDescriptor)filters.get(i);

                if (filter.getName().equals(name))
                {
                    return filter;
                }
            }
        }
        
        // Local filters shadow the parent's. The parent chain is searched only when no local
        // filter has the name.
        if (parent!=null)
        {
            return parent.getFilter(name);
        }

        return null;
    }

    public synchronized boolean getReplicateServletContext()
    {
        return replicateServletContext;
    }

    public synchronized boolean isDistributable()
    {
        return distributable;
    }

    public synchronized void setDistributable(boolean distributable) throws IOException{
        setDistributable(distributable,false);
    }

    /**
     * The field changes before store(), so an IOException from store leaves the new value in
     * memory but not persisted.
     */
    public synchronized void setDistributable(boolean distributable,boolean persist) throws IOException{
        this.distributable = distributable;
        if(persist)
            store();
    }
    public synchronized boolean getBroadcastSessionsEveryRequest()
    {
        return broadcastSessionsEveryRequest;
    }


    public void setSessionCookieDomain(String domain)
    {
        // An empty domain is stored as null, meaning this hostname; the event still carries the
        // argument as given.
        if (domain == null || domain.length() == 0)
            sessionCookieDomain = null;
        else
            sessionCookieDomain = domain;
        firePropertyChangeEvent("sessionTracking",null,domain);
    }


    public void setSessionCookiePath(String path)
    {
        // An empty path is stored as null, meaning the context root; the event still carries the
        // argument as given.
        if (path == null || path.length() == 0)
            sessionCookiePath = null;
        else
            sessionCookiePath = path;
        firePropertyChangeEvent("sessionTracking",null,path);
    }

    
    public void setSessionCookieIsSecure(boolean secure)
    {
        sessionCookieIsSecure = secure;
        firePropertyChangeEvent("sessionTracking",null,new Boolean(secure));
    }

    
    public void setSessionCookieIsURLRewriting(boolean urlRewriting)
    {
        sessionCookieIsURLRewriting = urlRewriting;
        firePropertyChangeEvent("sessionTracking",null,new Boolean(urlRewriting));
    }

    public void setSessionCookieMaxAge(int age)
    {
        sessionCookieMaxAge = age;
        firePropertyChangeEvent("sessionTracking",null,new Integer(age));
    }

    

    /**
     * Returns the content in the web service deployment descriptor
     */
    public final String getwsDeploymentDescriptor() {
        if (webServicesDescriptor != null) {
            return ((ServerComponent) webServicesDescriptor).getdeploymentDescriptor();
        }
        return null;
    }

    public final String getproprietaryWsDeploymentDescriptor() {
        if (webServicesDescriptor != null) {
            URL deployment_dir = ((ServerComponent) webServicesDescriptor).getDeploymentURL();
            String path = ((ServerComponent) webServicesDescriptor).
                    getDeploymentDescriptorPath();

            if ((deployment_dir != null) && (path != null)) {
                InputStream fis = null;
                try {
                    String dir = deployment_dir.toString();
                    // The deployment URL is turned into a URI and then a File, so only file: URLs
                    // can be read; anything else lands in the catch below and yields null.
                    File f = new File(new File(new URI(dir)), path);
                    fis = new BufferedInputStream(new FileInputStream(f));
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int count = fis.read(buf);
                    // read returns -1 at end of stream and, with a non-empty buffer, never 0
                    // before that, so the loop copies the whole file.
                    while (count > 0) {
                        baos.write(buf, 0, count);
                        count = fis.read(buf);
                    }
                    // UTF-8 support is required of every Java platform, so the fallback to the
                    // default charset should not be reached.
                    try {
                        String s = baos.toString("UTF-8");
                        return s;
                    } catch (java.io.UnsupportedEncodingException unsEx) {
                        return baos.toString();
                    }
                } catch (Exception e) {
                    return null;
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            m_traceLogger.log(Level.FINE,"Error occured while closing file.", e);
                        }
                    }
                }
            }
        }
        return null;
    }

    public final String getWebURL() {
        try {
            WebModule webModule = archive.getWebApplication(shortName);
            return webModule.getContextRoot();
        } catch (Throwable t) {
            m_traceLogger.log(Level.FINE,"Error in getWebuRL()", t);

            return "";
        }
    }

    /**
     * Finds a WebComponentDescriptor for a particular name
     */
    public WebComponentDescriptor getWebComponentByName( String name ) 
    {
        Iterator itr = getServlets().iterator();

        while( itr.hasNext() ) {

            WebComponentDescriptor next = (WebComponentDescriptor)itr.next();

            if( next.getName().equals( name ) ) {
                return next;
            }
        }

        return null;
    }

    public WebComponentDescriptor getWebComponentByCanonicalName(String name) {
        Iterator itr = getServlets().iterator();

        while (itr.hasNext()) {

            WebComponentDescriptor next = (WebComponentDescriptor) itr.next();

            if (next.getCanonicalName().equals(name)) {
                return next;
            }
        }   

        return null;
    }

    public String getContextRoot() {

        // The module descriptor in the archive takes precedence. Only without one does the local
        // field apply, defaulting to "/" and keeping that value.
        if(getModuleDescriptor() != null) {
            return getModuleDescriptor().getContextRoot();
        } else {
            if (contextRoot == null) {
                contextRoot = "/";
            }

            return contextRoot;
        }
    }

    public void setContextRoot(String contextRoot) {
        // The local field is set too, for use whenever getModuleDescriptor returns null.
        WebModule webModule = getModuleDescriptor();

        if (webModule != null) {
            webModule.setContextRoot(contextRoot);
        }

        this.contextRoot = contextRoot;
    }

    public boolean isAccessLog() {
        if(getModuleDescriptor() != null) {
            return getModuleDescriptor().getAccessLog();
        } else {  
            return accessLog;   
        }
    }

    public void setAccessLog(String value) {
        WebModule webModule = getModuleDescriptor();

        // Without a module descriptor or with a null value nothing changes, including the local
        // field. Only the exact string "true" enables logging; anything else disables it.
        if ((webModule != null) && (value != null)) {
            webModule.setAccessLog(value.equals("true"));
            accessLog = value.equals("true");
        }
    }

    public WebModule getModuleDescriptor() {

        if ( archive == null )
            return null;
        else    
            return archive.getWebApplication(shortName);   
    }

    public boolean isSynthetic() {
        return synthetic;
    }

    public DocumentType getWebXMLDoctype() {
        return webXMLDoctype;
    }

    /**
     * Parse the supplied list of locale to encoding mappings, and store them in
     * the descriptor
	 * @param parent the DOM node whose children hold the list of locale to encoding mappings
	 */
	private synchronized void parseLocaleEncodingMappingList(Node parent) {
		NodeList nodes = parent.getChildNodes();
		Node node = null;
		String name = null;
		String locale = null;
		String encoding = null;
		if (localeEncodingMap == null)
			localeEncodingMap = new HashMap();
		for (int i=0 ; i<nodes.getLength() ; i++) {
			node = nodes.item(i);
			name = node.getNodeName();
			// Nodes whose names start with "#", such as text and comment nodes, carry no mapping
			// and are skipped.
			if (name.startsWith("#"))
				continue;
			if (name.equals("locale-encoding-mapping")) {
				// Reset for each mapping so a locale or encoding from the previous mapping cannot
				// pair with this one.
				encoding = null;
				locale = null;

				//parse the subnodes
				NodeList subnodes = node.getChildNodes();
				Node subnode = null;
				for (int j=0 ; j<subnodes.getLength() ; j++) {
					subnode = subnodes.item(j);
					name = subnode.getNodeName();
					if (name.startsWith("#"))
						continue;
					if (name.equals("locale"))
						locale = XMLUtils.getStringValue(subnode);
					else if (name.equals("encoding"))
						encoding = XMLUtils.getStringValue(subnode);
				}
				//Add this new name to the list
				if ((locale != null) && (encoding != null))
					localeEncodingMap.put(locale.toUpperCase(), encoding);
			}
		}
	}

	/**
	 * Returns the encoding for a given locale. The encoding is determined by looking into the localeEncoding Map
	 * of the current descriptor. If not found, the search continues into the parents of this descriptor.
	 * @param locale the locale for which the encoding is wanted
	 * @return the matched encoding or null if not found
	 */
	public String getEncoding(String locale) {
		// The key is upper-cased the same way as in parseLocaleEncodingMappingList, so locale must
		// be non-null when a map exists. A miss, or no map, falls through to the parent chain, and
		// the result is null only when no descriptor in the chain maps the locale.
		String encoding = null;
		if (localeEncodingMap != null)
			encoding = (String)localeEncodingMap.get(locale.toUpperCase());
		if ((encoding == null) && (parent != null))
			encoding = parent.getEncoding(locale);
			
		return encoding;
		
	}
	
/**
 * Unlike getContextParameterCount, this returns null when no parameter was added.
 */
public List getContextParams(){
  return this.parameters;
}

	/**
	 * Null until a locale-encoding mapping list has been parsed.
	 */
	public HashMap getLocaleEncodingMappingList() { return localeEncodingMap;}

    public String getSourceDirectory()
    {
        // When no source directory is set, it is derived on each call from the document root and
        // not stored: "WEB-INF/src" if that directory exists, otherwise "WEB-INF/classes".
        if ( sourceDirectory == null )
        {
		  	File webRootDir = null;

		  	try {
		  		webRootDir = ContextUtils.getFile(this.getDocumentRoot(), false);
		  	}
		  	catch(InstantiationException e) {  }
		  	catch(Exception e) {  }

		  	if (webRootDir != null) {
		    	webRootDir=oracle.classloader.util.FileUtils.getCanonicalFile(webRootDir);
		  	}

            // If the document root could not be resolved, webRootDir is null and "WEB-INF/src" is
            // resolved against the working directory.
            File srcDir = new File( webRootDir, "WEB-INF/src" );

            if ( srcDir != null && srcDir.exists() )
                return new String( "WEB-INF/src" );
            else
                return new String( "WEB-INF/classes" );
        }

        return sourceDirectory;
    }

    public void setSourceDirectory( String newDirectory )
    {
        sourceDirectory = newDirectory;

        firePropertyChangeEvent( "sourceDirectory", null, newDirectory );
    }

    public String getClasspath()
    {
        // Entries are joined with commas, e.g. ["lib/a.jar", "lib/b.jar"] gives
        // "lib/a.jar,lib/b.jar". An empty list gives "", while no list gives null.
        if ( this.privateRelativeClasspaths != null )
        {
            String     classpath = "";

            for ( int i = 0; i < this.privateRelativeClasspaths.size(); i++ )
            {
                if ( i != 0 )
                    classpath += ",";

                classpath += ( ( String )this.privateRelativeClasspaths.get( i ) );
            }

            return classpath;
        }

        return null;
    }

    public synchronized void setClasspath( String newClasspath )
        throws InstantiationException
    {
        // Both lists are cleared first so the new classpath replaces the old one instead of being
        // appended to it.
        if ( this.privateRelativeClasspaths != null )
            this.privateRelativeClasspaths.clear();

        if ( codebases != null )
            codebases.clear();

        addClasspath( newClasspath );

        firePropertyChangeEvent( "classpath", null, newClasspath );
    }

    /**
     * Only references with a location are reported; the empty-list result is immutable.
     */
    public synchronized List getEJBReferenceMappings()
    {
        List       ejbReferences = this.getEJBReferences();

        if ( ejbReferences != null )
        {
            List       ejbRefMappings = new ArrayList();

            for ( int i = 0; i < ejbReferences.size(); i++ )
            {
                EJBReference       ref = ( ( EJBReference )ejbReferences.get( i ) );

                if(ref.getLocation() != null) 
                    ejbRefMappings.add( new WebModuleEjbRefMapping( ref.getName(), ref.getLocation() ) );
            }

            return ejbRefMappings; 
        }

        return Collections.EMPTY_LIST;
    } 

    /**
     * Every reference's location is cleared before the new mappings are applied, so a reference
     * not named in mappings ends up unmapped. A mapping whose name matches no reference is
     * ignored, and nothing changes when either list is null.
     */
    public synchronized void setEJBReferenceMappings( List mappings )
    {
        List       ejbReferences = this.getEJBReferences();

        if ( ejbReferences != null && mappings != null )
        {
            for ( int j = 0; j < ejbReferences.size(); j++ )
            {
                EJBReference       ref = ( EJBReference )ejbReferences.get( j );

                ref.setLocation( null );
            }

            if ( mappings == null )
                return;

            for ( int i = 0; i < mappings.size(); i++ )
            {
                WebModuleEjbRefMapping       newValue = ( WebModuleEjbRefMapping )mappings.get( i );

                for ( int j = 0; j < ejbReferences.size(); j++ )
                {
                    EJBReference       oldValue = ( EJBReference )ejbReferences.get( j );

                    if ( newValue.getName().equals( oldValue.getName() ) )
                    {
                        oldValue.setLocation( newValue.getLocation() );

                        break;
                    }
                }
            }

            firePropertyChangeEvent( "ejbReferenceMappings", null, ejbReferences );
        }
    }

    /**
     * An unknown name is ignored and fires no event.
     */
    public synchronized void setEJBReferenceMapping( String name, String location )
    {
        EJBReference ref = this.getEJBReference( name );

        if ( ref != null )
        {
            ref.setLocation( location );

            firePropertyChangeEvent( "ejbReferenceMappings", null, ref );
        }
    }

    /**
     * Only entries with a runtime value are reported; the empty-list result is immutable.
     */
    public synchronized List getEnvironmentEntryMappings()
    {
        List       environmentEntries = this.getEnvironmentEntries();

        if ( environmentEntries != null )
        {
            List       envEntries = new ArrayList();

            for ( int i = 0; i < environmentEntries.size(); i++ )
            {
                EnvironmentEntry       entry = ( ( EnvironmentEntry )environmentEntries.get( i ) );

                if(entry.getRuntimeValue() != null)
                    envEntries.add( new WebModuleEnvEntryMapping( entry.getName(), entry.getRuntimeValue() ) );
            }

            return envEntries;
        }
        
        return Collections.EMPTY_LIST;
    }


}
