/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import com.sun.enterprise.deployment.web.WebComponentDescriptor;

import java.util.Iterator;
import java.util.Set;

/** A web module: its context root, servlets and environment references. */
public class WebBundleDescriptor extends Descriptor implements WritableJndiNameEnvironment
{
	private final Archivist archivist;
	private String contextRoot = "";
	private final Set webComponents = new OrderedSet();
	private final Set ejbReferences = new OrderedSet();
	private final Set resourceReferences = new OrderedSet();
	private final Set jmsDestinationReferences = new OrderedSet();

	/**
	 * @param name the module's display name
	 * @param archiveUri the module's URI within its application, or null
	 */
	public WebBundleDescriptor(String name, String archiveUri)
	{
		super(name);
		archivist = new Archivist(archiveUri);
	}

	public Archivist getArchivist()
	{
		return archivist;
	}

	public String getContextRoot()
	{
		return contextRoot;
	}

	public void setContextRoot(String contextRoot)
	{
		this.contextRoot = (contextRoot == null) ? "" : contextRoot;
	}

	/** The WebComponentDescriptors (servlets and JSPs) of the module. */
	public Set getWebComponentDescriptorsSet()
	{
		return webComponents;
	}

	public void addWebComponentDescriptor(WebComponentDescriptor component)
	{
		webComponents.add(component);
	}

	/** The component of that name, or null. */
	public WebComponentDescriptor getWebComponentByName(String name)
	{
		for (Iterator i = webComponents.iterator(); i.hasNext();)
		{
			WebComponentDescriptor component = (WebComponentDescriptor) i.next();
			if (component.getName().equals(name))
				return component;
		}
		return null;
	}

	public Set getEjbReferenceDescriptors()
	{
		return ejbReferences;
	}

	public EjbReferenceDescriptor getEjbReferenceByName(String name)
	{
		return (EjbReferenceDescriptor) EjbDescriptor.byName(ejbReferences, name, "EJB reference");
	}

	public Set getResourceReferenceDescriptors()
	{
		return resourceReferences;
	}

	public ResourceReferenceDescriptor getResourceReferenceByName(String name)
	{
		return (ResourceReferenceDescriptor) EjbDescriptor.byName(resourceReferences, name, "resource reference");
	}

	public Set getJmsDestinationReferenceDescriptors()
	{
		return jmsDestinationReferences;
	}

	public JmsDestinationReferenceDescriptor getJmsDestinationReferenceByName(String name)
	{
		return (JmsDestinationReferenceDescriptor) EjbDescriptor.byName(jmsDestinationReferences, name, "JMS destination reference");
	}
}
