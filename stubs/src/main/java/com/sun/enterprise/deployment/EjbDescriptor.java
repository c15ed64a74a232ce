/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import java.util.Iterator;
import java.util.Set;

/**
 * An enterprise bean of an ejb-jar: its classes, environment references, security identity, IIOP
 * settings and the names of the classes generated for it.
 */
public class EjbDescriptor extends EjbAbstractDescriptor implements WritableJndiNameEnvironment
{
	private EjbBundleDescriptor bundle;
	private String ejbClassName;
	private String homeClassName;
	private String remoteClassName;
	private String localHomeClassName;
	private String localClassName;
	private boolean usesCallerIdentity = true;
	private RunAsIdentityDescriptor runAsIdentity;
	private final Set ejbReferences = new OrderedSet();
	private final Set resourceReferences = new OrderedSet();
	private final Set jmsDestinationReferences = new OrderedSet();
	private final Set iorConfigurations = new OrderedSet();
	private String ejbObjectImplClassName;
	private String ejbLocalObjectImplClassName;
	private String remoteHomeImplClassName;
	private String localHomeImplClassName;

	public EjbDescriptor(String name)
	{
		super(name);
	}

	public EjbBundleDescriptor getEjbBundleDescriptor()
	{
		return bundle;
	}

	public void setEjbBundleDescriptor(EjbBundleDescriptor bundle)
	{
		this.bundle = bundle;
	}

	public String getEjbClassName() { return ejbClassName; }
	public void setEjbClassName(String name) { ejbClassName = name; }
	public String getHomeClassName() { return homeClassName; }
	public void setHomeClassName(String name) { homeClassName = name; }
	public String getRemoteClassName() { return remoteClassName; }
	public void setRemoteClassName(String name) { remoteClassName = name; }
	public String getLocalHomeClassName() { return localHomeClassName; }
	public void setLocalHomeClassName(String name) { localHomeClassName = name; }
	public String getLocalClassName() { return localClassName; }
	public void setLocalClassName(String name) { localClassName = name; }

	/** True unless the bean has a <run-as> security identity. */
	public boolean getUsesCallerIdentity()
	{
		return usesCallerIdentity;
	}

	/** The <run-as> identity, or null when the bean uses the caller's identity. */
	public RunAsIdentityDescriptor getRunAsIdentity()
	{
		return runAsIdentity;
	}

	public void setRunAsIdentity(RunAsIdentityDescriptor identity)
	{
		runAsIdentity = identity;
		usesCallerIdentity = (identity == null);
	}

	public Set getEjbReferenceDescriptors()
	{
		return ejbReferences;
	}

	public void addEjbReferenceDescriptor(EjbReferenceDescriptor reference)
	{
		ejbReferences.add(reference);
	}

	/**
	 * @exception IllegalArgumentException if the bean has no EJB reference of that name
	 */
	public EjbReferenceDescriptor getEjbReferenceByName(String name)
	{
		return (EjbReferenceDescriptor) byName(ejbReferences, name, "EJB reference");
	}

	public Set getResourceReferenceDescriptors()
	{
		return resourceReferences;
	}

	public void addResourceReferenceDescriptor(ResourceReferenceDescriptor reference)
	{
		resourceReferences.add(reference);
	}

	/**
	 * @exception IllegalArgumentException if the bean has no resource reference of that name
	 */
	public ResourceReferenceDescriptor getResourceReferenceByName(String name)
	{
		return (ResourceReferenceDescriptor) byName(resourceReferences, name, "resource reference");
	}

	public Set getJmsDestinationReferenceDescriptors()
	{
		return jmsDestinationReferences;
	}

	public void addJmsDestinationReferenceDescriptor(JmsDestinationReferenceDescriptor reference)
	{
		jmsDestinationReferences.add(reference);
	}

	public JmsDestinationReferenceDescriptor getJmsDestinationReferenceByName(String name)
	{
		return (JmsDestinationReferenceDescriptor) byName(jmsDestinationReferences, name, "JMS destination reference");
	}

	public Set getIORConfigurationDescriptors()
	{
		return iorConfigurations;
	}

	public void addIORConfigurationDescriptor(EjbIORConfigurationDescriptor configuration)
	{
		iorConfigurations.add(configuration);
	}

	public String getEJBObjectImplClassName() { return ejbObjectImplClassName; }
	public void setEJBObjectImplClassName(String name) { ejbObjectImplClassName = name; }
	public String getEJBLocalObjectImplClassName() { return ejbLocalObjectImplClassName; }
	public void setEJBLocalObjectImplClassName(String name) { ejbLocalObjectImplClassName = name; }
	public String getRemoteHomeImplClassName() { return remoteHomeImplClassName; }
	public void setRemoteHomeImplClassName(String name) { remoteHomeImplClassName = name; }
	public String getLocalHomeImplClassName() { return localHomeImplClassName; }
	public void setLocalHomeImplClassName(String name) { localHomeImplClassName = name; }

	static Descriptor byName(Set descriptors, String name, String kind)
	{
		for (Iterator i = descriptors.iterator(); i.hasNext();)
		{
			Descriptor descriptor = (Descriptor) i.next();
			if (descriptor.getName().equals(name))
				return descriptor;
		}
		throw new IllegalArgumentException("No " + kind + " named '" + name + "'");
	}
}
