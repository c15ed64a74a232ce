package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.InvalidConfigurationException;

import java.io.IOException;

import javax.transaction.SystemException;
import javax.transaction.xa.Xid;

import oracle.j2ee.transaction.TransactionDetail;
import oracle.j2ee.transaction.TransactionManagerConfigurationDetail;
import oracle.oc4j.admin.management.mbeans.proxies.JTAResourceMBeanProxy;

/**
 * Management interface for the transaction manager. JTAResource implements each method by
 * delegating to its admin object, and the configuration setters there also update the transaction
 * manager configuration.
 */
public interface JTAResourceMBean
    extends JTAResourceMBeanProxy, J2EEResource
{

  /**
   * Specified by: getinDoubtXids in interface JTAResourceMBean
   * @return Array of in-doubt transactions that are currently active.
   */
  public Xid[] getinDoubtXids();

  /**
   * Specified by: getactiveXids in interface JTAResourceMBean
   * @return Array of transactions that are currently active.
   */
  public Xid[] getactiveXids();

  /** Cause the transaction specified by the Xid to be marked for rollback.
   * Once a transaction has been marked for rollback,
   * the transaction can be rolled back only. Attempts to commit it will cause a rollback exception.
   * This method should only be used by administrators trying
   * to manually recover from heuristic states.
   *
   * Specified by: setRollbackOnly in interface JTAResourceMBean
   * @exception SystemException Thrown to indicate that the transaction manager encountered an unexpected error condition.
   * @exception IllegalStateException Thrown to indicate that the transaction is not active.
   */
  public void setRollbackOnly(Xid xid)
      throws SystemException, IllegalStateException;

  /**
   * Causes a rollback operation on the specified transaction.
   * This method should only be used by administrators trying
   * to manually recover from heuristic states.
   *
   * Specified by: rollbackTransaction in interface JTAResourceMBean
   * @exception SystemException Thrown to indicate that the transaction manager encountered an unexpected error condition.
   * @exception IllegalStateException Thrown to indicate that the transaction is not active.
   */
  public void rollbackTransaction(Xid xid)
      throws SystemException, IllegalStateException;

  /**
   * Causes this transaction to perform a heuristic rollback operation.
   * This method should only be used by administrators trying to manually recover
   * from heuristic states.
   *
   * Specified by: heuristicRollback in interface JTAResourceMBean
   * @exception SystemException Thrown to indicate that the transaction manager encountered an unexpected error condition.
   * @exception IllegalStateException Thrown to indicate that the transaction is not active.
   */
  public void heuristicRollback(Xid xid)
      throws SystemException, IllegalStateException;

  /** Causes this transaction to perform a heuristic commit operation.
   * This method should only be used by administrators trying to manually recover from heuristic states.
   *
   * Specified by: heuristicCommit in interface JTAResourceMBean
   * @exception SystemException Thrown to indicate that the transaction manager encountered an unexpected error condition.
   * @exception IllegalStateException Thrown to indicate that the transaction is not active.
   */
  public void heuristicCommit(Xid xid)
      throws SystemException, IllegalStateException;

  /** Gets the transaction IDs of heuristically completed transactions that have been heuristically committed.
   *
   * Specified by: getheuristicCommittedXids in interface JTAResourceMBean
   *
   * return The XID values of heuristically committed transactions.
   */
  public Xid[] getheuristicCommittedXids();

  /** Returns the transaction IDs of heuristically completed transactions that have been heuristically rolled back.
   *
   * Specified by: getheuristicRolledbackXids in interface JTAResourceMBean
   *
   * return The XID values of heuristically rolled-back transactions.
   */
  public Xid[] getheuristicRolledbackXids();

  /**Gets the current requested transaction details for the current active transactions associated with this resource.
   * Specified by: getcurrentTransactionDetail in interface JTAResourceMBean
   * @return The current active transactions details.
   */
  public oracle.j2ee.transaction.TransactionDetail[] getcurrentTransactionDetail();

  /**
   * Change the transaction timeout on the transaction manager.
   * @param txTimeout in seconds
   */

  public void settransactionTimeout(int txTimeout)
      throws InvalidConfigurationException;

  /**
   * Gets the transaction timeout on the transaction manager in seconds
   */

  public int gettransactionTimeout();

  /**
   * Configures the coordinator parameters of the transaction manager.
   *
   * @throws com.dorbevel.server.InvalidConfigurationException Thrown if invalid parameters have been set or if the configuration is missing.
   */
  void configureCoordinator(String coordinatorType, String logType, String logLocation, String userName, String password,
                            int retryCount)
      throws InvalidConfigurationException;

  /**
   * Configures the file logging performance parameters of the transaction manager.
   *
   * @throws com.dorbevel.server.InvalidConfigurationException Thrown if invalid parameters have been set or if the configuration is missing.
   */
  void configureFileLoggingPerformance(int minPoolSize, int maxOpenFiles, int oldFileReleaseSize)
      throws InvalidConfigurationException;

  /**
   * Configures the database logging performance parameters of the transaction manager.
   *
   * @throws com.dorbevel.server.InvalidConfigurationException Thrown if invalid parameters have been set or if the configuration is missing.
   */
  void configureDatabaseLoggingPerformance(int batchCreateInterval, int batchStateInterval, int batchPurgeInterval)
      throws InvalidConfigurationException;

  /**
   * Returns the current transaction manager configuration details. JTAResource reads the
   * configuration here without the missing-configuration check used by the configure methods.
   */
  public oracle.j2ee.transaction.TransactionManagerConfigurationDetail gettransactionManagerConfigurationDetail()
      throws InvalidConfigurationException;
  /**
   *
   * Clear all stats
   */
  public void clearStats();

  /**
   * Change the concurrent transaction limit
   * -1 means unlimited.
   */

  public void setmaxConcurrentTransactions(int maxConncurrentTx)
      throws InvalidConfigurationException;

  /**
   * Get the concurrent transaction limit
   */

  public int getmaxConcurrentTransactions();

  /**
   * Add a threshold event
   */

  public void addThresholdEvent(java.lang.String thresholdStatisticName, int threshold, int repeatNotificationInterval) throws InvalidConfigurationException;

  /**
   *
   *  Remove a threshold event
   */

  public void removeThresholdEvent(String thresholdStatisticName)
      throws InvalidConfigurationException;
  /**
   * Sets the recovery retry interval in seconds, first on the recovery manager and then in the
   * configuration. JTAResource applies no range check.
   */
  public void setrecoveryRetryInterval(int seconds) throws InvalidConfigurationException;

  /**
   * Returns the value held by the recovery manager, not the one in the configuration.
   */
  public int getrecoveryRetryInterval() throws InvalidConfigurationException;

  /**
   * Abandons recovery of the single transaction identified by the Xid.
   */
  void abandonRecovery(Xid xid);
  /**
   * Abandons recovery of every transaction of the given type.
   */
  void abandonRecoveryForType(String type);
  /**
   * Sets the abandonment time for a type. The resulting details are written to the configuration
   * XML, which is why IOException can be thrown.
   */
  void setAbandonRecoveryTimeForType(String type, int time) throws InvalidConfigurationException, IOException;
  /**
   * Same as the type variant, but keyed by application name and JNDI location.
   */
  void setAbandonRecoveryTimeForResourceManager(String appName, String jndiLocation, int time) throws InvalidConfigurationException, IOException; 
  /**
   * Sets an abandonment count instead of a time, keyed by type, and writes the result to the
   * configuration XML.
   */
  void setAbandonRecoveryCountForType(String type, int count) throws InvalidConfigurationException, IOException ;
  /**
   * Count variant keyed by application name and JNDI location, and also written to the
   * configuration XML.
   */
  void setAbandonRecoveryCountForResourceManager(String appName, String jndiLocation, int count) throws InvalidConfigurationException, IOException;
}
