/*
 * Provides a JDBCConnectionPoolStats whose seven statistics all hold zero and whose data source
 * name is empty, so callers can read, list and print pool statistics without a live pool behind
 * them. The constructor first chooses a locale and builds a localization helper, then creates each
 * statistic once with a localized description. After that the object only hands out those same
 * instances: the typed getters, getStatistic by name, getStatistics as an array, and toString,
 * which prints them in array order.
 */
package oracle.oc4j.sql.mbean;

import java.io.Serializable;
import java.util.Locale;

import javax.management.j2ee.statistics.BoundedRangeStatistic;
import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.JDBCConnectionPoolStats;
import javax.management.j2ee.statistics.RangeStatistic;
import javax.management.j2ee.statistics.Statistic;
import javax.management.j2ee.statistics.TimeStatistic;

import oracle.oc4j.admin.management.mbeans.J2EEManagedObjectBase;
import oracle.oc4j.admin.management.shared.statistic.BoundedRangeStatisticImpl;
import oracle.oc4j.admin.management.shared.statistic.CountStatisticImpl;
import oracle.oc4j.admin.management.shared.statistic.RangeStatisticImpl;
import oracle.oc4j.admin.management.shared.statistic.StatsLocalizationHelper;
import oracle.oc4j.admin.management.shared.statistic.TimeStatisticImpl;

/*
*************************************************************************
*  <B>                             DESCRIPTION                          </B>
*************************************************************************

An empty JDBCConnectionPoolStats implementation.  All statistics are
created with zero values and the jdbc data source is an empty string,
so getters, toString, etc... can be called on it safely.

@see  oracle.oc4j.sql.mbean.JDBCConnectionPoolStatsImpl
@see  oracle.oc4j.sql.mbean.JDBCStatsImpl
*/
public class EmptyJDBCConnectionPoolStats implements JDBCConnectionPoolStats, Serializable
{
    /**
     * Transient, so it is not serialized; it is needed only while the constructor builds the
     * statistic descriptions.
     */
    private transient StatsLocalizationHelper  m_statsLocalizationHelper = null;

    /**
     * Each entry must equal the name given to a statistic below and the string tested in
     * getStatistic. getStatisticNames returns this array itself, so a caller writing into it
     * changes what later calls see.
     */
    private String[] m_statisticNames = {"CreateConnectionCount",
                                "CloseConnectionCount", 
                                "PoolSize",
                                "FreePoolSize",
                                "WaitingThreadCount",
                                "WaitTime",
                                "UseTime"};
    /**
     * Each of these is assigned once by the constructor and never replaced, so every getter
     * returns the same instance on every call.
     */
    private CountStatistic m_createCount = null;
    private CountStatistic m_closeCount = null;
    private BoundedRangeStatistic m_poolSize = null;
    private BoundedRangeStatistic m_freePoolSize = null;
    private RangeStatistic m_waitingThreadCount = null;
    private TimeStatistic m_waitTime  = null;
    private TimeStatistic m_useTime = null;

/*    ------------------------------------------------------------------------
      Constructors.
    ------------------------------------------------------------------------*/
    public EmptyJDBCConnectionPoolStats() 
    {
        // With DMS active, the locale of the current management call is used, so descriptions
        // follow the caller's language; otherwise the JVM default locale is used.
        if( DMSUtils.isDMSActive() )
        {
            m_statsLocalizationHelper = new StatsLocalizationHelper(J2EEManagedObjectBase.getLocaleForCall());
        }
        else
        {
            // Use a default locale.
            m_statsLocalizationHelper = new StatsLocalizationHelper(Locale.getDefault());
        }
        // Every numeric argument here and below is zero, and nothing in this class updates a
        // statistic afterwards, so all counts, ranges and times stay at zero.
        m_createCount      = new CountStatisticImpl
                ("CreateConnectionCount",
                 "connections",
                 m_statsLocalizationHelper.getLocalizedMessage("connectionpooljdbcresource_createCountDescription"),
                 0, 0, 0);
        m_closeCount       = new CountStatisticImpl
                ("CloseConnectionCount",
                 "connections",
                 m_statsLocalizationHelper.getLocalizedMessage("connectionpooljdbcresource_closeCountDescription"),
                 0, 0, 0);
        // The bounded range statistics take seven numeric arguments, the range statistic five and
        // the time statistics six; all are zero.
        m_poolSize         = new BoundedRangeStatisticImpl
                ("PoolSize",
                 "connections",
                 m_statsLocalizationHelper.getLocalizedMessage("connectionpooljdbcresource_poolSizeDescription"),
                 0, 0, 0, 0, 0, 0, 0);
        m_freePoolSize     = new BoundedRangeStatisticImpl
                ("FreePoolSize",
                 "connections",
                 m_statsLocalizationHelper.getLocalizedMessage("connectionpooljdbcresource_freePoolSizeDescription"),                                       
                 0, 0, 0, 0, 0, 0, 0);
        m_waitingThreadCount = new RangeStatisticImpl
                ("WaitingThreadCount",
                 "threads",
                 m_statsLocalizationHelper.getLocalizedMessage("connectionpooljdbcresource_waitingThreadCount"),                                 
                 0, 0, 0, 0, 0);
        // Both time statistics are labelled with the unit string "MILLISECOND", while the others
        // use "connections" or "threads".
        m_waitTime         = new TimeStatisticImpl 
                ("WaitTime", 
                 "MILLISECOND",
                 m_statsLocalizationHelper.getLocalizedMessage("connectionpooljdbcresource_waitTime"), 
                 0, 0, 0, 0, 0, 0);
        m_useTime          = new TimeStatisticImpl 
                ("UseTime", 
                 "MILLISECOND",
                 m_statsLocalizationHelper.getLocalizedMessage("connectionpooljdbcresource_useTime"), 
                 0, 0, 0, 0, 0, 0);
    } // End of constructor.

/*    ------------------------------------------------------------------------
      Getters.
    ------------------------------------------------------------------------*/    
    public CountStatistic            getCreateCount()        { return m_createCount;        }
    public CountStatistic            getCloseCount()         { return m_closeCount;         }
    public BoundedRangeStatistic     getPoolSize()           { return m_poolSize;           }
    public BoundedRangeStatistic     getFreePoolSize()       { return m_freePoolSize;       }
    public RangeStatistic            getWaitingThreadCount() { return m_waitingThreadCount; }
    /**
     * Returns an empty string rather than a data source object name, because no data source is
     * attached to these statistics.
     */
    public String                    getJdbcDataSource()     { return "";        }
    public TimeStatistic             getWaitTime()           { return m_waitTime;           }
    public TimeStatistic             getUseTime()            { return m_useTime;            }

    /**
     * Matching is exact and case-sensitive. An unknown name, for example "poolsize", falls through
     * to null, and a null statName throws NullPointerException at the first equals call.
     */
    public Statistic                 getStatistic(String statName) 
    { 
        if      (statName.equals("CreateConnectionCount"))  return m_createCount;
        else if (statName.equals("CloseConnectionCount"))   return m_closeCount;
        else if (statName.equals("PoolSize"))               return m_poolSize;
        else if (statName.equals("FreePoolSize"))           return m_freePoolSize;
        else if (statName.equals("WaitingThreadCount"))     return m_waitingThreadCount;
        else if (statName.equals("WaitTime"))               return m_waitTime;
        else if (statName.equals("UseTime"))                return m_useTime;

        return null; 
    }

    public String[]                 getStatisticNames()     {return m_statisticNames;}
    // returns all the stats in the class.
    public Statistic[]              getStatistics()
    {
        // A new array is built on each call, in the same order as m_statisticNames, so index 2
        // here is PoolSize just as index 2 there is "PoolSize".
        Statistic[] stats = {m_createCount, m_closeCount, m_poolSize, m_freePoolSize, 
                             m_waitingThreadCount, m_waitTime, m_useTime};
        return stats;
    }
        
    // returns a string representation of the stats
    public String                   toString()
    {
        StringBuffer buf = new StringBuffer();
        Statistic[] stats = getStatistics();

        // All seven entries are non-null because the constructor always sets them, so each
        // toString call succeeds; the output is the seven statistic strings, each followed by a
        // newline.
        for (int i=0; i < stats.length; i++)
        {
            buf.append(stats[i].toString());
            buf.append("\n");
        }
        return buf.toString();
    }

}
