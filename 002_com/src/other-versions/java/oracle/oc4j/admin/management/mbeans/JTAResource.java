/*
 * Exposes a transaction manager to JMX clients as a model MBean. Nearly every public method
 * forwards to the held ApplicationServerTransactionManager to list transaction ids, force
 * rollbacks or heuristic outcomes, read and change the timeout and concurrency limit, rewrite
 * coordinator settings, and report counters. Each constructor sets the object name from the server
 * name and the quoted resource name, then calls initMetaData. initMetaData registers descriptions
 * of operations and attributes with the base class under the same names as the public methods. The
 * Class objects that these descriptions need are loaded on first use and cached in static fields
 * that all instances share. The counters come from the manager's stats object, which clearStats
 * resets.
 */
package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ApplicationServerTransactionManager;
import com.dorbevel.server.TransactionDetail;
import com.dorbevel.server.TransactionManagerConfigurationDetail;

import java.util.Properties;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.j2ee.statistics.Stats;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.transaction.SystemException;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.CommitCoordinatorConfiguration;
import oracle.as.j2ee.transaction.InDbCoordinatorConfiguration;
import oracle.as.j2ee.transaction.MiddleTierCoordinatorConfiguration;
import oracle.as.j2ee.transaction.TransactionManagerConfiguration;
import oracle.as.j2ee.transaction.TransactionState;
import oracle.oc4j.admin.jmx.server.BroadcasterDelegate;
import oracle.oc4j.admin.jmx.server.mbeans.DumpEventListener;
import oracle.oc4j.admin.jmx.shared.EventTypeNotificationFilter;
import oracle.oc4j.admin.management.shared.statistic.CountStatisticImpl;
import oracle.oc4j.admin.management.shared.statistic.JTAStatsImpl;
import oracle.oc4j.admin.management.shared.statistic.StatisticImpl;

/**
 * JTA Wrapper MBean.
 *
 * JSR 77:  The JTAResource interface represents the Java Transaction API (JTA). This interface is a J2EE management element.
 *
 *
 *	ObjectName: j2eeType=JTAResource,name=<name>,J2EEServer=<server>
 *
 */
public class JTAResource extends J2EEResourceBase
  implements JTAResourceMBean {

  /**
   * The transaction manager that the management operations forward to; only the two constructors
   * that take one set it, otherwise it stays null.
   */
  private ApplicationServerTransactionManager m_tm = null;

  /**
   * The base object name must be set before initMetaData runs. The name key uses getQuotedName,
   * while the server name goes in unchanged, so server s1 gives a trailing J2EEServer=s1.
   */
  public JTAResource(ApplicationServerTransactionManager tm, String domain,String j2eeServerName,String name) {
    super (domain,j2eeServerName,name);
    m_tm = tm;
    super.setBaseObjectName(":j2eeType=JTAResource,name="+getQuotedName()+",J2EEServer="+j2eeServerName);
    initMetaData();
  }

  /**
   * With a single name, the base constructor supplies the server name, and getJ2eeServerName reads
   * it back for the object name key.
   */
  public JTAResource(ApplicationServerTransactionManager tm, String name) {
    super (name);
    m_tm = tm;
    super.setBaseObjectName(":j2eeType=JTAResource,name="+getQuotedName()+",J2EEServer="+getJ2eeServerName());
    initMetaData();
  }

  /**
   * Registers the same object name and metadata as the first constructor but takes no transaction
   * manager, so m_tm keeps its null initial value.
   */
  public JTAResource(String domain,String j2eeServerName,String name) {
    super (domain,j2eeServerName,name);
    super.setBaseObjectName(":j2eeType=JTAResource,name="+getQuotedName()+",J2EEServer="+j2eeServerName);
    initMetaData();
  }

  /**
   * Single-name form without a manager: the server name comes from the base class and m_tm stays
   * null.
   */
  public JTAResource(String name) {
    super (name);
    super.setBaseObjectName(":j2eeType=JTAResource,name="+getQuotedName()+",J2EEServer="+getJ2eeServerName());
    initMetaData();
  }

  /**
   * Returns whatever array the manager reports for in-doubt transactions, with no filtering or
   * copying here.
   */
  public Xid[] getInDoubtXids() {
    return m_tm.getInDoubtXids();
  }

  public Xid[] getActiveXids() {
    return m_tm.getActiveXids();
  }

  /**
   * The rollbackTransaction operation maps onto the manager's adminRollback. SystemException and
   * IllegalStateException from the manager pass straight through to the JMX caller.
   */
  public void rollbackTransaction(Xid xid) throws SystemException, IllegalStateException {
    m_tm.adminRollback(xid);
  }

  /**
   * Forwards the decision unchanged. The registered description applies it to in-doubt branches,
   * unlike rollbackTransaction, which is described for active transactions.
   */
  public void heuristicRollback(Xid xid) throws SystemException, IllegalStateException {
    m_tm.heuristicRollback(xid);
  }

  public void heuristicCommit(Xid xid) throws SystemException, IllegalStateException {
    m_tm.heuristicCommit(xid);
  }

  /**
   * Both heuristic lists come from one manager query keyed by TransactionState; this one asks for
   * HEURISTIC_COMMITTED and the next for HEURISTIC_ROLLEDBACK.
   */
  public Xid[] getHeuristicCommittedXids() {
    return (m_tm.getHeurCompletedTxsForState(TransactionState.HEURISTIC_COMMITTED));
  }

  public Xid[] getHeuristicRolledbackXids() {
    return (m_tm.getHeurCompletedTxsForState(TransactionState.HEURISTIC_ROLLEDBACK));
  }

  /**
   * Reads the value from the manager's stats object, the same object that clearStats resets. The
   * registered description says the average runs since startup or since the last clearStats.
   */
  public long getAverageCommitTime() {
    return (m_tm.getStats().getAverageCommitTime());
  }

  /**
   * Works on the manager's copy of its transactions, so the array length is fixed when the call is
   * made. With no transactions it returns an empty array, and otherwise it wraps each entry in a
   * TransactionDetail in the same order.
   */
  public TransactionDetail[] getActiveTxDetail () {
    ApplicationServerTransaction[] txs = m_tm.getCopyOfTransactions();
    TransactionDetail[] txDetail = new TransactionDetail[txs.length];
    for (int i=0; i < txs.length; i++)
       txDetail[i]= new TransactionDetail(txs[i]);
    return (txDetail);
  }

  /**
   * The timeout arrives as text and new Long parses it as a decimal long, so "30" becomes 30.
   * Non-numeric text throws NumberFormatException before the manager is touched.
   */
  public void setTransactionTimeout(String txTimeout) {
    m_tm.setDefaultTransactionTimeout(new Long(txTimeout));
  }

  /**
   * Narrows the manager's timeout to int through Long.intValue, which keeps only the low 32 bits.
   * Values inside int range, such as 30, come back unchanged.
   */
  public int getTransactionTimeout() {
    return ((new Long(m_tm.getTransactionTimeout())).intValue());
  }

  /**
   * The parameter carries a transaction count despite its name. new Integer parses it, so "500"
   * gives 500 and non-numeric text throws NumberFormatException.
   */
  public void setMaxConcurrentTransactions(String txTimeout) {
    m_tm.setMaxConcurrentTransactions(new Integer(txTimeout));
  }

  /**
   * Narrows the limit the same way as getTransactionTimeout: the value is boxed into a Long and
   * cut to int.
   */
  public int getMaxConcurrentTransactions() {
    return ((new Long(m_tm.getMaxConcurrentTransactions())).intValue());
  }

  /**
   * Rewrites the coordinator settings through the manager's configuration object; the registered
   * description says a server restart is needed before they take effect. Every failure in the try
   * block is rethrown as InstantiationException carrying only the original message, so the cause's
   * type and stack trace are not passed on.
   */
  public void configureCoordinator(String coordinatorType,String logType,String logLocation,String userName,String password,String txTimeout) throws InstantiationException {
    try {
      TransactionManagerConfiguration config = m_tm.getConfig();

      // A null configuration leaves nothing to update. The SystemException thrown here is caught
      // below and converted like any other failure.
      if (config == null) {
        throw new SystemException("transaction-manager config file does not exist or is not specified in server.xml, use createTMConfig " +
                                  "or manually create transaction-manager.xml file");
      }

                // new Integer parses the timeout string while the arguments are evaluated. A bad
                // value therefore fails before updateConfig is called, and the configuration is
                // not updated.
                config.updateConfig(coordinatorType,
                                                logType,
                                                logLocation,
                                                userName,
                                                password,
                                                new Integer(txTimeout));
    }
                catch (Exception e) {
                    throw new InstantiationException(e.getMessage());
    }
  }



  /**
   * Flattens the manager's configuration into strings for a management client, in the order the
   * TransactionManagerConfigurationDetail constructor takes them.
   */
  public TransactionManagerConfigurationDetail getTransactionManagerConfigurationDetail() {
    TransactionManagerConfiguration tmConfig = m_tm.getConfig();
    CommitCoordinatorConfiguration commitCoordinatorConfiguration = tmConfig.getCommitCoordinatorConfiguration();
    // The coordinator kind is decided only by this instanceof test. Anything that is not a
    // MiddleTierCoordinatorConfiguration is treated as the database kind and cast to
    // InDbCoordinatorConfiguration below.
    boolean isMiddleTierCoordinator = (commitCoordinatorConfiguration instanceof MiddleTierCoordinatorConfiguration);

    // The middle-tier kind yields "middletier" with its log type and an empty user name and
    // password. The other kind yields "database" with an empty log type. The retry count and
    // timeout become strings by concatenation, so a retry count of 3 becomes "3".
    return (new TransactionManagerConfigurationDetail(
                                                      isMiddleTierCoordinator ? "middletier" : "database",
                                                      isMiddleTierCoordinator ? ((MiddleTierCoordinatorConfiguration) commitCoordinatorConfiguration).getStringForLogType() : "",
                                                      !isMiddleTierCoordinator ? ((InDbCoordinatorConfiguration) commitCoordinatorConfiguration).getUserName() : "",
                                                      !isMiddleTierCoordinator ? ((InDbCoordinatorConfiguration) commitCoordinatorConfiguration).getPassword() : "",
                                                      tmConfig.getCommitCoordinatorConfiguration().getLocation(),
                                                      commitCoordinatorConfiguration.getRetryCount()+"",
                                                      tmConfig.getTimeout()+""
                                                      )
            );
  }

  /**
   * Resets the manager's stats object, which feeds getAverageCommitTime and every entry in
   * getstats except the active count, which is read live from the manager.
   */
  public void clearStats() {
    m_tm.getStats().clearStats();
  }

  /**
   * Always returns true; it pairs with the read-only statisticsProvider attribute registered in
   * addJTAStatsMetaData.
   */
  public boolean getstatisticsProvider() {
    return (true);
  }

  /**
   * Builds a new JSR 77 statistics snapshot on each call. Every entry receives the same startTime,
   * while the time argument after it comes from a separate currentTimeMillis call per entry, so
   * later entries can carry a slightly larger time.
   */
  public javax.management.j2ee.statistics.Stats getstats() {

    long startTime = System.currentTimeMillis();

    // Each count is read from the manager separately, so the eleven values are not taken together:
    // a transaction that ends mid-build can show up in one counter but not in another. Only
    // ActiveCount comes from the manager itself; the rest come from its stats object.
    StatisticImpl[] stats = {
      new CountStatisticImpl ("getActiveCount", "MILLISECOND", "ActiveCount", startTime,System.currentTimeMillis(),m_tm.activeTransactions()),
      new CountStatisticImpl ("getCommittedCount", "MILLISECOND", "CommittedCount", startTime,System.currentTimeMillis(),m_tm.getStats().getCommittedCount()),
      new CountStatisticImpl ("getRolledbackCount", "MILLISECOND", "RolledbackCount", startTime,System.currentTimeMillis(),m_tm.getStats().getRolledbackCount()),
      new CountStatisticImpl ("getRolledbackDueToTimedOutCount", "MILLISECOND", "RolledbackDueToTimedOutCount", startTime,System.currentTimeMillis(),m_tm.getStats().getRollbackTimedOutCount()),
      new CountStatisticImpl ("getRolledbackDueToAppCount", "MILLISECOND", "RolledbackDueToAppCount", startTime,System.currentTimeMillis(),m_tm.getStats().getRollbackDueToAppCount()),
      new CountStatisticImpl ("getRolledbackDueToResourceCount", "MILLISECOND", "RolledbackDueToResourceCount", startTime,System.currentTimeMillis(),m_tm.getStats().getRollbackDueToResourceCount()),
      new CountStatisticImpl ("getRolledbackDueToAdminCount", "MILLISECOND", "RolledbackDueToAdminCount", startTime,System.currentTimeMillis(),m_tm.getStats().getRollbackDueToAdminCount()),
      new CountStatisticImpl ("getSystemExceptionCount", "MILLISECOND", "SystemExceptionCount", startTime,System.currentTimeMillis(),m_tm.getStats().getSystemExceptionCount()),
      new CountStatisticImpl ("getHeuristicCommits", "MILLISECOND", "HeuristicCommits", startTime,System.currentTimeMillis(),m_tm.getStats().getHueristicCommittedCount()),
      new CountStatisticImpl ("getHeuristicRollbacks", "MILLISECOND", "HeuristicRollbacks", startTime,System.currentTimeMillis(),m_tm.getStats().getHueristicRolledbackCount()),
      new CountStatisticImpl ("getHeuristicCount", "MILLISECOND", "HeuristicCount", startTime,System.currentTimeMillis(),m_tm.getStats().getHueristicCount())
  };

    // JTAStatsImpl receives the entries in the order they are listed above.
    JTAStatsImpl dmsStats = new JTAStatsImpl(stats);
    return dmsStats;
  }

  /**
   * Every constructor calls this last, after the object name is set. Each helper registers the
   * description of one operation, except addJTAStatsMetaData, which adds the two statistics
   * attributes.
   */
  private void initMetaData() {
    addGetInDoubtXidsMetaData();
    addGetActiveXidsMetaData();
    addRollbackTransactionMetadata();
    addHeuristicRollbackMetadata();
    addHeuristicCommitMetadata();
    addGetHeuristicCommittedXidsMetaData();
    addGetHeuristicRolledbackXidsMetaData();
    addGetAverageCommitTimeMetaData();
    addSetTransactionTimeoutMetaData();
    addGetTransactionTimeoutMetaData();
    addSetMaxConcurrentTransactionsMetaData();
    addGetMaxConcurrentTransactionsMetaData();
    addGetActiveTxDetailMetaData();
    addConfigureCoordinatorMetaData();
    addGetTransactionManagerConfigurationDetailMetaData();
    addClearStatsMetaData();
    addJTAStatsMetaData();
  }

  /**
   * Parameter and return types are given by class name. The Xid class is loaded on first use and
   * kept in the static xidClass, so later registrations and other instances reuse it.
   */
  private void addRollbackTransactionMetadata () {
    MBeanParameterInfo[] params = new MBeanParameterInfo[1];
    params[0] = new MBeanParameterInfo ("xid",(xidClass == null ? (xidClass = JTAResource.loadClass("javax.transaction.xa.Xid")) : xidClass).getName(),"transaction to be rolledback");
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("rollbackTransaction",
                                                                                          "Allows an administrator to make an autonomous rollback decision for an active transaction.",
                                                                                          params,
                                                                                          "void",
                                                                                          MBeanOperationInfo.ACTION));
  }

  private void addHeuristicRollbackMetadata () {
    MBeanParameterInfo[] params = new MBeanParameterInfo[1];
    // Uses the same Xid parameter type as rollbackTransaction, reusing the cached xidClass.
    params[0] = new MBeanParameterInfo ("xid",(xidClass == null ? (xidClass = JTAResource.loadClass("javax.transaction.xa.Xid")) : xidClass).getName(),"branch to be rolledback");
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("heuristicRollback",
                                                                                          "Allows an administrator to make an autonomous rollback decision for an in-doubt transaction.",
                                                                                          params,
                                                                                          "void",
                                                                                          MBeanOperationInfo.ACTION));
  }

  private void addHeuristicCommitMetadata () {
    MBeanParameterInfo[] params = new MBeanParameterInfo[1];
    params[0] = new MBeanParameterInfo ("xid",(xidClass == null ? (xidClass = JTAResource.loadClass("javax.transaction.xa.Xid")) : xidClass).getName() ,"branch to be committed");
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("heuristicCommit",
                                                                                          "Allows an administrator to make an autonomous commit decision for an in-doubt transaction.",
                                                                                          params,
                                                                                          "void",
                                                                                          MBeanOperationInfo.ACTION));
  }

  /**
   * The parameter is declared as String to match setTransactionTimeout, which parses the text
   * itself.
   */
  private void addSetTransactionTimeoutMetaData () {
    MBeanParameterInfo[] params = new MBeanParameterInfo[1];
    params[0] = new MBeanParameterInfo ("seconds",(stringClass == null ? (stringClass = JTAResource.loadClass("java.lang.String")) : stringClass).getName(),"transaction timeout in seconds");
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("setTransactionTimeout",
                                                                                          "Allows an administrator to set the default transaction-timeout in seconds.",
                                                                                          params,
                                                                                          "void",
                                                                                          MBeanOperationInfo.ACTION));
  }

  private void addGetTransactionTimeoutMetaData () {
    // An empty parameter array, rather than null, describes an operation with no arguments. The
    // int return matches getTransactionTimeout.
    MBeanParameterInfo[] params = new MBeanParameterInfo[0];
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getTransactionTimeout",
                                                                                          "Allows an administrator to get the default transaction timeout set in the server.",
                                                                                          params,
                                                                                          int.class.getName(),
                                                                                          MBeanOperationInfo.INFO));
  }

  /**
   * Declared with a single String parameter, matching setMaxConcurrentTransactions, which parses
   * it into an Integer.
   */
  private void addSetMaxConcurrentTransactionsMetaData () {
    MBeanParameterInfo[] params = new MBeanParameterInfo[1];
    params[0] = new MBeanParameterInfo ("seconds",(stringClass == null ? (stringClass = JTAResource.loadClass("java.lang.String")) : stringClass).getName(),"maximum number of concurrent transactions in the server before RollbackExceptions will be thrown");
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("setMaxConcurrentTransactions",
                                                                                          "Allows an administrator to set the maximum number of concurrent transactions in the server.",
                                                                                          params,
                                                                                          "void",
                                                                                          MBeanOperationInfo.ACTION));
  }

  private void addGetMaxConcurrentTransactionsMetaData () {
    MBeanParameterInfo[] params = new MBeanParameterInfo[0];
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getMaxConcurrentTransactions",
                                                                                          "Allows an administrator to get the maximum number of concurrent transactions in the server before RollbackExceptions will be thrown.",
                                                                                          params,
                                                                                          int.class.getName(),
                                                                                          MBeanOperationInfo.INFO));
  }

  /**
   * The return type is named by the JVM binary name of a TransactionDetail array. loadClass
   * resolves it to the array class, whose getName returns that same string.
   */
  private void addGetActiveTxDetailMetaData () {
    MBeanParameterInfo[] params = new MBeanParameterInfo[0];
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getActiveTxDetail",
                                                                                          "Allows an administrator to get the details of all active transactions on the server",
                                                                                          params,
                                                                                          (transactionDetailArrayClass == null ? (transactionDetailArrayClass = JTAResource.loadClass("[Lcom.dorbevel.server.TransactionDetail;")) : transactionDetailArrayClass).getName(),
                                                                                          MBeanOperationInfo.INFO));
  }

  /**
   * Registered as ACTION, while the other getters in this class are registered as INFO.
   */
  private void addGetTransactionManagerConfigurationDetailMetaData () {
    MBeanParameterInfo[] params = new MBeanParameterInfo[0];
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getTransactionManagerConfigurationDetail",
                                                                                          "Allows an administrator to view details of the transaction-manager configuration",
                                                                                          params,
                                                                                          (tmConfigDetailArrayClass == null ? (tmConfigDetailArrayClass = JTAResource.loadClass("com.dorbevel.server.TransactionManagerConfigurationDetail")) : tmConfigDetailArrayClass).getName(),
                                                                                          MBeanOperationInfo.ACTION));
  }

  /**
   * Declares six String parameters in the same positional order that configureCoordinator takes
   * them, because a JMX invoke matches arguments by position.
   */
  private void addConfigureCoordinatorMetaData () {
    MBeanParameterInfo[] params = new MBeanParameterInfo[6];
    params[0] = new MBeanParameterInfo ("commitcoordinator",(stringClass == null ? (stringClass = JTAResource.loadClass("java.lang.String")) : stringClass).getName(),"coordinator type: (false)middle-tier (true)database");
    params[1] = new MBeanParameterInfo ("logType",(stringClass == null ? (stringClass = JTAResource.loadClass("java.lang.String")) : stringClass).getName(),"log type: (0)multi-file (1)database (2)none");
    params[2] = new MBeanParameterInfo ("logLocation",(stringClass == null ? (stringClass = JTAResource.loadClass("java.lang.String")) : stringClass).getName(),"log location: directory path for multi-file or jndi location for database logging");
    params[3] = new MBeanParameterInfo ("userName",(stringClass == null ? (stringClass = JTAResource.loadClass("java.lang.String")) : stringClass).getName(),"username (only applicable for database logging)");
    params[4] = new MBeanParameterInfo ("password",(stringClass == null ? (stringClass = JTAResource.loadClass("java.lang.String")) : stringClass).getName(),"password  (only applicable for database logging)");
    params[5] = new MBeanParameterInfo ("timeout",(stringClass == null ? (stringClass = JTAResource.loadClass("java.lang.String")) : stringClass).getName(),"timeout (in seconds)");
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("configureCoordinator",
                                                                                          "Allows an administrator to configure the two-phase commit coordinator (server restart is required for these settings to take effect)",
                                                                                          params,
                                                                                          "void",
                                                                                          MBeanOperationInfo.ACTION));
  }

  /**
   * The Xid array type is resolved from its JVM descriptor once and shared through xidArrayClass
   * by the four operations that return Xid lists.
   */
  private void addGetInDoubtXidsMetaData() {
    MBeanParameterInfo[] params = new MBeanParameterInfo[0];
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getInDoubtXids",
                                                                                          "Allows an administrator to retrieve a list of in doubt transaction Xids.",
                                                                                          params,
                                                                                          (xidArrayClass == null ? (xidArrayClass = JTAResource.loadClass("[Ljavax.transaction.xa.Xid;")) : xidArrayClass).getName(),
                                                                                          MBeanOperationInfo.INFO));
  }

  private void addGetActiveXidsMetaData() {
    MBeanParameterInfo[] params = new MBeanParameterInfo[0];
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getActiveXids",
                                                                                          "Allows an administrator to retrieve a list of active transaction Xids.",
                                                                                          params,
                                                                                          (xidArrayClass == null ? (xidArrayClass = JTAResource.loadClass("[Ljavax.transaction.xa.Xid;")) : xidArrayClass).getName(),
                                                                                          MBeanOperationInfo.INFO));
  }

  private void addGetHeuristicCommittedXidsMetaData() {
    MBeanParameterInfo[] params = new MBeanParameterInfo[0];
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getHeuristicCommittedXids",
                                                                                          "Allows an administrator to retrieve a list of heuristically committed transaction Xids.",
                                                                                          params,
                                                                                          (xidArrayClass == null ? (xidArrayClass = JTAResource.loadClass("[Ljavax.transaction.xa.Xid;")) : xidArrayClass).getName(),
                                                                                          MBeanOperationInfo.INFO));
  }

  private void addGetHeuristicRolledbackXidsMetaData() {
    MBeanParameterInfo[] params = new MBeanParameterInfo[0];
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getHeuristicRolledbackXids",
                                                                                          "Allows an administrator to retrieve a list of heuristically rolledback transaction Xids.",
                                                                                          params,
                                                                                          (xidArrayClass == null ? (xidArrayClass = JTAResource.loadClass("[Ljavax.transaction.xa.Xid;")) : xidArrayClass).getName(),
                                                                                          MBeanOperationInfo.INFO));
  }

  /**
   * long.class names a primitive type, so its name is taken directly, without loadClass.
   */
  private void addGetAverageCommitTimeMetaData() {
    MBeanParameterInfo[] params = new MBeanParameterInfo[0];
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getAverageCommitTime",
                                                                                          "Allows an administrator to retrieve the average commit time since server startup or since clearStats has been called.",
                                                                                          params,
                                                                                          long.class.getName(),
                                                                                          MBeanOperationInfo.INFO));
  }

  /**
   * The reset reaches the stats object that getstats and getAverageCommitTime read, but not the
   * live active count.
   */
  private void addClearStatsMetaData() {
    MBeanParameterInfo[] params = new MBeanParameterInfo[0];
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("clearStats",
                                                                                          "Allows an administrator to reset all JTA stats",
                                                                                          params,
                                                                                          "void",
                                                                                          MBeanOperationInfo.ACTION));
  }

  /**
   * Describes a notification of type j2ee.state.failed, the same type string that addListeners
   * passes to its EventTypeNotificationFilter.
   */
  private void addProtocolErrorNoficationMetaData() {
    addModelMBeanNotificationInfo (new ModelMBeanNotificationInfo (new String[]  {"j2ee.state.failed"},"protocolErrorNofication","Notifies an administrator of a Protocol Error during transaction processing - no further processing is made on this transaction until admin intervention."));
  }

  /**
   * Both attributes are readable, not writable and not is-style, with no descriptor. The stats
   * attribute is typed as the JSR 77 Stats interface rather than the concrete JTAStatsImpl that
   * getstats builds.
   */
  private void addJTAStatsMetaData() {
    // determine if this provides statistics
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("statisticsProvider","boolean","Indicates that the class provides statistics",true,false,false,null));
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("stats",(statsClass == null ? (statsClass = JTAResource.loadClass("javax.management.j2ee.statistics.Stats")) : statsClass).getName(),"JTAStats as defined for JSR 77 with extensions for OC4J",true,false,false,null));
  }

  /**
   * Creates its own BroadcasterDelegate and registers a DumpEventListener on it, filtered to the
   * j2ee.state.failed type and given empty properties.
   */
  private void addListeners () {
    BroadcasterDelegate broadcasterDelegate = new BroadcasterDelegate();
    broadcasterDelegate.addNotificationListener (new DumpEventListener() ,
                                                 new EventTypeNotificationFilter("j2ee.state.failed"),
                                                 new Properties());
  }

  /**
   * Every metadata helper uses this method. It turns the checked ClassNotFoundException into
   * NoClassDefFoundError, an unchecked Error with the same message, so neither the helpers nor the
   * constructors need a throws clause, and a missing type aborts construction.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * These caches hold loadClass results and are static, so all instances share them. Each stays
   * null until a metadata helper first needs that type.
   */
  static Class xidClass = null;
  static Class transactionDetailArrayClass = null;
  static Class tmConfigDetailArrayClass = null;
  static Class stringClass = null;
  static Class xidArrayClass = null;
  static Class statsClass = null;
}
