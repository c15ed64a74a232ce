/*
 * Models an application-client module: it parses the standard and the server-specific deployment
 * descriptors one node at a time into lists of environment entries and of EJB, resource,
 * resource-environment, message-destination, service and mail-session references, and writes those
 * lists back out as XML. parseMainNode creates entries from the standard descriptor, while
 * parseDeploymentMainNode mostly looks up existing entries by name and adds mapping details to
 * them, so a mapping whose name is not yet present is ignored. deploy then fills in missing
 * locations through a ResourceFinder, writes jndi.properties and the regenerated descriptors into
 * a naming context, and flushes it. The reference lists are created on first add, and adding to or
 * removing from them fires a property change event.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.ContentArchiveContext;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.naming.memory.MapContext;
import com.dorbevel.server.Application;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.administration.ResourceFinder;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.EJBReferenceContainer;
import com.dorbevel.server.http.compilation.Compilation;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.Describable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.zip.MemoryArchive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.NamingException;

import oracle.j2ee.ws.server.deployment.ServiceReferenceContainer;
import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;
import oracle.oc4j.admin.management.callbackinterfaces.AppClientModuleCallBackIf;

import org.w3c.dom.Node;

/**
 * Acts as a server component whose naming context holds the client archive's contents; deploy
 * reads the descriptors from that context and writes regenerated ones back into it, or into a
 * copy.
 */
public class ApplicationClientArchive
  extends ServerComponent
  implements
    ResourceReferenceContainer,
    EnvironmentEntryContainer,
    EJBReferenceContainer,
    Describable,AppClientModuleCallBackIf,
    ServiceReferenceContainer {
  /**
   * Class loader given by the creator; the single-argument constructor uses the loader that loaded
   * this class instead.
   */
  protected ClassLoader parent;

  private IconDescriptor           icon;
  /**
   * These reference lists stay null until their first add; the getters return an empty list for
   * null, and writeOrionXML checks for null itself.
   */
  private List environmentEntries;
  private List ejbReferences;
  private List resourceReferences;
  private List resourceEnvironmentReferences;
  private List destinationReferences;

  /**
   * Unlike the other lists this one is created in both constructors, but setMailSessions may
   * replace it with any list, including null.
   */
  private List mailSessions = null; 

  private String callbackHandler;

  private List serviceReferences;
  protected List rmiServers;
  /**
   * Chooses the provider URL scheme in setJndiProperties; it is false unless setIiopEnabled is
   * called.
   */
  private boolean m_iiopEnabled;

  public ApplicationClientArchive(String name) {
    super(null);
    setName(name);
    parent = getClass().getClassLoader();
    // A fresh in-memory context is used when no archive context is supplied, so getContext never
    // returns null for this constructor.
    setContext(new MapContext());
    mailSessions = new ArrayList();
  }

  public ApplicationClientArchive(String name, Context context, ClassLoader parent) {
    super(null);
    setName(name);
    this.parent = parent;
    setContext(context);
    mailSessions = new ArrayList();
  }

  public void setMailSessions(List mailSession) {
      mailSessions = mailSession;
  }
  
  /**
   * Handles elements of the server-specific descriptor; unrecognised names are passed to the
   * superclass.
   */
  public void parseDeploymentMainNode(Node mainNode)
    throws InstantiationException
  {
    String name = mainNode.getNodeName();

    // Mapping elements only decorate an entry already created from the standard descriptor; a
    // missing name attribute or an unknown name skips the node silently.
    if (name.equals("env-entry-mapping")) {
      String entryName = XMLUtils.getNodeAttribute(mainNode, "name");
      if (entryName != null) {
        EnvironmentEntry env = getEnvironmentEntry(entryName);
        if (env != null)
          env.parseOrionXML(mainNode);
      }
    } else if (name.equals("ejb-ref-mapping")) {
      String entryName = XMLUtils.getNodeAttribute(mainNode, "name");
      if (entryName != null) {
        EJBReference ref = getEJBReference(entryName);
        if (ref != null)
          ref.parseOrionXML(mainNode);
      }
    } else if (name.equals("resource-ref")) {
      // Here the element creates a new entry rather than updating one, so a resource-ref present
      // in both descriptors appears twice in the list.
      addResourceReference(new ResourceReference(mainNode));
    } else if (name.equals("resource-env-ref")) {
      addResourceEnvironmentReference(new ResourceEnvironmentReference(mainNode));
    } else if (name.equals("message-destination-ref")) {
      addDestinationReference(new DestinationReference(mainNode));
    } else if (name.equals("service-ref-mapping")) {
		String nodeName = XMLUtils.getNodeAttribute(mainNode, "name");
		if (nodeName!=null)  {
			ServiceReferenceDescriptor service = getServiceReference(nodeName);
			if (service!=null) {
				service.parseOrionXML(mainNode);
			}
		}
    } else if (name.equals("resource-ref-mapping")) {
		String nodeName = XMLUtils.getNodeAttribute(mainNode, "name");
		if (nodeName!=null)  {
			ResourceReference resref = getResourceReference(nodeName);
			if (resref!=null) {
				resref.parseOrionXML(mainNode);
			}
		}
    } else if (name.equals("resource-env-ref-mapping")) {
		String nodeName = XMLUtils.getNodeAttribute(mainNode, "name");
		if (nodeName!=null)  {
			ResourceEnvironmentReference resenvref = getResourceEnvironmentReference(nodeName);
			if (resenvref!=null) {
				resenvref.parseOrionXML(mainNode);
			}
		}
    } else if (name.equals("message-destination-ref-mapping")) {
		String nodeName = XMLUtils.getNodeAttribute(mainNode, "name");
		if (nodeName!=null)  {
			DestinationReference messref = getDestinationReference(nodeName);
			if (messref!=null) {
				messref.parseOrionXML(mainNode);
			}
		}
    } else if (name.equals("mail-session")) {
        // Mail sessions appear only in the server-specific descriptor and are always added, never
        // matched by name.
        addMailSession(new MailSessionInfo(mainNode));
    } else
      super.parseDeploymentMainNode(mainNode);
  }


  public synchronized void addMailSession(MailSessionInfo msinfo) {
        mailSessions.add(msinfo);
  }

  /**
   * Handles elements of the standard descriptor, creating a new entry for each reference element;
   * other names go to the superclass.
   */
  public void parseMainNode(Node mainNode)
    throws InstantiationException
  {
    String name = mainNode.getNodeName();

    if (name.equals("icon")) {
      icon = new IconDescriptor(mainNode);
    } else if (name.equals("display-name")) {
      setDisplayName(XMLUtils.getStringValue(mainNode));
    } else if (name.equals("description")) {
      setDescription(XMLUtils.getStringValue(mainNode));
    } else if (name.equals("env-entry")) {
      addEnvironmentEntry(new EnvironmentEntry(mainNode));
    } else if (name.equals("ejb-ref")) {
      // The boolean marks a remote reference (false) versus a local one (true); both kinds share
      // the same ejbReferences list.
      addEJBReference(new EJBReference(mainNode, false));
    } else if (name.equals("ejb-local-ref")) {
      addEJBReference(new EJBReference(mainNode, true));
    } else if (name.equals("resource-ref")) {
      addResourceReference(new ResourceReference(mainNode));
    } else if (name.equals("resource-env-ref")) {
      addResourceEnvironmentReference(new ResourceEnvironmentReference(mainNode));
    } else if (name.equals("message-destination-ref")) {
      addDestinationReference(new DestinationReference(mainNode));
    } else if (name.equals("callback-handler")) {
      setCallbackHandler(XMLUtils.getStringValue(mainNode));
    } else if (name.equals("service-ref")) {
      addServiceReference(new ServiceReferenceDescriptor(mainNode));
    } else
      super.parseMainNode(mainNode);
  }

  /**
   * Accepts either descriptor's root name, compared case-insensitively, so the same parser handles
   * both files; anything else aborts with an InstantiationException.
   */
  public void verifyDocumentType(String documentType)
    throws InstantiationException 
  {
    if (documentType.equalsIgnoreCase("application-client") == false &&
        documentType.equalsIgnoreCase("orion-application-client") == false)
      throw new InstantiationException("Document-type of application-client expected");
  }
  
  public void addEnvironmentEntry(EnvironmentEntry env) {
    if (environmentEntries == null)
      environmentEntries = new ArrayList();

    environmentEntries.add(env);
    // The old value is null to signal an addition; removals pass the removed object as the old
    // value and null as the new one.
    firePropertyChangeEvent("environmentEntries", null, env);
  }

  /**
   * Removes by position, so the index must refer to an existing entry; the removed entry is what
   * the event carries.
   */
  public void removeEnvironmentEntry(int i) {
    firePropertyChangeEvent("environmentEntries", environmentEntries.remove(i), null);
  }

  public void addEJBReference(EJBReference ref) {
    if (ejbReferences == null)
      ejbReferences = new ArrayList();

    ejbReferences.add(ref);
    firePropertyChangeEvent("ejbReferences", null, ref);
  }

  /**
   * Removal uses equals on the list elements, and the event is fired whether or not a matching
   * element was found.
   */
  public void removeEJBReference(EJBReference ref) {
    if (ejbReferences == null)
      return;

    ejbReferences.remove(ref);
    firePropertyChangeEvent("ejbReferences", ref, null);
  }

  public void addServiceReference(ServiceReferenceDescriptor ref) {
    if (serviceReferences == null)
      serviceReferences = new ArrayList();

    serviceReferences.add(ref);
    firePropertyChangeEvent("serviceReferences", null, ref);
  }

  public void removeServiceReference(ServiceReferenceDescriptor ref) {
    if (serviceReferences == null)
      return;

    serviceReferences.remove(ref);
    firePropertyChangeEvent("serviceReferences", ref, null);
  }

  /**
   * Linear scan returning the first reference whose name equals the argument exactly
   * (case-sensitive); null when there is no list or no match.
   */
  public synchronized ServiceReferenceDescriptor getServiceReference(String name) { 
	if (serviceReferences == null)
		return null;
	
	Iterator it = serviceReferences.iterator();
	while (it.hasNext()) {
		ServiceReferenceDescriptor serviceRef = (ServiceReferenceDescriptor) it.next();
		if (serviceRef.getName().equals(name))
			return serviceRef;
	}

	return null;
	}

  public void addResourceReference(ResourceReference ref) {
    if (resourceReferences == null)
      resourceReferences = new ArrayList();

    resourceReferences.add(ref);
    firePropertyChangeEvent("resourceReferences", null, ref);
  }

  public void addResourceEnvironmentReference(ResourceEnvironmentReference ref) {
    if (resourceEnvironmentReferences == null)
      resourceEnvironmentReferences = new ArrayList();

    resourceEnvironmentReferences.add(ref);
    firePropertyChangeEvent("resourceEnvironmentReferences", null, ref);
  }

  public void addDestinationReference(DestinationReference ref) {
    if (destinationReferences == null)
      destinationReferences = new ArrayList();

    destinationReferences.add(ref);
    firePropertyChangeEvent("destinationReferences", null, ref);
  }

  public void removeResourceReference(ResourceReference ref) {
    if (resourceReferences == null)
      return;

    resourceReferences.remove(ref);
    firePropertyChangeEvent("resourceReferences", ref, null);
  }

  public void removeResourceEnvironmentReference(ResourceEnvironmentReference ref) {
    if (resourceEnvironmentReferences == null)
      return;

    resourceEnvironmentReferences.remove(ref);
    firePropertyChangeEvent("resourceEnvironmentReferences", ref, null);
  }

  public void removeDestinationReference(DestinationReference ref) {
    if (destinationReferences == null)
      return;

    destinationReferences.remove(ref);
    firePropertyChangeEvent("destinationReferences", ref, null);
  }

  /**
   * Collections.EMPTY_LIST is immutable, so callers must add through addResourceReference rather
   * than through the returned list; a non-null result is the live list itself.
   */
  public List getResourceReferences() {
    if (resourceReferences == null)
      return Collections.EMPTY_LIST;

    return resourceReferences;
  }

  public List getResourceEnvironmentReferences() {
    if (resourceEnvironmentReferences == null)
      return Collections.EMPTY_LIST;

    return resourceEnvironmentReferences;
  }

  public List getDestinationReferences() {
    if (destinationReferences == null)
      return Collections.EMPTY_LIST;

    return destinationReferences;
  }

  public List getEJBReferences() {
    if (ejbReferences == null)
      return Collections.EMPTY_LIST;

    return ejbReferences;
  }

  public List getServiceReferences() {
    if (serviceReferences == null)
      return Collections.EMPTY_LIST;

    return serviceReferences;
  }


  public List getEnvironmentEntries() {
    if (environmentEntries == null)
      return Collections.EMPTY_LIST;

    return environmentEntries;
  }

    /**
     * Returns the field directly, which may be null after setMailSessions(null).
     */
    public List getMailSessions() {
        return mailSessions;
    }

  /**
   * The superclass's inDeploymentMode flag selects which descriptor's DTD is used for validation.
   */
  public String getDTDPath() {
    if (inDeploymentMode)
      return "META-INF/orion-application-client.dtd";
    else
      return "META-INF/application-client_1_3.dtd";
  }

  /**
   * Writes a complete standalone standard descriptor: XML declaration, DOCTYPE, then the body with
   * no indentation.
   */
  public void writeConfig(PrintWriter out)
    throws
      IOException
  {
    out.println("<?xml version=\"1.0\"?>");
    out.println("<!DOCTYPE application-client PUBLIC \"-//Sun Microsystems, Inc.//DTD J2EE Application Client 1.2//EN\" \"http://java.sun.com/dtd/application-client_1_3.dtd\">");
    out.println();
    writeXML(out, "");
  }

  public void writeXML(PrintWriter out, String indent)
    throws
      IOException
  {
    out.println(indent + "<application-client>");

    // A display-name element is always written, falling back to "Unnamed" when none was parsed.
    if (getDisplayName() != null)
      out.println(indent + "\t<display-name>" + XMLUtils.encode(getDisplayName()) + "</display-name>");
    else
      out.println(indent + "\t<display-name>Unnamed</display-name>");
    if (getDescription() != null)
      out.println(indent + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");

    if (icon != null)
      icon.writeXML(out, indent+"\t");

    // Each writeAll call receives an empty list rather than null for missing sections, so these
    // sections need no null checks.
    XMLUtils.writeAll(getEnvironmentEntries(), out, indent+"\t");
    XMLUtils.writeAll(getResourceReferences(), out, indent+"\t");
    XMLUtils.writeAll(getResourceEnvironmentReferences(), out, indent+"\t");
    XMLUtils.writeAll(getDestinationReferences(), out, indent+"\t");

    if (ejbReferences != null) {
      // Sorting happens in place, so after this call the EJB and service reference lists keep the
      // sorted order, including for writeOrionXML and the getters.
      Collections.sort(ejbReferences);
      XMLUtils.writeAll(getEJBReferences(), out, indent+"\t");
    }
	  
    if (serviceReferences != null) {
      Collections.sort(serviceReferences);
      XMLUtils.writeAll(serviceReferences, out, "\t");
    }

    if (callbackHandler != null) 
      out.println(indent + "\t<callback-handler>" + XMLUtils.encode(callbackHandler) + "</callback-handler>");

    out.println(indent+"</application-client>");
  }

  public void writeOrionConfig(PrintWriter out)
    throws
      IOException
  {
    out.println("<?xml version=\"1.0\"?>");
    out.println();
    writeOrionXML(out, "");
  }

  /**
   * Writes the server-specific descriptor, which carries runtime mappings such as locations rather
   * than the standard declarations.
   */
  public void writeOrionXML(PrintWriter out, String indent)
    throws
      IOException
  {
    out.println(indent+"<orion-application-client "+
	    "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
	    "xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/orion-application-client-10_0.xsd\" "+
	    " schema-major-version=\"10\" schema-minor-version=\"0\" "+
		    " >");	    

    List environmentEntries = getEnvironmentEntries();
    
    for (int i = 0; i < environmentEntries.size(); i++) {
      EnvironmentEntry entry = (EnvironmentEntry)environmentEntries.get(i);
      // Only entries with a runtime value get a mapping element; the others are fully described by
      // the standard descriptor.
      if (entry.hasRuntimeValue())
        entry.writeOrionXML(out, indent+"\t");
    }

    if (ejbReferences != null) {
      for (int i = 0; i < ejbReferences.size(); i++) {
        EJBReference ref = (EJBReference)ejbReferences.get(i);
        ref.writeOrionXML(out, indent+"\t");
      }
    }
    
    if (serviceReferences != null) {
      for (int i = 0; i < serviceReferences.size(); i++) {
        ServiceReferenceDescriptor ref = (ServiceReferenceDescriptor)serviceReferences.get(i);
        ref.writeOrionXML(out, indent+"\t");
      }
    }
    
    if (resourceReferences != null) {
      Iterator it = resourceReferences.iterator();
      while (it.hasNext()) {
        ResourceReference ref = (ResourceReference) it.next();
        ref.writeOrionXML(out, indent+"\t");
      }
    }

    if (resourceEnvironmentReferences != null) {
      Iterator it = resourceEnvironmentReferences.iterator();
      while (it.hasNext()) {
        ResourceEnvironmentReference ref = (ResourceEnvironmentReference) it.next();
        ref.writeOrionXML(out, indent+"\t");
      }
    }

    if (destinationReferences != null) {
      Iterator it = destinationReferences.iterator();
      while (it.hasNext()) {
        DestinationReference ref = (DestinationReference) it.next();
        ref.writeOrionXML(out, indent+"\t");
      }
    }

    if (mailSessions != null) {
        Iterator it = mailSessions.iterator();
        while (it.hasNext()) {
            MailSessionInfo ref = (MailSessionInfo) it.next();
            // Mail sessions are written with writeXML, since they have no separate standard
            // counterpart.
            ref.writeXML(out, indent+"\t");
        }
    }
    
    

    out.println(indent+"</orion-application-client>");
  }

  /**
   * Falls back to the fixed label "Generic Client-jar" when no name was set, so callers never
   * receive null.
   */
  public String getName() {
    String name = super.getName();

    if (name != null)
      return name;
    else
      return "Generic Client-jar";
  }

  /**
   * Picks the context type from the URL's file part: for example ".../client.jar" gives an archive
   * context over that file, while a path without the ".jar" suffix, such as a directory, gives a
   * file context.
   */
  public static ApplicationClientArchive getArchive(String appName, URL url, ClassLoader parent) {
    if (url.getFile().endsWith(".jar"))
      return new ApplicationClientArchive(appName, new ContentArchiveContext(new File(url.getFile()), true), parent);
    else {
      return new ApplicationClientArchive(appName, new ContentFileContext(new File(url.getFile()), null), parent);
    }
  }

  /**
   * Fills in missing locations, then writes the configuration files; the order matters because
   * writeOrionConfig emits the locations resolved here.
   */
  public void deploy(ResourceFinder finder, String applicationName, String rmiHost, int rmiPort, Context targetContextParent, String relativeName)
    throws
      InstantiationException,
      IOException
  {
    Context targetContext = null;

    // When a parent context is given and the archive is held in memory, its bytes are bound as a
    // new archive under relativeName and every write below goes to that copy; in every other case
    // the archive's own context is updated in place.
    if (targetContextParent != null) {
      if (getContext() instanceof MemoryArchiveContext) {
        MemoryArchive archive = null;
        
        try {
          ByteString data = ((MemoryArchiveContext)getContext()).getData();
		targetContext = new MemoryArchiveContext(targetContextParent, relativeName, data.data, data.offset, data.length, false);
        } catch (NamingException e) {
          throw new InstantiationException("Error loading application-client archive "+this+": "+e.getMessage());
        }
      }
    }
    
    if (targetContext == null)
      targetContext = getContext();

    List resourceReferences = getResourceReferences();
    
    for (int i = 0; i < resourceReferences.size(); i++) {
      ResourceReference ref = (ResourceReference)resourceReferences.get(i);
      // Only references without a location are resolved, so locations from the server-specific
      // descriptor take precedence over the finder.
      if (ref.getLocation() == null)
        ref.setLocation(finder.getLocation(ref.getName(), ref.getType()));
    }

    List resourceEnvironmentReferences = getResourceEnvironmentReferences();
    
    for (int i = 0; i < resourceEnvironmentReferences.size(); i++) {
      ResourceEnvironmentReference ref = (ResourceEnvironmentReference)resourceEnvironmentReferences.get(i);
      if (ref.getLocation() == null)
        ref.setLocation(finder.getLocation(ref.getName(), ref.getType()));
    }

    List destinationReferences = getDestinationReferences();
    
    for (int i = 0; i < destinationReferences.size(); i++) {
      DestinationReference ref = (DestinationReference)destinationReferences.get(i);
      if (ref.getLocation() == null)
        ref.setLocation(finder.getLocation(ref.getName(), ref.getType()));
    }

    List ejbReferences = getEJBReferences();

    for (int i = 0; i < ejbReferences.size(); i++) {
      EJBReference ref = (EJBReference)ejbReferences.get(i);
      if (ref.getLocation() == null) {
	
        EJBHome home = finder.
          getEJBHome(ref.getName(), ref.getHomeName(),
                     ref.getRemoteName(), ref.getType(),
                     ref.getLink(), ref.isLocal());
		
		// A location is recorded only when the finder returns this server's own home type;
		// otherwise the reference keeps a null location and its mapping is written without one.
		if (home instanceof AbstractEJBHome) {
			ref.setLocation(((AbstractEJBHome)home).OC4J_getBindingPath());
		}
      }
    }


    // An existing jndi.properties in the archive is kept; one is generated only when the lookup
    // fails.
    try {
      targetContext.lookup("jndi.properties");
    } catch (NamingException e) {
      Properties jndiProperties = setJndiProperties(rmiHost, rmiPort, applicationName);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      jndiProperties.store(out, "Orion JNDI properties");
      
      try {
        // A failure to bind the generated properties is ignored, so deployment continues without
        // them.
        targetContext.rebind("jndi.properties", out.toByteArray());
      } catch (NamingException t) {
      }
    }

    try {
      // The standard descriptor is rewritten only when an alternate descriptor is set, so the
      // archive carries the descriptor actually used; the server-specific one is always rewritten.
      if (getAltDD() != null) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeConfig(new PrintWriter(out, true));
        targetContext.rebind("META-INF/application-client.xml", out.toByteArray());
      }

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      writeOrionConfig(new PrintWriter(out, true));
      targetContext.rebind("META-INF/orion-application-client.xml", out.toByteArray());
	  
      // Flushing pushes the rebinds to the context's backing store; a NamingException from it is
      // reported like a failed write.
      ContextUtils.flush(targetContext);
    } catch (NamingException e) {
      throw new InstantiationException("Error updating configuration files: "+e.getMessage());
    }
  }

  /**
   * Builds the client's JNDI settings: a fixed initial context factory and a provider URL pointing
   * at the application on the given host and port.
   */
  protected Properties setJndiProperties(String rmiHost, int rmiPort, String applicationName) {
    Properties properties = new Properties();
    
    properties.put("java.naming.factory.initial",
                   "com.dorbevel.server.ApplicationClientInitialContextFactory");
    
    // A wildcard bind address cannot be dialled by a client, so it is replaced by the loopback
    // address.
    if (rmiHost.equals("0.0.0.0"))
      rmiHost = "127.0.0.1";

	if (m_iiopEnabled) {
		properties.put("java.naming.provider.url",
				   "corbaname::"+rmiHost+":"+rmiPort+"#/"+applicationName);			
	}
	else {
		properties.put("java.naming.provider.url",
				   "ormi://"+rmiHost+":"+rmiPort+"/"+applicationName);
	}

    return properties;
  }

  /**
   * Same first-match, exact-name linear search as getServiceReference; null when the list was
   * never created or nothing matches.
   */
  public EJBReference getEJBReference(String name) {
    if (ejbReferences == null)
      return null;

    Iterator it = ejbReferences.iterator();
    while (it.hasNext()) {
      EJBReference ref = (EJBReference) it.next();
      if (ref.getName().equals(name))
        return ref;
    }

    return null;
  }

  public ResourceReference getResourceReference(String name) {
    if (resourceReferences == null)
      return null;

    Iterator it = resourceReferences.iterator();
    while (it.hasNext()) {
      ResourceReference ref = (ResourceReference) it.next();
      if (ref.getName().equals(name))
        return ref;
    }

    return null;
  }

  public ResourceEnvironmentReference getResourceEnvironmentReference(String name) {
    if (resourceEnvironmentReferences == null)
      return null;

    Iterator it = resourceEnvironmentReferences.iterator();
    while (it.hasNext()) {
      ResourceEnvironmentReference ref = (ResourceEnvironmentReference) it.next();
      if (ref.getName().equals(name))
        return ref;
    }

    return null;
  }

  public DestinationReference getDestinationReference(String name) {
    if (destinationReferences == null)
      return null;

    Iterator it = destinationReferences.iterator();
    while (it.hasNext()) {
      DestinationReference ref = (DestinationReference) it.next();
      if (ref.getName().equals(name))
        return ref;
    }

    return null;
  }

  public String getDefaultDeploymentSubname() {
    return "META-INF";
  }
   
  public String getAssemblyDescriptorPath() {
    return "META-INF/application-client.xml";
  }

  /**
   * Unlike the assembly descriptor path this one has no META-INF prefix, and appears to be
   * resolved relative to getDefaultDeploymentSubname.
   */
  public String getDeploymentDescriptorPath() {
    return "orion-application-client.xml";
  }

  /**
   * Used by parseDeploymentMainNode to find the entry that an env-entry-mapping element decorates.
   */
  public EnvironmentEntry getEnvironmentEntry(String name) {
    if (environmentEntries == null)
      return null;

    Iterator it = environmentEntries.iterator();
    while (it.hasNext()) {
      EnvironmentEntry entry = (EnvironmentEntry) it.next();
      if (entry.getName().equals(name))
        return entry;
    }

    return null;
  }

	public void setIiopEnabled(boolean iiopEnabled) {
		m_iiopEnabled = iiopEnabled;
	}

  public String getCallbackHandler() {
    return callbackHandler;
  }

  public void setCallbackHandler(String callbackHandler) {
    this.callbackHandler = callbackHandler;
  }

	/**
	 * Renders the standard descriptor as a string; the writer has no auto-flush, so flush must
	 * come before reading the buffer, and an IOException is printed and yields null.
	 */
	public String getdeploymentDescriptor() {
		try {
			java.io.ByteArrayOutputStream bout = 
				new java.io.ByteArrayOutputStream();
				java.io.PrintWriter  pw = new java.io.PrintWriter(bout);
				writeConfig(pw);
				pw.flush();
				// toString decodes the bytes with the platform default charset, which matches the
				// charset the PrintWriter used to encode them.
				return bout.toString();
			} catch (java.io.IOException iox) {
				iox.printStackTrace();
			}
		return null;
	}

	/**
	 * Same as getdeploymentDescriptor but for the server-specific descriptor, also returning null
	 * on an IOException.
	 */
	public String getproprietaryDeploymentDescriptor() {
		try {
			java.io.ByteArrayOutputStream bout = 
				new java.io.ByteArrayOutputStream();
				java.io.PrintWriter  pw = new java.io.PrintWriter(bout);
				writeOrionConfig(pw);
				pw.flush();
				return bout.toString();
			} catch (java.io.IOException iox) {
				iox.printStackTrace();
			}
		return null;
	}

	/**
	 * Generates and compiles code for the declared service references; modules without any return
	 * at once.
	 */
	public void doServiceRefCodeGeneration(Application application) 
		throws InstantiationException {
		if(getServiceReferences().isEmpty())
			return;
		String classpath = "";
		// The classpath comes from the URL of the archive's own context; if that cannot be
		// obtained, a warning is printed and compilation runs with an empty classpath.
		try {
			Context classesContext = this.getContext();
			URL[] urls = new URL[1];
			urls[0] = ContextUtils.getURL(classesContext, false);
			classpath = classpath + ConfigUtils.getClasspath(urls);
		} catch(Exception e) {
			System.out.println("warn: ws client app deployment" + e.getMessage());
		}
		
		try {
			Compilation compilation = new Compilation(
					application,
					this,
					classpath);
			compilation.compileServiceRefs();
		} catch(CompilationException e) {
			throw new InstantiationException(e.getMessage());
		}
	}

}
