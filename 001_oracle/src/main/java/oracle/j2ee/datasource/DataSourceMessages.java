/*
 * Logs the data source layer's messages through one shared java.util.logging Logger and hands each
 * formatted text back to the caller. Nearly every public method fixes a message key and a level,
 * packs its arguments into a parameter array and goes through log, which calls
 * LoggingUtils.logAndReturnMessage. warningUnclosedConnection formats its text first and logs the
 * creation stack as the record's throwable. The two debug methods log at FINER and return nothing.
 * The static LOG_LEVEL_* flags are shared by every caller and change only through setLogLevels,
 * while class initialization runs in textual order: the logger, then the flag defaults, then the
 * static block that builds an instance.
 */
package oracle.j2ee.datasource;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;
import oracle.j2ee.util.LoggingMessages;
import oracle.j2ee.util.LoggingUtils;

/**
 * Log messages of the data source code, written through the "oracle.j2ee.datasource" logger
 * with the texts of DataSourceMessageBundle. Each method logs one message ID and returns the
 * formatted text, so callers can reuse it, for example in the exception they throw. An instance
 * registered with the logging MBean refreshes the LOG_LEVEL_* flags when a level changes.
 */
public class DataSourceMessages extends LoggingMessages {

  /**
   * Obtained once, when the class is initialized, and shared by every static method and by
   * getLogger. It has to be assigned before the static block at the end of the initializers,
   * because the instance built there may already need it through getLogger.
   */
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.datasource",
                                                            "oracle.j2ee.datasource.DataSourceMessageBundle");

  /**
   * Static, so setLogLevels on any instance changes them for every caller. Only INFO and the
   * levels above it start out true.
   */
  public static boolean LOG_LEVEL_FINEST_OR_HIGHER;
  public static boolean LOG_LEVEL_FINER_OR_HIGHER;
  public static boolean LOG_LEVEL_FINE_OR_HIGHER;
  public static boolean LOG_LEVEL_CONFIG_OR_HIGHER;
  public static boolean LOG_LEVEL_INFO_OR_HIGHER = true;
  public static boolean LOG_LEVEL_WARNING_OR_HIGHER = true;
  public static boolean LOG_LEVEL_SEVERE_OR_HIGHER = true;

  static {
    // Builds an instance while the class is initialized, so its constructor runs init before any
    // message method can be called; the reference is not kept. Because static initializers run in
    // textual order, this runs after the flag defaults above. Any flags set here through
    // setLogLevels are therefore not overwritten by those "= true" initializers; moved above them,
    // they would be.
    new DataSourceMessages();
  }

  /**
   * Each new instance runs init again, not only the one built by the static block.
   */
  public DataSourceMessages() {
    init();
  }

  /**
   * Gives the inherited LoggingMessages code the same static logger the static methods use, so the
   * instance path and the static path write to one logger.
   */
  protected Logger getLogger() {
    return m_logger;
  }

  /**
   * Each flag is set to its argument on its own, in order from FINEST to SEVERE, and the values
   * change for all callers since the fields are static. The initial field values match the call
   * for a logger at INFO: (false, false, false, false, true, true, true). For a logger at FINE the
   * matching call is (false, false, true, true, true, true, true).
   */
  public void setLogLevels(boolean finestOrHigher, boolean finerOrHigher, boolean fineOrHigher, boolean configOrHigher, boolean infoOrHigher, boolean warningOrHigher, boolean severeOrHigher) {
    LOG_LEVEL_FINEST_OR_HIGHER = finestOrHigher;
    LOG_LEVEL_FINER_OR_HIGHER = finerOrHigher;
    LOG_LEVEL_FINE_OR_HIGHER = fineOrHigher;
    LOG_LEVEL_CONFIG_OR_HIGHER = configOrHigher;
    LOG_LEVEL_INFO_OR_HIGHER = infoOrHigher;
    LOG_LEVEL_WARNING_OR_HIGHER = warningOrHigher;
    LOG_LEVEL_SEVERE_OR_HIGHER = severeOrHigher;
  }

  public static boolean isLoggable(Level level) {
    // Asks the logger itself at call time and does not read the LOG_LEVEL_* flags, which change
    // only when setLogLevels is called.
    return m_logger.isLoggable(level);
  }

  /**
   * The common path for every keyed message here except warningUnclosedConnection and the two
   * debug methods. It returns whatever text logAndReturnMessage produces for the key and params.
   */
  private static String log(Level level, String key, Object[] params) {
    return LoggingUtils.logAndReturnMessage(m_logger, level, key, params);
  }

  /**
   * Fixes the level at WARNING, so each warning method only has to choose its key and parameters.
   */
  private static String warning(String key, Object[] params) {
    return log(Level.WARNING, key, params);
  }

  /**
   * Fixes the level at SEVERE for the severe methods.
   */
  private static String severe(String key, Object[] params) {
    return log(Level.SEVERE, key, params);
  }

  /**
   * One shared zero-length array for messages without parameters, so those calls allocate nothing.
   * It has no elements, so no caller can change it.
   */
  private static final Object[] NONE = new Object[0];

  // Connection factory

  public static String warningTestConnectionException(Throwable e) {
    // Passes the throwable as the only element of the parameter array, which the bundle text for
    // this key can place as its first argument.
    return warning("J2EE DS-00001", new Object[] { e });
  }

  public static String warningTestConnectionCloseXAConnection(Throwable e) {
    return warning("J2EE DS-00002", new Object[] { e });
  }

  // Data source connection pool

  public static String severeDataSourceConnectionPoolConstructorResourceAdapterNull() {
    return severe("J2EE DS-00003", NONE);
  }

  public static String severeDataSourceConnectionPoolConstructorConfigurationNull() {
    return severe("J2EE DS-00004", NONE);
  }

  public static String warningDataSourceConnectionPoolConstructorAppNameNull() {
    return warning("J2EE DS-00005", NONE);
  }

  public static String warningDataSourceConnectionPoolSetMinConnections(Throwable e) {
    return warning("J2EE DS-00006", new Object[] { e });
  }

  public static String warningDataSourceConnectionPoolSetMaxConnections(Throwable e) {
    return warning("J2EE DS-00007", new Object[] { e });
  }

  public static String warningDataSourceConnectionPoolSetInitialCapacity(Throwable e) {
    return warning("J2EE DS-00008", new Object[] { e });
  }

  public static String warningDataSourceConnectionPoolSetUsedConnectionWaitTimeout(Throwable e) {
    return warning("J2EE DS-00009", new Object[] { e });
  }

  public static String warningDataSourceConnectionPoolSetInactivityTimeout(Throwable e) {
    return warning("J2EE DS-00010", new Object[] { e });
  }

  /**
   * The property name comes first and the throwable second in the array.
   */
  public static String warningDataSourceConnectionPoolSetCacheManagerProperty(String property, Throwable e) {
    return warning("J2EE DS-00011", new Object[] { property, e });
  }

  public static String warningDataSourceConnectionPoolRefreshConnectionPool(Throwable e) {
    return warning("J2EE DS-00012", new Object[] { e });
  }

  public static String warningDataSourceConnectionPoolStopOracleDataSource(Throwable e) {
    return warning("J2EE DS-00013", new Object[] { e });
  }

  // Data source properties

  public static String severeSetDataSourceProperty(String name, Throwable e) {
    return severe("J2EE DS-00020", new Object[] { name, e });
  }

  /**
   * The position of each element, name, value, className, e, is the index its placeholder in the
   * bundle text refers to. Reordering the array changes the message without any compile error.
   */
  public static String warningSetProperty(String name, Object value, String className, Throwable e) {
    return warning("J2EE DS-00021", new Object[] { name, value, className, e });
  }

  public static String severeSetUser(String className, Throwable e) {
    return severe("J2EE DS-00022", new Object[] { className, e });
  }

  public static String severeSetPassword(String className, Throwable e) {
    return severe("J2EE DS-00023", new Object[] { className, e });
  }

  public static String severeSetUrl(String className, Throwable e) {
    return severe("J2EE DS-00024", new Object[] { className, e });
  }

  public static String severeCreateNativeDataSource(String name, Throwable e) {
    return severe("J2EE DS-00025", new Object[] { name, e });
  }

  public static String severeConnectorConnectionPoolSetMinConnections(String poolName, Throwable e) {
    return severe("J2EE DS-00026", new Object[] { poolName, e });
  }

  public static String severeConnectorConnectionPoolSetMaxConnections(String poolName, Throwable e) {
    return severe("J2EE DS-00027", new Object[] { poolName, e });
  }

  public static String severeConnectorConnectionPoolSetWaitTimeout(String poolName, Throwable e) {
    return severe("J2EE DS-00028", new Object[] { poolName, e });
  }

  public static String severeConnectorConnectionPoolSetInactivityTimeout(String poolName, Throwable e) {
    return severe("J2EE DS-00029", new Object[] { poolName, e });
  }

  public static String severeConnectorConnectionPoolSetScheme(String poolName, Throwable e) {
    return severe("J2EE DS-00030", new Object[] { poolName, e });
  }

  public static String severeConnectorConnectionPoolSetInitialCapacity(String poolName, Throwable e) {
    return severe("J2EE DS-00031", new Object[] { poolName, e });
  }

  // Driver data source

  public static String warningDriverProperties(Throwable e) {
    return warning("J2EE DS-00040", new Object[] { e });
  }

  public static String warningSetDriverPropertyNull() {
    return warning("J2EE DS-00041", NONE);
  }

  /**
   * The caller passes the value to show, already masked where it is a password.
   */
  public static String infoSetDriverProperty(String name, Object value) {
    // Goes through log at FINE rather than WARNING, so the record is written only when the logger
    // is at FINE or finer. The text is still returned to the caller.
    return log(Level.FINE, "J2EE DS-00042", new Object[] { name, value });
  }

  // Legacy data-sources.xml

  public static String warningLegacyDataSourcesConfigRootNodeNull() {
    return warning("J2EE DS-00060", NONE);
  }

  public static String warningExceptionParsingLegacyDataSourcesConfig(Throwable e) {
    return warning("J2EE DS-00061", new Object[] { e });
  }

  public static String warningExceptionParsingLegacyDataSourcesConfigMap(Throwable e) {
    return warning("J2EE DS-00062", new Object[] { e });
  }

  // MBeans and statistics

  public static String warningUnregisterDependentsException(String name, Throwable e) {
    return warning("J2EE DS-00070", new Object[] { name, e });
  }

  public static String warningUpdatePoolSizeUpperBoundGetMaxConnections(String poolName, Throwable e) {
    return warning("J2EE DS-00080", new Object[] { poolName, e });
  }

  public static String warningUpdatePoolSizeLowerBoundGetMinConnections(String poolName, Throwable e) {
    return warning("J2EE DS-00081", new Object[] { poolName, e });
  }

  public static String warningUpdatePoolSizesGetPoolSizes(String poolName, Throwable e) {
    return warning("J2EE DS-00082", new Object[] { poolName, e });
  }

  public static String warningGettingICCStatistics(String cacheName, Throwable e) {
    return warning("J2EE DS-00083", new Object[] { cacheName, e });
  }

  public static String warningDMSJDBCConnectionStatsStatNameNull() {
    return warning("J2EE DS-00090", NONE);
  }

  public static String warningDMSJDBCConnectionStatsDMSTypNull() {
    return warning("J2EE DS-00091", NONE);
  }

  public static String warningJDBCConnectionStatsImplMBeanNull() {
    return warning("J2EE DS-00100", NONE);
  }

  public static String warningJDBCConnectionStatsImplDMSConnectionStatsNull() {
    return warning("J2EE DS-00101", NONE);
  }

  public static String warningJDBCConnectionStatsImplGetJdbcDataSource(String name) {
    return warning("J2EE DS-00102", new Object[] { name });
  }

  // Managed and native data sources

  public static String severeManagedJDBCDataSourcePoolNameNull() {
    return severe("J2EE DS-00110", NONE);
  }

  public static String severeManagedJDBCDataSourceCallbackNull() {
    return severe("J2EE DS-00111", NONE);
  }

  public static String severeManagedJDBCDataSourceManagedDataSourceNull() {
    return severe("J2EE DS-00113", NONE);
  }

  public static String severeManagedJDBCDataSourceManagedDataSourceConfigNull() {
    return severe("J2EE DS-00114", NONE);
  }

  public static String warningManagedJDBCDataSourceTestConnection(Throwable e) {
    return warning("J2EE DS-00115", new Object[] { e });
  }

  public static String warningManagedJDBCDataSourceTestConnectionCloseConnection(Throwable e) {
    return warning("J2EE DS-00116", new Object[] { e });
  }

  public static String severeManagedJDBCDataSourceCallBackImplManagedDataSourceNull() {
    return severe("J2EE DS-00120", NONE);
  }

  public static String severeManagedJDBCDataSourceCallBackImplManagedDataSourceConfigNull() {
    return severe("J2EE DS-00121", NONE);
  }

  public static String warningNativeJDBCDataSourceTestConnection(Throwable e) {
    return warning("J2EE DS-00130", new Object[] { e });
  }

  public static String warningNativeJDBCDataSourceTestConnectionCloseConnection(Throwable e) {
    return warning("J2EE DS-00131", new Object[] { e });
  }

  // Transactions

  public static String severeTxStateHandleInvalidAction(String action, String state) {
    // action and state are both strings, passed in that order, so the text can name the action
    // that was refused and the state it was tried in.
    return severe("J2EE DS-00160", new Object[] { action, state });
  }

  public static String warningEmulatedXAResourceCommitXidNull() {
    return warning("J2EE DS-00180", NONE);
  }

  public static String warningEmulatedXAResourceCommitFailed() {
    return warning("J2EE DS-00181", NONE);
  }

  public static String warningEmulatedXAResourceEndXidNull() {
    return warning("J2EE DS-00182", NONE);
  }

  public static String warningEmulatedXAResourceForget() {
    return warning("J2EE DS-00183", NONE);
  }

  public static String warningEmulatedXAResourcePrepareXidNull() {
    return warning("J2EE DS-00184", NONE);
  }

  public static String warningEmulatedXAResourcePrepareCommitFailed(Throwable e) {
    return warning("J2EE DS-00185", new Object[] { e });
  }

  public static String warningEmulatedXAResourceRecover() {
    return warning("J2EE DS-00186", NONE);
  }

  public static String warningEmulatedXAResourceRollbackXidNull() {
    return warning("J2EE DS-00187", NONE);
  }

  public static String warningEmulatedXAResourceRollbackFailed(Throwable e) {
    return warning("J2EE DS-00188", new Object[] { e });
  }

  public static String warningEmulatedXAResourcePhysicalConnectionNull() {
    return warning("J2EE DS-00189", NONE);
  }

  public static String warningEmulatedXAResourceSetAutoCommitFailed(Throwable e) {
    return warning("J2EE DS-00190", new Object[] { e });
  }

  public static String warningEmulatedXAResourceStartXidNull() {
    return warning("J2EE DS-00191", NONE);
  }

  // Managed connections

  public static String warningMCI_InitStatementCacheClosePreparedStatement(Throwable e) {
    return warning("J2EE DS-00230", new Object[] { e });
  }

  public static String warningMCI_DestroyStatementCacheClosePreparedStatement(Throwable e) {
    return warning("J2EE DS-00231", new Object[] { e });
  }

  public static String warningMCI_activateOracleSQLTraceException(Throwable e) {
    return warning("J2EE DS-00232", new Object[] { e });
  }

  public static String warningMCI_activateOracleSQLTraceCloseException(Throwable e) {
    return warning("J2EE DS-00233", new Object[] { e });
  }

  /**
   * creationStack is the throwable recorded when the connection was handed out; it is attached
   * to the record so the stack trace shows where the unclosed connection came from.
   */
  public static String warningUnclosedConnection(Object connection, Throwable creationStack) {
    // The text is formatted before the level check, so the caller gets the message back even when
    // WARNING records are not logged.
    String message = LoggingUtils.getMessage(m_logger, "J2EE DS-00265", new Object[] { connection, creationStack });
    // Only the record's emission is guarded. creationStack is both a message parameter and the
    // record's throwable, so a handler can print its whole stack trace under the already formatted
    // text.
    if (m_logger.isLoggable(Level.WARNING))
      m_logger.log(Level.WARNING, message, creationStack);
    return message;
  }

  public static String finerUncommittedLocalTxDetected() {
    // Logged at FINER and returned, like the other keyed messages.
    return log(Level.FINER, "J2EE DS-00270", NONE);
  }

  public static String severeConfigCreateXMLException(String rootNodeName, Throwable e) {
    return severe("J2EE DS-00280", new Object[] { rootNodeName, e });
  }

  // Tracing of getConnection

  public static void debugBeforeGetConnection(Object connectionFactory) {
    // Unlike the keyed methods above, this goes straight to the logger with the key as the record
    // message and connectionFactory as its single parameter. It returns nothing, so a caller has
    // no text to reuse.
    m_logger.log(Level.FINER, "J2EE DS-00310", connectionFactory);
  }

  public static void debugAfterGetConnection(Object connectionFactory) {
    // The FINER record written once getConnection has returned, paired with
    // debugBeforeGetConnection for the same factory.
    m_logger.log(Level.FINER, "J2EE DS-00311", connectionFactory);
  }
}
