/*
 * Declares the management operations that JTAResource implements by forwarding to its transaction
 * manager: listing Xids by state, forcing rollbacks or heuristic outcomes, and reading or changing
 * timeout and coordinator settings.
 */
package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.TransactionDetail;
import com.dorbevel.server.TransactionManagerConfigurationDetail;

import javax.transaction.SystemException;
import javax.transaction.xa.Xid;

/**
 * JTA Wrapper MBean.
 *
 * JSR 77:  The JTAResource interface represents the Java Transaction API (JTA). This interface is a J2EE management element.
 *
 * ObjectName: j2eeType=JTAResource,name=<name>,J2EEServer=<server>
 *
 */
public interface JTAResourceMBean extends J2EEResource {

  public Xid[] getInDoubtXids();
  public Xid[] getActiveXids();
  public void rollbackTransaction(Xid xid) throws SystemException, IllegalStateException;
  public void heuristicRollback(Xid xid) throws SystemException, IllegalStateException;
  public void heuristicCommit(Xid xid) throws SystemException, IllegalStateException;
  public Xid[] getHeuristicCommittedXids();
  public Xid[] getHeuristicRolledbackXids();
  public TransactionDetail[] getActiveTxDetail ();
  /**
   * The timeout is passed as text; JTAResource parses it with new Long, so non-numeric input fails
   * with NumberFormatException.
   */
  public void setTransactionTimeout(String txTimeout);
  public int getTransactionTimeout();
  /**
   * All six settings are strings. In JTAResource any failure, including a missing configuration,
   * reaches callers as InstantiationException.
   */
  public void configureCoordinator(String coordinatorType,String logType,String logLocation,String userName,String password,String txTimeout) throws InstantiationException;
  public TransactionManagerConfigurationDetail getTransactionManagerConfigurationDetail();
  public void clearStats();
}
