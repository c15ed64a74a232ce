/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.tools.schemaframework;

/** A column of a table definition: name, type name (Oracle names), size, sub-size and constraints. */
public class FieldDefinition
{
	private String name;
	private String typeName;
	private int size;
	private int subSize;
	private boolean primaryKey;
	private boolean identity;
	private boolean unique;
	private boolean allowNull = true;

	public FieldDefinition()
	{
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}

	public String getTypeName()
	{
		return typeName;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public int getSize()
	{
		return size;
	}

	public void setSubSize(int subSize)
	{
		this.subSize = subSize;
	}

	public int getSubSize()
	{
		return subSize;
	}

	public void setIsPrimaryKey(boolean primaryKey)
	{
		this.primaryKey = primaryKey;
	}

	public boolean isPrimaryKey()
	{
		return primaryKey;
	}

	/** Values come from a database sequence; this library does not create sequences, so it is only recorded. */
	public void setIsIdentity(boolean identity)
	{
		this.identity = identity;
	}

	public boolean isIdentity()
	{
		return identity;
	}

	public void setUnique(boolean unique)
	{
		this.unique = unique;
	}

	public boolean isUnique()
	{
		return unique;
	}

	public void setShouldAllowNull(boolean allowNull)
	{
		this.allowNull = allowNull;
	}

	public boolean shouldAllowNull()
	{
		return allowNull;
	}
}
