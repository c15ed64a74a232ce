/*
 * Stand-in for the J2EE reference implementation's EJB QL compiler (com.sun.ejb.ejbql), written
 * from the calls in this program: it parses the EJB QL of CMP 2.x finders and ejbSelect methods
 * into expressions that com.sun.ejb.sqlgen.SQLGenerator turns into SQL.
 */
package com.sun.ejb.ejbql;

/** An EJB QL query is malformed, or names what its bundle does not have. */
public class EjbQLException extends Exception
{
	public EjbQLException(String message)
	{
		super(message);
	}
}
