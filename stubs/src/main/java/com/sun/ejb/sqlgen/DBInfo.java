/*
 * Stand-in for the J2EE reference implementation's SQL generation (com.sun.ejb.sqlgen), written
 * from the calls in this program.
 */
package com.sun.ejb.sqlgen;

/** The SQL dialect of a database, as the SQL generation needs it. */
public interface DBInfo
{
	/**
	 * The SQL for an EJB QL function (CONCAT, SUBSTRING, LOCATE, LENGTH, ABS, SQRT, MOD) called
	 * with that many arguments, with {0}, {1}, ... standing for the arguments.
	 */
	public String getFunctionTemplate(String function, int argumentCount);
}
