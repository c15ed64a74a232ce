/*
 * Collects connection-pool statistics and publishes them to DMS states created under a noun built
 * by the parent class. Pool code calls connectionCreated, connectionClosed,
 * incrementWaitingThreadCount and incrementUseTime, which only bump synchronized in-memory
 * counters. updateDMSStats later samples the pool's sizes, pushes changed values to the states and
 * flushes the accumulated counters. In ICC mode the create and close counts are instead read as
 * totals from the cache manager through reflection. getDMSStatisticDefinitions wraps the states as
 * count and bounded-range statistics appended to the parent's use-time and wait-time ones. When
 * DMS is inactive every state stays null and each publish is skipped.
 */
package oracle.oc4j.sql.mbean;

import com.dorbevel.server.ApplicationServer;

import java.sql.SQLException;
import java.util.Map;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.SensorIntf;
import oracle.dms.instrument.State;
import oracle.dms.instrument.StateIntf;
import oracle.j2ee.datasource.DataSourceMessages;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSBoundedRangeStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSCountStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSMetric;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatistic;
import oracle.oc4j.sql.DataSourceConnectionPool;
import oracle.oc4j.sql.DataSourceException;

/**
 * Statistics on the JDBC connection pool including the amount of time
 * connections were spent doing work and the amount of time connections were
 * spent waiting for work.
 */
public class DMSJDBCConnectionPoolStats extends DMSJDBCConnectionStats
{
    ///////////////////////////////////////////////////////////////////////////
    // DMS Metrics

    // DMS Statistic Names
    public static final String STAT_NAME_CLOSE_CONNECTION_COUNT = "CloseConnectionCount";
    public static final String STAT_NAME_CREATE_CONNECTION_COUNT = "CreateConnectionCount";
    public static final String STAT_NAME_FREE_POOL_SIZE = "FreePoolSize";
    public static final String STAT_NAME_FREE_POOL_SIZE_UPPER_BOUND = "FreePoolSizeUpperBound";
    public static final String STAT_NAME_POOL_SIZE = "PoolSize";
    public static final String STAT_NAME_POOL_SIZE_LOWER_BOUND = "PoolSizeLowerBound";
    public static final String STAT_NAME_POOL_SIZE_UPPER_BOUND = "PoolSizeUpperBound";
    public static final String STAT_NAME_WAITING_THREAD_COUNT = "WaitingThreadCount";

    // DMS Units
    public static final String UNIT_NAME_CONNECTIONS = "connections";
    public static final String UNIT_NAME_THREADS = "threads";

    // DMS Type (passed to NounFactory)
    public static final String DMS_TYPE_JDBC_CONNECTION_POOL_CONNECTION_STATS = "jdbc_connection_pool_stats";

    ///////////////////////////////////////////////////////////////////////////
    // Instance variables and accessors

    // Connection pool
    private DataSourceConnectionPool m_dataSourceConnectionPool = null;
    
    // DMS state variables
    private StateIntf m_createConnectionCountState;
    private StateIntf m_closeConnectionCountState;
    private StateIntf m_freePoolSizeUpperBoundState;
    private StateIntf m_freePoolSizeState;
    private StateIntf m_poolSizeLowerBoundState;
    private StateIntf m_poolSizeUpperBoundState;
    private StateIntf m_poolSizeState;
    private StateIntf m_waitingThreadCountState;

    /**
     * Cached last-published values, which the getters also return. The -1 starts make the first
     * update publish even a zero. The super constructor runs before these initializers, so any
     * value it sets in these fields is reset here. The StateIntf fields above have no initializer
     * and keep what createStats assigned.
     */
    private long m_freePoolSize = -1;
    private long m_freePoolSizeUpperBound = 0;
    private long m_poolSize = -1;
    private long m_poolSizeLowerBound = -1;
    private long m_poolSizeUpperBound = -1;
    /**
     * Last raw pool readings, used by updateDMSStats to skip republishing when none of them
     * changed.
     */
    private long m_lastNumAvailableConnections = 0;
    private long m_lastNumUsedConnections = 0;
    private long m_lastMaxConnections = 0;
    /**
     * Pending counters filled by the pool hooks under this object's lock and drained by
     * updateDMSStats. In ICC mode the two connection counts instead hold the totals last read from
     * the cache manager.
     */
    private long m_createConnectionCount = 0;
    private long m_closeConnectionCount = 0;
    private long m_waitingThreadCount = 0;
    private long m_useTime = 0;
    
    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    /**
     * Constructor. This class provides statistics on a JDBC connection pool.
     * @param dataSourceConnectionPool The connection pool for which to provide
     * statistics.
     */
    public DMSJDBCConnectionPoolStats(NounIntf parentNoun,
                                      DataSourceConnectionPool dataSourceConnectionPool)
    {
        // Call super constructor
        super(parentNoun, dataSourceConnectionPool.getName(),
              DMS_TYPE_JDBC_CONNECTION_POOL_CONNECTION_STATS);

        // Save pool reference
        m_dataSourceConnectionPool = dataSourceConnectionPool;

        // Initialize pool size bounds
        updatePoolSizeLowerBound();
        // When the super constructor ran createStats, the pool field was still null, so both bound
        // updates were skipped there. These two calls publish the first min and max now that the
        // states and the pool both exist, and the -1 initial bounds make the comparison succeed.
        updatePoolSizeUpperBound();

    } // End constructor


    ///////////////////////////////////////////////////////////////////////////
    // Public methods

    private void incrementCreateConnectionCount(long increment)
    {
        // Adds a delta to the DMS counter; used by the non-ICC path, where the pending count is
        // flushed and then reset.
        if (m_createConnectionCountState != null)
        {
            m_createConnectionCountState.increment(increment);
        }
    }

    private void updateCreateConnectionCount(long value)
    {
        // Sets the counter to an absolute value; used for ICC totals read from the cache manager
        // rather than deltas.
        if (m_createConnectionCountState != null)
        {
            m_createConnectionCountState.update(value);
        }
    }

    private void incrementCloseConnectionCount(long increment)
    {
        if (m_closeConnectionCountState != null)
        {
            m_closeConnectionCountState.increment(increment);
        }
    }
    private void updateCloseConnectionCount(long value)
    {
        if (m_closeConnectionCountState != null)
        {
            m_closeConnectionCountState.update(value);
        }
    }

    private void updateFreePoolSize (long freePoolSize)
    {
        // Publishes only on change. The cached field is written only after a publish, so with DMS
        // inactive getFreePoolSize keeps returning -1.
        if (m_freePoolSizeState != null && m_freePoolSize != freePoolSize)
        {
            m_freePoolSizeState.update(freePoolSize);
            m_freePoolSize = freePoolSize;
        }
    }

    private void updateFreePoolSizeUpperBound (long freePoolSizeUpperBound)
    {
        // This cache starts at 0 rather than -1, so a first upper bound of 0 is not pushed to the
        // state.
        if (m_freePoolSizeUpperBoundState != null && m_freePoolSizeUpperBound
            != freePoolSizeUpperBound)
        {
            m_freePoolSizeUpperBoundState.update(freePoolSizeUpperBound);
            m_freePoolSizeUpperBound = freePoolSizeUpperBound;
        }
    }

    private void updatePoolSizeUpperBound()
    {
        if (m_poolSizeUpperBoundState != null && 
            m_dataSourceConnectionPool != null)
        {
            // Defaults to Integer.MAX_VALUE when the pool cannot report a maximum.
            long maxConnections = Integer.MAX_VALUE;
            try
            {
                maxConnections =
                    m_dataSourceConnectionPool.getMaxConnections();
                // A negative maximum is treated as unbounded: for example, -1 becomes 2147483647,
                // which is what gets published.
                if (maxConnections < 0)
                    maxConnections = Integer.MAX_VALUE;

            }
            catch (DataSourceException e)
            {
                // After the warning, the default MAX_VALUE is still compared and published below.
                DataSourceMessages.
                    warningUpdatePoolSizeUpperBoundGetMaxConnections(
                        m_dataSourceConnectionPool.getName(),
                        e);
            }
            
            if (m_poolSizeUpperBound != maxConnections)
            {
                m_poolSizeUpperBoundState.update(maxConnections);
                m_poolSizeUpperBound = maxConnections;
            }
        }
    }

    private void updatePoolSizeLowerBound()
    {
        if (m_poolSizeLowerBoundState != null &&
            m_dataSourceConnectionPool != null)
        {
            // Stays 0 if getMinConnections throws, so 0 is published as the lower bound after the
            // warning.
            long minConnections = 0;
            try
            {
                minConnections = 
                    m_dataSourceConnectionPool.getMinConnections();
            }
            catch (DataSourceException e)
            {
                DataSourceMessages.
                    warningUpdatePoolSizeLowerBoundGetMinConnections(
                        m_dataSourceConnectionPool.getName(),
                        e);
            }

            if (m_poolSizeLowerBound != minConnections)
            {
                m_poolSizeLowerBoundState.update(minConnections);
                m_poolSizeLowerBound = minConnections;
            }
        }
    }

    private void updatePoolSize(long poolSize)
    {
        // Receives available plus used connections; for example, 3 free and 7 in use gives 10. It
        // is published only when it differs from the cached size.
        if (m_poolSizeState != null && m_poolSize != poolSize)
        {
            m_poolSizeState.update(poolSize);
            m_poolSize = poolSize;
        }
    }

    public DMSStatistic[] getDMSStatisticDefinitions()
    {
        // getMetricName below needs both the parent noun and this noun. The parent is non-null
        // whenever the noun exists, because the noun is only created under a non-null parent.
        if (getDmsNoun() != null)
        {
            DMSMetric closeConnectionCountStateMetric =
                new DMSMetric((State) m_closeConnectionCountState,
                              STAT_NAME_CLOSE_CONNECTION_COUNT,
                    m_statsLocalizationHelper.
                              getLocalizedMessage("stats_jdbcconnectionpoolstats_closeconnectioncount"),
                              null);
            DMSMetric createConnectionCountStateMetric =
                new DMSMetric((State) m_createConnectionCountState,
                              STAT_NAME_CREATE_CONNECTION_COUNT,
                    m_statsLocalizationHelper.
                              getLocalizedMessage("stats_jdbcconnectionpoolstats_createconnectioncount"),
                              null);
            // Bounded by the path of the free-pool upper-bound state's value, with no lower bound
            // path.
            DMSMetric freePoolMetric =
                new DMSMetric((State) m_freePoolSizeState,
                              -1,
                              STAT_NAME_FREE_POOL_SIZE, 
                    m_statsLocalizationHelper.
                              getLocalizedMessage("stats_jdbcconnectionpoolstats_freepoolsize"),
                              null,
                              null,
                              null,
                              getMetricName(m_freePoolSizeUpperBoundState, ".value"),
                              null);
            // Pool size is bounded by the metric paths of both the max-connections and
            // min-connections states.
            DMSMetric poolMetric =
                new DMSMetric((State) m_poolSizeState,
                              -1,
                              STAT_NAME_POOL_SIZE,
                    m_statsLocalizationHelper.
                              getLocalizedMessage("stats_jdbcconnectionpoolstats_poolsize"),
                              null,
                              null,
                              null,
                              getMetricName(m_poolSizeUpperBoundState, ".value"),
                              getMetricName(m_poolSizeLowerBoundState, ".value"));
            // Waiting threads are wrapped as a bounded-range statistic, but with no bound paths.
            DMSMetric waitingThreadCountMetric =
                new DMSMetric((State) m_waitingThreadCountState,
                              -1,
                              STAT_NAME_WAITING_THREAD_COUNT,
                    m_statsLocalizationHelper.
                              getLocalizedMessage("stats_jdbcconnectionpoolstats_waitingthreadcount"),
                              null,
                              null,
                              null,
                              null,
                              null);

            DMSStatistic[] superStats = super.getDMSStatisticDefinitions();

            // DMSJDBCConnectionPoolStats adds 5 statistics
            // which are closed, createdConnectionCount, freePoolSize,
            // poolSize, waitingThreadCount
            DMSStatistic[] stats = new DMSStatistic[superStats.length + 5];
            // Copies the parent's statistics first so their indices keep their meaning. With the
            // parent's two time statistics the array has 7 entries, and the five pool statistics
            // occupy indices 2 through 6.
            for (int i = 0; i < superStats.length; i++)
            {
                stats[i] = superStats[i];
            }
            stats[superStats.length + 0] =
                new DMSCountStatistic(closeConnectionCountStateMetric);
            stats[superStats.length + 1] =
                new DMSCountStatistic(createConnectionCountStateMetric);
            stats[superStats.length + 2] =
                new DMSBoundedRangeStatistic(freePoolMetric);
            stats[superStats.length + 3] =
                new DMSBoundedRangeStatistic(poolMetric);
            stats[superStats.length + 4] =
                new DMSBoundedRangeStatistic(waitingThreadCountMetric);
            
            return stats;
        }

        // Return empty array if DMS is not activated
        return new DMSStatistic[0];
    }

    private String getMetricName(SensorIntf sensor,
                                 String metric)
    {
        // Builds a sensor metric path as /parent/noun/sensor plus the suffix. For example, a
        // parent noun named jdbc, noun MyPool, sensor PoolSizeUpperBound and suffix .value give
        // /jdbc/MyPool/PoolSizeUpperBound.value. Both nouns must exist, since getName is called on
        // them unguarded.
        StringBuffer name = new StringBuffer("/");
        name.append(getParentNoun().getName());
        name.append("/");
        name.append(getDmsNoun().getName());
        name.append("/");
        name.append(sensor.getName());
        name.append(metric);

        return name.toString();
    }

    protected void createStats()
    {
        // The parent creates the use and wait phase events only when the noun exists. This method
        // runs from the super constructor, before this class's field initializers and before the
        // pool field is set.
        super.createStats();     

        // Create states
        NounIntf dmsNoun = getDmsNoun();
        if (dmsNoun != null)
        {

            m_createConnectionCountState =
                ApplicationServer.stateFactory().create(dmsNoun, 
                    STAT_NAME_CREATE_CONNECTION_COUNT, 
                    (byte) 2,
                    UNIT_NAME_CONNECTIONS,
                    m_statsLocalizationHelper.
                    getLocalizedMessage("stats_jdbcconnectionpoolstats_createconnectioncount"));
            m_createConnectionCountState.deriveMetric(1);

            m_closeConnectionCountState =
                ApplicationServer.stateFactory().create(dmsNoun, 
                    STAT_NAME_CLOSE_CONNECTION_COUNT, 
                    (byte) 2,
                    UNIT_NAME_CONNECTIONS,
                    m_statsLocalizationHelper.
                    getLocalizedMessage("stats_jdbcconnectionpoolstats_closeconnectioncount"));
            m_closeConnectionCountState.deriveMetric(1);

            m_freePoolSizeUpperBoundState =
                ApplicationServer.stateFactory().create(dmsNoun, 
                    STAT_NAME_FREE_POOL_SIZE_UPPER_BOUND, 
                    (byte) 2,
                    UNIT_NAME_CONNECTIONS,
                    m_statsLocalizationHelper.
                    getLocalizedMessage("stats_jdbcconnectionpoolstats_freepoolsizeupperbound"));
            m_freePoolSizeUpperBoundState.deriveMetric(1);

            m_freePoolSizeState =
                ApplicationServer.stateFactory().create(dmsNoun, 
                    STAT_NAME_FREE_POOL_SIZE, 
                    (byte) 2,
                    UNIT_NAME_CONNECTIONS,
                    m_statsLocalizationHelper.
                    getLocalizedMessage("stats_jdbcconnectionpoolstats_freepoolsize"));
            m_freePoolSizeState.deriveMetric(13);

            m_poolSizeLowerBoundState =
                ApplicationServer.stateFactory().create(dmsNoun, 
                    STAT_NAME_POOL_SIZE_LOWER_BOUND, 
                    (byte) 2,
                    UNIT_NAME_CONNECTIONS,
                    m_statsLocalizationHelper.
                    getLocalizedMessage("stats_jdbcconnectionpoolstats_poolsizelowerbound"));
            m_poolSizeLowerBoundState.deriveMetric(1);
            // Initialize pool size lower bound
            updatePoolSizeLowerBound();

            // The bound updates placed after each bound state's creation do nothing while the pool
            // is still null, which is the case when createStats runs from the super constructor.
            // The states must exist before those calls for them to publish.
            m_poolSizeUpperBoundState =
                ApplicationServer.stateFactory().create(dmsNoun, 
                    STAT_NAME_POOL_SIZE_UPPER_BOUND, 
                    (byte) 2,
                    UNIT_NAME_CONNECTIONS,
                    m_statsLocalizationHelper.
                    getLocalizedMessage("stats_jdbcconnectionpoolstats_poolsizeupperbound"));
            m_poolSizeUpperBoundState.deriveMetric(1);
            // Initialize pool size upper bound
            updatePoolSizeUpperBound();
            


            m_poolSizeState =
                ApplicationServer.stateFactory().create(dmsNoun, 
                    STAT_NAME_POOL_SIZE, 
                    (byte) 2,
                    UNIT_NAME_CONNECTIONS,
                    m_statsLocalizationHelper.
                    getLocalizedMessage("stats_jdbcconnectionpoolstats_poolsize"));
            m_poolSizeState.deriveMetric(13);
            

            m_waitingThreadCountState =
                ApplicationServer.stateFactory().create(dmsNoun, 
                    STAT_NAME_WAITING_THREAD_COUNT, 
                    (byte) 2,
                    UNIT_NAME_THREADS,
                    m_statsLocalizationHelper.
                    getLocalizedMessage("stats_jdbcconnectionpoolstats_waitingthreadcount"));
            m_waitingThreadCountState.deriveMetric(13);
            // Seeds the waiting-thread state at 0, since updateDMSStats only adds signed deltas to
            // it afterwards.
            m_waitingThreadCountState.update(0);

        }
    } // End createStats
    
    /**
     * Shares this object's lock with the flush block of updateDMSStats, so a count added during a
     * flush is not lost.
     */
    public synchronized void connectionCreated()
    {
        m_createConnectionCount++;
    }

    public synchronized void connectionClosed()
    {
        m_closeConnectionCount++;
    }

    /**
     * Takes signed deltas, and only their net sum reaches the state at the next flush; for
     * example, +1 then -1 nets to 0 and nothing is flushed.
     */
    public synchronized void incrementWaitingThreadCount(long inc)
    {
        m_waitingThreadCount += inc;    
    }

    /**
     * Overrides the parent's incrementUseTime with the same signature, so callers reach this
     * accumulator. updateDMSStats uses super.incrementUseTime to pass the total on to the use-time
     * phase event.
     */
    public synchronized void incrementUseTime(long time)
    {
        m_useTime += time;
    }

    
    /**
     * Update DMS statistics related to the connection pool.
     */
    public void updateDMSStats()
    {
        // If a pool getter throws, values read before it are kept and the rest stay 0; they are
        // then compared and published like real readings. The pool lock is released before this
        // object's lock is taken, so this method never holds both.
        long numAvailableConnections = 0;
        long numUsedConnections = 0;
        long maxConnections = 0;
        
        // Lock the connection pool
        synchronized (m_dataSourceConnectionPool)
        {
            // Get number of connections
            try
            {
                // Get pool sizes
                numAvailableConnections =
                    m_dataSourceConnectionPool.getNumAvailableConnections();
                numUsedConnections =
                    m_dataSourceConnectionPool.getNumUsedConnections();
                maxConnections =
                    m_dataSourceConnectionPool.getMaxConnections();
                
            }
            catch (Exception e)
            {
                //log a warning with the exception when unable to look up pool sizes
                DataSourceMessages.warningUpdatePoolSizesGetPoolSizes(
                    m_dataSourceConnectionPool.getName(),e);
            }
        }
        
        // Guard this section
        synchronized (this)
        {
            // Update free pool size statistics if changed
            if (m_lastNumAvailableConnections !=  numAvailableConnections ||
                m_lastNumUsedConnections != numUsedConnections ||
                m_lastMaxConnections != maxConnections)
            {
                // Only for free connections
                updateFreePoolSize(numAvailableConnections);
                // Only maximum possible connections
                updateFreePoolSizeUpperBound(maxConnections);
                // Actual pool size (used+free)
                updatePoolSize(numAvailableConnections + numUsedConnections);

                // The bounds are re-read from the pool rather than taken from the snapshot, so a
                // changed min or max is only picked up when one of the three readings also
                // changed.
                updatePoolSizeLowerBound();
                updatePoolSizeUpperBound();

                // Saved only after publishing, so the next call compares against this snapshot.
                m_lastNumAvailableConnections = numAvailableConnections;
                m_lastNumUsedConnections = numUsedConnections;
                m_lastMaxConnections = maxConnections;
            }
            
            // In ICC mode the cache manager keeps absolute totals, so the counts are set.
            // Otherwise the hook-fed deltas are added and then reset.
            if (m_dataSourceConnectionPool.isICC())
            {
                // Use ICC statistics
                Object occm = m_dataSourceConnectionPool.getCacheManager();

                // Default to 0 if there is no cache manager or a lookup fails; 0 is then published
                // whenever it differs from the stored total.
                int closedCount = 0;
                int createdCount = 0;

                if (occm != null)
                {
                    String cacheName = m_dataSourceConnectionPool.getCacheName();

                    Map map = null;
                    try
                    {
                        try
                        {
                            Class[] paramTypes = new Class[]{String.class};
                            Object[] params = new Object[]{cacheName};
                            // getStatistics(String) is found and called by reflection on the
                            // manager object's runtime class.
                            map = (Map)(occm.getClass().
                                        getMethod("getStatistics", paramTypes).
                                        invoke(occm, params));
                        }
                        catch (Exception e)
                        {
                            // Wrap the exception in an SQLException
                            SQLException se =
                                new SQLException(e.toString());
                            // Wrapping sends reflection failures to the outer catch, which logs
                            // them with the cache name.
                            se.initCause(e);
                            throw se;
                        }
                        if (map != null)
                        {
                            // Get the field values from the class 
                            // OracleConnectionCacheManager
                            Class OracleConnectionCacheManagerClass =
                                Class.forName("oracle.jdbc.pool.OracleConnectionCacheManager",
                                              true, occm.getClass().getClassLoader());
                            // The map keys are the values of public static String fields on
                            // OracleConnectionCacheManager. The class is loaded through the
                            // manager's class loader, and the fields are read with a null
                            // receiver.
                            String key =
                                (String) OracleConnectionCacheManagerClass.
                                getField("PHYSICAL_CONNECTION_CLOSED_COUNT").
                                get(null);
                            // A missing key leaves the count at 0. A non-Integer value makes the
                            // cast throw into the outer catch.
                            Integer count = (Integer) map.get(key);
                            if (count != null)
                            {
                                closedCount = count.intValue();
                            }
                                    
                            key = (String) OracleConnectionCacheManagerClass.
                                getField("PHYSICAL_CONNECTION_CREATED_COUNT").
                                get(null);
                            count = (Integer) map.get(key);
                            if (count != null)
                            {
                                createdCount = count.intValue();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        DataSourceMessages.warningGettingICCStatistics(cacheName, e);
                    }
                }
                
                // For example, a stored 4 and a read of 6 store 6 and set the close-count state to
                // 6.
                if (closedCount != m_closeConnectionCount)
                {
                    m_closeConnectionCount = closedCount;
                    updateCloseConnectionCount(m_closeConnectionCount);
                }
            
                if (createdCount != m_createConnectionCount)
                {
                    m_createConnectionCount = createdCount;
                    updateCreateConnectionCount(m_createConnectionCount);
                }
            }
            else
            {
                // Update closeConnectionCount statistic
                if (m_closeConnectionCount > 0)
                {
                    // Pending closes are added and then cleared; for example, 3 closes since the
                    // last flush add 3 to the state and leave 0.
                    incrementCloseConnectionCount(m_closeConnectionCount);
                    m_closeConnectionCount = 0;
                }
                // Update createConnectionCount statistic
                if (m_createConnectionCount > 0)
                {
                    incrementCreateConnectionCount(m_createConnectionCount);
                    m_createConnectionCount = 0;
                }
            }

            // Update waitingThreadCount statistic
            if (m_waitingThreadCount != 0)
            {
                // The pending net delta is cleared even when no state exists, so nothing builds up
                // while DMS is off.
                if (m_waitingThreadCountState != null)
                {
                    m_waitingThreadCountState.
                         increment(m_waitingThreadCount);
                }
                m_waitingThreadCount = 0;
            }

            // Update useTime statistic
            if (m_useTime != 0)
            {
                // call super.incrementUseTime
                super.incrementUseTime(m_useTime);
                // Reset after forwarding so each use-time amount reaches the phase event only
                // once.
                m_useTime = 0;
            }
        } // End synchronize section
    } // End update DMSStats
    

    ///////////////////////////////////////////////////////////////////////////
    // Protected methods

    /**
     * Get the connection pool associated with these statistics.
     * @return A <code>DataSourceConnectionPool</code> associated with
     * this <code>DMSJDBCConnectionPoolStats</code> object.
     */
    protected DataSourceConnectionPool getDataSourceConnectionPool()
    {
        return m_dataSourceConnectionPool;
    } // End getDataSourceConnectionPool

    ///////////////////////////////////////////////////////////////////////////
    // Instance variable accessor methods

    /**
     * Get the current size of the free portion of the connection pool.
     */
    public long getFreePoolSize()
    {
        // Last value published; -1 until a free size is first published.
        return m_freePoolSize;
    }

    /**
     * Get the current size of the maximum possible free portion of 
     * the connection pool.
     */
    public long getFreePoolSizeUpperBound()
    {
        return m_freePoolSizeUpperBound;
    }

    /**
     * Get the current size of the connection pool.
     */
    public long getPoolSize()
    {
        return m_poolSize;
    }

    public long getPoolSizeLowerBound()
    {
        return m_poolSizeLowerBound;
    }

    public long getPoolSizeUpperBound()
    {
        return m_poolSizeUpperBound;
    }

    /**
     * Snapshot from the last updateDMSStats call that saw a change.
     */
    public long getLastNumAvailableConnections()
    {
        return m_lastNumAvailableConnections;
    }
    
    public long getLastNumUsedConnections()
    {
        return m_lastNumUsedConnections;
    }
    
    public long getLastMaxConnections()
    {
        return m_lastMaxConnections;
    }
    
    /**
     * In non-ICC mode this is the count still pending since the last flush, not a running total.
     * In ICC mode it is the total last read.
     */
    public long getCreateConnectionCount()
    {
        return m_createConnectionCount;
    }
    
    /**
     * Same meaning as the create count: pending since the last flush, or the ICC total last read.
     */
    public long getCloseConnectionCount()
    {
        return m_closeConnectionCount;
    }
    
    /**
     * Net waiting-thread delta pending since the last flush, not the number of threads currently
     * waiting.
     */
    public long getWaitingThreadCount()
    {
        return m_waitingThreadCount;
    }
    
    /**
     * Use time accumulated since the last flush.
     */
    public long getUseTime()
    {
        return m_useTime;
    }
    
} // End DMSJDBCConnectionPoolStats class
