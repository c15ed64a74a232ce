package oracle.oc4j.sql.mbean;

import javax.management.j2ee.statistics.BoundedRangeStatistic;
import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.JDBCConnectionPoolStats;
import javax.management.j2ee.statistics.RangeStatistic;

/*
*************************************************************************
*  <B>                             DESCRIPTION                          </B>
*************************************************************************

This class implements the javax.management.j2ee.statistics.JDBCConnectionPoolStats
interface that is part of the JSR-77 statistic interfaces.

@see  javax.management.j2ee.statistics.JDBCConnectionPoolStats
@see  oracle.oc4j.sql.mbean.ManagedJDBCDataSource
*/

public class JDBCConnectionPoolStatsImpl extends    JDBCConnectionStatsImpl
                                         implements JDBCConnectionPoolStats 
{

/*    ------------------------------------------------------------------------
      Constructor.

      @param    jdbcDataSourceMBean     The managed jdbc data source that this
                                        stats are for.
      @param    dmsJDBCConnectionPoolStats      The connection pool stats object.
    ------------------------------------------------------------------------*/  
    public JDBCConnectionPoolStatsImpl(ManagedJDBCDataSource         jdbcDataSourceMBean,
                                       DMSJDBCConnectionPoolStats    dmsJDBCConnectionPoolStats)
    {
        // construct the parent stats object.
        super(jdbcDataSourceMBean, dmsJDBCConnectionPoolStats);

    } // End of constructor.


/*    ------------------------------------------------------------------------
      Getters from javax.management.j2ee.statistics.JDBCConnectionPoolStats.
    ------------------------------------------------------------------------*/    
    public CountStatistic            getCreateCount()            
    { 
        // The cast assumes the statistic registered under this name is a CountStatistic; any other
        // type throws ClassCastException.
        return (CountStatistic)    super.getStatistic("CreateConnectionCount");
    }
    public CountStatistic            getCloseCount()             
    { 
        return (CountStatistic)    super.getStatistic("CloseConnectionCount"); 
    }
    
    public BoundedRangeStatistic     getPoolSize()               
    { 
        // The cast assumes a BoundedRangeStatistic is registered under this name; any other type
        // throws ClassCastException.
        return (BoundedRangeStatistic)   super.getStatistic("PoolSize");               
    }
    public BoundedRangeStatistic     getFreePoolSize()           
    { 
        return (BoundedRangeStatistic)   super.getStatistic("FreePoolSize");           
    }
    public RangeStatistic            getWaitingThreadCount()     
    { 
        // The cast assumes a RangeStatistic is registered under this name; any other type throws
        // ClassCastException.
        return (RangeStatistic)    super.getStatistic("WaitingThreadCount");  
    }

    // getters specific to our impl, not part of the interface...
    public DMSJDBCConnectionPoolStats getDmsJDBCConnectionPoolStats() 
    { 
        // The constructor handed a DMSJDBCConnectionPoolStats to super, which stores it as the
        // connection stats, so this cast holds for objects built here.
        return (DMSJDBCConnectionPoolStats) super.getDmsJDBCConnectionStats();
    }


}
