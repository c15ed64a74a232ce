package oracle.oc4j.sql.config;

import com.dorbevel.xml.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
    Represents the following DTD:

    <!ELEMENT connection-pool (connection-factory)>
    <!ATTLIST connection-pool
       name                            CDATA #REQUIRED
       abandoned-connection-timeout    CDATA "0"
       connection-retry-interval       CDATA "1"
       inactivity-timeout              CDATA "60"
       initial-limit                   CDATA "0"
       lower-threshold-limit           CDATA "20"
       proxy-sessions                  CDATA "false"
       dedicated-thread-connections    CDATA "false"
       max-connect-attempts            CDATA "3"
       max-connections                 CDATA "-1"
       min-connections                 CDATA "0"
       num-cached-statements           CDATA "0"
       property-check-interval         CDATA "900"
       time-to-live-timeout            CDATA "0"
       used-connection-wait-timeout    CDATA "0"
       validate-connection             CDATA "false"
       validate-connection-statement   CDATA #IMPLIED
       global-instance-name            CDATA #IMPLIED
    >

    Attributes equal to their default value are not written when the
    configuration is converted back to XML.
*/
public class ConnectionPoolConfig extends ConfigObject
{

    /**
        The root node name.
    */
    public static final String ROOT_NODE_NAME                             = "connection-pool";

    /**
       The abandoned-connection-timeout attribute.
    */
    public static final String ABANDONED_CONNECTION_TIMEOUT_ATTRIBUTE     = "abandoned-connection-timeout";

    /**
        The connection-retry-interval attribute.
    */
    public static final String CONNECTION_RETRY_INTERVAL_ATTRIBUTE        = "connection-retry-interval";


    /**
        The inactivity-timeout attribute.
    */
    public static final String INACTIVITY_TIMEOUT_ATTRIBUTE               = "inactivity-timeout";

    /**
        The initial-limit attribute.
    */
    public static final String INITIAL_LIMIT_ATTRIBUTE                    = "initial-limit";

    /**
        The lower-threshold-limit attribute.
     */
    public static final String LOWER_THRESHOLD_LIMIT                      = "lower-threshold-limit";

    public static final String PROXY_SESSIONS_ATTRIBUTE                   = "proxy-sessions";


    /**
        The max-connect-attempts attribute.
    */
    public static final String MAX_CONNNECT_ATTEMPTS_ATTRIBUTE            = "max-connect-attempts";


    /**
        The max-connections attribute.
    */
    public static final String MAX_CONNECTIONS_ATTRIBUTE                  = "max-connections";


    /**
        The min-connections attribute.
    */
    public static final String MIN_CONNECTIONS_ATTRIBUTE                  = "min-connections";


    /**
        The name attribute.
    */
    public static final String NAME_ATTRIBUTE                             = "name";


    /**
        The num-cached-statements attribute.
    */
    public static final String NUM_CACHED_STATEMENTS_ATTRIBUTE            = "num-cached-statements";


    /**
        The property-check-interval attribute.
    */
    public static final String PROPERTY_CHECK_INTERVAL_ATTRIBUTE         = "property-check-interval";

    /**
       The time-to-live-timeout attribute.
    */
    public static final String TIME_TO_LIVE_TIMEOUT_ATTRIBUTE             = "time-to-live-timeout";

    /**
       The used-connection-wait-timeout attribute.
    */
    public static final String USED_CONNECTION_WAIT_TIMEOUT_ATTRIBUTE     = "used-connection-wait-timeout";


    public static final String DEDICATED_THREAD_CONNECTIONS_ATTRIBUTE    = "dedicated-thread-connections";

    /**
        The validate-connection attribute.
    */
    public static final String VALIDATE_CONNECTION_ATTRIBUTE             = "validate-connection";

    /**
        The validate-connection-statement attribute.
    */
    public static final String VALIDATE_CONNECTION_STATEMENT_ATTRIBUTE   = "validate-connection-statement";

    /**
        The global-instance-name attribute.
    */
    public static final String GLOBAL_INSTANCE_NAME_ATTRIBUTE            = "global-instance-name";

    /**
        The default abandoned-connection-timeout.
    */
    public static final int    DEFAULT_ABANDONED_CONNECTION_TIMEOUT      = 0;

    /**
        The default connection-retry-interval.
    */
    public static final int    DEFAULT_CONNECTION_RETRY_INTERVAL         = 1;

    /**
        The default inactivity-timeout.
    */
    public static final int    DEFAULT_INACTIVITY_TIMEOUT                = 60;

    /**
        The default initial-limit.
    */
    public static final int    DEFAULT_INITIAL_LIMIT                     = 0;

    /**
        The default lower-threshold-limit.
    */
    public static final int    DEFAULT_LOWER_THRESHOLD_LIMIT             = 20;

    /**
        The default max-connect-attempts.
    */
    public static final int    DEFAULT_MAX_CONNECT_ATTEMPTS              = 3;

    /**
        The default max-connections.
    */
    public static final int    DEFAULT_MAX_CONNECTIONS                   = -1;

    /**
        The default min-connections.
    */
    public static final int    DEFAULT_MIN_CONNECTIONS                   = 0;

    /**
        The default num-cached-statements.
    */
    public static final int    DEFAULT_NUM_CACHED_STATEMENTS             = 0;

    /**
        The default property-check-interval.
    */
    public static final int    DEFAULT_PROPERTY_CHECK_INTERVAL          = 900;

    /**
        The default time-to-live-timeout.
    */
    public static final int    DEFAULT_TIME_TO_LIVE_TIMEOUT              = 0;

    /**
        The default used-connection-wait-timeout.
    */
    public static final int    DEFAULT_USED_CONNECTION_WAIT_TIMEOUT      = 0;

    /**
        The default dedicated-thread-connections attribute.
    */
    public static final boolean DEFAULT_DEDICATED_THREAD_CONNECTIONS     = false;  // False by default.

    /**
        The default validate-connection.
    */
    public static final boolean DEFAULT_VALIDATE_CONNECTION              = false;

    /**
        The default validate-connection-statement.
    */
    public static final String  DEFAULT_VALIDATE_CONNECTION_STATEMENT     = "";


    /**
     * The default proxy-sessions.
     */
    public static final boolean DEFAULT_PROXY_SESSIONS                    = false;

    /**
        The default global-instance-name.
    */
    public static final String  DEFAULT_GLOBAL_INSTANCE_NAME              = "";

    /**
     * Null only until a constructor has run. Both constructors set it through
     * setConnectionFactoryConfig, which rejects null, so createXML can append the factory's XML
     * without a check.
     */
    private ConnectionFactoryConfig m_connectionFactoryConfig              = null;
    /**
     * Every field starts at its DEFAULT_ constant, and createXML leaves out any attribute still
     * equal to that constant. The constants must therefore match the DTD defaults, or an omitted
     * attribute would mean something different to a reader that applies the DTD default. Example:
     * max-connections left at -1 is not written, and reads back as -1 only because the DTD default
     * is also "-1".
     */
    private int                     m_abandonedConnectionTimeout          = DEFAULT_ABANDONED_CONNECTION_TIMEOUT;
    private int                     m_connectionRetryInterval             = DEFAULT_CONNECTION_RETRY_INTERVAL;
    private int                     m_inactivityTimeout                   = DEFAULT_INACTIVITY_TIMEOUT;
    private int                     m_initialLimit                        = DEFAULT_INITIAL_LIMIT;
    private int                     m_lowerThresholdLimit                 = DEFAULT_LOWER_THRESHOLD_LIMIT;
    private boolean                 m_proxySessions                       = DEFAULT_PROXY_SESSIONS;
    private boolean                 m_dedicatedThreadConnections          = DEFAULT_DEDICATED_THREAD_CONNECTIONS;
    private int                     m_maxConnectAttempts                  = DEFAULT_MAX_CONNECT_ATTEMPTS;
    private int                     m_maxConnections                      = DEFAULT_MAX_CONNECTIONS;
    private int                     m_minConnections                      = DEFAULT_MIN_CONNECTIONS;
    /**
     * Placeholder only. Both constructors overwrite it through setName(String) before returning.
     */
    private String                  m_name                                = "";
    private int                     m_numCachedStatements                 = DEFAULT_NUM_CACHED_STATEMENTS;
    private int                     m_timeToLiveTimeout                   = DEFAULT_TIME_TO_LIVE_TIMEOUT;
    private int                     m_propertyCheckInterval              = DEFAULT_PROPERTY_CHECK_INTERVAL;
    private int                     m_usedConnectionWaitTimeout           = DEFAULT_USED_CONNECTION_WAIT_TIMEOUT;
    private boolean                 m_validateConnection                  = DEFAULT_VALIDATE_CONNECTION;
    /**
     * Never null. setValidateConnectionStatement maps null and blank input to the default, and
     * createXML's string addAttribute relies on this when it calls equals.
     */
    private String                  m_validateConnectionStatement         = DEFAULT_VALIDATE_CONNECTION_STATEMENT;
    /**
     * Same rule as m_validateConnectionStatement: never null, stored trimmed, blank stored as the
     * default.
     */
    private String                  m_globalInstanceName                  = DEFAULT_GLOBAL_INSTANCE_NAME;



    /**
        Creates from the given XML node.

        @param rootNode The DOM node store this connection pool configuration information.

        @throws DataSourceConfigException Thrown if the configuration data is invalid.
    */
    public ConnectionPoolConfig( Node rootNode ) throws DataSourceConfigException
    {
        super( rootNode );
        // The factory is read first, so an invalid connection-factory child fails construction
        // before any attribute is parsed. Each later call reads one attribute into its own field,
        // and none depends on another, so their order is free.
        setConnectionFactory();
        setAbandonedConnectionTimeout();
        setConnectionRetryInterval();
        setInactivityTimeout();
        setInitialLimit();
        setLowerThresholdLimit();
        setProxySessions();
        setDedicatedThreadConnections();
        setMaxConnectAttempts();
        setMaxConnections();
        setName();
        setMinConnections();
        setNumCachedStatements();
        setPropertyCheckInterval();
        setTimeToLiveTimeout();
        setUsedConnectionWaitTimeout();
        setValidateConnection();
        setValidateConnectionStatement();
        setGlobalInstanceName();

    }

    /**
        Creates from a set of values, with default property settings.

        @param factory The connection factory for the new connection pool configuration.
        @param name The name of the new connection pool configuration.

        @throws DataSourceConfigException Thrown if the configuration data is invalid.
    */
    public ConnectionPoolConfig( ConnectionFactoryConfig factory,
                                 String                  name )
    throws DataSourceConfigException
    {
        // Passing null as the source leaves every pool property at its DEFAULT_ value; only the
        // factory and name are set.
        this( factory, name, null );
    }

    /**
        Creates from a set of values, copying the property settings of another configuration if one is given.

        @param factory The connection factory for the new connection pool configuration.
        @param name The name of the new connection pool configuration.
        @param connectionPool connection pool whose property values are copied to this object, if it be non-null.

        @throws DataSourceConfigException Thrown if the configuration data is invalid.
    */
    public ConnectionPoolConfig( ConnectionFactoryConfig factory,
                                 String                  name,
                                 ConnectionPoolConfig    connectionPool )
    throws DataSourceConfigException
    {
        // There is no DOM node to read from, so everything comes from the arguments. The factory
        // and name given here are used even when connectionPool is non-null; only the remaining
        // properties are copied from it.
        super( ROOT_NODE_NAME );
        setConnectionFactoryConfig( factory );
        setName( name );

        // Copies go through the public setters, so the strings are trimmed again and blank ones
        // reset to their defaults. Every copied value is a primitive or a string, so later changes
        // to connectionPool do not show here.
        if( connectionPool != null )
        {
            setAbandonedConnectionTimeout( connectionPool.getAbandonedConnectionTimeout() );
            setConnectionRetryInterval   ( connectionPool.getConnectionRetryInterval() );
            setInactivityTimeout         ( connectionPool.getInactivityTimeout() );
            setInitialLimit              ( connectionPool.getInitialLimit() );
            setLowerThresholdLimit       ( connectionPool.getLowerThresholdLimit() );
            setProxySessions             ( connectionPool.isProxySessions() );
            setDedicatedThreadConnections( connectionPool.isDedicatedThreadConnections() );
            setMaxConnectAttempts        ( connectionPool.getMaxConnectAttempts() );
            setMaxConnections            ( connectionPool.getMaxConnections() );
            setMinConnections            ( connectionPool.getMinConnections() );
            setNumCachedStatements       ( connectionPool.getNumCachedStatements() );
            setPropertyCheckInterval     ( connectionPool.getPropertyCheckInterval() );
            setTimeToLiveTimeout         ( connectionPool.getTimeToLiveTimeout() );
            setUsedConnectionWaitTimeout ( connectionPool.getUsedConnectionWaitTimeout() );
            setValidateConnection        ( connectionPool.isValidateConnection() );
            setValidateConnectionStatement( connectionPool.getValidateConnectionStatement() );
            setGlobalInstanceName        ( connectionPool.getGlobalInstanceName() );
        }
    }

    /**
        Gets the connection factory for this connection pool configuration.

        @return The connection factory.
    */
    public ConnectionFactoryConfig getConnectionFactoryConfig()
    {
        return m_connectionFactoryConfig;
    }

    /**
        Sets the connection factory for this connection pool configuration.
    */
    public void setConnectionFactoryConfig( ConnectionFactoryConfig connectionFactoryConfig )
    throws DataSourceConfigException
    {
        // Rejected here because createXML always appends the factory's XML and would fail on null.
        if( connectionFactoryConfig == null )
        {
            throw new DataSourceConfigException( "The connection factory may not be null." );
        }
        m_connectionFactoryConfig = connectionFactoryConfig;
    }
    private void setConnectionFactory() throws DataSourceConfigException
    {
        // The connection-factory child of the pool element; the DTD allows exactly one.
        setConnectionFactoryConfig( new ConnectionFactoryConfig(
             XMLUtils.getSubnode( getRootNode(), "connection-factory" ) ) );
    }

    /**
        Gets the min-connections attribute for this connection pool configuration.

        @return The min-connections attribute.
    */
    public int getMinConnections()
    {
        return m_minConnections;
    }

    /**
        Sets the min-connections attribute for this connection pool configuration.
    */
    public void setMinConnections( int minConnections )
    {
        m_minConnections = minConnections;
    }
    private void setMinConnections() throws DataSourceConfigException
    {
        // DEFAULT_MIN_CONNECTIONS is passed as the fallback. It is the same constant createXML
        // compares against, so an attribute omitted on write reads back as the value that caused
        // it to be omitted. The other attribute readers follow the same pattern.
        setMinConnections( DataSourceConfigUtils.getIntAttribute( getRootNode(),
                                                                  MIN_CONNECTIONS_ATTRIBUTE,
                                                                  DEFAULT_MIN_CONNECTIONS ) );
    }

    /**
        Gets the proxy-sessions attribute for this connection pool configuration.

        @return The proxy-sessions attribute.
     */
    public boolean isProxySessions() {
        return m_proxySessions;
    }

    /**
         Sets the proxy-sessions attribute for this connection pool configuration.
     */
    public void setProxySessions( boolean proxySessions ) {
        m_proxySessions = proxySessions;
    }

    private void setProxySessions() throws DataSourceConfigException {
        // The boolean readers work the same way, with DEFAULT_PROXY_SESSIONS as the fallback for
        // an absent attribute.
        setProxySessions( DataSourceConfigUtils.getBooleanAttribute( getRootNode(),
                                                                     PROXY_SESSIONS_ATTRIBUTE,
                                                                     DEFAULT_PROXY_SESSIONS ) );
    }


    /**
        Gets the dedicated-thread-connections attribute for this connection pool configuration.

        @return The dedicated-thread-connections attribute.
    */
    public boolean isDedicatedThreadConnections()
    {
        return m_dedicatedThreadConnections;
    }

    /**
        Sets the dedicated-thread-connections attribute for this connection pool configuration.
    */
    public void setDedicatedThreadConnections( boolean dedicatedThreadConnections )
    {
        m_dedicatedThreadConnections = dedicatedThreadConnections;
    }
    private void setDedicatedThreadConnections() throws DataSourceConfigException
    {
        setDedicatedThreadConnections( DataSourceConfigUtils.getBooleanAttribute( getRootNode(),
                                                                      DEDICATED_THREAD_CONNECTIONS_ATTRIBUTE,
                                                                      DEFAULT_DEDICATED_THREAD_CONNECTIONS ) );
    }

    /**
        Gets the max-connections attribute for this connection pool configuration.

        @return The max-connections attribute.
    */
    public int getMaxConnections()
    {
        return m_maxConnections;
    }

    /**
        Sets the max-connections attribute for this connection pool configuration.
    */
    public void setMaxConnections( int maxConnections )
    {
        m_maxConnections = maxConnections;
    }
    private void setMaxConnections() throws DataSourceConfigException
    {
        setMaxConnections( DataSourceConfigUtils.getIntAttribute( getRootNode(),
                                                                  MAX_CONNECTIONS_ATTRIBUTE,
                                                                  DEFAULT_MAX_CONNECTIONS ) );
    }

    /**
        Gets the name for this connection pool configuration.

        @return The connection pool name.
    */
    public String getName()
    {
       return m_name;
    }

    /**
        Sets the name for this connection pool configuration.
    */
    public void setName( String name )
    throws DataSourceConfigException
    {
        // Whatever DataSourceConfigUtils.trimEmptyNotAllowed returns is stored. A
        // DataSourceConfigException from it propagates and, when called from either constructor,
        // aborts construction.
        m_name = DataSourceConfigUtils.trimEmptyNotAllowed( name, "name" );
    }
    private void setName() throws DataSourceConfigException
    {
        // Unlike the other readers, no default is passed here, matching #REQUIRED in the DTD.
        setName( DataSourceConfigUtils.getAttribute( getRootNode(), NAME_ATTRIBUTE ) );
    }

    /**
        Gets the used-connection-wait-timeout attribute for this connection pool configuration.

        @return The used-connection-wait-timeout attribute.
    */
    public int getUsedConnectionWaitTimeout()
    {
        return m_usedConnectionWaitTimeout;
    }

    /**
         Sets the used-connection-wait-timeout attribute for this connection pool configuration.
    */
    public void setUsedConnectionWaitTimeout( int usedConnectionWaitTimeout )
    {
        m_usedConnectionWaitTimeout = usedConnectionWaitTimeout;
    }
    private void setUsedConnectionWaitTimeout() throws DataSourceConfigException
    {
        setUsedConnectionWaitTimeout( DataSourceConfigUtils.getIntAttribute( getRootNode(),
                                                     USED_CONNECTION_WAIT_TIMEOUT_ATTRIBUTE,
                                                     DEFAULT_USED_CONNECTION_WAIT_TIMEOUT ) );
    }
    /**
        Gets the inactivity-timeout attribute for this connection pool configuration.

        @return The inactivity-timeout attribute.
    */
    public int getInactivityTimeout()
    {
        return m_inactivityTimeout;
    }

    /**
     * Sets the inactivity-timeout attribute for this connection pool configuration. Like the other
     * int setters, it does no range check: any value, negative included, is stored and is written
     * back if it differs from 60.
     */
    public void setInactivityTimeout( int inactivityTimeout )
    {
        m_inactivityTimeout = inactivityTimeout;
    }
    private void setInactivityTimeout() throws DataSourceConfigException
    {
        setInactivityTimeout( DataSourceConfigUtils.getIntAttribute( getRootNode(),
                                                                      INACTIVITY_TIMEOUT_ATTRIBUTE,
                                                                      DEFAULT_INACTIVITY_TIMEOUT ) );
    }
    /**
        Gets the initial-limit attribute for this connection pool configuration.

        @return The initial-limit attribute.
    */
    public int getInitialLimit()
    {
        return m_initialLimit;
    }
    /**
        Sets the initial-limit attribute for this connection pool configuration.
    */
    public void setInitialLimit( int limit )
    {
        m_initialLimit = limit;
    }
    private void setInitialLimit() throws DataSourceConfigException
    {
        setInitialLimit( DataSourceConfigUtils.getIntAttribute( getRootNode(),
                                                                INITIAL_LIMIT_ATTRIBUTE,
                                                                DEFAULT_INITIAL_LIMIT ) );
    }
   /**
        Gets the lower-threshold-limit attribute for this connection pool configuration.

        @return The lower-threshold-limit attribute.
    */
    public int getLowerThresholdLimit()
    {
        return m_lowerThresholdLimit;
    }
    /**
        Sets the lower-threshold-limit attribute for this connection pool configuration.
    */
    public void setLowerThresholdLimit( int lowerThresholdLimit )
    {
        m_lowerThresholdLimit = lowerThresholdLimit;
    }
    /**
     * Protected rather than private, so a subclass can call it to re-read lower-threshold-limit
     * from the root node.
     */
    protected void setLowerThresholdLimit() throws DataSourceConfigException
    {
        setLowerThresholdLimit( DataSourceConfigUtils.getIntAttribute( getRootNode(),
                                                                       LOWER_THRESHOLD_LIMIT,
                                                                       DEFAULT_LOWER_THRESHOLD_LIMIT ));
    }
    /**
        Gets the connection-retry-interval attribute for this connection pool configuration.

        @return The connection-retry-interval attribute.
    */
    public int getConnectionRetryInterval()
    {
        return m_connectionRetryInterval;
    }

    /**
        Sets the connection-retry-interval attribute for this connection pool configuration.
    */
    public void setConnectionRetryInterval( int connectionRetryInterval )
    {
        m_connectionRetryInterval = connectionRetryInterval;
    }
    private void setConnectionRetryInterval() throws DataSourceConfigException
    {
        setConnectionRetryInterval( DataSourceConfigUtils.getIntAttribute( getRootNode(),
                                                                           CONNECTION_RETRY_INTERVAL_ATTRIBUTE,
                                                                           DEFAULT_CONNECTION_RETRY_INTERVAL ) );
    }

    /**
        Gets the max-connect-attempts attribute for this connection pool configuration.

        @return The max-connect-attempts attribute.
    */
    public int getMaxConnectAttempts()
    {
        return m_maxConnectAttempts;
    }

    /**
        Sets the max-connect-attempts attribute for this connection pool configuration.
    */
    public void setMaxConnectAttempts( int maxConnectAttempts )
    {
        m_maxConnectAttempts = maxConnectAttempts;
    }
    private void setMaxConnectAttempts() throws DataSourceConfigException
    {
        setMaxConnectAttempts( DataSourceConfigUtils.getIntAttribute( getRootNode(),
                                                                      MAX_CONNNECT_ATTEMPTS_ATTRIBUTE,
                                                                      DEFAULT_MAX_CONNECT_ATTEMPTS ) );
    }


    /**
        Gets the validate-connection attribute for this connection pool configuration.

        @return The validate-connection attribute.
    */
    public boolean isValidateConnection()
    {
        return m_validateConnection;
    }

    /**
        Sets the validate-connection attribute for this connection pool configuration.

    */
    public void setValidateConnection( boolean validateConnection )
    {
        m_validateConnection = validateConnection;
    }
    private void setValidateConnection()
    {
        setValidateConnection(
            DataSourceConfigUtils.getBooleanAttribute( getRootNode(),
                                                       VALIDATE_CONNECTION_ATTRIBUTE,
                                                       DEFAULT_VALIDATE_CONNECTION ) );
    }
    /**
        Gets the validate-connection-statement attribute for this connection pool configuration.
        @return The validate-connection-statement attribute.
    */
    public String getValidateConnectionStatement()
    {
        return m_validateConnectionStatement;
    }

    /**
        Sets the validate-connection-statement attribute for this connection pool configuration.
    */
    public void setValidateConnectionStatement( String validateConnectionStatement )
    {
        // A null statement is treated like a missing one and becomes the default.
        if( validateConnectionStatement == null )
        {
            validateConnectionStatement = DEFAULT_VALIDATE_CONNECTION_STATEMENT;
        }
        // Surrounding whitespace is dropped, e.g. "  SELECT 1 " is stored as "SELECT 1". An
        // all-blank value becomes the default, so it is never written to XML.
        m_validateConnectionStatement = validateConnectionStatement.trim();
        if( m_validateConnectionStatement.length() == 0 )
        {
            m_validateConnectionStatement = DEFAULT_VALIDATE_CONNECTION_STATEMENT;
        }

    }
    private void setValidateConnectionStatement()
    {
        setValidateConnectionStatement(
            DataSourceConfigUtils.getAttribute( getRootNode(), VALIDATE_CONNECTION_STATEMENT_ATTRIBUTE ) );
    }

    /**
        Gets the global-instance-name attribute for this connection pool configuration.
        @return The global-instance-name attribute.
    */
    public String getGlobalInstanceName()
    {
        return m_globalInstanceName;
    }

    /**
        Sets the global-instance-name attribute for this connection pool configuration.
    */
    public void setGlobalInstanceName( String globalInstanceName )
    {
        // Handled like setValidateConnectionStatement: null or blank input stores the default, and
        // anything else is stored trimmed.
        if( globalInstanceName == null )
        {
            globalInstanceName = DEFAULT_GLOBAL_INSTANCE_NAME;
        }
        m_globalInstanceName = globalInstanceName.trim();
        if( m_globalInstanceName.length() == 0 )
        {
            m_globalInstanceName = DEFAULT_GLOBAL_INSTANCE_NAME;
        }

    }
    private void setGlobalInstanceName()
    {
        setGlobalInstanceName(
            DataSourceConfigUtils.getAttribute( getRootNode(), GLOBAL_INSTANCE_NAME_ATTRIBUTE ) );
    }

    /**
        Gets the num-cached-statements attribute for this connection pool configuration.

        @return The num-cached-statements attribute.
    */
    public int getNumCachedStatements()
    {
        return m_numCachedStatements;
    }

    /**
         Sets the num-cached-statements attribute for this connection pool configuration.
    */
    public void setNumCachedStatements( int numCachedStatements )
    {
        m_numCachedStatements = numCachedStatements;
    }
    private void setNumCachedStatements() throws DataSourceConfigException
    {
        setNumCachedStatements( DataSourceConfigUtils.getIntAttribute( getRootNode(),
                                                           NUM_CACHED_STATEMENTS_ATTRIBUTE,
                                                           DEFAULT_NUM_CACHED_STATEMENTS ) );
    }

    /**
        Gets the property-check-interval attribute for this connection pool configuration.

        @return The property-check-interval attribute.
     */
    public int getPropertyCheckInterval()
    {
        return m_propertyCheckInterval;
    }

    /**
         Sets the property-check-interval attribute for this connection pool configuration.
    */
    public void setPropertyCheckInterval( int propertyCheckInterval )
    {
        m_propertyCheckInterval = propertyCheckInterval;
    }
    private void setPropertyCheckInterval() throws DataSourceConfigException
    {
        setPropertyCheckInterval( DataSourceConfigUtils.getIntAttribute( getRootNode(),
                                                             PROPERTY_CHECK_INTERVAL_ATTRIBUTE,
                                                             DEFAULT_PROPERTY_CHECK_INTERVAL ) );
    }


    /**
        Gets the time-to-live-timeout attribute for this connection pool configuration.

        @return The time-to-live-timeout attribute.
    */
    public int getTimeToLiveTimeout()
    {
        return m_timeToLiveTimeout;
    }

    /**
        Sets the time-to-live-timeout attribute for this connection pool configuration.

    */
    public void setTimeToLiveTimeout( int timeToLiveTimeout )
    {
        m_timeToLiveTimeout = timeToLiveTimeout;
    }
    private void setTimeToLiveTimeout() throws DataSourceConfigException
    {
        setTimeToLiveTimeout( DataSourceConfigUtils.getIntAttribute( getRootNode(),
                                                        TIME_TO_LIVE_TIMEOUT_ATTRIBUTE,
                                                        DEFAULT_TIME_TO_LIVE_TIMEOUT ) );
    }

    /**
        Gets the abandoned-connection-timeout attribute for this connection pool configuration.

        @return The abandoned-connection-timeout attribute.
    */
    public int getAbandonedConnectionTimeout()
    {
        return m_abandonedConnectionTimeout;
    }


    /**
        Sets the abandoned-connection-timeout attribute for this connection pool configuration.

    */
    public void setAbandonedConnectionTimeout( int abandonedConnectionTimeout )
    {
        m_abandonedConnectionTimeout = abandonedConnectionTimeout;
    }
    private void setAbandonedConnectionTimeout() throws DataSourceConfigException
    {
        setAbandonedConnectionTimeout( DataSourceConfigUtils.getIntAttribute( getRootNode(),
                                                                  ABANDONED_CONNECTION_TIMEOUT_ATTRIBUTE,
                                                                  DEFAULT_ABANDONED_CONNECTION_TIMEOUT ) );
    }

    /**
     * Builds the connection-pool element. name is always written because the DTD requires it;
     * every other attribute is written only when it differs from its default. A pool left at
     * defaults therefore produces just name and the connection-factory child, which is appended
     * last as the single child the DTD allows.
     */
    protected Node createXML( Document document ) throws Exception
    {
        Element element = document.createElement( ROOT_NODE_NAME );
        // Uses the literal "name" rather than NAME_ATTRIBUTE; the two must stay equal for the
        // output to read back through setName().
        element.setAttribute( "name", m_name );
        addAttribute( element, m_abandonedConnectionTimeout      , ABANDONED_CONNECTION_TIMEOUT_ATTRIBUTE      , DEFAULT_ABANDONED_CONNECTION_TIMEOUT );
        addAttribute( element, m_connectionRetryInterval         , CONNECTION_RETRY_INTERVAL_ATTRIBUTE         , DEFAULT_CONNECTION_RETRY_INTERVAL);
        addAttribute( element, m_inactivityTimeout               , INACTIVITY_TIMEOUT_ATTRIBUTE                , DEFAULT_INACTIVITY_TIMEOUT);
        addAttribute( element, m_initialLimit                    , INITIAL_LIMIT_ATTRIBUTE                     ,DEFAULT_INITIAL_LIMIT);
        addAttribute( element, m_lowerThresholdLimit             , LOWER_THRESHOLD_LIMIT                       , DEFAULT_LOWER_THRESHOLD_LIMIT );
        addAttribute( element, m_dedicatedThreadConnections      , DEDICATED_THREAD_CONNECTIONS_ATTRIBUTE      , DEFAULT_DEDICATED_THREAD_CONNECTIONS );
        addAttribute( element, m_proxySessions                   , PROXY_SESSIONS_ATTRIBUTE                    , DEFAULT_PROXY_SESSIONS );
        addAttribute( element, m_maxConnectAttempts              , MAX_CONNNECT_ATTEMPTS_ATTRIBUTE             , DEFAULT_MAX_CONNECT_ATTEMPTS);
        addAttribute( element, m_maxConnections                  , MAX_CONNECTIONS_ATTRIBUTE                   , DEFAULT_MAX_CONNECTIONS );
        addAttribute( element, m_minConnections                  , MIN_CONNECTIONS_ATTRIBUTE                   , DEFAULT_MIN_CONNECTIONS );
        addAttribute( element, m_numCachedStatements             , NUM_CACHED_STATEMENTS_ATTRIBUTE             , DEFAULT_NUM_CACHED_STATEMENTS );
        addAttribute( element, m_propertyCheckInterval           , PROPERTY_CHECK_INTERVAL_ATTRIBUTE           , DEFAULT_PROPERTY_CHECK_INTERVAL );
        addAttribute( element, m_timeToLiveTimeout               , TIME_TO_LIVE_TIMEOUT_ATTRIBUTE              , DEFAULT_TIME_TO_LIVE_TIMEOUT );
        addAttribute( element, m_usedConnectionWaitTimeout       , USED_CONNECTION_WAIT_TIMEOUT_ATTRIBUTE      , DEFAULT_USED_CONNECTION_WAIT_TIMEOUT );
        addAttribute( element, m_validateConnection              , VALIDATE_CONNECTION_ATTRIBUTE               , DEFAULT_VALIDATE_CONNECTION );
        addAttribute( element, m_validateConnectionStatement     , VALIDATE_CONNECTION_STATEMENT_ATTRIBUTE     , DEFAULT_VALIDATE_CONNECTION_STATEMENT );
        addAttribute( element, m_globalInstanceName              , GLOBAL_INSTANCE_NAME_ATTRIBUTE              , DEFAULT_GLOBAL_INSTANCE_NAME);


        element.appendChild( m_connectionFactoryConfig.createXML( document ) );
        return element;
    }

  /**
   * Writes the value only when it differs from the default. For example, inactivity-timeout 60 is
   * omitted and 120 is written as "120".
   */
  private void addAttribute(Element element, int attributeValue, String attributeName, int defaultValue) {

    if (attributeValue != defaultValue) {
      element.setAttribute(attributeName, new Integer(attributeValue).toString() );
    }
  }

  /**
   * Written as "true" or "false". Since every boolean default here is false, only "true" ever
   * appears.
   */
  private void addAttribute(Element element, boolean attributeValue, String attributeName, boolean defaultValue) {

    if (attributeValue != defaultValue) {
      element.setAttribute(attributeName, new Boolean(attributeValue).toString() );
    }
  }

  /**
   * attributeValue must not be null, since equals is called on it; the setters guarantee this for
   * both string fields. An empty value equals the default, so an empty attribute is never written.
   */
  private void addAttribute(Element element,
                            String  attributeValue,
                            String  attributeName,
                            String  defaultValue) {

    if (!attributeValue.equals(defaultValue)) {
      element.setAttribute(attributeName, attributeValue );
    }
  }

}
