/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import com.sun.ejb.ejbql.RuntimeInfoVisitor;

import java.lang.reflect.Method;

/**
 * The query of a finder or ejbSelect method: its EJB QL text, and the SQL and runtime
 * information the EJB QL was compiled to.
 */
public class QueryDescriptor extends Descriptor
{
	private Method queryMethod;
	private String query;
	private String sql;
	private RuntimeInfoVisitor ejbQlRuntimeInfo;

	public QueryDescriptor()
	{
	}

	public Method getQueryMethod()
	{
		return queryMethod;
	}

	public void setQueryMethod(Method method)
	{
		queryMethod = method;
		setName(method == null ? null : method.getName());
	}

	/** The EJB QL text, or null. */
	public String getQuery()
	{
		return query;
	}

	public void setQuery(String query)
	{
		this.query = query;
	}

	/** True when the query is given in EJB QL, and so its SQL is generated. */
	public boolean getIsEjbQl()
	{
		return query != null && query.trim().length() > 0;
	}

	public String getSQL()
	{
		return sql;
	}

	public void setSQL(String sql)
	{
		this.sql = sql;
	}

	/**
	 * The SQL as the text of a Java string literal, without the enclosing quotes: backslashes and
	 * quotes escaped, line ends written as escapes.
	 */
	public String getSQLAsPrintableString()
	{
		if (sql == null)
			return null;
		StringBuffer buffer = new StringBuffer(sql.length() + 16);
		for (int i = 0; i < sql.length(); i++)
		{
			char c = sql.charAt(i);
			switch (c)
			{
				case '\\': buffer.append("\\\\"); break;
				case '"': buffer.append("\\\""); break;
				case '\n': buffer.append("\\n"); break;
				case '\r': buffer.append("\\r"); break;
				case '\t': buffer.append("\\t"); break;
				default: buffer.append(c);
			}
		}
		return buffer.toString();
	}

	public RuntimeInfoVisitor getEjbQlRuntimeInfo()
	{
		return ejbQlRuntimeInfo;
	}

	public void setEjbQlRuntimeInfo(RuntimeInfoVisitor info)
	{
		ejbQlRuntimeInfo = info;
	}
}
