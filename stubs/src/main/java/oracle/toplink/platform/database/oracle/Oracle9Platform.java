/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.platform.database.oracle;

import oracle.toplink.platform.database.DatabasePlatform;

/** The platform named for Oracle 9 databases; DatabasePlatform already adapts to the connected database. */
public class Oracle9Platform extends DatabasePlatform
{
	public Oracle9Platform()
	{
	}
}
