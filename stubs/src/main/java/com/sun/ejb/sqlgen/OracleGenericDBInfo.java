/*
 * Stand-in for the J2EE reference implementation's SQL generation (com.sun.ejb.sqlgen), written
 * from the calls in this program.
 */
package com.sun.ejb.sqlgen;

import java.io.Serializable;

/** The SQL dialect of an Oracle database. */
public class OracleGenericDBInfo implements DBInfo, Serializable
{
	public OracleGenericDBInfo()
	{
	}

	public String getFunctionTemplate(String function, int argumentCount)
	{
		if (function.equals("CONCAT"))
			return "({0} || {1})";
		if (function.equals("SUBSTRING"))
			return "SUBSTR({0}, {1}, {2})";
		if (function.equals("LOCATE"))
			return (argumentCount == 3) ? "INSTR({1}, {0}, {2})" : "INSTR({1}, {0})";
		if (function.equals("LENGTH"))
			return "LENGTH({0})";
		if (function.equals("ABS"))
			return "ABS({0})";
		if (function.equals("SQRT"))
			return "SQRT({0})";
		if (function.equals("MOD"))
			return "MOD({0}, {1})";
		throw new IllegalArgumentException("No SQL for the EJB QL function " + function);
	}
}
