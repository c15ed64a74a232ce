/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import java.util.Iterator;
import java.util.Set;

/**
 * An ejb-jar: its beans, the relationships between its CMP entity beans, and the runtime
 * settings of its container-managed persistence.
 */
public class EjbBundleDescriptor extends Descriptor
{
	private final Archivist archivist;
	private final Set ejbs = new OrderedSet();
	private final Set relationships = new OrderedSet();
	private final Set remoteEntities = new OrderedSet();
	private ResourceReferenceDescriptor cmpResourceReference;
	private String finderTableBaseName;
	private long uniqueId;

	/**
	 * @param name the module's name
	 * @param archiveUri the module's URI within its application, or null
	 */
	public EjbBundleDescriptor(String name, String archiveUri)
	{
		super(name);
		archivist = new Archivist(archiveUri);
	}

	public Archivist getArchivist()
	{
		return archivist;
	}

	/** The EjbDescriptors of the bundle. */
	public Set getEjbs()
	{
		return ejbs;
	}

	public void addEjb(EjbDescriptor ejb)
	{
		ejb.setEjbBundleDescriptor(this);
		ejbs.add(ejb);
	}

	/**
	 * @exception IllegalArgumentException if the bundle has no bean of that name
	 */
	public EjbDescriptor getEjbByName(String name)
	{
		return (EjbDescriptor) EjbDescriptor.byName(ejbs, name, "enterprise bean");
	}

	/**
	 * The bean or relationship join object of that name.
	 *
	 * @exception IllegalArgumentException if there is neither
	 */
	public Descriptor getDescriptorByName(String name)
	{
		for (Iterator i = ejbs.iterator(); i.hasNext();)
		{
			Descriptor ejb = (Descriptor) i.next();
			if (ejb.getName().equals(name))
				return ejb;
		}
		for (Iterator i = relationships.iterator(); i.hasNext();)
		{
			JoinObjectDescriptor join = ((RelationshipDescriptor) i.next()).getJoinDescriptor();
			if (join != null && name.equals(join.getName()))
				return join;
		}
		throw new IllegalArgumentException("No bean or join object named '" + name + "' in " + getName());
	}

	/** The RelationshipDescriptors between the bundle's CMP entity beans. */
	public Set getRelationships()
	{
		return relationships;
	}

	public void addRelationship(RelationshipDescriptor relationship)
	{
		relationships.add(relationship);
	}

	/** The EjbExternalEntityDescriptors of entity beans outside the bundle. */
	public Set getRemoteEntities()
	{
		return remoteEntities;
	}

	public void addRemoteEntity(EjbExternalEntityDescriptor entity)
	{
		remoteEntities.add(entity);
	}

	/**
	 * @exception IllegalArgumentException if there is no remote entity of that name
	 */
	public EjbExternalEntityDescriptor getRemoteEntityByName(String name)
	{
		return (EjbExternalEntityDescriptor) EjbDescriptor.byName(remoteEntities, name, "remote entity");
	}

	/** The data source that the CMP entity beans are stored in, or null. */
	public ResourceReferenceDescriptor getCMPResourceReference()
	{
		return cmpResourceReference;
	}

	public void setCMPResourceReference(ResourceReferenceDescriptor reference)
	{
		cmpResourceReference = reference;
	}

	public boolean hasFinderTableBaseName()
	{
		return finderTableBaseName != null;
	}

	public String getFinderTableBaseName()
	{
		return finderTableBaseName;
	}

	public void setFinderTableBaseName(String name)
	{
		finderTableBaseName = name;
	}

	public long getUniqueId()
	{
		return uniqueId;
	}

	public void setUniqueId(long id)
	{
		uniqueId = id;
	}
}
