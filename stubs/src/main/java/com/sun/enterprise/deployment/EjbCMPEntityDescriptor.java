/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

/** An entity bean with container-managed persistence. */
public class EjbCMPEntityDescriptor extends EjbDescriptor
{
	private final PersistenceDescriptor persistenceDescriptor;
	private String abstractSchemaName;
	private String stateImplClassName;

	public EjbCMPEntityDescriptor(String name)
	{
		super(name);
		persistenceDescriptor = new PersistenceDescriptor();
		persistenceDescriptor.setParentDescriptor(this);
	}

	/** The persistence settings: CMP fields, queries, relationships and SQL. */
	public PersistenceDescriptor getPersistenceDescriptor()
	{
		return persistenceDescriptor;
	}

	/** The <abstract-schema-name> that EJB QL queries name the bean by. */
	public String getAbstractSchemaName()
	{
		return abstractSchemaName;
	}

	public void setAbstractSchemaName(String name)
	{
		abstractSchemaName = name;
	}

	public String getStateImplClassName()
	{
		return stateImplClassName;
	}

	public void setStateImplClassName(String name)
	{
		stateImplClassName = name;
	}
}
