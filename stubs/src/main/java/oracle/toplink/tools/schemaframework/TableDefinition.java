/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.tools.schemaframework;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.toplink.platform.database.DatabasePlatform;

/** A table to create: its name and columns, the primary key made of the columns marked so. */
public class TableDefinition
{
	private String name;
	private final List fields = new ArrayList();

	public TableDefinition()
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

	public void addField(FieldDefinition field)
	{
		fields.add(field);
	}

	/** The CREATE TABLE statement in the dialect of the connection's database. */
	public String buildCreationSQL(DatabasePlatform platform, Connection c) throws SQLException
	{
		StringBuffer sql = new StringBuffer("CREATE TABLE ").append(name).append(" (");
		StringBuffer key = new StringBuffer();
		for (int i = 0; i < fields.size(); i++)
		{
			FieldDefinition f = (FieldDefinition) fields.get(i);
			sql.append(i == 0 ? "" : ", ").append(f.getName()).append(' ')
				.append(platform.getColumnType(c, f.getTypeName(), f.getSize(), f.getSubSize()));
			if (!f.shouldAllowNull() || f.isPrimaryKey())
				sql.append(" NOT NULL");
			if (f.isUnique() && !f.isPrimaryKey())
				sql.append(" UNIQUE");
			if (f.isPrimaryKey())
				key.append(key.length() == 0 ? "" : ", ").append(f.getName());
		}
		if (key.length() > 0)
			sql.append(", PRIMARY KEY (").append(key).append(')');
		return sql.append(')').toString();
	}
}
