/*
 * Rejects a DataSourceConfig without a URL by throwing InstantiationException; for a config with a
 * URL the shown method returns null.
 */
package com.dorbevel.server.jdbc;

import com.dorbevel.server.DataSourceConfig;

import javax.sql.ConnectionPoolDataSource;

public class SybaseSupport
{
    public static ConnectionPoolDataSource handleSybaseConnectionPoolDataSource(DataSourceConfig config, ClassLoader loader)
        throws InstantiationException
    {
        if(config.getURL() == null)
        {
            throw new InstantiationException("No url specified for OracleXADataSource");
        }
            
        return null;
    }
}
