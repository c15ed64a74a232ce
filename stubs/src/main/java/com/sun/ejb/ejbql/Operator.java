/*
 * Stand-in for the J2EE reference implementation's EJB QL compiler (com.sun.ejb.ejbql), written
 * from the calls in this program: it parses the EJB QL of CMP 2.x finders and ejbSelect methods
 * into expressions that com.sun.ejb.sqlgen.SQLGenerator turns into SQL.
 */
package com.sun.ejb.ejbql;

import java.util.ListIterator;

/** The operator of an OperatorExpression: a logical, comparison or arithmetic operator or a function. */
public interface Operator
{
	public void accept(Visitor visitor);

	/** Lets the visitor visit an expression of this operator. */
	public void acceptOperatorExpression(Visitor visitor, OperatorExpression expression);

	/** The operator's own child nodes (operators have none; operands belong to the expression). */
	public ListIterator getChildren(int traversalType);

	public boolean isUnary();

	public boolean isBinary();

	/** True for an operator of any number of operands (IN). */
	public boolean isNary();

	public boolean isFunction();
}
