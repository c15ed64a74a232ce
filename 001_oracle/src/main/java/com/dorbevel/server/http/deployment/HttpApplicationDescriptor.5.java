package com.dorbevel.server.http.deployment;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.deployment.EnvironmentEntryContainer;
import com.dorbevel.server.deployment.IconDescriptor;
import com.dorbevel.server.deployment.ResourceReferenceContainer;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.ejb.deployment.EJBReferenceContainer;
import com.dorbevel.server.http.HttpApplicationConfig;
import com.dorbevel.xml.XMLUtils;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import oracle.j2ee.ws.server.deployment.ServiceReferenceContainer;
import oracle.oc4j.admin.management.callbackinterfaces.OC4JWebModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.WebModuleCallBackIf;
import oracle.oc4j.configuration.J2EEContextConfigDelegate;

/**
 * Descriptor of one web application. It writes itself as a Servlet 2.4 web.xml, as a schemaless
 * web-app element, and as orion-web root attributes that carry only values differing from the
 * parent or the built-in defaults.
 */
public class HttpApplicationDescriptor extends ServerComponent implements HttpApplicationConfig, EnvironmentEntryContainer
                          , ResourceReferenceContainer, SecurityRoleContainer
                          , EJBReferenceContainer, WebModuleCallBackIf
                          , ServiceReferenceContainer, OC4JWebModuleCallBackIf
                          , WebApp24Descriptor
{
  /**
   * Holds the environment entries that both XML writers emit.
   */
  private J2EEContextConfigDelegate m_configDelegate =
      new J2EEContextConfigDelegate(this);
  protected String sourceDirectory;

  /**
   * Descriptor whose settings the orion-web attributes are compared against. When it is null, the
   * built-in defaults are used instead.
   */
  private HttpApplicationDescriptor parent;

  protected int       jspTimeout;

  protected boolean   simpleJspMapping;

  protected boolean   enableJspDispatcherShortCut;

  protected List      filters;
  protected List      filterMappings;

  protected List      listeners;
  protected IconDescriptor
                      icon;
  protected boolean   distributable;
  protected List      parameters;
  protected List      servlets = null;
  protected List      jsps = null;
  protected List      welcomeFiles;
  protected List      securityConstraints;
  protected List      servletMappings;
  protected List      mimeMappings;
  protected List      errorPages;

  protected List      securityRoles;
  protected String    realmName;
  /**
   * 0 means no auth method. 1, 2, 4 and 8 are written as BASIC, DIGEST, FORM and CLIENT-CERT. With
   * the default of 1, a login-config with BASIC is written unless the field is changed.
   */
  protected int       authMethod = 1;
  protected boolean   ssoAuth;

  protected String    formLoginPage;
  protected String    formErrorPage;

  // session timeout in seconds
  protected int       sessionTimeout = 1200;

  protected List      tagLibraries;

  protected String    defaultCharSet;

  protected boolean   iso8859Convert;

  protected boolean   development;

  protected String    persistenceURLPath;

  protected String    jspCacheURLPath;

  protected String    jspCacheTlds;

  protected String    jspTaglibLocations;

  protected boolean   jspPrintNull;

  /**
   * getOrionRootAttributes also treats 2048 as the default when there is no parent.
   */
  protected int       defaultBufferSize = 2048;

  protected String    temporaryDirectoryString = "./temp";

  protected String    servletDirectory = null;

  protected boolean   autoJoinSession;

  /**
   * getOrionRootAttributes writes this value only when it is not 1000.
   */
  protected long      fileModificationCheckInterval = 1000;

  protected boolean   directoryBrowsingAllowed;

  /**
   * Defaults to true, so with no parent only a false value is written as autoreload-jsp-pages.
   */
  protected boolean   autoReloadDynamicPages = true;

  protected boolean   storeSourceUsingClassName;

  protected JspConfigDescriptor jspConfig = null;

  protected HashMap localeEncodingMap;

  protected Properties m_preDestroyConfig = null;
  protected Properties m_postConstructConfig = null;

  /**
   * Writes the descriptor against the J2EE 2.4 schema, following that schema's element order.
   */
  public void writeWebApp24XML(PrintWriter out, String indention)
      throws IOException
  {
    out.println(indention + "<web-app xmlns=\"http://java.sun.com/xml/ns/j2ee\"" );
    out.println(indention +
                " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" );
    out.println(indention +
                " xsi:schemaLocation=\"http://java.sun.com/xml/ns/j2ee" +
                " http://java.sun.com/xml/ns/j2ee/web-app_2_4.xsd\"" );
    out.println(indention + " version=\"2.4\">" );

    writeXMLElement(out, indention, "description", getDescription());
    writeXMLElement(out, indention, "display-name", getDisplayName());

    if (icon != null)
      icon.writeXML(out, indention + "\t");

    if (distributable)
      out.println(indention+"\t<distributable />");

    // parameters
    writeAllXMLElements( out, indention, parameters);
    writeAllXMLElements( out, indention, filters);

    if (filterMappings != null) {
      Iterator i = filterMappings.iterator();
      while(i.hasNext()){
        FilterMapping mapping = (FilterMapping)i.next();
        // Mappings flagged as part of the orion-web configuration are left out of the standard
        // descriptor.
        if (!mapping.isPartOfOrionWeb())
          mapping.writeXML(out, indention + "\t");
      }
    }
    writeAllXMLElements( out, indention, listeners);
    writeAllXMLElements( out, indention, servlets);
    writeAllXMLElements( out, indention, jsps);

    if (servletMappings != null) {
      Iterator i = servletMappings.iterator();
      while(i.hasNext()) {
        ServletMapping mapping = (ServletMapping)i.next();
        if (!mapping.isPartOfOrionWeb())
          mapping.writeXML(out, indention + "\t");
      }
    }

    // only a non-default timeout is written, in minutes
    if (sessionTimeout != 20 * 60) {
      out.println(indention+"\t<session-config>");
      // Integer division to minutes: 1800 seconds gives "30", and 90 seconds gives "1".
      writeXMLElement( out, indention+"\t", "session-timeout", ""+(sessionTimeout / 60));
      out.println(indention+"\t</session-config>");
    }
    writeAllXMLElements( out, indention, mimeMappings);

    if (welcomeFiles != null)
    {
      out.println(indention+"\t<welcome-file-list>");
      XMLUtils.writeStrings(welcomeFiles, "welcome-file", out, indention+"\t\t");
      out.println(indention+"\t</welcome-file-list>");
    }

    writeAllXMLElements(out, indention,errorPages);

    if (jspConfig != null) jspConfig.writeXML(out, indention + "\t");

    writeAllXMLElements(out, indention,securityConstraints);


    if (authMethod != 0 || realmName != null)
    {
      out.println("\t<login-config>");

      if (authMethod != 0)
      {
        // Any other nonzero value still opens login-config but writes no auth-method element.
        if (authMethod == 1)
          out.println(indention+"\t\t<auth-method>BASIC</auth-method>");
        else if (authMethod == 8)
          out.println(indention+"\t\t<auth-method>CLIENT-CERT</auth-method>");
        else if (authMethod == 2)
          out.println(indention+"\t\t<auth-method>DIGEST</auth-method>");
        else if (authMethod == 4)
          out.println(indention+"\t\t<auth-method>FORM</auth-method>");
      }

      writeXMLElement( out, indention+"\t", "realm-name", realmName);

      if (formErrorPage != null || formLoginPage != null)
      {
        out.println(indention+"\t\t<form-login-config>");
        writeXMLElement( out, indention+"\t\t", "form-login-page", formLoginPage);
        writeXMLElement( out, indention+"\t\t", "form-error-page", formErrorPage);
        out.println("\t\t</form-login-config>");
      }

      out.println("\t</login-config>");
    }
    //Several references come AFTER the security roles
    writeAllXMLElements( out, indention, securityRoles);
    //The envreference
    writeAllXMLElements(out, indention, m_configDelegate.getEnvironmentEntries());
    //After the env-entry
    List ejbReferences = getEJBReferences();
    if ( !ejbReferences.isEmpty() )
    {
      // Sorts the list returned by getEJBReferences in place. The references must be mutually
      // Comparable, or sort throws a ClassCastException.
      Collections.sort(ejbReferences);
      writeAllXMLElements( out, indention, ejbReferences );
    }
    writeAllXMLElements(out, indention, getResourceReferences());
    writeAllXMLElements(out, indention, getResourceEnvironmentReferences());
    writeAllXMLElements(out, indention, getDestinationReferences());

    writeLocaleEncodingMap(out, indention);


    out.println("</web-app>");
  }

  /**
   * This writes the &lt;web-app&gt; section of a web.xml file.
   */
  protected void writeXML(PrintWriter out, String indention)
    throws java.io.IOException
  {
    out.println(indention+"<web-app>");

    if (icon != null)
      icon.writeXML(out, indention+"\t");

    if (getDisplayName() != null)
      out.println(indention+"\t<display-name>"+XMLUtils.encode(getDisplayName())
                  +"</display-name>");

    if (getDescription() != null)
      out.println(indention+"\t<description>"+XMLUtils.encode(getDescription())
                  +"</description>");

    if (isDistributable())
      out.println(indention+"\t<distributable />");

    if (parameters != null)
      XMLUtils.writeAll(parameters, out, indention+"\t");

    if (filters != null)
      XMLUtils.writeAll(filters, out, indention+"\t");

    // The same filtering as in the 2.4 writer, so both outputs list the same mappings.
    if (filterMappings != null) {
      Iterator i = filterMappings.iterator();
      while(i.hasNext()){
        FilterMapping mapping = (FilterMapping)i.next();
        if (!mapping.isPartOfOrionWeb())
          mapping.writeXML(out, indention + "\t");
      }
    }

    if (listeners != null)
      XMLUtils.writeAll(listeners, out, indention+"\t");

    if (servlets != null)
      XMLUtils.writeAll(servlets, out, indention+"\t");

    if (jsps != null)
      XMLUtils.writeAll(jsps, out, indention+"\t");

    if (servletMappings != null)
    {
      Iterator i = servletMappings.iterator();

      while(i.hasNext())
      {
        ServletMapping mapping = (ServletMapping)i.next();

        if (!mapping.isPartOfOrionWeb())
          mapping.writeXML(out, indention + "\t");
      }
    }

    // only a non-default timeout is written: in minutes, or in seconds with an "s" suffix
    if (sessionTimeout != 20 * 60)
    {
      out.println(indention+"\t<session-config>");
      // Whole minutes are written as minutes, and anything else as seconds with an "s" suffix:
      // 1800 gives "30", 90 gives "90s".
      if ((sessionTimeout % 60) == 0)
        out.println(indention+"\t\t<session-timeout>"+(sessionTimeout / 60)+"</session-timeout>");
      else
        out.println(indention+"\t\t<session-timeout>"+sessionTimeout+"s</session-timeout>");
      out.println(indention+"\t</session-config>");
    }

    if (mimeMappings != null)
    {
      XMLUtils.writeAll(mimeMappings, out, indention+"\t");
    }

    if (welcomeFiles != null)
    {
      out.println(indention+"\t<welcome-file-list>");
      XMLUtils.writeStrings(welcomeFiles, "welcome-file", out, indention+"\t\t");
      out.println(indention+"\t</welcome-file-list>");
    }

    if (errorPages != null)
    {
      XMLUtils.writeAll(errorPages, out, indention+"\t");
    }

    if (tagLibraries != null)
    {
      XMLUtils.writeAll(tagLibraries, out, "\t");
    }
    if (!getResourceReferences().isEmpty()) {
      XMLUtils.writeAll(getResourceReferences(), out, "\t");
    }
    if (!getResourceEnvironmentReferences().isEmpty()) {
      XMLUtils.writeAll(getResourceEnvironmentReferences(), out, "\t");
    }
    if (!getDestinationReferences().isEmpty()) {
      XMLUtils.writeAll(getDestinationReferences(), out, "\t");
    }
    if (securityConstraints != null)
    {
      XMLUtils.writeAll(securityConstraints, out, "\t");
    }

    if (authMethod != 0 || realmName != null)
    {
      out.println("\t<login-config>");

      if (authMethod != 0)
      {
        if (authMethod == 1)
          out.println(indention+"\t\t<auth-method>BASIC</auth-method>");
        else if (authMethod == 8)
          out.println(indention+"\t\t<auth-method>CLIENT-CERT</auth-method>");
        else if (authMethod == 2)
          out.println(indention+"\t\t<auth-method>DIGEST</auth-method>");
        else if (authMethod == 4)
          out.println(indention+"\t\t<auth-method>FORM</auth-method>");
      }

      if(realmName != null)
        out.println(indention+"\t\t<realm-name>"+XMLUtils.encode(realmName)
                    +"</realm-name>");

      if (formErrorPage != null || formLoginPage != null)
      {
        out.println(indention+"\t\t<form-login-config>");
        if(formLoginPage != null)
          out.println(indention+"\t\t\t<form-login-page>"+XMLUtils.encode(formLoginPage)
                      +"</form-login-page>");
        if(formErrorPage != null)
          out.println(indention+"\t\t\t<form-error-page>"+XMLUtils.encode(formErrorPage)
                      +"</form-error-page>");
        out.println("\t\t</form-login-config>");
      }

      out.println("\t</login-config>");
    }
    // SSO is written as its own login-config-props block, whether or not a login-config was
    // written above.
    if (ssoAuth) {
      out.println("\t\t<login-config-props>");
      out.println("\t\t\t<auth-method>SSO</auth-method>");
      out.println("\t\t</login-config-props>");
    }
    if (securityRoles != null)
    {
      XMLUtils.writeAll(securityRoles, out, "\t");
    }
    if (!m_configDelegate.getEnvironmentEntries().isEmpty()) {
      XMLUtils.writeAll(m_configDelegate.getEnvironmentEntries(), out, "\t");
    }
    List ejbReferences = getEJBReferences();
    if (!ejbReferences.isEmpty()) {
      Collections.sort(ejbReferences);
      XMLUtils.writeAll(ejbReferences, out, "\t");
    }
    List serviceReferences = getServiceReferences();
    if (!serviceReferences.isEmpty()) {
      // Same rule as the EJB references: the service references must be mutually Comparable.
      Collections.sort(serviceReferences);
      XMLUtils.writeAll(serviceReferences, out, "\t");
    }

    if (jspConfig != null)
      jspConfig.writeXML(out, indention+"\t");

    // A null or empty map writes nothing, so no empty list element appears.
    if ((localeEncodingMap != null)&&
        (!localeEncodingMap.isEmpty()))

    {
        out.println(indention+"\t<locale-encoding-mapping-list>");
       XMLUtils.writeExtendedMap(localeEncodingMap, "locale-encoding-mapping",
                                 out, "locale", "encoding",
                                 indention+"\t\t");

       out.println(indention+"\t</locale-encoding-mapping-list>");
    }

    // Each key is a class name and its value the callback method. One pre-destroy element is
    // written per entry, in Properties hash order, which need not match insertion order and can
    // differ between runs.
    if ((m_preDestroyConfig != null) && (!m_preDestroyConfig.isEmpty())) {
      Enumeration keys = m_preDestroyConfig.keys();
      while (keys.hasMoreElements()) {
        String clsName = (String)keys.nextElement();
        String methodName = m_preDestroyConfig.getProperty(clsName);
        out.println(indention+"\t<pre-destroy>");
        out.println(indention+"\t\t<lifecycle-callback-class>" +
                    XMLUtils.encode(clsName) +
                    "</lifecycle-callback-class>");
        out.println(indention +
                    "\t\t<lifecycle-callback-method>" +
                    XMLUtils.encode(methodName) +
                    "</lifecycle-callback-method>" );
        out.println(indention+"\t</pre-destroy>");
      }
    }
    // Same layout as pre-destroy, written as post-construct elements.
    if ((m_postConstructConfig != null) && (!m_postConstructConfig.isEmpty())) {
      Enumeration keys = m_postConstructConfig.keys();
      while (keys.hasMoreElements()) {
        String clsName = (String)keys.nextElement();
        String methodName = m_postConstructConfig.getProperty(clsName);
        out.println(indention+"\t<post-construct>");
        out.println(indention+"\t\t<lifecycle-callback-class>" +
                    XMLUtils.encode(clsName) +
                    "</lifecycle-callback-class>");
        out.println(indention +
                    "\t\t<lifecycle-callback-method>" +
                    XMLUtils.encode(methodName) +
                    "</lifecycle-callback-method>" );
        out.println(indention+"\t</post-construct>");
      }
    }

    out.println("</web-app>");
  }


  /**
   * Builds the attribute list of the orion-web root element, one attribute per line after prefix.
   * Most values are emitted only when they differ from the parent's, or from the default when
   * there is no parent.
   */
  public String getOrionRootAttributes(String prefix) {
    StringBuffer out = new StringBuffer();

    // Each call sets deploymentTime two seconds ahead of the current clock, so both the field and
    // the deployment-time attribute change on every call.
    deploymentTime = System.currentTimeMillis() + 2000;

    out.append(prefix).append("\tdeployment-version=\""+getDeploymentVersion()+"\"\n");
    out.append(prefix).append("\tdeployment-time=\""+deploymentTime+"\"\n");

    if (alwaysRedeploy)
      out.append(prefix).append("\talways-redeploy=\"true\"");

    if (development)
      out.append(prefix).append("\tdevelopment=\""+development+"\"\n");

    if (sourceDirectory != null)
      out.append(prefix).append("\tsource-directory=\""+XMLUtils.encode(sourceDirectory)+"\"\n");

    // The buffer size is compared to the parent's, or to 2048 when there is no parent, so an
    // inherited value is not repeated.
    if ((parent != null && defaultBufferSize != parent.defaultBufferSize) ||
        (parent == null && defaultBufferSize != 2048))
      out.append(prefix).append("\tdefault-buffer-size=\"")
         .append(defaultBufferSize).append("\"\n");

    if (persistenceURLPath != null)
      out.append(prefix).append("\tpersistence-path=\"")
         .append(XMLUtils.encode(persistenceURLPath)).append("\"\n");

    // A null parent charset never equals a set one, so the attribute is written in that case too.
    if (defaultCharSet != null && (parent == null || !defaultCharSet.equals(parent.defaultCharSet)))
      out.append(prefix).append("\tdefault-charset=\"")
         .append(XMLUtils.encode(defaultCharSet)).append("\"\n");

    // A zero jspTimeout is treated as unset and left out.
    if (jspTimeout != 0)
      out.append(prefix).append("\tjsp-timeout=\"")
         .append(jspTimeout).append("\"\n");

    if (jspCacheURLPath != null)
      out.append(prefix).append("\tjsp-cache-directory=\"")
         .append(XMLUtils.encode(jspCacheURLPath)).append("\"\n");

    if (jspCacheTlds != null)
      out.append(prefix).append("\tjsp-cache-tlds=\"")
         .append(jspCacheTlds).append("\"\n");

    if (jspTaglibLocations != null)
      out.append(prefix).append("\tjsp-taglib-locations=\"")
         .append(jspTaglibLocations).append("\"\n");

    // Boolean attributes are written only where they differ from the parent. Without a parent,
    // they are written when they differ from an assumed default: true for jsp-print-null,
    // iso-8859-1-convert, simple-jsp-mapping, enable-jsp-dispatcher-shortcut and
    // autoreload-jsp-pages, and false for autojoin-session, directory-browsing and
    // store-source-by-classname.
    if ( parent != null  ? parent.jspPrintNull != jspPrintNull : !jspPrintNull )
      out.append(prefix).append("\tjsp-print-null=\"")
         .append(jspPrintNull).append("\"\n");

    if ( parent != null ? parent.iso8859Convert != iso8859Convert : !iso8859Convert )
      out.append(prefix).append("\tiso-8859-1-convert=\"")
         .append(iso8859Convert).append("\"\n");

    if ( parent != null ? parent.simpleJspMapping != simpleJspMapping : !simpleJspMapping  )
      out.append(prefix).append("\tsimple-jsp-mapping=\"")
         .append(simpleJspMapping).append("\"\n");

    if ( parent != null ? parent.enableJspDispatcherShortCut != enableJspDispatcherShortCut : !enableJspDispatcherShortCut  )
      out.append(prefix).append("\tenable-jsp-dispatcher-shortcut=\"")
         .append(enableJspDispatcherShortCut).append("\"\n");

    // temporaryDirectoryString starts as "./temp", so this attribute is written unless the field
    // has been set to null.
    if (temporaryDirectoryString != null)
      out.append(prefix).append("\ttemporary-directory=\"")
         .append(XMLUtils.encode(temporaryDirectoryString)).append("\"\n");

    if ( parent != null  ? parent.autoJoinSession != autoJoinSession : autoJoinSession )
      out.append(prefix).append("\tautojoin-session=\"")
         .append(autoJoinSession).append("\"\n");

    if ( parent != null  ?
         directoryBrowsingAllowed != parent.directoryBrowsingAllowed :
         directoryBrowsingAllowed )
      out.append(prefix).append("\tdirectory-browsing=\"")
         .append(directoryBrowsingAllowed ? "allow" : "deny").append("\"\n");

    if ( parent != null  ? autoReloadDynamicPages != parent.autoReloadDynamicPages : !autoReloadDynamicPages )
      out.append(prefix).append("\tautoreload-jsp-pages=\"")
         .append(autoReloadDynamicPages).append("\"\n");


    // Without a parent the default mime type is always written. With a parent,
    // parent.getDefaultContentType() must be non-null, or equals throws a NullPointerException.
    if ( parent == null  ||  !parent.getDefaultContentType().equals(getDefaultContentType())
      )
      out.append(prefix).append("\tdefault-mime-type=\"")
              .append(XMLUtils.encode(getDefaultContentType())).append("\"\n");


    if ( parent != null  ? storeSourceUsingClassName != parent.storeSourceUsingClassName : storeSourceUsingClassName )
      out.append(prefix).append("\tstore-source-by-classname=\"")
         .append(storeSourceUsingClassName).append("\"\n");

    // servletDirectory starts as null, so the attribute appears only once it has been set.
    if ( servletDirectory !=  null )
      out.append(prefix).append("\tservlet-webdir=\"")
         .append(XMLUtils.encode(servletDirectory)).append("\"\n");

    // Written only when it differs from the field's initial 1000.
    if (fileModificationCheckInterval != 1000)
      out.append(prefix).append("\tfile-modification-check-interval=\"")
         .append(fileModificationCheckInterval).append("\"\n");

    if ( getContextRoot() !=  null )
      out.append(prefix).append("\tcontext-root=\"")
         .append(XMLUtils.encode(getContextRoot())).append("\"\n");

    if (  isAccessLog() )
        out.append(prefix).append("\taccess-log=\"true\"\n");

    return out.toString();

  }

}
