/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

/** The join table that keeps the pairs of a relationship, as a persistent object of its own. */
public class JoinObjectDescriptor extends Descriptor
{
	private String joinObjectClass;
	private PersistenceDescriptor persistenceDescriptor;
	private RelationshipDescriptor relationship;
	private EjbBundleDescriptor bundle;

	/**
	 * @param name the name of the join object, also taken as its class name
	 */
	public JoinObjectDescriptor(String name)
	{
		super(name);
		joinObjectClass = name;
		setPersistenceDescriptor(new PersistenceDescriptor());
	}

	public String getJoinObjectClass()
	{
		return joinObjectClass;
	}

	public void setJoinObjectClass(String className)
	{
		joinObjectClass = className;
	}

	public PersistenceDescriptor getPersistenceDescriptor()
	{
		return persistenceDescriptor;
	}

	public void setPersistenceDescriptor(PersistenceDescriptor descriptor)
	{
		persistenceDescriptor = descriptor;
		descriptor.setParentDescriptor(this);
	}

	public RelationshipDescriptor getRelationshipDesc()
	{
		return relationship;
	}

	public void setRelationshipDesc(RelationshipDescriptor relationship)
	{
		this.relationship = relationship;
	}

	public EjbBundleDescriptor getEjbBundleDescriptor()
	{
		return bundle;
	}

	public void setEjbBundleDescriptor(EjbBundleDescriptor bundle)
	{
		this.bundle = bundle;
	}
}
