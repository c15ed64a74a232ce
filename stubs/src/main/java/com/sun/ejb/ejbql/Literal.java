/*
 * Stand-in for the J2EE reference implementation's EJB QL compiler (com.sun.ejb.ejbql), written
 * from the calls in this program: it parses the EJB QL of CMP 2.x finders and ejbSelect methods
 * into expressions that com.sun.ejb.sqlgen.SQLGenerator turns into SQL.
 */
package com.sun.ejb.ejbql;

/** A string, numeric or boolean literal, kept as its SQL text. */
public class Literal implements Expression
{
	private final String sqlText;
	private final String javaType;

	public Literal(String sqlText, String javaType)
	{
		this.sqlText = sqlText;
		this.javaType = javaType;
	}

	/** The literal as SQL text: a quoted string, a number, or 1/0 for TRUE/FALSE. */
	public String getSqlText()
	{
		return sqlText;
	}

	public String getJavaType()
	{
		return javaType;
	}

	public void accept(Visitor visitor)
	{
		visitor.visitLiteral(this);
	}
}
