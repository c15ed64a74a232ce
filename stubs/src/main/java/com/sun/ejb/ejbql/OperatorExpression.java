/*
 * Stand-in for the J2EE reference implementation's EJB QL compiler (com.sun.ejb.ejbql), written
 * from the calls in this program: it parses the EJB QL of CMP 2.x finders and ejbSelect methods
 * into expressions that com.sun.ejb.sqlgen.SQLGenerator turns into SQL.
 */
package com.sun.ejb.ejbql;

/** An operator applied to its operands. */
public class OperatorExpression implements Expression
{
	private final EjbQLOperator operator;
	private final Expression[] operands;
	private String javaType;

	public OperatorExpression(EjbQLOperator operator, Expression[] operands)
	{
		this.operator = operator;
		this.operands = operands;
	}

	public EjbQLOperator getOperator()
	{
		return operator;
	}

	public Expression[] getOperands()
	{
		return operands;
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
		operator.acceptOperatorExpression(visitor, this);
	}
}
