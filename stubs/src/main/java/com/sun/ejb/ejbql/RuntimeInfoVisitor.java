/*
 * Stand-in for the J2EE reference implementation's EJB QL compiler (com.sun.ejb.ejbql), written
 * from the calls in this program: it parses the EJB QL of CMP 2.x finders and ejbSelect methods
 * into expressions that com.sun.ejb.sqlgen.SQLGenerator turns into SQL.
 */
package com.sun.ejb.ejbql;

import com.sun.enterprise.deployment.PersistenceDescriptor;

import java.util.List;

/**
 * What the code generated for a finder or ejbSelect method needs to run its SQL: the method
 * parameters of the placeholders, and what the SELECT clause returns. It learns the latter by
 * visiting the SELECT expression.
 */
public class RuntimeInfoVisitor implements Visitor
{
	private final EjbQLQuery query;
	private boolean returnsCmpField;
	private Class returnObjectType;
	private PersistenceDescriptor ejbDescriptor;

	RuntimeInfoVisitor(EjbQLQuery query)
	{
		this.query = query;
	}

	/** The QueryParams of the SQL placeholders, in placeholder order. */
	public List getQueryParams()
	{
		return query.getSqlParams();
	}

	/** True when the query returns values of a cmp-field (or an aggregate), not entity objects. */
	public boolean getReturnsCmpField()
	{
		return returnsCmpField;
	}

	/** The class of the returned values when they are cmp-field values. */
	public Class getReturnObjectType()
	{
		return returnObjectType;
	}

	/** The persistence descriptor of the returned entity bean when entity objects are returned. */
	public PersistenceDescriptor getEjbDescriptor()
	{
		return ejbDescriptor;
	}

	public void visitPath(PathExpression path)
	{
		if (path.getKind() == PathExpression.CMP_FIELD)
		{
			returnsCmpField = true;
			returnObjectType = typeFor(path.getJavaType());
		}
		else
		{
			returnsCmpField = false;
			ejbDescriptor = path.getBean().getPersistenceDescriptor();
		}
	}

	public void visitOperatorExpression(OperatorExpression expression)
	{
		// an aggregate in the SELECT clause
		returnsCmpField = true;
		returnObjectType = typeFor(expression.getJavaType());
	}

	public void visitOperator(Operator operator)
	{
	}

	public void visitQueryParam(QueryParam param)
	{
	}

	public void visitLiteral(Literal literal)
	{
	}

	private Class typeFor(String name)
	{
		if (name.equals("int")) return Integer.TYPE;
		if (name.equals("long")) return Long.TYPE;
		if (name.equals("short")) return Short.TYPE;
		if (name.equals("byte")) return Byte.TYPE;
		if (name.equals("char")) return Character.TYPE;
		if (name.equals("boolean")) return Boolean.TYPE;
		if (name.equals("float")) return Float.TYPE;
		if (name.equals("double")) return Double.TYPE;
		ClassLoader loader = query.getMethod().getDeclaringClass().getClassLoader();
		try
		{
			return Class.forName(name, false, loader);
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException("Class " + name + " of " + query.getSelect() + " not found: " + e.getMessage());
		}
	}
}
