package oracle.oc4j.sql.mbean;

import javax.management.j2ee.statistics.JDBCConnectionPoolStats;
import javax.management.j2ee.statistics.JDBCConnectionStats;
import javax.management.j2ee.statistics.JDBCStats;

import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatsImpl;
import oracle.oc4j.sql.ManagedDataSource;

/*
*************************************************************************
*  <B>                             DESCRIPTION                          </B>
*************************************************************************

This class implements the javax.management.j2ee.statistics.JDBCStats
interface that is part of the JSR-77 statistic interfaces.

@see  javax.management.j2ee.statistics.JDBCStats
@see  javax.management.j2ee.statistics.JDBCConnectionStats
@see  oracle.oc4j.sql.mbean.JDBCConnectionStatsImpl
@see  oracle.oc4j.sql.mbean.JDBCConnectionPoolStatsImpl
*/

public class JDBCStatsImpl extends    DMSStatsImpl 
                           implements JDBCStats 
{
    // instance vars to hold the conection and connection pool stats objects.
    private JDBCConnectionStats[]     m_connectionStats     = null;
    /**
     * This is typed as the impl so toString() can reach getJdbcDataSourceMBean(). Through array
     * covariance it is still returned as JDBCConnectionPoolStats[].
     */
    private JDBCConnectionPoolStatsImpl[] m_connectionPoolStats = null;

    // reference to the associated jdbc data source mbean
    private transient ManagedJDBCDataSource  m_jdbcDataSourceMBean;

/*    ------------------------------------------------------------------------
      Constructor.

      @param     jdbcDataSourceMbean  The jdbc data source mbean to hold stats for.
    ------------------------------------------------------------------------*/  
    public JDBCStatsImpl(ManagedJDBCDataSource jdbcDataSourceMbean) 
    {
        // verify non null.
        if (jdbcDataSourceMbean == null) throw new IllegalArgumentException("The managed data source mbean cannot be null.");
        // This must be set before captureStats(), which dereferences it.
        m_jdbcDataSourceMBean = jdbcDataSourceMbean;

        // inits stats cache.
        initStats();

        // get the stats and create the impls and stuff them in a cache.
        captureStats();
    }


/*    ------------------------------------------------------------------------
      Getters from javax.management.j2ee.statistics.JDBCStats.
    ------------------------------------------------------------------------*/    
    public final JDBCConnectionStats[]      getConnections()      { return m_connectionStats;     }
    /**
     * Both getters return the internal arrays as captured at construction; they are not refreshed
     * later.
     */
    public final JDBCConnectionPoolStats[]  getConnectionPools()  { return m_connectionPoolStats;}


    /**
      Captures the stats from the underlying DMS objects and caches them.
    */ 
    private void captureStats()
    {
        // The snapshot is taken only once, from the constructor.
        ManagedDataSource  managedDataSource = m_jdbcDataSourceMBean.getManagedDataSource();

        // get the connection stats.  These map basically one to one with the db connections.
        DMSJDBCConnectionStats[] dmsStats = managedDataSource.getDmsConnectionStats();
        // There is one entry per DMS connection stats object, and an empty array when there are
        // none.
        JDBCConnectionStats[]  jdbcStats = new JDBCConnectionStats[dmsStats.length];

        for (int i = 0; i < dmsStats.length; i++)
        {
            // A null element in dmsStats makes JDBCConnectionStatsImpl throw
            // IllegalArgumentException, which fails this whole constructor.
            jdbcStats[i] = new JDBCConnectionStatsImpl(m_jdbcDataSourceMBean, dmsStats[i]);
        }

        m_connectionStats = jdbcStats;

        // Connection pool stuff, basically just a wrapper around a dms stats object.
        JDBCConnectionPoolStatsImpl[] poolStats = new JDBCConnectionPoolStatsImpl[1];
        // There is always exactly one pool entry. A null pool stats object from the mbean throws
        // IllegalArgumentException here.
        poolStats[0] = new JDBCConnectionPoolStatsImpl(m_jdbcDataSourceMBean,
                                                       m_jdbcDataSourceMBean.getDmsConnectionPoolStats());
        m_connectionPoolStats = poolStats;
    } // End capture stats.

    // returns a string representation of the stats
    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        // Only the first connection pool stats entry is reported.
        if (m_connectionPoolStats != null  &&  m_connectionPoolStats.length > 0)
        {
            // This is null only in a deserialized copy, where the transient mbean field was not
            // restored.
            ManagedJDBCDataSource winner = m_connectionPoolStats[0].getJdbcDataSourceMBean();
            if (winner != null)
            {
                buf.append("Connection Pool: " + winner.getConnectionPoolName() + "\n");
            }

            // append the connection pool stats.
            buf.append(m_connectionPoolStats[0].toString()  + "\n\n");
        }

        // append the stats of the individual physical connetions 
        if (m_connectionStats != null)
        {
            for (int i=0; i < m_connectionStats.length; i++)
            {
                // Connections are numbered from 0, in the order the data source returned them.
                buf.append("Connection " + i + "\n");
                buf.append(m_connectionStats[i].toString() + "\n\n");
            }
        }
        
        return buf.toString();
    }


}
