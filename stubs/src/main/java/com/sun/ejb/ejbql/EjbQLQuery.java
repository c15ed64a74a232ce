/*
 * Stand-in for the J2EE reference implementation's EJB QL compiler (com.sun.ejb.ejbql), written
 * from the calls in this program: it parses the EJB QL of CMP 2.x finders and ejbSelect methods
 * into expressions that com.sun.ejb.sqlgen.SQLGenerator turns into SQL.
 */
package com.sun.ejb.ejbql;

import com.sun.enterprise.deployment.PersistenceDescriptor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A parsed and resolved EJB QL query of a finder or ejbSelect method, and, once generated, its
 * SQL with the method parameters that its placeholders take, in placeholder order.
 */
public class EjbQLQuery
{
	private final PersistenceDescriptor persistenceDescriptor;
	private final Method method;
	private final String text;
	boolean distinct;
	Expression select;
	final List variables = new ArrayList();
	Expression where;
	final List orderBy = new ArrayList();
	final List orderByDescending = new ArrayList();
	private String sql;
	private List sqlParams;

	EjbQLQuery(PersistenceDescriptor persistenceDescriptor, Method method, String text)
	{
		this.persistenceDescriptor = persistenceDescriptor;
		this.method = method;
		this.text = text;
	}

	/** The persistence descriptor of the bean that declares the query method. */
	public PersistenceDescriptor getPersistenceDescriptor()
	{
		return persistenceDescriptor;
	}

	public Method getMethod()
	{
		return method;
	}

	/** The EJB QL text. */
	public String getText()
	{
		return text;
	}

	public boolean isDistinct()
	{
		return distinct;
	}

	/** The SELECT expression: a path, or an aggregate OperatorExpression. */
	public Expression getSelect()
	{
		return select;
	}

	/** The IdentificationVariables of the FROM clause, in declaration order. */
	public List getVariables()
	{
		return variables;
	}

	/** The variable of that name, or null. */
	public IdentificationVariable getVariable(String name)
	{
		for (int i = 0; i < variables.size(); i++)
		{
			IdentificationVariable variable = (IdentificationVariable) variables.get(i);
			if (variable.getName().equalsIgnoreCase(name))
				return variable;
		}
		return null;
	}

	/** The WHERE condition, or null. */
	public Expression getWhere()
	{
		return where;
	}

	/** The ORDER BY paths. */
	public List getOrderBy()
	{
		return orderBy;
	}

	/** Whether the ORDER BY path at that position is sorted descending. */
	public boolean isDescending(int index)
	{
		return ((Boolean) orderByDescending.get(index)).booleanValue();
	}

	/** True when the query is a finder (its method is declared on a home interface). */
	public boolean isFinder()
	{
		return method.getName().startsWith("find");
	}

	/** The generated SQL, or null before generation. */
	public String getSQL()
	{
		return sql;
	}

	/** The QueryParams of the SQL placeholders, in placeholder order; null before generation. */
	public List getSqlParams()
	{
		return sqlParams;
	}

	/** Stores the SQL generated for the query and the parameters of its placeholders. */
	public void setSQL(String sql, List sqlParams)
	{
		this.sql = sql;
		this.sqlParams = sqlParams;
	}

	public String toString()
	{
		return text;
	}
}
