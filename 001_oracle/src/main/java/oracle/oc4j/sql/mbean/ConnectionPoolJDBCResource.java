/*
 * Exposes one DataSourceConnectionPool as a JMX model MBean whose attributes and operations are
 * declared at run time rather than through the empty ConnectionPoolJDBCResourceMBean interface.
 * Both constructors run init, which checks the callback and its pool, caches the pool, and then
 * registers attribute and operation metadata; only pools whose isICC() is true get five extra
 * attributes. Nearly every getter, setter and operation forwards to the cached pool, its
 * connection factory, or the application callback, and the mutating ones are synchronized on this
 * MBean. registerMBean also registers a companion ConnectionFactoryJDBCDriver MBean named from the
 * pool name, and unregisterDependents removes it through an ObjectName pattern built from that
 * same name. Statistics come from the managed data source MBean of the first managed connection
 * factory in the pool, or from an empty stats object when there is none.
 */
package oracle.oc4j.sql.mbean;

import java.util.Locale;

import javax.management.MBeanException;
import javax.management.MBeanParameterInfo;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.j2ee.statistics.JDBCConnectionPoolStats;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.j2ee.datasource.DataSourceMessages;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.mbeans.JDBCResource;
import oracle.oc4j.sql.DataSourceConnectionPool;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.DataSourceUtils;
import oracle.oc4j.sql.config.ConnectionFactoryConfig;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.PropertyConfig;
import oracle.oc4j.sql.spi.ManagedConnectionFactoryImpl;
import oracle.oc4j.sql.spi.ResourceAdapterImpl;

/**
* The MBean corresponding to a connection pool in a JDBC resource provider in the deployment descriptor.
 */
public class ConnectionPoolJDBCResource extends JDBCResource implements ConnectionPoolJDBCResourceMBean
{
  /**
   * The connection pool callback interface.
   */
  private ConnectionPoolJDBCResourceCallBack  m_callBack = null;
  /**
   * The dataSource connection pool.
   */
  private DataSourceConnectionPool            m_connectionPool = null;

  /**
   * Constructs a ConnectionPoolJDBCResource.
   * 
   * @param eoName       - the name of the connection pool.
   * @param callBack     - the call back.
   * 
   * @exception IllegalArgumentException - if the connection pool of the callback is null.
   */
  public
  ConnectionPoolJDBCResource( String eoName, ConnectionPoolJDBCResourceCallBack callBack )
    throws IllegalArgumentException
  {
    // The callback is dereferenced here, before init runs its null check, so callers must pass a
    // non-null callback to this constructor.
    super( eoName, callBack.getJ2EEApplicationCallBackIf() );

    // init does the validation, caches the pool and fills in all attribute and operation metadata,
    // so a constructed instance is fully described before it is registered.
    this.init( callBack );
  }

  /**
   * Used only by getMBeanInfo; it passes just the locale to the base class, so this instance gets
   * no element name or application callback and serves only as a source of localized metadata.
   */
  private
  ConnectionPoolJDBCResource( Locale     locale, ConnectionPoolJDBCResourceCallBack callBack )
  {
    super( locale );

    this.init( callBack );
  }

  /**
   * Builds a throwaway instance for the requested locale that shares m_callBack, so init runs
   * again against the same pool, and the isICC branch reflects the pool as it is at the time of
   * the call.
   */
  public ModelMBeanInfo
  getMBeanInfo( Locale locale )
  {
    ModelMBeanInfo result;
    
    try
    {
      result = ModelMBeanFactory.getModelMBeanInfo( new ConnectionPoolJDBCResource( locale, m_callBack ));
    }
    catch( MBeanException e )
    {
      // getMBeanInfo declares no checked exceptions, so the factory's MBeanException is wrapped in
      // the unchecked JMXRuntimeException.
      throw new JMXRuntimeException( e );
    }
    
    return result;
  }

  /**
   * Order matters here: the callback is checked first, then the pool is read from it and checked,
   * and only then is metadata added, because the isICC branch below needs a non-null pool.
   */
  private void
  init( ConnectionPoolJDBCResourceCallBack callBack )
    throws IllegalArgumentException
  {
    m_callBack = callBack;

    if( m_callBack == null )
      throw new IllegalArgumentException( "The connection pool jdbc resource callback cannot be null." );

    // The pool is fetched once and kept; every later getter, setter and operation uses this stored
    // reference rather than asking the callback again.
    m_connectionPool = callBack.getConnectionPool();

    if( m_connectionPool == null )
      throw new IllegalArgumentException( "The connection pool cannot be null." );

    
    // Now add the attributes and operations
    
    this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "stats",
                                                                  "javax.management.j2ee.statistics.JDBCConnectionPoolStats",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_stats" ),
                                                                  true,    // isReadable 
                                                                  false,  // isWritabel
                                                                  false ), //isIs
                                     NEVER_PERSISTENCE_PROPERTIES );


    // Read-only and never persisted; the value is looked up by getjdbcDriver from the pool name
    // and application name.
    this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "jdbcDriver",
                                                                  "java.lang.String",
                                                                  getLocalizedMessage( "jdbcdatasource_jdbcDriver" ),
                                                                  true,    // isReadable 
                                                                  false,  // isWritabel
                                                                  false ), //isIs
                                     NEVER_PERSISTENCE_PROPERTIES );

   
    this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "connectionPoolName",
                                                                  "java.lang.String",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_ConnectionPoolName" ),
                                                                  true,    // isReadable 
                                                                  false,  // isWritabel
                                                                  false ), //isIs
                                     NEVER_PERSISTENCE_PROPERTIES );

    
    // Each writable attribute name maps to a lowercase-led accessor pair below, such as
    // minConnections to getminConnections and setminConnections, and is registered with the update
    // persistence policy, unlike the read-only ones.
    this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "minConnections",
                                                                  "java.lang.Integer",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_MinConnections" ),
                                                                  true,    // isReadable 
                                                                  true,   // isWritabel
                                                                  false ), //isIs
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );

    
    this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "maxConnections",
                                                                  "java.lang.Integer",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_MaxConnections" ),
                                                                  true,    // isReadable 
                                                                  true,   // isWritabel
                                                                  false ), //isIs
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );

    
    this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "usedConnectionWaitTimeout",
                                                                  "java.lang.Integer",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_UsedConnectionWaitTimeout" ),
                                                                  true,    // isReadable 
                                                                  true,   // isWritabel
                                                                  false ), //isIs
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );

    
    this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "inactivityTimeout",
                                                                  "java.lang.Integer",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_InactivityTimeout" ),
                                                                  true,    // isReadable 
                                                                  true,   // isWritabel
                                                                  false ), //isIs
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );

    
    this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "connectionRetryInterval",
                                                                  "java.lang.Integer",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_ConnectionRetryInterval" ),
                                                                  true,    // isReadable 
                                                                  true,   // isWritabel
                                                                  false ), //isIs
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );


    this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "maxConnectAttempts",
                                                                  "java.lang.Integer",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_MaxConnectAttempts" ),
                                                                  true,    // isReadable 
                                                                  true,   // isWritabel
                                                                  false ), //isIs
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );

    
    this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "numCachedStatements",
                                                                  "java.lang.Integer",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_NumCachedStatements" ),
                                                                  true,    // isReadable 
                                                                  true,   // isWritabel
                                                                  false ), //isIs
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );


    this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "initialLimit",
                                                                  "java.lang.Integer",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_InitialLimit" ),
                                                                  true,    // isReadable 
                                                                  true,   // isWritabel
                                                                  false ), //isIs
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );

    
    // The following five attributes are advertised only when isICC() is true; for a pool where it
    // is false their accessors still exist on the class, but the metadata does not list them.
    if( m_connectionPool.isICC() )
    {
      this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "timeToLiveTimeout",
                                                                    "java.lang.Integer",
                                                                    getLocalizedMessage( "connectionpooljdbcresource_TimeToLiveTimeout" ),
                                                                    true,    // isReadable 
                                                                    true,   // isWritabel
                                                                    false ), //isIs
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );

    
      this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "validateConnection",
                                                                    "java.lang.Boolean",
                                                                    getLocalizedMessage( "connectionpooljdbcresource_ValidateConnection" ),
                                                                    true,    // isReadable 
                                                                    true,   // isWritabel
                                                                    false ), //isIs
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );

    
      this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "abandonedConnectionTimeout",
                                                                    "java.lang.Integer",
                                                                    getLocalizedMessage( "connectionpooljdbcresource_AbandonedConnectionTimeout" ),
                                                                    true,    // isReadable 
                                                                    true,   // isWritabel
                                                                    false ), //isIs
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );
  
      
      this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "propertyCheckInterval",
                                                                    "java.lang.Integer",
                                                                    getLocalizedMessage( "connectionpooljdbcresource_PropertyCheckInterval" ),
                                                                    true,    // isReadable 
                                                                    true,   // isWritabel
                                                                    false ), //isIs
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );

      this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "lowerThresholdLimit",
                                                                    "java.lang.Integer",
                                                                    getLocalizedMessage( "connectionpooljdbcresource_LowerThresholdLimit" ),
                                                                    true,    // isReadable 
                                                                    true,   // isWritabel
                                                                    false ), //isIs
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );
    }
    
    // Read-only, so there is no setter for the factory class; changing it goes through
    // copyConnectionPool, which takes a new factory class.
    this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "factoryClass",
                                                                  "java.lang.String",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_FactoryClass" ),
                                                                  true,    // isReadable 
                                                                  false,  // isWritabel
                                                                  false ), //isIs
                                     NEVER_PERSISTENCE_PROPERTIES );

    
    // url is the only writable String attribute; seturl also refreshes the pool after setting it.
    this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "url",
                                                                  "java.lang.String",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_Url" ),
                                                                  true,    // isReadable 
                                                                  true,   // isWritabel
                                                                  false ), //isIs
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );
    
    // Read-only view of isICC(), the same flag that decided above whether the five extra
    // attributes were added.
    this.addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "implicitConnectionCache",
                                                                  "java.lang.Boolean",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_ImplicitConnectionCache" ),
                                                                  true,    // isReadable 
                                                                  false,  // isWritabel
                                                                  false ), //isIs
                                     NEVER_PERSISTENCE_PROPERTIES );
    
    // A new array is allocated for each operation, so filling in the parameters of a later
    // operation never changes the signature already handed to an earlier ModelMBeanOperationInfo.
    MBeanParameterInfo[] params;
    
    params = new MBeanParameterInfo[ 2 ];
    params[ 0 ] = new MBeanParameterInfo( "newName",
                                          "java.lang.String",
                                          getLocalizedMessage( "connectionpooljdbcresource_copyConnectionPool_newName" ));
    params[ 1 ] = new MBeanParameterInfo( "newFactoryClass",
                                          "java.lang.String",
                                          getLocalizedMessage( "connectionpooljdbcresource_copyConnectionPool_newFactoryClass" ));
    // The copy is keyed by this pool's name as the source; see copyConnectionPool for how it is
    // delegated.
    this.addModelMBeanOperationInfo( new ModelMBeanOperationInfo( "copyConnectionPool",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_copyConnectionPool" ),
                                                                  params,
                                                                  "void",
                                                                  ModelMBeanOperationInfo.ACTION ),
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );

    params = new MBeanParameterInfo[ 0 ];
    // Refresh changes no configuration and is registered with the never-persist policy, while
    // copy, delete and the property operations use the update policy.
    this.addModelMBeanOperationInfo( new ModelMBeanOperationInfo( "refreshConnectionPool",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_refreshConnectionPool" ),
                                                                  params,
                                                                  "void",
                                                                  ModelMBeanOperationInfo.ACTION ),
                                     NEVER_PERSISTENCE_PROPERTIES );

    params = new MBeanParameterInfo[ 0 ];
    // Takes no arguments because the pool to delete is always the one this MBean wraps.
    this.addModelMBeanOperationInfo( new ModelMBeanOperationInfo( "deleteConnectionPool",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_deleteConnectionPool" ),
                                                                  params,
                                                                  "void",
                                                                  ModelMBeanOperationInfo.ACTION ),
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );

    params = new MBeanParameterInfo[ 2 ];
    params[ 0 ] = new MBeanParameterInfo( "propertyName",
                                          "java.lang.String",
                                          getLocalizedMessage( "connectionpooljdbcresource_addConnectionFactoryProperty_propertyName" ));
    params[ 1 ] = new MBeanParameterInfo( "propertyValue",
                                          "java.lang.String",
                                          getLocalizedMessage( "connectionpooljdbcresource_addConnectionFactoryProperty_propertyValue" ));
    // The parameter descriptions here are reused by setConnectionFactoryProperty below.
    this.addModelMBeanOperationInfo( new ModelMBeanOperationInfo( "addConnectionFactoryProperty",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_addConnectionFactoryProperty" ),
                                                                  params,
                                                                  "void",
                                                                  ModelMBeanOperationInfo.ACTION ),
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );
      

    
    params = new MBeanParameterInfo[ 2 ];
    params[ 0 ] = new MBeanParameterInfo( "propertyName",
                                          "java.lang.String",
                                          getLocalizedMessage( "connectionpooljdbcresource_addConnectionFactoryProperty_propertyName" ));
    params[ 1 ] = new MBeanParameterInfo( "propertyValue",
                                          "java.lang.String",
                                          getLocalizedMessage( "connectionpooljdbcresource_addConnectionFactoryProperty_propertyValue" ));
    // Same two String parameters as the add operation, including its description keys; the two
    // operations differ only in whether the configuration is also updated.
    this.addModelMBeanOperationInfo( new ModelMBeanOperationInfo( "setConnectionFactoryProperty",
                                                                  getLocalizedMessage( "connectionpooljdbcresource_setConnectionFactoryProperty" ),
                                                                  params,
                                                                  "void",
                                                                  ModelMBeanOperationInfo.ACTION ),
                                     ON_UPDATE_PERSISTENCE_PROPERTIES );


    params = new MBeanParameterInfo[ 3 ];
    params[ 0 ] = new MBeanParameterInfo( "sqlStatement",
                                          "java.lang.String",
                                          getLocalizedMessage( "jdbc_testConnection_sqlStatement" ));
    params[ 1 ] = new MBeanParameterInfo( "user",
                                          "java.lang.String",
                                          getLocalizedMessage( "jdbc_testConnection_user" ));
    params[ 2 ] = new MBeanParameterInfo( "password",
                                          "java.lang.String",
                                          getLocalizedMessage( "jdbc_testConnection_password" ));
    // JMX tells overloaded operations apart by signature, so this three-argument testConnection
    // and the one-argument form below can both be registered under the same name.
    this.addModelMBeanOperationInfo( new ModelMBeanOperationInfo( "testConnection",
                                                                  getLocalizedMessage( "jdbc_testConnection" ),
                                                                  params,
                                                                  "java.lang.String",
                                                                  ModelMBeanOperationInfo.ACTION ),
                                     NEVER_PERSISTENCE_PROPERTIES );


    params = new MBeanParameterInfo[ 1 ];
    params[ 0 ] = new MBeanParameterInfo( "sqlStatement",
                                          "java.lang.String",
                                          getLocalizedMessage( "jdbc_testConnection_sqlStatement" ));
    // One-argument form that calls testConnection( sqlStatement ) without user or password.
    this.addModelMBeanOperationInfo( new ModelMBeanOperationInfo( "testConnection",
                                                                  getLocalizedMessage( "jdbc_testConnection" ),
                                                                  params,
                                                                  "java.lang.String",
                                                                  ModelMBeanOperationInfo.ACTION ),
                                     NEVER_PERSISTENCE_PROPERTIES );
  }

  /**
   * Returns the name of the JDBCDriver MBean associated with the connection pool 
   * associated with this MBean.
   * 
   * @return the name of the MBean managed resource.
   */
  private String
  getConnectionFactoryName()
  {
    // For example, a pool named "p1" gives "p1" followed by the driver suffix; registerMBean and
    // unregisterDependents both derive the driver MBean name from here, so the two always agree.
    return m_connectionPool.getName() + MBeanUtils.JDBC_DRIVER_MBEAN_NAME_SUFFIX;
  }
  
  public String
  getdisplayName()
  {
    return m_connectionPool.getName();
  }
  
  /**
   * Registers this MBean first and then its companion driver MBean, built from the application
   * callback, the pool's connection factory and the pool itself.
   */
  public synchronized void
  registerMBean()
    throws MBeanException
  {
    super.registerMBean();
    
    ConnectionFactoryJDBCDriverCallBack  cb = 
                              new ConnectionFactoryJDBCDriverCallBackImpl( this.getApplicationCallBack(), m_connectionPool.getConnectionFactory(), m_connectionPool );
    ConnectionFactoryJDBCDriver          mbean = new ConnectionFactoryJDBCDriver( this.getConnectionFactoryName(), cb );
    
    // If this call throws, this MBean has already been registered by the super call above.
    mbean.registerMBean();
  }

  public synchronized void
  unregisterDependents()
  {
    try
    {
      // Pattern of the form domain:j2eeType=JDBCDriver,name="<quoted
      // name>",J2EEApplication=...,J2EEServer=...,*; the trailing * lets it match entries with
      // extra keys, and quote escapes characters such as commas or colons that would otherwise
      // break the name.
      this.unregisterMBeans( new ObjectName( this.getDomain() + ":j2eeType=JDBCDriver,name=" + 
                             ObjectName.quote( this.getConnectionFactoryName()) + 
                             ",J2EEApplication=" + this.getApplicationName() +
                             ",J2EEServer=" + this.getJ2eeServerName() + 
                             ",*" ));
    }
    catch( MalformedObjectNameException e )
    {
      // The warning is logged before rethrowing, and because the throw leaves the method,
      // super.unregisterDependents is not reached in this case.
      DataSourceMessages.warningUnregisterDependentsException( this.getName(), e );

      throw new JMXRuntimeException( e );
    }
    
    // The base class's dependents are removed only after the driver MBean has been unregistered.
    super.unregisterDependents();
  }

  public String
  getjdbcDriver()
    throws JMXException
  {
    // Passes this MBean along with the pool and application names so the lookup can work in the
    // right context.
    return MBeanUtils.getJdbcDriver( m_connectionPool.getName(), this, this.getApplicationName() );
  }

  
  public synchronized void
  copyConnectionPool( String newName, String newFactoryClass )
    throws MBeanException
  {
    try
    {
      // The application callback does the copy, using the current pool name as the source; any
      // failure, checked or unchecked, is wrapped in an MBeanException.
      this.getApplicationCallBack().copyDataSourceConnectionPool( m_connectionPool.getName(),
                                                                  newName,
                                                                  newFactoryClass);
    }
    catch( Exception e )
    {
      throw new MBeanException( e );
    }
  }

  public synchronized void
  refreshConnectionPool()
    throws DataSourceException
  {
    // Synchronized so that a refresh cannot overlap a setter on this MBean; seturl calls it while
    // already holding the same lock.
    m_connectionPool.refreshConnectionPool();
  }
  
  public synchronized void
  deleteConnectionPool()
    throws DataSourceException, MBeanException
  {
    // Removal is done by the application callback, keyed only by the pool name.
    this.getApplicationCallBack().removeDataSourceConnectionPool( m_connectionPool.getName() );    
  }
  
  /**
   * Adds a new connection factory property to the DataSourceConnectionPool. The property value
   * is immediately set on the connection factory.
   * 
   * @param propertyName     - the property name.
   * @param propertyValue    - the property value.
   *
   * @exception MBeanException if an error occurs.
   */
  public synchronized void
  addConnectionFactoryProperty( String propertyName, String propertyValue )
    throws MBeanException
  {
    try
    {
      // The first getConnectionFactory returns the pool's factory wrapper and the second returns
      // the underlying factory object whose setters are checked below.
      Object                 connectionFactory = this.m_connectionPool.getConnectionFactory().getConnectionFactory();
      
      // The check runs before the configuration is touched, so an unknown or wrongly cased name
      // leaves the configuration unchanged; the MBeanException thrown here is caught below and
      // wrapped in another MBeanException.
      if( !DataSourceUtils.isPropertySettable( connectionFactory, propertyName ))
        throw new MBeanException( new DataSourceException( "The connection factory does not have a setter" + 
                                                           " for The property: " + propertyName + 
                                                           "  Property names are case sensitive." ));

      ConnectionFactoryConfig config = this.m_connectionPool.getConnectionFactory().getConnectionFactoryConfig();
      
      // The property is recorded in the configuration first and applied to the live factory only
      // afterwards.
      config.addPropertyConfig( new PropertyConfig( propertyName, propertyValue ));
    }
    catch( Exception e )
    {
      throw new MBeanException( e );
    }
    
    // Runs outside the try, so if applying the value fails, the property entry added to the
    // configuration above remains in place.
    this.setConnectionFactoryProperty( propertyName, propertyValue );
  }

  
  /**
   * Sets the new connection factory property value.
   * 
   * @param propertyName     - the property name. The property names are case sensitive.
   * @param propertyValue    - the property value
   *
   * @exception MBeanException if an error occurs.
   */
  public synchronized void
  setConnectionFactoryProperty( String propertyName, String propertyValue )
    throws MBeanException
  {
    // Updates only the live connection factory object through the inherited setProperty; unlike
    // addConnectionFactoryProperty, it makes no change to the ConnectionFactoryConfig.
    setProperty( this.m_connectionPool.getConnectionFactory().getConnectionFactory(), propertyName, propertyValue );
  }


  /**
   * Tests the connection pool by creating a connection and executing
   * a sql statement.
   * <br>
   * 
   * @param sqlStatement - the sql statement to execute
   * 
   * @return the result of the test.
   */
  public String
  testConnection( String sqlStatement )
  {
    // Not synchronized, so a test can run while a setter or refresh on this MBean is in progress.
    return this.m_connectionPool.getConnectionFactory().testConnection( sqlStatement );
  }

  /**
   * Tests the connection pool by creating a connection and executing
   * a sql statement.
   * <br>
   * 
   * @param sqlStatement - the sql statement to execute  
   * @param user         - the user id
   * @param password     - the password
   * 
   * @return the result of the test.
   */
  public String
  testConnection( String sqlStatement, String user, String password )
  {
    // Same as the one-argument form, but it forwards explicit credentials to the connection
    // factory's test.
    return this.m_connectionPool.getConnectionFactory().testConnection( sqlStatement, user, password );
  }

  public String
  getconnectionPoolName()
  {
    return m_connectionPool.getName();
  }
  
  /**
   * Getters are not synchronized and read straight from the pool; only setters and operations
   * serialize on this MBean's monitor.
   */
  public int
  getminConnections()
    throws DataSourceException
  {
    return m_connectionPool.getMinConnections();
  }

  public synchronized void
  setminConnections( Integer minConnections )
    throws DataSourceException, MBeanException
  {
    // Every setter here forwards the value unchanged, so any range checks or conversions are left
    // to the pool.
    m_connectionPool.setMinConnections( minConnections );
  }

  public int
  getmaxConnections()
    throws DataSourceException
  {
    return m_connectionPool.getMaxConnections();
  }

  public synchronized void
  setmaxConnections( Integer maxConnections )
    throws DataSourceException, MBeanException
  {
    m_connectionPool.setMaxConnections( maxConnections );
  }

  public int
  getinitialLimit()
    throws DataSourceException
  {
    return m_connectionPool.getInitialLimit();
  }

  public synchronized void
  setinitialLimit( Integer limit )
    throws DataSourceException, MBeanException
  {
    m_connectionPool.setInitialLimit( limit );
  }

  public int
  getusedConnectionWaitTimeout()
    throws DataSourceException
  {
    return m_connectionPool.getUsedConnectionWaitTimeout();
  }

  public synchronized void
  setusedConnectionWaitTimeout( Integer timeout )
    throws DataSourceException, MBeanException
  {
    m_connectionPool.setUsedConnectionWaitTimeout( timeout );
  }

  public int
  getinactivityTimeout()
    throws DataSourceException
  {
    return m_connectionPool.getInactivityTimeout();
  }

  public synchronized void
  setinactivityTimeout( Integer timeout )
    throws DataSourceException, MBeanException
  {
    m_connectionPool.setInactivityTimeout( timeout );
  }

  /**
   * This attribute, along with timeToLiveTimeout, validateConnection, abandonedConnectionTimeout
   * and propertyCheckInterval, appears in the metadata only for pools where isICC() is true.
   */
  public int
  getlowerThresholdLimit()
    throws DataSourceException
  {
    return m_connectionPool.getLowerThresholdLimit();
  }

  public synchronized void
  setlowerThresholdLimit( Integer lowerThresholdLimit )
    throws DataSourceException, MBeanException
  {
    m_connectionPool.setLowerThresholdLimit( lowerThresholdLimit );
  }
  
  public int
  getconnectionRetryInterval()
    throws DataSourceException
  {
    return m_connectionPool.getConnectionRetryInterval();
  }

  public synchronized void
  setconnectionRetryInterval( Integer interval )
    throws DataSourceException, MBeanException
  {
    m_connectionPool.setConnectionRetryInterval( interval );
  }

  public int
  getmaxConnectAttempts()
    throws DataSourceException
  {
    return m_connectionPool.getMaxConnectAttempts();
  }

  public synchronized void
  setmaxConnectAttempts( Integer attempts )
    throws DataSourceException, MBeanException
  {
    m_connectionPool.setMaxConnectAttempts( attempts );
  }

  public boolean
  getvalidateConnection()
    throws DataSourceException
  {
    return m_connectionPool.getValidateConnection();
  }

  public synchronized void
  setvalidateConnection( Boolean validate )
    throws DataSourceException, MBeanException
  {
    m_connectionPool.setValidateConnection( validate );
  }

  public int
  getnumCachedStatements()
    throws DataSourceException
  {
    return m_connectionPool.getNumCachedStatements();
  }

  public synchronized void
  setnumCachedStatements( Integer numStatements )
    throws DataSourceException, MBeanException
  {
    m_connectionPool.setNumCachedStatements( numStatements );
  }

  public int
  gettimeToLiveTimeout()
    throws DataSourceException
  {
    return m_connectionPool.getTimeToLiveTimeout();
  }

  public synchronized void
  settimeToLiveTimeout( Integer timeout )
    throws DataSourceException, MBeanException
  {
    m_connectionPool.setTimeToLiveTimeout( timeout );
  }

  public int
  getabandonedConnectionTimeout()
    throws DataSourceException
  {
    return m_connectionPool.getAbandonedConnectionTimeout();
  }

  public synchronized void
  setabandonedConnectionTimeout( Integer timeout )
    throws DataSourceException, MBeanException
  {
    m_connectionPool.setAbandonedConnectionTimeout( timeout );
  }
  
  public int
  getpropertyCheckInterval()
    throws DataSourceException
  {
    return m_connectionPool.getPropertyCheckInterval();
  }

  public synchronized void
  setpropertyCheckInterval( Integer interval )
    throws DataSourceException, MBeanException
  {
   m_connectionPool.setPropertyCheckInterval( interval );
  }

  /**
   * get the connection pool callback interface.
   * @return the connection pool callback.
   */
  public ConnectionPoolJDBCResourceCallBack
  getCallBack()
  {
    // Returns the same callback passed at construction, which getMBeanInfo also hands to the
    // locale-specific copy.
    return m_callBack;
  }
  
  /**
   * Returns the DataSourceConnectionPool associated with this MBean.
   * 
   * @return the DataSourceConnectionPool.
   */
  protected DataSourceConnectionPool
  getDataSourceConnectionPool()
  {
    // Gives subclasses the same cached pool that every accessor in this class uses.
    return m_connectionPool;
  }
  
  public String
  getfactoryClass()
    throws DataSourceException
  {
    return m_connectionPool.getFactoryClass();
  }

  public String
  geturl()
    throws DataSourceException
  {
    return m_connectionPool.getUrl();
  }

  /**
   * Sets the url of the connection pool and refreshes the pool.
   */
  public synchronized void
  seturl( String url )
    throws DataSourceException, MBeanException
  {
    // If a DataSourceConfigException is raised inside the try, it is rethrown as a
    // DataSourceException whose message is the original's toString, and a failure in setUrl skips
    // the refresh.
    try
    {
      m_connectionPool.setUrl( url );
      // Refreshes right away so the pool uses the new URL; the nested synchronized call takes the
      // monitor this method already holds.
      this.refreshConnectionPool();
    }
    catch( DataSourceConfigException e )
    {
      throw new DataSourceException( e.toString(), e );
    }
  }

  public boolean
  getimplicitConnectionCache()
  {
    return m_connectionPool.isICC();
  }
  
  
  /**
   * Returns true indicating that this MBean provides statistics.
   * 
   * @return true.
   */
  public boolean
  getstatisticsProvider()
  {
    // Always true, matching the stats attribute that is always registered in init.
    return true;
  }

  /**
   * Return the statistic summary for the connection pool.
   * 
   * @return the statistics.
   */
  public JDBCConnectionPoolStats
  getstats()
    throws MBeanException
  {
    // The managed data source MBean may be null when the pool has no managed connection factories.
    ManagedJDBCDataSource          ds = this.getAManagedDataSourceMBean();
    JDBCConnectionPoolStats        stats;
    
    if( ds == null )
    {
      // Returning an empty stats object instead of null gives JMX clients a value to read even for
      // a pool with no data sources.
      stats = new EmptyJDBCConnectionPoolStats();
    }
    else
    {
      JDBCStatsImpl jdbcStats = new JDBCStatsImpl( ds );

      // Only index 0 is read, so the stats built from the data source must report at least one
      // connection pool.
      stats = jdbcStats.getConnectionPools()[ 0 ];
    }
    
    return stats;
  }

  private ManagedJDBCDataSource
  getAManagedDataSourceMBean()
  {
    ManagedJDBCDataSource  mbean = null;
    // The resource adapter keeps the managed connection factories that belong to each connection
    // pool.
    ResourceAdapterImpl    resourceAdapter = m_connectionPool.getResourceAdapter();
    
      // Now get all the managed connection factories associated with this connection pool.
    ManagedConnectionFactoryImpl[]             mcfs = resourceAdapter.getConnectionPoolConnectionFactories( this.getName() );

    // With an empty array, null is returned and getstats falls back to empty statistics; with
    // several factories, only the first one is used.
    if( mcfs.length > 0 )
    {
        // use the managed data source MBean of the first connection factory
      mbean = mcfs[ 0 ].getManagedDataSource().getMBean();
    }
    
    return mbean;
  }
}
