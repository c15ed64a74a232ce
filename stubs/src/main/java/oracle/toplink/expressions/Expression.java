/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.expressions;

/**
 * A selection criterion: an attribute of the queried class, or the comparison of one with a
 * value ("attribute = value").
 */
public class Expression
{
	private final String attribute;
	private final boolean comparison;
	private final Object value;

	Expression(String attribute, boolean comparison, Object value)
	{
		this.attribute = attribute;
		this.comparison = comparison;
		this.value = value;
	}

	/** The criterion "this attribute equals value". */
	public Expression equal(Object value)
	{
		if (comparison)
			throw new IllegalStateException("Not an attribute: " + this);
		return new Expression(attribute, true, value);
	}

	public String getAttributeName()
	{
		return attribute;
	}

	public boolean isComparison()
	{
		return comparison;
	}

	public Object getValue()
	{
		return value;
	}

	public String toString()
	{
		return comparison ? attribute + " = " + value : attribute;
	}
}
