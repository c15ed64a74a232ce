/*
 * Stand-in for the J2EE reference implementation's EJB QL compiler (com.sun.ejb.ejbql), written
 * from the calls in this program: it parses the EJB QL of CMP 2.x finders and ejbSelect methods
 * into expressions that com.sun.ejb.sqlgen.SQLGenerator turns into SQL.
 */
package com.sun.ejb.ejbql;

/** A node of a parsed EJB QL query that has a value. */
public interface Expression
{
	/** The Java type name (Class.getName() form) of the value; null for a condition. */
	public String getJavaType();

	public void accept(Visitor visitor);
}
