/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.expressions;

/** Starts expressions on the attributes of the queried class. */
public class ExpressionBuilder
{
	public ExpressionBuilder()
	{
	}

	public Expression get(String attributeName)
	{
		return new Expression(attributeName, false, null);
	}
}
