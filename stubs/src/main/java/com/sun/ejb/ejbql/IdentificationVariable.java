/*
 * Stand-in for the J2EE reference implementation's EJB QL compiler (com.sun.ejb.ejbql), written
 * from the calls in this program: it parses the EJB QL of CMP 2.x finders and ejbSelect methods
 * into expressions that com.sun.ejb.sqlgen.SQLGenerator turns into SQL.
 */
package com.sun.ejb.ejbql;

import com.sun.enterprise.deployment.EjbCMPEntityDescriptor;

/**
 * A variable declared in the FROM clause: over the instances of an abstract schema
 * ("Order o"), or over the members of a collection-valued path ("IN(o.lineItems) l").
 */
public class IdentificationVariable
{
	private final String name;
	private final String schemaName;
	private final PathExpression collection;
	private EjbCMPEntityDescriptor bean;

	IdentificationVariable(String name, String schemaName, PathExpression collection)
	{
		this.name = name;
		this.schemaName = schemaName;
		this.collection = collection;
	}

	public String getName()
	{
		return name;
	}

	/** The abstract schema name of a range variable, or null for a collection member variable. */
	public String getSchemaName()
	{
		return schemaName;
	}

	/** The collection-valued path of a collection member variable, or null. */
	public PathExpression getCollection()
	{
		return collection;
	}

	/** The bean the variable ranges over. */
	public EjbCMPEntityDescriptor getBean()
	{
		return bean;
	}

	void setBean(EjbCMPEntityDescriptor bean)
	{
		this.bean = bean;
	}
}
