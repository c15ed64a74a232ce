/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.queryframework;

import oracle.toplink.expressions.Expression;

/** Reads one object of a class by a selection criterion ("attribute = value"). */
public class ReadObjectQuery
{
	private final Class referenceClass;
	private Expression selectionCriteria;
	private boolean checkCache = true;

	public ReadObjectQuery(Class referenceClass)
	{
		this.referenceClass = referenceClass;
	}

	public Class getReferenceClass()
	{
		return referenceClass;
	}

	/** Read from the database even when a unit of work already holds a matching object. */
	public void dontCheckCache()
	{
		checkCache = false;
	}

	public boolean shouldCheckCache()
	{
		return checkCache;
	}

	public void setSelectionCriteria(Expression expression)
	{
		if (expression != null && !expression.isComparison())
			throw new IllegalArgumentException("Not a comparison: " + expression);
		this.selectionCriteria = expression;
	}

	public Expression getSelectionCriteria()
	{
		return selectionCriteria;
	}
}
