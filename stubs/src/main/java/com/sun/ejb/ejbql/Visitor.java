/*
 * Stand-in for the J2EE reference implementation's EJB QL compiler (com.sun.ejb.ejbql), written
 * from the calls in this program: it parses the EJB QL of CMP 2.x finders and ejbSelect methods
 * into expressions that com.sun.ejb.sqlgen.SQLGenerator turns into SQL.
 */
package com.sun.ejb.ejbql;

/** Visits the nodes of a parsed EJB QL query. */
public interface Visitor
{
	public void visitOperator(Operator operator);

	public void visitOperatorExpression(OperatorExpression expression);

	public void visitPath(PathExpression path);

	public void visitQueryParam(QueryParam param);

	public void visitLiteral(Literal literal);
}
