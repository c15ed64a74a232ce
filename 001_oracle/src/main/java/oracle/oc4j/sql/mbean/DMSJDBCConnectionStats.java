package oracle.oc4j.sql.mbean;

import com.dorbevel.server.ApplicationServer;

import java.util.Locale;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEvent;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.j2ee.datasource.DataSourceMessages;
import oracle.oc4j.admin.management.mbeans.J2EEManagedObjectBase;
import oracle.oc4j.admin.management.shared.statistic.StatsLocalizationHelper;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSMetric;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSTimeStatistic;

/**
 * Statistics on the JDBC connection including the amount of time this
 * connection was spent doing work and the amount of time this connection was
 * spent waiting for work.
 */
public class DMSJDBCConnectionStats
{
    ///////////////////////////////////////////////////////////////////////////
    // DMS Metrics

    // DMS Statistic Names
    public static final String STAT_NAME_USE_TIME = "UseTime";
    public static final String STAT_NAME_WAIT_TIME = "WaitTime";
    public static final String DMS_NAME_JDBC = "jdbc";
    public static final String DEFAULT_DMS_TYPE = "jdbc_connection_stats";
    protected StatsLocalizationHelper m_statsLocalizationHelper = null;

    // Parent noun
    private NounIntf m_parentNoun;
    // DMS name and DMS type
    private String m_dmsStatName = null;
    private String m_dmsType = null;

    // DMS noun
    private NounIntf m_dmsNoun;

    // DMS phase event variables
    private PhaseEventIntf m_waitTimeState;
    private PhaseEventIntf m_useTimeState;

    // DMS use start time
    private long m_useStartTime; 

    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    /**
     * Constructor. This class provides statistics on a JDBC connection.
     * @param parentNoun DMS parent noun
     * @param dmsName DMS name (unique among children of parent)
     * @exception IllegalArgumentException If the <code>dmsName</code> is 
     * <code>null</code>.  
     */
    public DMSJDBCConnectionStats(NounIntf parentNoun, String dmsName)
        throws IllegalArgumentException
    {
        this(parentNoun, dmsName, DEFAULT_DMS_TYPE);
    } // End constructor

    /**
     * Constructor. This class provides statistics on a JDBC connection.
     * @param parentNoun DMS parent noun
     * @param dmsName DMS name (unique among children of parent)
     * @param dmsType DMS type
     * @exception IllegalArgumentException If the <code>dmsName</code> or
     * <code>dmsType</code> is <code>null</code>.  
     */
    public DMSJDBCConnectionStats(NounIntf parentNoun, String dmsName,
                                  String dmsType)
        throws IllegalArgumentException
    {
        // Name and type are checked before anything is created, so a failed construction leaves no
        // DMS noun behind.
        if (dmsName == null)
        {
            StringBuffer msg =
                new StringBuffer(
                    DataSourceMessages.warningDMSJDBCConnectionStatsStatNameNull());
            throw new IllegalArgumentException(msg.toString());
        }
        m_dmsStatName = dmsName;

        if (dmsType == null)
        {
            StringBuffer msg =
                new StringBuffer(
                    DataSourceMessages.warningDMSJDBCConnectionStatsDMSTypNull());
            throw new IllegalArgumentException(msg.toString());
        }
        m_dmsType = dmsType;

        m_parentNoun = parentNoun;
        // With DMS active, messages use the locale of the current call; otherwise they use the JVM
        // default.
        if (DMSUtils.isDMSActive())
        {
            m_statsLocalizationHelper = 
                new StatsLocalizationHelper(J2EEManagedObjectBase.getLocaleForCall());
        }
        else
            m_statsLocalizationHelper = 
                new StatsLocalizationHelper(Locale.getDefault());
        
        // Create DMS noun and stats
        createDMS();

    } // End second constructor

    ///////////////////////////////////////////////////////////////////////////
    // Public methods

    /**
     * Sets the amount of time this connection spent waiting for work.
     */
    public void setWaitTime(long waitTime)
    {
        if (m_waitTimeState != null)
        {
            // The value is recorded as one completed phase starting at time 0 with the given end,
            // so repeated calls add samples rather than replace the total.
            m_waitTimeState.stop(0, waitTime);
        }
    }
        
    /**
     * Increment the amount of time this connection spent waiting for work.
     */
    public void incrementWaitTime(long waitTime)
    {
        if (m_waitTimeState != null)
        {
            m_waitTimeState.stop(0, waitTime);
        }
    }
        
    /**
     * Sets the start time for the amount of time this connection spent working.
     * The useTime is not updated until updateUseTime is called.
     */
    public void startUseTime(long startUseTime)
    {
        // The start time is stored even when DMS is inactive, so getUseStartTime() always reflects
        // the last call.
        m_useStartTime = startUseTime;
        
        if (m_useTimeState != null)
        {
            m_useTimeState.start(startUseTime);
        }
    }

    /**
     * Updates the amount of time this connection spent working.
     */
    public void updateUseTime()
    {
        if (m_useTimeState != null)
        {
            // The value returned by stop2 becomes the start time used by the next call.
            m_useStartTime = m_useTimeState.stop2(m_useStartTime);
        }
    }

    /**
     * Increments the amount of time this connection spent working.
     */
    public void incrementUseTime(long useTime)
    {
        if (m_useTimeState != null)
        {
            m_useTimeState.stop(0, useTime);
        }
    }
        
    public DMSStatistic[] getDMSStatisticDefinitions()
    {
        // Both phase events exist whenever the noun does, since createStats() creates them
        // together.
        if (m_dmsNoun != null)
        {
            DMSStatistic[] stats = new DMSStatistic[2];
            stats[0] =
                new DMSTimeStatistic(new DMSMetric((PhaseEvent) m_useTimeState,
                                                   STAT_NAME_USE_TIME,
                            m_statsLocalizationHelper.
                                                   getLocalizedMessage("stats_jdbcconnectionstats_usetime"),
                                                   null));
            stats[1] =
                new DMSTimeStatistic(new DMSMetric((PhaseEvent) m_waitTimeState,
                                                   STAT_NAME_WAIT_TIME,
                            m_statsLocalizationHelper.
                                                   getLocalizedMessage("stats_jdbcconnectionstats_waittime"),            
                                                   null));
            return stats;
        }

        // Return empty array if DMS is not activated
        return new DMSStatistic[0];
    }


    ///////////////////////////////////////////////////////////////////////////
    // Protected methods

    /**
     * Create a DMS noun as a child of the <code>m_parentNoun</code> noun.
     */
    private void createDMSNoun()
    {
        // Create DMS noun
        if (m_parentNoun != null)
        {
            // Without a parent no noun is created, and createStats() then creates no phase events.
            m_dmsNoun =
                ApplicationServer.nounFactory().
                    create(m_parentNoun, m_dmsStatName, m_dmsType);
        }
        
    } // End createDMSNoun

    /**
     * Called from the constructor. An overriding createStats() therefore runs before the subclass
     * constructor body and its field initializers. When DMS is inactive no states are created and
     * every update method is a no-op.
     */
    protected void createDMS()
    {
        if (DMSUtils.isDMSActive())
        {
            createDMSNoun();
            createStats();
        }
    }

    /**
     * Create statistics to be recorded with this noun.
     */
    protected void createStats()
    {
        // Don't create metrics if dmsNoun is null
        if (m_dmsNoun != null)
        {
            // Create phase events
            
            // Wait Time Metric
            m_waitTimeState =
                ApplicationServer.phaseEventFactory().
                create(m_dmsNoun, STAT_NAME_WAIT_TIME,
                       m_statsLocalizationHelper.
                       getLocalizedMessage("stats_jdbcconnectionstats_waittime"));
            m_waitTimeState.deriveMetric(1);
                
            // Use Time Metric
            m_useTimeState =
                ApplicationServer.phaseEventFactory().
                create(m_dmsNoun, STAT_NAME_USE_TIME,
                       m_statsLocalizationHelper.
                       getLocalizedMessage("stats_jdbcconnectionstats_usetime"));
            m_useTimeState.deriveMetric(1);
        } // End statement block
    } // End createStats

    ///////////////////////////////////////////////////////////////////////////
    // Instance variable accessor methods


    public String getDmsStatName() { return m_dmsStatName; }
    public String getDmsType() { return m_dmsType; }
    public NounIntf getDmsNoun() { return m_dmsNoun; }

    public StatsLocalizationHelper getStatsLocalizationHelper()
    {
        return m_statsLocalizationHelper;
    }
    public NounIntf getParentNoun() { return m_parentNoun; }

    public long getUseStartTime()
    {
        return m_useStartTime;
    }

 } // End DMSJDBCConnectionStats class
