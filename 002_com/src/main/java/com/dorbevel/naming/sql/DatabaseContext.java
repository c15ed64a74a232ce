/*
 * Holds a JDBC connection together with its database metadata, which the constructor fetches once;
 * a SQLException from that call aborts construction.
 */
package com.dorbevel.naming.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class DatabaseContext
{
    protected Connection connection;
    protected DatabaseMetaData metaData;

    public DatabaseContext(Connection connection) throws SQLException
    {
        this.connection = connection;
        this.metaData = connection.getMetaData();
    }

    public Object lookup(String name)
    {
        return null;
    }
}
