package oracle.oc4j.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

import oracle.j2ee.datasource.DataSourceMessages;
import oracle.oc4j.sql.config.ConnectionFactoryConfig;

/**
 * The DataSourceConnectionFactoryImpl is the artifact that the JDBC driver
 * uses to get the pooled connection data source and register pooled 
 * connection listeners.
 * <p>
 * This class implements the following methods:
 * <ul>
 * <li>getXADataSource - get the XA data source</li>
 * <li>setXADataSource - set the XA data source</li>
 * <li>getConnectionFactory - get the connection factory</li>
 * <li>setConnectionFactory - set the connection factory</li>
 * <li>getConnectionFactoryConfig - get the configuration</li>
 * <li>setConnectionFactoryConfig - set the configuration</li>
 * <li>testConnection - tests the connection factory configuration for 
 * data source connectivity</li>
 * </ul>
 * 
 */
public class DataSourceConnectionFactoryImpl implements DataSourceConnectionFactory
{
    // The XA data source.
    private XADataSource              m_xaDataSource              = null;

    // The connection factory.
    private Object                    m_connectionFactory         = null;
    
    // The connection factory configuration
    private ConnectionFactoryConfig   m_connectionFactoryConfig;

    /**
     * Creates a DataSourceConnectionFactoryImpl. If any of the inputs are
     * null an IllegalArgumentsException will be thrown.
     * 
     * @param xaDataSource The XADataSource
     * @param connectionFactory The connection factory
     * @param connectionFactoryConfig The factory configuration
     * 
     * @exception IllegalArgumentException when any of the input parameters are 
     * null.
     */
    public DataSourceConnectionFactoryImpl(
                XADataSource xaDataSource, 
                Object connectionFactory, 
                ConnectionFactoryConfig connectionFactoryConfig ) 
                throws IllegalArgumentException
    {
        // Each setter rejects null, so any null argument aborts construction with
        // IllegalArgumentException and no object is returned.
        setXADataSource( xaDataSource );
        
        setConnectionFactory( connectionFactory );
        
        setConnectionFactoryConfig( connectionFactoryConfig );
    }

    /**
     * Gets XADataSource associated with this connection factory.
     * 
     * @return the data source
     */
    public XADataSource getXADataSource()
    {
        return m_xaDataSource;
    }
    
    /**
     * Sets the data source on this connection factory.
     * 
     * @param xaDataSource the new XADataSource
     * 
     * @exception IllegalArgumentException The data source is null
     */
    public void setXADataSource( XADataSource xaDataSource ) throws IllegalArgumentException
    {
        if (xaDataSource == null)
        {
            throw new IllegalArgumentException( "The XADataSource cannot be null" );
        }
        
        m_xaDataSource = xaDataSource;
    }
    
    /**
     * Gets the connection factory for this connection factory.
     * 
     * @return the connection factory
     */
    public Object getConnectionFactory()
    {
        return m_connectionFactory;
    }

    /**
     * Sets the connection factory for this connection factory.
     * 
     * @param connectionFactory the connection factory
     * 
     * @exception IllegalArgumentException The connection factory is null
     */
    public void setConnectionFactory( Object connectionFactory ) 
        throws IllegalArgumentException
    {
        if (connectionFactory == null)
        {
            throw new IllegalArgumentException( "The connection factory cannot be null" );
        }
        
        m_connectionFactory = connectionFactory;
    }
    
    /**
     * Gets the connection factory configuration for this connection factory.
     * 
     * @return the conection factory configuration
     */
    public ConnectionFactoryConfig getConnectionFactoryConfig()
    {
        return m_connectionFactoryConfig;
    }
    
    /**
     * Sets the connection factory configuration for this connection factory.
     * 
     * @param connectionFactoryConfig the connection factory configuration
     * 
     * @exception IllegalArgumentException The data source configuration is null
     */
    public void setConnectionFactoryConfig( ConnectionFactoryConfig connectionFactoryConfig ) 
        throws IllegalArgumentException
    {
        if (connectionFactoryConfig == null)
        {
            throw new IllegalArgumentException( "The connection factory configuraiton cannot be null" );
        }
        
        m_connectionFactoryConfig = connectionFactoryConfig;
    }

    /**
     * The testConnection attempts to get a connection and executes the SQL statement.
     * It is used to help the user identify if the data source configuration is valid
     * and if it will allow connections to be acquired from the data source.
     * <p>
     * The connection will be retrieved from the data source using <code>getConnection()</code>. 
     * 
     * @param sqlStatement the SQL statement to be used to test the connection
     * 
     * @return the result of the testConnection
     */
    public String testConnection( String sqlStatement )
    {
        // Null user and password select the no-argument getXAConnection in the overload below.
        return testConnection( sqlStatement, null, null );
    }
    
    /**
     * The testConnection attempts to get a connection using the specified user and
     * password and then executes the SQL statement.  It is used to help the user identify if the 
     * data source configuration is valid and if it will allow connections to be acquired from
     * the data source.
     * <p>
     * The connection will be retrieved from the data source using <code>getConnection(user, password)</code>,
     * or <code>getConnection()</code> when both user and password are null. 
     * 
     * @param sqlStatement the SQL statement to be used to test the connection
     * @param user the database user used to test the connection
     * @param password the database password used to test the connection
     * 
     * @return the result of the testConnection
     */
    public String testConnection( String sqlStatement, String user, String password )
    {
        XAConnection xaConnection = null;
        
        try
        {
            // Only when both are null. If just one is null, both values, including the null, go to
            // getXAConnection(user, password).
            if ( user == null && password == null )
            {
                xaConnection = getXADataSource().getXAConnection();
            }
            else
            {
                xaConnection = getXADataSource().getXAConnection( user, password );
            }
        
            // Only the XAConnection is closed, in the finally block. The logical connection and
            // the statement are not closed on their own.
            Connection connection = xaConnection.getConnection();
            
            Statement statement = connection.createStatement();
            // The result set is ignored; the test passes if the statement executes without
            // throwing. A null or invalid statement is reported through the catch as a warning
            // text.
            statement.executeQuery( sqlStatement );
        }
        catch ( Exception e )
        {
            // Any exception, including runtime ones, becomes the returned message instead of
            // propagating. The finally block still closes the XA connection.
            return DataSourceMessages.warningTestConnectionException( e );
        }
        finally
        {
            if ( xaConnection != null )
            {
                try
                {
                    xaConnection.close();
                }
                catch ( SQLException se )
                {
                    // A close failure is only handed to the message helper; its return value is
                    // ignored, and the result already chosen by the try or catch stands.
                    DataSourceMessages.warningTestConnectionCloseXAConnection( se );
                }
            }
        }
        
        // Reached only when getting the connection and executing the statement both succeeded. A
        // failure while closing does not change this result.
        return "Test was successful.";
    }

}
