/*
 * Stand-in for the J2EE reference implementation's EJB QL compiler (com.sun.ejb.ejbql), written
 * from the calls in this program: it parses the EJB QL of CMP 2.x finders and ejbSelect methods
 * into expressions that com.sun.ejb.sqlgen.SQLGenerator turns into SQL.
 */
package com.sun.ejb.ejbql;

/** An input parameter (?n) of a query: the n-th parameter of the finder or ejbSelect method. */
public class QueryParam implements Expression
{
	private final int paramIndex;
	private String javaType;

	public QueryParam(int paramIndex)
	{
		this.paramIndex = paramIndex;
	}

	/** The 1-based index of the method parameter. */
	public int getParamIndex()
	{
		return paramIndex;
	}

	public String getJavaType()
	{
		return javaType;
	}

	void setJavaType(String javaType)
	{
		this.javaType = javaType;
	}

	public void accept(Visitor visitor)
	{
		visitor.visitQueryParam(this);
	}

	public String toString()
	{
		return "?" + paramIndex;
	}
}
