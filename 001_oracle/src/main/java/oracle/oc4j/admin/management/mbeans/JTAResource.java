/*
 * Management resource for a transaction manager. Its constructors wrap the manager in an admin
 * object, set a base object name and build JTAResourceMeta for this instance. Nearly every
 * operation forwards to that admin object. Configuration setters update the running manager and
 * then its configuration object, and store() writes that configuration out. Recovery-abandonment
 * setters apply the change through the recovery manager and pass the returned details to the
 * configuration XML. getstats builds statistic descriptors from two lists of statistic names.
 */
package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ApplicationServerTransactionManager;
import com.dorbevel.server.ApplicationServerTransactionManagerAdmin;
import com.dorbevel.server.ApplicationServerTransactionStats;
import com.dorbevel.server.DMSEvent;
import com.dorbevel.server.InvalidConfigurationException;

import java.io.IOException;
import java.util.Locale;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.Notification;
import javax.management.RuntimeOperationsException;
import javax.management.j2ee.statistics.Stats;
import javax.transaction.SystemException;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.TransactionManagerConfiguration;
import oracle.as.j2ee.transaction.TransactionState;
import oracle.as.j2ee.transaction.tpc.GlobalTransaction;
import oracle.j2ee.transaction.TransactionDetail;
import oracle.j2ee.transaction.TransactionManagerConfigurationDetail;
import oracle.j2ee.transaction.recovery.RecoveryAbandonmentDetail;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.shared.statistic.JTAStatsImpl;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSCountStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSMetric;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSTimeStatistic;

public class JTAResource extends J2EEResourceBase implements JTAResourceMBean, StatisticsProvider
{
  /**
   * Holds the admin wrapper that every transaction operation goes through. Only the constructors
   * that take a transaction manager assign it, so the Locale and name-only constructors leave it
   * null.
   */
  public ApplicationServerTransactionManagerAdmin m_tmAdmin;

  /**
   * The admin object is created first and is handed this resource last, after the object name and
   * metadata are in place.
   */
  public JTAResource(ApplicationServerTransactionManager tm, String domain, String j2eeServerName, String name)
  {
    super(domain, j2eeServerName, name);
    m_tmAdmin = new ApplicationServerTransactionManagerAdmin(tm);
    setBaseObjectNameForJTAResource(j2eeServerName);
    // The metadata object is built with this resource and is not kept here.
    new JTAResourceMeta(this);
    // Gives the admin object a reference back to this resource.
    m_tmAdmin.setJTAResource(this);
  }

  public JTAResource(ApplicationServerTransactionManager tm, String name)
  {
    super(name);
    m_tmAdmin = new ApplicationServerTransactionManagerAdmin(tm);
    setBaseObjectNameForJTAResource();
    new JTAResourceMeta(this);
    m_tmAdmin.setJTAResource(this);
  }
  
  /**
   * Sets up naming and metadata only; m_tmAdmin stays null, so the delegating methods need one of
   * the constructors that take a manager.
   */
  public JTAResource(String domain, String j2eeServerName, String name)
  {
    super(domain, j2eeServerName, name);
    setBaseObjectNameForJTAResource(j2eeServerName);
    new JTAResourceMeta(this);
  }

  public JTAResource(String name)
  {
    super(name);
    setBaseObjectNameForJTAResource();
    new JTAResourceMeta(this);
  }
  
  /**
   * Takes the server name from the superclass when no server name is passed in.
   */
  private void setBaseObjectNameForJTAResource()
  {
    setBaseObjectNameForJTAResource(getJ2eeServerName());
  }
  
  private void setBaseObjectNameForJTAResource(String j2eeServerName)  
  {
    // For server "s1" the base name becomes ":j2eeType=JTAResource,name=" + getQuotedName() +
    // ",J2EEServer=s1".
    super.setBaseObjectName(new StringBuffer().append(":j2eeType=JTAResource,name=").append(getQuotedName()).append(",J2EEServer=").append(j2eeServerName).toString());

  }
  
  /**
   * Builds only the metadata, with no object name and no admin object.
   */
  public JTAResource(Locale loc)
  {
    super(loc);
    new JTAResourceMeta(this);
  }

  public Xid[] getinDoubtXids()
  {
    return m_tmAdmin.getInDoubtXids();
  }

  public Xid[] getactiveXids()
  {
    return m_tmAdmin.getActiveXids();
  }

  public void setRollbackOnly(Xid xid)
    throws SystemException, IllegalStateException
  {
    m_tmAdmin.adminRollback(xid);
  }

  public void rollbackTransaction(Xid xid)
    throws SystemException, IllegalStateException
  {
    m_tmAdmin.rollbackTransaction(xid);
  }

  public void heuristicRollback(Xid xid)
    throws SystemException, IllegalStateException
  {
    m_tmAdmin.heuristicRollback(xid);
  }

  public void heuristicCommit(Xid xid)
    throws SystemException, IllegalStateException
  {
    m_tmAdmin.heuristicCommit(xid);
  }

  public Xid[] getheuristicCommittedXids()
  {
    return m_tmAdmin.getHeurCompletedTxsForState(TransactionState.HEURISTIC_COMMITTED);
  }

  public Xid[] getheuristicRolledbackXids()
  {
    return m_tmAdmin.getHeurCompletedTxsForState(TransactionState.HEURISTIC_ROLLEDBACK);
  }

  /**
   * Live transactions fill the front of the result and recovering ones follow. For example, 2 live
   * and 3 recovering give 5 entries: indexes 0-1 come from liveTxs and 2-4 from
   * recoveringTransactions[i - 2]. Both lists are copies taken from the admin object.
   */
  public TransactionDetail[] getcurrentTransactionDetail()
  {
    ApplicationServerTransaction[] liveTxs = m_tmAdmin.getCopyOfTransactions();

    GlobalTransaction[] recoveringTransactions = m_tmAdmin.getRecoveryManagerAdmin().getCopyOfTransactions();
    TransactionDetail[] txDetail = new TransactionDetail[liveTxs.length + recoveringTransactions.length];
    int i;
    for (i = 0; i < liveTxs.length; i++)
    {
      txDetail[i] = new TransactionDetail(liveTxs[i]);
    }

    // i carries on from where the first loop stopped, so the second source is indexed with i minus
    // the live count.
    for (; i < (liveTxs.length + recoveringTransactions.length); i++)
    {
      txDetail[i] = new TransactionDetail(recoveringTransactions[i - liveTxs.length]);
    }

    return txDetail;
  }

  public void settransactionTimeout(int txTimeout)
    throws InvalidConfigurationException
  {
    // Only values of 1 or more pass; 0 or any negative value throws before anything changes.
    if (txTimeout < 1)
    {
      throw new InvalidConfigurationException("transaction-timeout must be greater than 0");
    }

    // The running manager's default is changed first, then the configuration, so the new timeout
    // takes effect without a store().
    m_tmAdmin.setDefaultTransactionTimeout(txTimeout);
    m_tmAdmin.getConfig().setTransactionTimeout(txTimeout);
  }

  public int gettransactionTimeout()
  {
    // Reads the value from the configuration, not from the running manager.
    return m_tmAdmin.getConfig().getTransactionTimeout();
  }

  public void setmaxConcurrentTransactions(int maxConncurrentTx)
    throws InvalidConfigurationException
  {
    //-1 means unlimited
    if (maxConncurrentTx < 1 && maxConncurrentTx != -1)
    {
      throw new InvalidConfigurationException("max-concurrent-transactions must be greater than 0 or equal -1 (for unlimited)");
    }
    m_tmAdmin.getConfig().setMaxConcurrentTransactions(maxConncurrentTx);
    m_tmAdmin.setMaxConcurrentTransactions(maxConncurrentTx);

  }

  public int getmaxConcurrentTransactions()
  {
    // Unlike the timeout getter, this reads the live manager's value rather than the
    // configuration.
    return m_tmAdmin.getMaxConcurrentTransactions();
  }

  public void configureCoordinator(String coordinatorType, String logType, String logLocation, String userName, String password, int retryCount)
    throws InvalidConfigurationException
  {
    getNonNullConfig().configureCoordinator(coordinatorType, logType, logLocation, userName, password, retryCount);
  }

  public void configureFileLoggingPerformance(int minPoolSize, int maxOpenFiles, int oldFileReleaseSize)
    throws InvalidConfigurationException
  {
    getNonNullConfig().configureFileLoggingPerformance(minPoolSize, maxOpenFiles, oldFileReleaseSize);
  }

  public void configureDatabaseLoggingPerformance(int batchCreateInterval, int batchStateInterval, int batchPurgeInterval)
    throws InvalidConfigurationException
  {
    getNonNullConfig().configureDatabaseLoggingPerformance(batchCreateInterval, batchStateInterval, batchPurgeInterval);
  }
  
  /**
   * Turns a missing configuration into an InvalidConfigurationException, so the three configure
   * methods report a clear error instead of calling a method on null.
   */
  private TransactionManagerConfiguration getNonNullConfig() throws InvalidConfigurationException
  {
    TransactionManagerConfiguration config = m_tmAdmin.getConfig();
    if( config == null )
    {
      throw new InvalidConfigurationException("transaction-manager.xml config file does not exist or is not specified in server.xml");
    }
    else
    {
      return config;
    }
  }
  
  public TransactionManagerConfigurationDetail gettransactionManagerConfigurationDetail()
    throws InvalidConfigurationException
  {
    return m_tmAdmin.getConfig().getTransactionManagerConfigurationDetail();
  }

  public void clearStats()
  {
    m_tmAdmin.getStats().clearStats();
  }

  /**
   * Passes this MBean's notification broadcaster so that threshold events are sent through this
   * resource.
   */
  public void addThresholdEvent(String thresholdStatisticName,int threshold,int repeatNotificationInterval) throws InvalidConfigurationException
  {
  	m_tmAdmin.addThresholdEvent(thresholdStatisticName, threshold,repeatNotificationInterval,getNotificationBroadcaster());
  }
  
  public void removeThresholdEvent(String thresholdStatisticName) throws InvalidConfigurationException
  {
    m_tmAdmin.removeThresholdEvent(thresholdStatisticName);
  }
  public void setrecoveryRetryInterval(int seconds)
  throws InvalidConfigurationException
  {
    // The recovery manager gets the new interval first, then the configuration is updated. The
    // getter below reads from the recovery manager.
    m_tmAdmin.getRecoveryManagerAdmin().setrecoveryRetryInterval(seconds);
    m_tmAdmin.getConfig().setRecoveryRetryInterval(seconds);
  }

  public int getrecoveryRetryInterval()
  throws InvalidConfigurationException
  {
    return m_tmAdmin.getRecoveryManagerAdmin().getrecoveryRetryInterval();
  }

  public void abandonRecovery(Xid xid)
  {
    m_tmAdmin.getRecoveryManagerAdmin().abandonRecovery(xid);
  }
  
  public void abandonRecoveryForType(String type)
  {
    m_tmAdmin.getRecoveryManagerAdmin().abandonRecoveryForType(type);
  }
  
  public void setAbandonRecoveryTimeForType(String type, int time)
    throws InvalidConfigurationException, IOException
  {
    // The recovery manager returns the resulting abandonment details. They are written to the
    // configuration XML together with the name of this operation.
    RecoveryAbandonmentDetail[] recoveryAbandonmentDetail = m_tmAdmin.getRecoveryManagerAdmin().setAbandonRecoveryTimeForType(type, time);
    m_tmAdmin.getConfig().updateRecoveryAbandonmentToConfigXML(recoveryAbandonmentDetail, "setAbandonRecoveryTimeForType");
  }

  public void setAbandonRecoveryTimeForResourceManager(String appName, String jndiLocation, int time)
    throws InvalidConfigurationException, IOException
  {
    RecoveryAbandonmentDetail[] recoveryAbandonmentDetail =
      m_tmAdmin.getRecoveryManagerAdmin().setAbandonRecoveryTimeForResourceManager(appName, jndiLocation, time);
    m_tmAdmin.getConfig().updateRecoveryAbandonmentToConfigXML(recoveryAbandonmentDetail, "setAbandonRecoveryTimeForResourceManager");
  }
  
  public void setAbandonRecoveryCountForType(String type, int count)
    throws InvalidConfigurationException, IOException
  {
    RecoveryAbandonmentDetail[] recoveryAbandonmentDetail = m_tmAdmin.getRecoveryManagerAdmin().setAbandonRecoveryCountForType(type, count);
    m_tmAdmin.getConfig().updateRecoveryAbandonmentToConfigXML(recoveryAbandonmentDetail, "setAbandonRecoveryCountForType");
  }
  
  public void setAbandonRecoveryCountForResourceManager(String appName, String jndiLocation, int count)
    throws InvalidConfigurationException, IOException
  {
    RecoveryAbandonmentDetail[] recoveryAbandonmentDetail =
      m_tmAdmin.getRecoveryManagerAdmin().setAbandonRecoveryCountForResourceManager(appName, jndiLocation, count);
    m_tmAdmin.getConfig().updateRecoveryAbandonmentToConfigXML(recoveryAbandonmentDetail, "setAbandonRecoveryCountForResourceManager");
  }
    
  /**
   * Overrides the inherited method and makes it public.
   */
  public void fireEvent(Notification notification)
  {
    super.fireEvent(notification);
  }
  
  /**
   * Any failure while storing the configuration, checked or not, is rethrown as an unchecked
   * JMXRuntimeException.
   */
  public final void store() throws MBeanException, RuntimeOperationsException, InstanceNotFoundException
  {
    try
    {
      m_tmAdmin.getConfig().store();
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException(e);
    } 
  }

  /**
   * Always reports this resource as a source of events.
   */
  public final boolean geteventProvider()
  {
    return true;
  }

  public boolean getstatisticsProvider()
  {
    return true;
  }

  /**
   * The array is sized for both name lists. For example, with 4 transaction names and 2 event
   * names, slots 0-3 hold transaction statistics and slots 4-5 hold event statistics.
   */
  public Stats getstats()
  {
    DMSStatistic[] stats = new DMSStatistic[ApplicationServerTransactionStats.JTA_STAT_NAMES.length + 
        DMSEvent.JTA_STAT_NAMES.length];
    
    createStatsForNames(0, ApplicationServerTransactionStats.JTA_STAT_NAMES, stats);
    createStatsForNames(ApplicationServerTransactionStats.JTA_STAT_NAMES.length, DMSEvent.JTA_STAT_NAMES, stats);

    return new JTAStatsImpl(stats);
  }
  
  /**
   * For each name, the message key is "jtaresource_" plus the name converted by
   * jsr77ToDMSStatNameConvention, and the metric path is "/oc4j/JTAResource/" plus the raw name. A
   * name that contains "Count" (case-sensitive) gets unit COUNT and a DMSCountStatistic, so
   * "TxCount" is a count. Every other name gets MILLISECONDS and a DMSTimeStatistic.
   */
  private void createStatsForNames(int startingPointInArray, String[] jtaStatNames, DMSStatistic[] stats) {
    for (int i = 0; i < jtaStatNames.length; i++)
    {
      String localizedMessage = getLocalizedMessage("jtaresource_" + ApplicationServerTransactionStats.jsr77ToDMSStatNameConvention(jtaStatNames[i]));
      DMSMetric dmsMetric =
        new DMSMetric("/oc4j/JTAResource/" + jtaStatNames[i], jtaStatNames[i], localizedMessage, (jtaStatNames[i].indexOf("Count") != -1) ? "COUNT" : "MILLISECONDS");
      if (jtaStatNames[i].indexOf("Count") != -1)
      {
        stats[startingPointInArray + i] = new DMSCountStatistic(dmsMetric);
      }
      else
      {
        stats[startingPointInArray + i] = new DMSTimeStatistic(dmsMetric);
      }

    }
  }
}
