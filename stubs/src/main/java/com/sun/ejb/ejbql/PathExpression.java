/*
 * Stand-in for the J2EE reference implementation's EJB QL compiler (com.sun.ejb.ejbql), written
 * from the calls in this program: it parses the EJB QL of CMP 2.x finders and ejbSelect methods
 * into expressions that com.sun.ejb.sqlgen.SQLGenerator turns into SQL.
 */
package com.sun.ejb.ejbql;

import com.sun.enterprise.deployment.EjbCMPEntityDescriptor;

/**
 * An identification variable followed by zero or more field names ("o", "o.customer.name").
 * Resolution tells what it ends in: a CMP field, a single-valued or a collection-valued CMR
 * field, or the variable itself.
 */
public class PathExpression implements Expression
{
	public static final int VARIABLE = 0;
	public static final int CMP_FIELD = 1;
	public static final int SINGLE_VALUED_CMR = 2;
	public static final int COLLECTION_VALUED_CMR = 3;

	private final String variableName;
	private final String[] fields;
	private IdentificationVariable variable;
	private int kind;
	private EjbCMPEntityDescriptor bean;
	private String javaType;

	PathExpression(String variableName, String[] fields)
	{
		this.variableName = variableName;
		this.fields = fields;
	}

	public String getVariableName()
	{
		return variableName;
	}

	/** The field names after the variable. */
	public String[] getFields()
	{
		return fields;
	}

	public IdentificationVariable getVariable()
	{
		return variable;
	}

	/** VARIABLE, CMP_FIELD, SINGLE_VALUED_CMR or COLLECTION_VALUED_CMR. */
	public int getKind()
	{
		return kind;
	}

	/**
	 * The bean the path ends in, or for a CMP field the bean that has the field.
	 */
	public EjbCMPEntityDescriptor getBean()
	{
		return bean;
	}

	public String getJavaType()
	{
		return javaType;
	}

	void resolve(IdentificationVariable variable, int kind, EjbCMPEntityDescriptor bean, String javaType)
	{
		this.variable = variable;
		this.kind = kind;
		this.bean = bean;
		this.javaType = javaType;
	}

	public void accept(Visitor visitor)
	{
		visitor.visitPath(this);
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer(variableName);
		for (int i = 0; i < fields.length; i++)
			buffer.append('.').append(fields[i]);
		return buffer.toString();
	}
}
