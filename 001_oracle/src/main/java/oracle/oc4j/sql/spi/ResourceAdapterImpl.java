/*
 * Keeps one adapter per application, which registers data source connection pools by name and
 * records which managed connection factories are bound to each pool. A static registry maps
 * application keys to adapters; getResourceAdapter creates entries on demand and stop removes
 * them. While pools are registered and the interval is positive, a java.util.Timer runs
 * StatsTimerTask, which refreshes statistics for each pool and for the data sources of its bound
 * factories. When an Application is set, stop removes the factories' MBeans and stops the pools;
 * it always cancels the timer. The JCA endpoint and XA hooks do nothing.
 */
package oracle.oc4j.sql.spi;

import com.dorbevel.server.Application;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.management.MBeanException;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ActivationSpec;
import javax.resource.spi.BootstrapContext;
import javax.resource.spi.ResourceAdapter;
import javax.resource.spi.ResourceAdapterInternalException;
import javax.resource.spi.endpoint.MessageEndpointFactory;
import javax.transaction.xa.XAResource;

import oracle.oc4j.sql.DataSourceConnectionPool;
import oracle.oc4j.sql.DataSourceConnectionPoolImpl;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.ManagedDataSource;
import oracle.oc4j.sql.config.ConnectionPoolConfig;
import oracle.oc4j.sql.config.DataSourceConfigException;

public class ResourceAdapterImpl implements ResourceAdapter
{
  /**
   * Milliseconds, as java.util.Timer reads them, so the default is one minute between statistics
   * runs.
   */
  public static final long DEFAULT_UPDATE_STATISTICS_INTERVAL = 60000;

  /**
   * Maps an application key to its adapter. It is shared by all adapters and locked during
   * get-or-create in getResourceAdapter.
   */
  private static Hashtable m_resourceAdapters = new Hashtable();

  /**
   * Maps a pool name to its DataSourceConnectionPool; addDataSourceConnectionPool rejects
   * duplicate names.
   */
  private Hashtable m_dataSourceConnectionPools = new Hashtable();

  /**
   * Maps a pool name to a HashSet of the ManagedConnectionFactoryImpl objects bound to that pool.
   * Access is guarded by synchronizing on this table.
   */
  private Hashtable m_connectionPoolConnectionFactories = new Hashtable();

  private transient Application m_application = null;

  /**
   * Null whenever no statistics timer is running; destroyStatsTimer and
   * setUpdateStatisticsInterval reset it to null.
   */
  private transient Timer m_connectionPoolStatsTimer = null;

  /**
   * The key under which addResourceAdapter registered this adapter; stop uses it to unregister the
   * adapter.
   */
  private String m_resourceAdapterListKey = "";

  /**
   * Interval for triggering DMS updates of connection pool
   * statistics.
   */
  private long m_updateStatisticsInterval = DEFAULT_UPDATE_STATISTICS_INTERVAL;

  /*
   * Java classloader to be used during dynamic proxy creation.
   */
  private transient ClassLoader m_classLoaderForProxyCreation = null;
  
  private void initConnectionPoolStatsTimer()
  {
    // Each call creates a new Timer with its own thread, so callers first make sure no earlier
    // timer is left running.
    m_connectionPoolStatsTimer = new Timer();

    // schedule the stats collection to run at the configured interval:
    m_connectionPoolStatsTimer.schedule(new StatsTimerTask(), 0,
                                        m_updateStatisticsInterval);    
  }

  /**
   * Runs on the timer thread, first with zero delay and then once every m_updateStatisticsInterval
   * milliseconds.
   */
  private class StatsTimerTask extends TimerTask
  {
    public void run()
    {
      Object[] cps;

      synchronized (m_dataSourceConnectionPools)
      {
        // Pools are copied under the lock and processed after it is released, so adding or
        // removing pools is not blocked while statistics are gathered.
        cps = m_dataSourceConnectionPools.values().toArray();
      }
      
      for (int i = 0; i < cps.length; i++)
      {
        DataSourceConnectionPool dscp = (DataSourceConnectionPool) cps[i];

        dscp.updateDMSStats();

        // Returns a fresh array, empty for a pool with no bound factories, so the inner loop needs
        // neither a null check nor the lock.
        ManagedConnectionFactoryImpl[] factories =
          getConnectionPoolConnectionFactories(dscp.getName());

        for (int j = 0, numFactories = factories.length;
             j < numFactories; j++)
        {
          // Make sure the datasource has been created.
          ManagedDataSource eds = factories[j].getManagedDataSource();
          // A factory whose data source is still null is skipped for this run.
          if (eds != null)
          {
            eds.getDmsConnectionStats();
          }
        }
      }
    }
  }
  
  public int getNumDataSourceConnectionPools()
  {
    return m_dataSourceConnectionPools.size();
  }

  public DataSourceConnectionPool getDataSourceConnectionPool(String name)
  {
    return (DataSourceConnectionPool) m_dataSourceConnectionPools.get(name);
  }

  /**
   * The pool constructor's IllegalArgumentException, DataSourceException and
   * DataSourceConfigException are wrapped in ResourceException. The duplicate-name
   * ResourceException from addDataSourceConnectionPool passes through unchanged.
   */
  public DataSourceConnectionPool createDataSourceConnectionPool
    (ConnectionPoolConfig config, String application)
    throws ResourceException
  {
    DataSourceConnectionPoolImpl dscp = null;
    
    try
    {
      dscp = new DataSourceConnectionPoolImpl(this, config, application);

      addDataSourceConnectionPool(dscp);

      return dscp;
    } 
    catch (IllegalArgumentException iae)
    {
      throw new ResourceException(iae);
    }
    catch (DataSourceException dse)
    {
      throw new ResourceException(dse);
    }
    catch (DataSourceConfigException dce)
    {
      throw new ResourceException(dce);
    }
  }

  /**
   * Pool names must be unique. Adding the first pool starts the stats timer if none is running
   * and the statistics interval is positive.
   */
  public synchronized void addDataSourceConnectionPool
    (DataSourceConnectionPool connectionPool)
    throws ResourceException
  {
    String name = connectionPool.getName();
    
    // getName must return a non-null value here, because Hashtable.get throws NullPointerException
    // on a null key.
    if (m_dataSourceConnectionPools.get(name) != null)
    {
      // connection pool already exists!
      throw new ResourceException("The connection pool named '" +
                                  name + "' already exists.");
    }

    m_dataSourceConnectionPools.put(name, connectionPool);
    
    // With an interval of 0 or less no timer is started, and later adds do not start one either.
    if (m_connectionPoolStatsTimer == null && m_updateStatisticsInterval > 0)
    {
      initConnectionPoolStatsTimer();
    }
    
  }

  public synchronized DataSourceConnectionPool
    removeDataSourceConnectionPool(String name)
  {
    // Note that a pool can be unnamed.
    if (name == null)
      name = "";

    // The pool's factory bindings are dropped together with the pool itself.
    m_connectionPoolConnectionFactories.remove(name);

    DataSourceConnectionPool dscp =
      (DataSourceConnectionPool) m_dataSourceConnectionPools.remove(name);

    // Removing the last pool cancels the timer, and the next addDataSourceConnectionPool starts a
    // new one. For example, with pools A and B, removing A keeps the timer and then removing B
    // cancels it.
    if (m_dataSourceConnectionPools.size() == 0) {
      destroyStatsTimer();
    }

    return dscp;
  }

  public void bindConnectionFactoryToConnectionPool
    (ManagedConnectionFactoryImpl managedConnectionFactory)
  {
    // Factories are grouped by the name of the pool they report, so the factory's pool must
    // already be set.
    String connectionPoolName =
      managedConnectionFactory.getDataSourceConnectionPool().getName();

    synchronized (m_connectionPoolConnectionFactories)
    {
      HashSet factories =
        (HashSet) m_connectionPoolConnectionFactories.get(connectionPoolName);

      // The first factory for a pool creates its set, and the put below stores it. For an existing
      // set, the put simply stores the same object again.
      if (factories == null)
      {
        factories = new HashSet();
      }

      // HashSet equality decides duplicates, so adding a factory equal to one already bound leaves
      // the set unchanged.
      factories.add(managedConnectionFactory);

      m_connectionPoolConnectionFactories.put(connectionPoolName, factories);
    }
  }

  public void unbindConnectionFactoryToConnectionPool
    (String jndiLocation, String connectionPoolName)
  {
    // A null in either argument makes this call do nothing.
    if (jndiLocation == null || connectionPoolName == null)
      return;
    
    synchronized (m_connectionPoolConnectionFactories)
    {
      HashSet factories =
        (HashSet) m_connectionPoolConnectionFactories.get(connectionPoolName);

      if (factories != null)
      {
        ManagedConnectionFactoryImpl foundMCF = null;
        
        // The loop stops at the first factory whose data source config has the given JNDI name, so
        // at most one factory is removed per call.
        for (Iterator iter = factories.iterator(); 
                iter.hasNext() && foundMCF == null; )
        {
          ManagedConnectionFactoryImpl mcf = 
            (ManagedConnectionFactoryImpl) iter.next();
        
          if (jndiLocation.equals(
                  mcf.
                     getManagedDataSourceConfig().
                        getJndiName()))
          {
            foundMCF = mcf;
          }
        }

        // An emptied set stays in the map, and getNumConnectionFactories then reports 0 for that
        // pool.
        if (foundMCF != null)
          factories.remove(foundMCF);
      }
    }
  }

  public ManagedConnectionFactoryImpl[] getConnectionPoolConnectionFactories
    (String connectionPoolName)
  {
    ManagedConnectionFactoryImpl[] managedConnectionFactories = null;
    
    synchronized (m_connectionPoolConnectionFactories)
    {
      Set factories =
        (Set) m_connectionPoolConnectionFactories.get(connectionPoolName);

      if (factories == null)
      {
        // An unknown pool name gives an empty array, never null.
        managedConnectionFactories = new ManagedConnectionFactoryImpl[0];
      } 
      else
      {
        managedConnectionFactories =
          new ManagedConnectionFactoryImpl[factories.size()];
        // The caller gets a copy that later binds and unbinds do not change.
        factories.toArray(managedConnectionFactories);
      }
    }

    return managedConnectionFactories;
  }

  public int getNumConnectionFactories (String connectionPoolName)
  {
    int numFactories = 0;
    
    synchronized (m_connectionPoolConnectionFactories)
    {
      Set factories =
        (Set) m_connectionPoolConnectionFactories.get(connectionPoolName);

      if (factories != null)
        numFactories = factories.size();
    }

    return numFactories;
  }

  // Implementation of ResourceAdapter Interface methods.
  public void start(BootstrapContext bootstrapContext)
    throws ResourceAdapterInternalException
  {
    // Nothing is set up at start; pools and factories are registered through the methods of this
    // class instead.
    return;
  }
  
  public void stopDataSourceConnectionPool(DataSourceConnectionPool dscp)
          throws DataSourceException 
  {
      try {
          // MBean removal is best effort: an MBeanException is ignored and the pool is still
          // stopped. A DataSourceException from stop reaches the caller.
          if (m_application != null)
              m_application.removeDataSourceConnectionPoolMBean(dscp);
      } catch (MBeanException mBeanException) {
              // ignored
      }
      dscp.stop();
  }

  public void stop()
  {
    if (m_application != null)
    {
      // Remove the MBeans of any managed data sources still registered.
      synchronized (m_connectionPoolConnectionFactories)
      {
        // For each factory still bound, the MBean named by its data source config is removed. Each
        // failure is ignored so the remaining factories are still processed.
        for (Iterator iter =
          m_connectionPoolConnectionFactories.values().iterator();
             iter.hasNext(); )
        {
          Set factories = (Set) iter.next();
          Iterator factoriesIter = factories.iterator();
          while (factoriesIter.hasNext())
          {
            ManagedConnectionFactoryImpl mcf =
                (ManagedConnectionFactoryImpl) factoriesIter.next();
            try {
              m_application.removeManagedDataSourceMBean(
                  mcf.getManagedDataSourceConfig().getName());
              }
              catch (Exception ex) {
                // ignored
              }   
          }
        }
      }
      
      // Stop any pools still registered, removing their MBeans.

      synchronized (m_dataSourceConnectionPools)
      {
        // Each pool is stopped in turn; a DataSourceException from one pool is ignored so the rest
        // are still stopped.
        Object[] objects = m_dataSourceConnectionPools.values().toArray();
        for (int i = 0; i < objects.length; i++)
        {
          try
          {
            DataSourceConnectionPool dscp =
              (DataSourceConnectionPool) objects[i];

            stopDataSourceConnectionPool(dscp);
          }  
          catch (DataSourceException ex)
          {
            // ignored
          }
        }
      }

    }
    // Runs even when no Application is set, so stop always cancels the timer thread.
    destroyStatsTimer();

    // Unregisters from the static registry, so a later getResourceAdapter for the same application
    // creates a new adapter.
    m_resourceAdapters.remove(m_resourceAdapterListKey);
    
  }

  private void destroyStatsTimer() {
    if (m_connectionPoolStatsTimer != null)
    {
      m_connectionPoolStatsTimer.cancel();
      m_connectionPoolStatsTimer = null;
    }
  }
  
  public void endpointActivation(MessageEndpointFactory messageEndpointFactory,
                                 ActivationSpec activationSpec)
    throws NotSupportedException
  {
    return;
  }
     
  public void endpointDeactivation(MessageEndpointFactory messageEndpointFactory,
                                   ActivationSpec activationSpec)
  {
    return;
  }

    
  public XAResource[] getXAResources(ActivationSpec[] specs)
    throws ResourceException
  {
    // No XA resources are offered for any activation spec.
    return new XAResource[0];
  }

  public static void addResourceAdapter(String application,
                                        ResourceAdapterImpl ra)
  {
    // Registers without checking for an existing entry, replacing any adapter already stored under
    // that key.
    m_resourceAdapters.put(application, ra);
    ra.m_resourceAdapterListKey = application;
  }

  public static ResourceAdapterImpl getResourceAdapter(String application)
  {
    synchronized (m_resourceAdapters)
    {
      // Create and register the adapter on first use.
      ResourceAdapterImpl ra =
        (ResourceAdapterImpl) m_resourceAdapters.get(application);
        
      // Lookup and creation share the registry lock, so concurrent callers for one application
      // receive the same instance.
      if (ra == null)
      {
        ra = new ResourceAdapterImpl();
        addResourceAdapter(application, ra);
      }
      
      return ra;
    }
  }
  
  /**
   * Set the application for this ResourceAdapter.
   */
  public void setApplication(Application application)
  {
    m_application = application;
  }
    
  /**
   * Get the application for this ResourceAdapter.
   * This is used for emitting MBeans.
   */
  public Application getApplication()
  {
    return m_application;
  }

  public long getUpdateStatisticsInterval()
  {
    return m_updateStatisticsInterval;
  }
    
  public void setUpdateStatisticsInterval(long updateStatisticsInterval)
  {
    // The change takes effect at once. Any running timer is cancelled, and a positive value starts
    // a new one immediately, even when no pools exist; 0 or a negative value leaves no timer. For
    // example, 5000 triggers a run now and then every 5 seconds.
    m_updateStatisticsInterval = updateStatisticsInterval;

    if (m_connectionPoolStatsTimer != null)
      m_connectionPoolStatsTimer.cancel();

    if (updateStatisticsInterval > 0)
      initConnectionPoolStatsTimer();
    else
      m_connectionPoolStatsTimer = null;
  }
    
  // -------------------------------------------------------------------------

  /* package-access */ 
  Timer getConnectionPoolStatsTimer() 
  {
    return m_connectionPoolStatsTimer;
  }
  
  // -------------------------------------------------------------------------

  /**
   * Returns the classLoader to use during creation of dynamic proxies.
   */
  public synchronized ClassLoader getClassLoaderForProxyCreation() {
    // The loader is chosen once and cached, so later calls return the first result, even after
    // setApplication.
    if (m_classLoaderForProxyCreation == null) {
        
      // Prefer the application's classloader.
      if (m_application != null)
          m_classLoaderForProxyCreation = m_application.getClassLoader();

      // If not, fallback to this object's classloader.      
      if (m_classLoaderForProxyCreation == null)
          m_classLoaderForProxyCreation =
             this.getClass().getClassLoader();          
    }

    return m_classLoaderForProxyCreation;
  }
  
}
