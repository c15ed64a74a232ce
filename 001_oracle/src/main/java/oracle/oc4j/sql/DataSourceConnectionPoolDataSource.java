package oracle.oc4j.sql;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

import oracle.j2ee.datasource.DataSourceMessages;

/**
 * The DataSourceConnectionPoolDataSource implements the pooled data source
 * interface shown below:
 * <p>
 * <pre>
 * public javax.sql.PooledConnection getPooledConnection() throws java.sql.SQLException;
 * public javax.sql.PooledConnection getPooledConnection( String, String ) throws java.sql.SQLException;
 * public java.io.PrintWriter getLogWriter() throws java.sql.SQLException;
 * public void setLogWriter( java.io.PrintWriter ) throws java.sql.SQLException;
 * public void setLoginTimeout( int ) throws java.sql.SQLException;
 * public int getLoginTimeout() throws java.sql.SQLException;
 * </pre>
 * <p>
 * It wraps a javax.sql.DataSource; each pooled connection request gets a
 * new connection from the wrapped data source and wraps it in a
 * PooledConnectionImpl.
 */
public class DataSourceConnectionPoolDataSource implements ConnectionPoolDataSource
{
    // The wrapped data source.
    private DataSource m_dataSource = null;

    /**
     * Creates a DataSourceConnectionPoolDataSource. The wrapped data source
     * is not allowed to be null.
     * 
     * @param dataSource The javax.sql.DataSource
     * 
     * @exception IllegalArgumentException The DataSource is null
     */
    public DataSourceConnectionPoolDataSource(DataSource dataSource)
    {
        // Rejecting null here lets every later method delegate to the wrapped data source without
        // checking.
        if (dataSource == null)
        {
            throw new IllegalArgumentException( "The DataSource can not be null." );
        }

        m_dataSource = dataSource;
    }

    /**
     * Gets a pooled connection from the wrapped data source.
     * <p>
     * A new connection is requested from the wrapped data source every time.
     * No connection pooling is done is this implementation.
     * 
     * @exception SQLException If the pooled connection can not be created from the wrapped
     * data source.
     * 
     * @return The pooled connection implementation
     */
    public PooledConnection getPooledConnection() throws SQLException
    {
        // The level flag is tested first so the debug helpers are not called at all when fine
        // logging is off.
        if( DataSourceMessages.LOG_LEVEL_FINER_OR_HIGHER )
        {
            DataSourceMessages.debugBeforeGetConnection( m_dataSource );
        }
        Connection connection = m_dataSource.getConnection();
        if( DataSourceMessages.LOG_LEVEL_FINER_OR_HIGHER )
        {
            DataSourceMessages.debugAfterGetConnection( m_dataSource );
        }

        // A null from the wrapped data source becomes an SQLException, so PooledConnectionImpl
        // never wraps null.
        if( connection == null )
        {
            throw new SQLException( "Unable to get a physical connection from the database...there " +
                                    "are no connections available."
                                  );
        }

        // Every call opens a new physical connection, and it belongs to the returned pooled
        // connection; nothing is cached here.
        return new PooledConnectionImpl( connection );
    }

    /**
     * Gets a pooled connection from the wrapped data source using the
     * given user name and password.
     * <p>
     * A new connection is requested from the wrapped data source every time.
     * No connection pooling is done is this implementation.
     * 
     * @param user The user to get the connection for
     * @param password The password to create the connection with
     * 
     * @exception SQLException If the pooled connection can not be created from the wrapped
     * data source.
     * 
     * @return The pooled connection implementation
     */
    public PooledConnection getPooledConnection( String user, String password ) throws SQLException
    {
        // no internal connection pool, so open a physical connection
        if( DataSourceMessages.LOG_LEVEL_FINER_OR_HIGHER )
        {
            DataSourceMessages.debugBeforeGetConnection( m_dataSource );
        }
        // User and password pass through unchanged, including null; this class applies no defaults
        // of its own.
        Connection connection = m_dataSource.getConnection( user, password );
        if( DataSourceMessages.LOG_LEVEL_FINER_OR_HIGHER )
        {
            DataSourceMessages.debugAfterGetConnection( m_dataSource );
        }

        // Same rule as the no-argument variant: a null connection is turned into an SQLException.
        if( connection == null )
        {
            throw new SQLException( "The data source returned null from getConnection(user,password)." );
        }

        return new PooledConnectionImpl( connection );
    }

    /**
     * Gets the log writer from the wrapped data source.
     * 
     * @return The log writer from the wrapped data source.
     * 
     * @exception SQLException The log writer from the wrapped data source can not 
     * be returned.
     */
    public PrintWriter getLogWriter() throws SQLException
    {
        // The log writer and login timeout live only on the wrapped data source. Changes made here
        // or through getDataSource() are seen by both.
        return m_dataSource.getLogWriter();
    }

    /**
     * Sets the log writer on the wrapped data source.
     * 
     * @param logWriter The log writer to set on the wrapped data source.
     * 
     * @exception SQLException The log writer can not be set on the wrapped data source.
     */
    public void setLogWriter( PrintWriter logWriter ) throws SQLException
    {
        m_dataSource.setLogWriter( logWriter );
    }

    /**
     * Sets the login timeout on the wrapped data source.
     * 
     * @param loginTimeout The login timeout to set on the wrapped data source.
     * 
     * @exception SQLException The login timeout can not be set on the wrapped data source.
     */
    public void setLoginTimeout( int loginTimeout ) throws SQLException
    {
        m_dataSource.setLoginTimeout( loginTimeout );
    }

    /**
     * Gets the login timeout from the wrapped data source.
     * 
     * @return The login timeout from the wrapped data source.
     * 
     * @exception SQLException The login timeout from the wrapped data source can not 
     * be returned.
     */
    public int getLoginTimeout() throws SQLException
    {
        return m_dataSource.getLoginTimeout();
    }

    /**
     * Gets the wrapped data source.
     * 
     * @return The wrapped data source
     */
    public DataSource getDataSource()
    {
        // This is the same instance given to the constructor, so settings changed on it apply to
        // later pooled connections.
        return m_dataSource;
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
    {
        return m_dataSource.getParentLogger();
    }

}
