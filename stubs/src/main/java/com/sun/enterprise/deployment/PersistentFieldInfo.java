/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import java.io.Serializable;

/** A persistent field as the SQL generation sees it: field name, column name and Java type. */
public class PersistentFieldInfo implements Serializable
{
	public String name;
	public String columnName;
	public Class type;

	public PersistentFieldInfo(String name, String columnName, Class type)
	{
		this.name = name;
		this.columnName = columnName;
		this.type = type;
	}
}
