package com.dorbevel.server.http.deployment;

import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.EnvironmentEntryContainer;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.deployment.ResourceReferenceContainer;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.EJBReferenceContainer;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpApplicationConfig;
import com.dorbevel.xml.XMLUtils;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import oracle.j2ee.ws.server.deployment.ServiceReferenceContainer;
import oracle.oc4j.admin.management.callbackinterfaces.OC4JWebModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.WebModuleCallBackIf;
import oracle.oc4j.admin.management.mbeans.Servlet;
import oracle.oc4j.admin.management.shared.WebModuleEnvEntryMapping;
import oracle.oc4j.admin.management.shared.WebModuleJspConfig;
import oracle.oc4j.admin.management.shared.WebModuleLoginConfig;
import oracle.oc4j.admin.management.shared.WebModuleResourceRefMapping;
import oracle.oc4j.admin.management.shared.WebModuleSessionTracking;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Holds the HTTP application's deployment settings: environment entries, resource and EJB
// references, login, session tracking, servlet MBean loading, and XML writing of changes.
public class HttpApplicationDescriptor
  extends ServerComponent
  implements 
		HttpApplicationConfig,
		EnvironmentEntryContainer,
		ResourceReferenceContainer,
		SecurityRoleContainer,
		EJBReferenceContainer, WebModuleCallBackIf,
		ServiceReferenceContainer,
		OC4JWebModuleCallBackIf,
                WebApp24Descriptor
{
  protected HttpApplication application;
  private HttpApplicationDescriptor parent;
  protected List filterMappings;
  protected List servlets = null;
  protected List welcomeFiles;
  protected List environmentEntries;
  protected String realmName;
  protected int authMethod = 1;
  protected String formLoginPage;
  protected String formErrorPage;
  /**
   * Held in seconds, so the default of 1200 is written out as a 20-minute timeout.
   */
  protected int sessionTimeout = 1200;
  protected String servletDirectory = null;
  protected boolean autoJoinSession;
  protected List sessionTrackerServlets;
  protected boolean sendSessionCookie = true;
  protected int sessionCookieMaxAge;
  protected String sessionCookieDomain;
  protected String sessionCookiePath;
  protected boolean sessionCookieIsSecure;
  protected boolean sessionCookieIsURLRewriting = true;
  protected JspConfigDescriptor jspConfig = null;
  protected OJSPConfigDescriptor ojspConfig = null;
  protected OjspInitDescriptor ojspInit = null;
  protected HashMap localeEncodingMap;
  private boolean isParsingOrionXML = false;
  private boolean warVersion25 = false;
  private boolean warMetadataComplete = true;
  protected ArrayList propertyChangeList = null;
  protected Properties m_preDestroyConfig = null;
  protected Properties m_postConstructConfig = null;
  private boolean m_metadataParsed = false;

  // Callbacks for the web module MBeans

  public synchronized void setEnvironmentEntryMappings(List v)
  {
    List oldValue = getEnvironmentEntries();
    // If either list is null, nothing is changed and no event fires.
    if (oldValue == null || v == null) return;

    // Runtime values are cleared before the new ones are applied, so an entry that is missing from
    // v goes back to having no runtime value.
    for (int i = 0; i < oldValue.size(); i++)
    {
      EnvironmentEntry o = (EnvironmentEntry) oldValue.get(i);
      o.setRuntimeValue(null);
    }

    for (int c = 0; c < v.size(); c++)
    {
      WebModuleEnvEntryMapping newValue = (WebModuleEnvEntryMapping) v.get(c);
      // Mappings whose names match no entry are ignored. The first entry with a matching name
      // takes the value.
      for (int i = 0; i < oldValue.size(); i++)
      {
        EnvironmentEntry o = (EnvironmentEntry) oldValue.get(i);
        if (newValue.getName().equals(o.getName()))
        {
          o.setRuntimeValue(newValue.getValue());
          break;
        }
      }
    }

    firePropertyChangeEvent("environmentEntries", null, oldValue);
  }

  public synchronized void setEnvironmentEntry(String name, String value)
  {
    EnvironmentEntry o = getEnvironmentEntry(name);
    // The change event fires only when an entry with this name exists.
    if (o != null) {
      o.setRuntimeValue(value);
      firePropertyChangeEvent("environmentEntries", null, environmentEntries);
    }
  }

  public WebModuleLoginConfig getLoginConfig()
  {
    // authMethod codes: 0 none, 1 basic, 2 digest, 4 form, 8 client certificate
    if (authMethod == 0 && realmName == null)
      return null;

    // type stays null for code 0 or any unlisted code. The realm and form pages are still
    // reported.
    String type = null;
    if (authMethod == 1)
      type = "BASIC";
    else if (authMethod == 8)
      type = "CLIENT-CERT";
    else if (authMethod == 2)
      type = "DIGEST";
    else if (authMethod == 4)
      type = "FORM";


    return new WebModuleLoginConfig(
                    type,
                    realmName,
                    formLoginPage,
                    formErrorPage);
  }

  public WebModuleJspConfig getJspConfig()
  {
      // A wrapper is built even when jspConfig is null.
      return new WebModuleJspConfig(jspConfig);
  }

  public List getRemoteEJBReferences()
  {
    List l = getEJBReferences();
    // Returns the shared immutable empty list when there are no references. Otherwise it builds a
    // new list on every call.
    if (l == null)
      return Collections.EMPTY_LIST;

    List r = new ArrayList();

    Iterator it = l.iterator();
    while (it.hasNext())
    {
      EJBReference ref = (EJBReference) it.next();

      if (!ref.isLocal())
        r.add(ref);
    }

    return r;
  }

  public List getLocalEJBReferences()
  {
    List l = getEJBReferences();
    if (l == null)
      return Collections.EMPTY_LIST;

    List r = new ArrayList();

    Iterator it = l.iterator();
    while (it.hasNext())
    {
      EJBReference ref = (EJBReference) it.next();

      if (ref.isLocal())
        r.add(ref);
    }

    return r;
  }

  public void setHttpApplication(HttpApplication application)
  {
    this.application = application;
  }

	public WebModuleSessionTracking getSessionTracking()
	{
		WebModuleSessionTracking rv = new WebModuleSessionTracking();

		rv.setUseCookies(sendSessionCookie ? "enabled" : "disabled");
		rv.setCookieMaxAge(String.valueOf(sessionCookieMaxAge));
		rv.setCookieDomain(sessionCookieDomain);
		rv.setCookiePath(sessionCookiePath);
		rv.setIsSecure(sessionCookieIsSecure);
		rv.setIsURLRewriting(sessionCookieIsURLRewriting);
		rv.setAutoJoinSession(autoJoinSession);

		rv.setSessionTrackers(getSessionTrackers());
System.out.println("getSessionTracking.sessionCookieIsSecure="+sessionCookieIsSecure);

		return rv;
	}

	public synchronized void setSessionTracking(WebModuleSessionTracking rv)
	{
		// Any value other than exactly "enabled" turns session cookies off.
		sendSessionCookie = rv.getUseCookies().equals("enabled");
		// A value that is not a whole number throws NumberFormatException here, after
		// sendSessionCookie has already been changed and before the remaining fields are.
		sessionCookieMaxAge = Integer.parseInt(rv.getCookieMaxAge());
		sessionCookieDomain = rv.getCookieDomain();
		sessionCookiePath = rv.getCookiePath();
		autoJoinSession = rv.getAutoJoinSession();
		sessionTrackerServlets = rv.getSessionTrackers();
		sessionCookieIsSecure = rv.getIsSecure();
		sessionCookieIsURLRewriting = rv.getIsURLRewriting();
System.out.println("setSessionTracking.sessionCookieIsSecure="+sessionCookieIsSecure);

		firePropertyChangeEvent("sessionTracking", null, rv);
	}

	public synchronized void setSessionTrackers(List addKeys)
	{
		sessionTrackerServlets = addKeys;
		
		// The list is stored as given, not copied.
		firePropertyChangeEvent("sessionTracking", null, null);
	}

	public synchronized void removeSessionTracker(String key) throws InstantiationException
	{
		// A tracker without a servlet name is rejected before anything is changed.
		if (key == null)
			throw new InstantiationException (
		"<session-tracker> node with missing servlet-name attribute");

		// When no tracker list exists, the event still fires.
		if (sessionTrackerServlets != null)
			sessionTrackerServlets.remove(key);

		firePropertyChangeEvent("sessionTracking", null, key);
	}
  
  public List getResourceRefMappings()
  {
    List resReferences = getResourceReferences();

    if(resReferences == null || resReferences.isEmpty())
     return Collections.EMPTY_LIST;

    List mappings = new ArrayList();
    for(int c=0; c<resReferences.size(); c++)
    {
      ResourceReference ref = (ResourceReference)resReferences.get(c);
      Properties p = ref.getContextAttributes();
      // Only references that have a location or at least one context attribute are reported.
      if (ref.getLocation() != null || (p != null && !p.isEmpty()))
        mappings.add(new WebModuleResourceRefMapping(ref));
    }

    return mappings;
  }

  public void setResourceRefMappings(List newMappings)
  {
    List resReferences = getResourceReferences();
    // The l and m snapshots are filled in the same order as resReferences, so the restore loop can
    // match them by index.
    List l = new ArrayList(resReferences != null ? resReferences.size() : 0);
    List m = new ArrayList(resReferences != null ? resReferences.size() : 0);

    // With no resource references nothing is changed and no event fires.
    if (resReferences != null)
    {
      for (int i = 0; i < resReferences.size(); i++)
      {
        ResourceReference ref = (ResourceReference) resReferences.get(i);
        l.add(ref.getLocation());
        m.add(ref.getContextAttributes());
        // Every reference is cleared first, so a reference that has no entry in newMappings ends
        // up with no location and no context attributes.
        ref.setLocation(null);
        ref.resetContextAttributes();
      }

      try
      {
        // if anything fails for this method then restore the old state

        if (newMappings != null)
        {
          for (int i = 0; i < newMappings.size(); i++)
          {
            WebModuleResourceRefMapping refMapping = 
                  (WebModuleResourceRefMapping) newMappings.get(i);

            // A mapping whose name matches no reference is skipped.
            ResourceReference ref = getResourceReference(refMapping.getName());
            if (ref != null)
            {
              ref.setResourceRefMapping(refMapping);
            }
          }
        }
        firePropertyChangeEvent("resourceReferenceMappings", null, null);
      }
      catch (Exception e)
      {
        // Puts back the snapshot taken above. The exception is not rethrown, and no change event
        // fires when this path runs.
        for (int i = 0; i < resReferences.size(); i++)
        {
          ResourceReference ref = (ResourceReference) resReferences.get(i);
          ref.setLocation((String) l.get(i));
          ref.setContextAttributes((Properties) m.get(i));
        }
      }
    }
  }

  public void setResourceRefMappingLocation(String name, String value)
  {
    ResourceReference ref = getResourceReference(name);
    if (ref != null)
    {
      // An empty string is treated like null and clears the location.
      if (value != null && value.length() != 0)
        ref.setLocation(value);
      else
        ref.setLocation(null);
    }
    // The event fires even when no reference has this name, and in that case it carries null.
    firePropertyChangeEvent("resourceRefMappings", null, ref);
  }

  public void setResourceRefMappingContextLocation(String name, String value)
  {
    ResourceReference ref = getResourceReference(name);
    if (ref != null)
    {
      if (value != null && value.length() != 0)
      {
        // The context location is kept as an ordinary context attribute under the key
        // "context-location".
        ref.addContextAttribute("context-location", value);
      }
      else
      {
        ref.removeContextAttribute("context-location");
      }
    }

    firePropertyChangeEvent("resourceRefMappings", null, ref);
  }

  public void addResourceRefMappingContextAttribute(String name, String key,
                                                String value)
  {
    ResourceReference ref = getResourceReference(name);
    if (ref != null)
    {
      ref.addContextAttribute(key, value);
    }
    firePropertyChangeEvent("resourceRefMappings", null, ref);
  }

  public void removeResourceRefMappingContextAttribute(String name, String key)
  {
    ResourceReference ref = getResourceReference(name);
    if (ref != null)
      ref.removeContextAttribute(key);
    firePropertyChangeEvent("resourceRefMappings", null, ref);
  }

  public void loadAllServletMBeans(String applicationName, String moduleName)
  {
    if (servlets != null && !servlets.isEmpty())
      for (int i = 0; i < servlets.size(); i++)
      {
        ServletDescriptor sd = (ServletDescriptor) servlets.get(i);
        // Each servlet's MBean is registered under that servlet's own name.
        Servlet.addServletMBean(sd, sd.getName(), applicationName, moduleName);
      }
  }

  public void loadServletMBean(String applicationName, String moduleName,
                               String name)
  {
    Servlet.addServletMBean(getServletDescriptor(name, true), name,
                            applicationName, moduleName);
  }

  private String getDefaultServletDirectory()
  {
    // A parent's directory takes precedence over this descriptor's own setting, even when the
    // parent's is null.
    if(parent != null)
      return parent.getServletDirectory();

    if(servletDirectory != null)
      return servletDirectory;

    // Returns an empty string rather than null when no directory is set anywhere.
    return "";
  }

  public void persistUpdates()
    throws IOException, InstantiationException
  {
    storeDeployment();
  }

  public void firePropertyChangeEvent(String name, Object a, Object b)
  {
    if (propertyChangeList == null)
      propertyChangeList = new ArrayList();
    // Each name is recorded once, in the order it first fired. writeChangedXML writes sections in
    // that order. Nothing in this class ever removes a name.
    if (! propertyChangeList.contains(name))
      propertyChangeList.add(name);
    super.firePropertyChangeEvent( name, a, b);
  }

 /**
  * Writes the XML for the properties that have changed.
  */
  protected void writeChangedXML(PrintWriter out, String indention)
    throws IOException
  {
    if(propertyChangeList == null || propertyChangeList.isEmpty())
      return;

    // Only the four names below produce XML. Every other recorded name, such as "sessionTracking"
    // or "resourceRefMappings", is skipped here.
    for (int i = 0; i < propertyChangeList.size(); i++)
    {
      String name = (String) propertyChangeList.get(i);

      if (name.equals("mbeanFilterMappings"))
      {
        // filters
        if (filterMappings != null && (filterMappings.size() > 0))
        {
          XMLUtils.writeAll(filterMappings, out, indention + "\t");
        }
      }
      else if (name.equals("mbeanWelcomeFiles"))
      {
        // welcome files
        if (welcomeFiles != null && (welcomeFiles.size() > 0))
        {
          out.println(indention + "\t<welcome-file-list>");

          XMLUtils.writeStrings(welcomeFiles, "welcome-file", out, indention + "\t\t");

          out.println(indention + "\t</welcome-file-list>");
        }
      }
      else if (name.equals("servlet-loadOnStartup"))
      {
        // servlets
        if (servlets != null && (servlets.size() > 0))
        {
          String tmpIndent = indention + "\t";
          for (int j = 0; j < servlets.size(); j++)
          {
            ServletDescriptor desc = (ServletDescriptor) servlets.get(j);
            List _list = desc.getPropertyChangeList();

            // Only servlets whose own change list records "loadOnStartup" are written.
            if (_list != null && (!_list.isEmpty()))
              if (_list.contains("loadOnStartup"))
                desc.writeXML(out, tmpIndent);
          }
        }
      }
      else if (name.equals("session-timeout"))
      {
      // session config
         out.println(indention + "\t<session-config>");
         // Whole minutes are written in minutes, for example 1200 becomes 20. Any other value
         // keeps its seconds with an "s" suffix, for example 90 becomes "90s".
         if (sessionTimeout % 60 == 0)
            out.println(indention + "\t\t<session-timeout>" + (this.sessionTimeout / 60) + "</session-timeout>");
         else
            out.println(indention + "\t\t<session-timeout>" + this.sessionTimeout + "s</session-timeout>");
         out.println(indention + "\t</session-config>");
      }
    }
  }

  /**
   * Retrieve the DOCTYPE related public identifier from the doctype of the 
   * <code>web.xml</code>. Return <code>true</code> if it's a valid pre2.4
   * public id.
   * @return <code>true</code> if the given document has a pre-2.4 DOCTYPE.
   *          Otherwise <code>false</code>.
   */
  public boolean isPre24WebXml()
  {
    if (getWebXMLDoctype() == null)
      return false;

    String pId = getWebXMLDoctype().getPublicId();

    // Only the 2.2 and 2.3 public identifiers count as pre-2.4. A missing DOCTYPE counts as 2.4 or
    // later.
    return (pId.equals("-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN") ||
            pId.equals("-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN") );
  }
  public void setParsingOrionXML(boolean isParsingOrionXML)
  {
    this.isParsingOrionXML = isParsingOrionXML;
  }

  /**
   * Returns true if the JSP configuration has properties defined.
   */
  public boolean isJspPropertyGroupDefined()
  {
    if (jspConfig != null)
    {
      return jspConfig.getProperties() != null && !jspConfig.getProperties().isEmpty();
    }
    return false;
  }
  /**
   * Returns true if the OJSP configuration has properties defined.
   */
  public boolean isOJSPPropertyGroupDefined()
  {
    if (ojspConfig != null)
    {
      return ojspConfig.getProperties() != null && !ojspConfig.getProperties().isEmpty();
    }
    return false;
  }

  /**
  * Returns the ojsp initialization parameters from the descriptor object.
  */
  public OjspInitDescriptor getOjspInitDescriptor()
  {
    return ojspInit;
  }

	// Finds the servlet whose class name matches the given class
	protected ServletDescriptor getServletDescriptor(Class c)
	{
		for (Iterator it = getServlets().iterator(); it.hasNext();)
		{
			ServletDescriptor sd = (ServletDescriptor) it.next();
			// Compared with Class.getName(), so a nested class has to be listed with its '$' form.
			// The first match wins.
			if (sd.getClassName().equals(c.getName()))
				return sd;
		}

		return null;
	}

	// Finds the filter whose class name matches the given class
	protected FilterDescriptor getFilterDescriptor(Class c)
	{
		for (Iterator it = getFilters().iterator(); it.hasNext();)
		{
			FilterDescriptor sd = (FilterDescriptor) it.next();
			if (sd.getClassName().equals(c.getName()))
				return sd;
		}

		return null;
	}

	public ListenerDescriptor getListenerDescriptor(Class c)
	{
		for (Iterator it = getListeners().iterator(); it.hasNext();)
		{
			ListenerDescriptor ld = (ListenerDescriptor) it.next();
			if (ld.getClassName().equals(c.getName()))
				return ld;
		}

		return null;
  }

  public boolean isWarFull()
  {
    return warMetadataComplete;
  }

  public boolean isWarVersion25()
  {
    return warVersion25;
  }

 /**
  * Helper method to write a simple XML element with a string value
  */
  private void writeXMLElement(PrintWriter p, String indent, String element, String value)
  {
    // A null value leaves the element out entirely. Non-null values are XML-encoded and indented
    // one tab deeper than indent.
    if (value != null)
      p.println(indent + "\t<" + element + ">" + XMLUtils.encode(value) + "</" + element + ">");
  }

 /**
  * Wrapper helper method to write a list of Objects
  */
  private void writeAllXMLElements(PrintWriter p, String indent, List v)
    throws IOException
  {
    if(v == null || v.isEmpty())
      return;

    // The first element alone decides how the whole list is written, so the list must hold only
    // one kind of element.
    if( v.get(0) instanceof WebApp24Descriptor ) 
    {
      for (Iterator it = (Iterator) v.iterator();it.hasNext();)
        ((WebApp24Descriptor) it.next()).writeWebApp24XML(p, indent + "\t");
    }
    else
      
    XMLUtils.writeAll(v, p, indent + "\t");
  }

 /**
  * Helper method to write <locale-encoding-mapping-list> to the descriptor XML file
  */
  private void writeLocaleEncodingMap (PrintWriter out, String indent)
  {
    if (localeEncodingMap != null && !localeEncodingMap.isEmpty())
    {
      out.println(indent + "\t<locale-encoding-mapping-list>");
      
      Map.Entry entry;
      String localeTextValue;
      int delimiterIndex;
      // Entries come out in HashMap iteration order, which can differ from the order they were
      // read in.
      Iterator i = localeEncodingMap.entrySet().iterator();
      while (i.hasNext())
      {
        entry = (Map.Entry) i.next();

        localeTextValue = (String) entry.getKey();
        // Only the language part before the first '_' is lowercased. For example, "EN_US" becomes
        // "en_US" and "FR" becomes "fr".
        delimiterIndex = localeTextValue.indexOf('_');
        localeTextValue = delimiterIndex != -1 ? 
                          localeTextValue.substring(0, delimiterIndex).toLowerCase() + 
                          localeTextValue.substring(delimiterIndex)
                          : localeTextValue.toLowerCase();

        out.println(indent + "\t\t<locale-encoding-mapping>");
        writeXMLElement(out, indent+"\t\t", "locale", localeTextValue);
        writeXMLElement(out, indent+"\t\t", "encoding", (String) entry.getValue());
        out.println(indent + "\t\t</locale-encoding-mapping>");
      }

      out.println(indent + "\t</locale-encoding-mapping-list>");
    }
  }


  public Properties getPreDestroyConfig()
  {
    return m_preDestroyConfig;
  }

  public Properties getPostConstructConfig()
  {
    return m_postConstructConfig;
  }

  //Iterates through the child nodes to get
  //the callback class and method.
  //Checks for duplicate class names
  private Properties parseLifecycleConfig(Node node, Properties properties)
         throws InstantiationException
  {
    String className = null;
    String methodName = null;

    NodeList nodes = node.getChildNodes();

    String currNodeName;
    Node currentNode;

    if (nodes != null)
      for (int j = 0; j < nodes.getLength(); j ++)
      {
        currentNode = nodes.item(j);
        currNodeName = currentNode.getNodeName();
        // If a child element repeats, the last occurrence wins.
        if (currNodeName.equals("life-cycle-callback-class"))
          className = XMLUtils.getStringValue(currentNode);
        else if (currNodeName.equals("life-cycle-callback-method"))
          methodName = XMLUtils.getStringValue(currentNode);
      }

    // Both the class and the method must be present, otherwise parsing fails.
    if ((className == null || methodName == null))
      throw new InstantiationException( "life-cycle-callback-class or life-cycle-callback-name is missing.");
    else
    {
      // The Properties object is created on first use. Callers must keep the returned object,
      // because a new one replaces the null they passed in.
      if (properties == null)
        properties = new Properties();

      // A class may name only one callback method. A second entry for the same class throws.
      if (properties.put(className,  methodName) != null)
        throw new InstantiationException("Duplicate life-cycle-callback-method for : " + className);
    }
    return properties;
  }


  public void setMetadataParsed(boolean isParsed)
  {
    m_metadataParsed = isParsed;
  }

  public boolean getMetadataParsed()
  {
    return m_metadataParsed;
  }

}
