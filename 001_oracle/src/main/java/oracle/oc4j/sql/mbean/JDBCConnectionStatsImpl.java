package oracle.oc4j.sql.mbean;

import javax.management.MalformedObjectNameException;
import javax.management.j2ee.statistics.JDBCConnectionStats;
import javax.management.j2ee.statistics.TimeStatistic;

import oracle.j2ee.datasource.DataSourceMessages;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatsImpl;

/*
*************************************************************************
*  <B>                             DESCRIPTION                          </B>
*************************************************************************

This class implements the javax.management.j2ee.statistics.JDBCConnectionStats
interface that is part of the JSR-77 statistic interfaces.

@see  javax.management.j2ee.statistics.JDBCConnectionStats
@see  oracle.oc4j.sql.mbean.ManagedJDBCDataSource
*/

public class JDBCConnectionStatsImpl extends    DMSStatsImpl 
                                     implements JDBCConnectionStats 
{
    // reference to the managed data source itself, kept transient so it
    // is not serialized with the stats.
    private transient ManagedJDBCDataSource  m_jdbcDataSourceMBean  = null;

    // ref to the DMS jdbc connection stats object overlayed onto this one.
    private transient DMSJDBCConnectionStats m_dmsJDBCConnectionStats = null;

/*    ------------------------------------------------------------------------
      Constructors.

      @param   jdbcDataSourceMBean        The adminstrative configuration mbean.
      @param   dmsJDBCConnectionStats     The stats object for a single physical connection.
    ------------------------------------------------------------------------*/  
    public JDBCConnectionStatsImpl(ManagedJDBCDataSource  jdbcDataSourceMBean,
                                   DMSJDBCConnectionStats dmsJDBCConnectionStats) 
    {

        // do some checking of the args.
        if (jdbcDataSourceMBean == null) 
        {
            // Both arguments are checked before any DMS statistics are added, so a null argument
            // leaves nothing registered.
            String msg = DataSourceMessages.warningJDBCConnectionStatsImplMBeanNull();
            throw new IllegalArgumentException(msg);
        }
        m_jdbcDataSourceMBean  = jdbcDataSourceMBean;
        
        // A null DMS object is rejected here, because addDMSStats() below dereferences it.
        if (dmsJDBCConnectionStats == null) 
        {
            String msg = DataSourceMessages.warningJDBCConnectionStatsImplDMSConnectionStatsNull();
            throw new IllegalArgumentException(msg);
        }
        // Both references are transient, so a deserialized copy holds null in them and only the
        // cached statistics carry over.
        m_dmsJDBCConnectionStats = dmsJDBCConnectionStats;
                                               
        // add the dms stats.
        addDMSStats(dmsJDBCConnectionStats.getDMSStatisticDefinitions());
        
        // inits stats cache.
        initStats();
    } // End of constructor.


/*    ------------------------------------------------------------------------
      Getters from javax.management.j2ee.statistics.JDBCConnectionStats.
    ------------------------------------------------------------------------*/    
    public String                  getJdbcDataSource() 
    { 
        // A malformed object name returns null instead of throwing.
        try
        {
            return m_jdbcDataSourceMBean.getobjectName();
        }
        catch (MalformedObjectNameException e)
        {
            DataSourceMessages.warningJDBCConnectionStatsImplGetJdbcDataSource(m_jdbcDataSourceMBean.getName());
            // If we couldn't get the name, return null.
            return null;
        }
    }
    public TimeStatistic           getWaitTime()      
    { 
        // The cast assumes a TimeStatistic is registered as WaitTime; any other type throws
        // ClassCastException.
        return (TimeStatistic)  super.getStatistic("WaitTime");
    }
    
    public TimeStatistic           getUseTime()       
    { 
        // The cast assumes a TimeStatistic is registered as UseTime; any other type throws
        // ClassCastException.
        return (TimeStatistic)  super.getStatistic("UseTime");
    }


    // getters specific to our impl, not part of the interface...
    public ManagedJDBCDataSource     getJdbcDataSourceMBean()    { return m_jdbcDataSourceMBean;  }

    // dms specific stuff, not exposed in the inteface.
    public DMSJDBCConnectionStats  getDmsJDBCConnectionStats() { return m_dmsJDBCConnectionStats; }

}
