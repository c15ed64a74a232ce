/*
 * The server-side SubordinateXAResource: a single instance that forwards the XA calls to a
 * SubordinateTransactionManager. initializeInstance must run first; it sets the manager and builds
 * the recovery string, and until then instance() refuses. The recovery string joins a password
 * offset, the process id and a password with "_". connect parses such a string, looks up the
 * remote resource over RMI under the fixed name, and wraps it in a SubordinateXAResourceAdapter.
 */
package com.dorbevel.server;

import com.dorbevel.server.rmi.RMIInitialContextFactory;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.naming.NamingException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.SubordinateTransactionManager;

public class SubordinateXAResourceImpl
  implements SubordinateXAResource, Serializable
{
  /**
   * The single instance; its state is filled in by initializeInstance, not by the constructor.
   */
  private static final transient SubordinateXAResourceImpl INSTANCE =
    new SubordinateXAResourceImpl();
  
  static Class rmiInitialContextFactoryClass;
  
  /**
   * The class name of RMIInitialContextFactory, found through classForName once during class
   * initialization and cached in rmiInitialContextFactoryClass. It is used as the naming factory
   * for recovery lookups.
   */
  private static final transient String INITIAL_CONTEXT_FACTORY =
    (rmiInitialContextFactoryClass != null ? rmiInitialContextFactoryClass
     : (rmiInitialContextFactoryClass = classForName("com.dorbevel.server.rmi.RMIInitialContextFactory"))).getName();
  
  private static final transient String ORMI_LOOKUP_PREFIX = "ormi://";
  
  /**
   * The principal used in every recovery lookup.
   */
  private static String m_recoveryUser = "admin";
  
  private transient SubordinateTransactionManager m_tm;
  
  private String m_recoveryString = null;
  
  private transient boolean m_debug = ApplicationServerTransactionManager.DEBUG;
  
  private SubordinateXAResourceImpl()
  {}
  
  /**
   * Synchronized so that setting the manager and the recovery string happen together. A null
   * manager is refused before any state changes, and the recovery string is built from this
   * process's unique id.
   */
  static synchronized void initializeInstance(SubordinateTransactionManager tm)
    throws UnknownHostException
  {
    if (tm == null) {
      throw new IllegalArgumentException("TransactionManager must be non-null");
    }
    INSTANCE.m_tm = tm;
    setRecoveryInfo(Oc4jProcessId.currentProcessId().getUniqueId(), "<RECOVERY_PASSWORD>");
  }
  
  public static SubordinateXAResource instance()
  {
    // Both fields are set only by initializeInstance, so either being null means it has not run.
    if ((INSTANCE.m_tm == null) || (INSTANCE.m_recoveryString == null)) {
      throw new IllegalStateException("Instance has not been initialized");
    }
    return INSTANCE;
  }
  
  public int prepare(Xid xid)
    throws XAException
  {
    return m_tm.prepare(xid);
  }
  
  public void commit(Xid xid, boolean onePhase)
    throws XAException
  {
    m_tm.commit(xid, onePhase);
  }
  
  public void rollback(Xid xid)
    throws XAException
  {
    m_tm.rollback(xid);
  }
  
  public Xid[] recover(int flag)
    throws XAException
  {
    return m_tm.recover(flag);
  }
  
  public int getTransactionTimeout()
  {
    return (int)m_tm.getTransactionTimeout();
  }
  
  /**
   * Runs on the current thread's transaction, so the call must arrive on a thread with one
   * attached; without it an IllegalStateException is thrown.
   */
  public void beforeCompletion()
  {
    ApplicationServerTransaction tx =
      ThreadState.getCurrentState().transaction;
    if (tx == null) {
      throw new IllegalStateException("Transaction is null in beforeCompletion()");
    }
    tx.callBeforeCompletion();
  }
  
  public void forget(Xid xid)
    throws XAException
  {
    m_tm.forget(xid);
  }
  
  public String getRecoveryInfo()
  {
    return m_recoveryString;
  }
  
  // rmArgs has the form "<passwordOffset>_<processId>_<password>"
  public XAResource connect(String rmArgs)
  {
    SubordinateXAResource xaResource = null;
    try
    {
      // The offset is the leading number, so only the first "_" is searched. Underscores inside
      // the process id or the password then do not confuse the split.
      int firstSeperatorIndex = rmArgs.indexOf("_");
      int passwordIndex = Integer.parseInt(rmArgs.substring(0,
                                                            firstSeperatorIndex));
      // Example: for "6_abc_pw" the separator is at 1 and the offset is 6, so the id is
      // substring(2, 5) = "abc" and the password is substring(6) = "pw".
      String processIdString = rmArgs.substring(firstSeperatorIndex + 1,
                                                passwordIndex - 1);
      Oc4jProcessId processId =
        Oc4jProcessId.recreateIdForRecovery(processIdString);
      xaResource = lookupRecoveryResource(processId,
                                          rmArgs.substring(passwordIndex,
                                                           rmArgs
                                                           .length()));
    }
    catch (NonRecoverableIdException e)
    {
      // An id that cannot be recreated makes connect return null. Other parse failures, such as a
      // non-numeric offset, are not caught here.
      if (m_debug)
        System.err
          .println("Unable to recreate Oc4jProcessId from logged args: " + e);
    }
    return xaResource == null ? null
      : new SubordinateXAResourceAdapter(xaResource);
  }
  
  private SubordinateXAResource lookupRecoveryResource(Oc4jProcessId id,
                                                       String password)
  {
    try
    {
      // The lookup uses the recovery user and the parsed password against the remote node's ORMI
      // address. A NamingException is reported on standard error and gives null.
      return
        (SubordinateXAResource)new RMIInitialContextFactory().getInitialContext(createContextEnvironment(id,
                                                                                                       password))
        .lookup("oc4j:internal/serverXAResource");
    }
    catch (NamingException e)
    {
      System.err.println("Unable to lookup remote SubordinateXaResource for recovery: " +
                         e);
    }
    return null;
  }
  
  private Properties createContextEnvironment(Oc4jProcessId id, String password)
  {
    Properties props = new Properties();
    props.put("java.naming.factory.initial", INITIAL_CONTEXT_FACTORY);
    props.put("java.naming.security.principal", m_recoveryUser);
    props.put("java.naming.security.credentials", password);
    props.put("java.naming.provider.url",
              "ormi://" + id.getHost() + ":" + id.getOrmiPortForRecovery());
    return props;
  }
  
  /**
   * Example: process id "abc" gives offset 6 and the string "6_abc_pw" for password "pw".
   */
  private static void setRecoveryInfo(String processId, String recoveryPassword)
  {
    StringBuffer buf = new StringBuffer(64);
    buf.append(calculatePasswordOffset(processId));
    buf.append("_");
    buf.append(processId);
    buf.append("_");
    buf.append(recoveryPassword);
    INSTANCE.m_recoveryString = buf.toString();
  }
  
  // Index of the password in the recovery string: process id, two separators
  // and the digits of the offset itself
  private static int calculatePasswordOffset(String processId)
  {
    // The process id plus two separators, before counting the offset's own digits. Each branch
    // adds that digit count, and the thresholds move by one so the total still fits its digit
    // count. Example: an id of length 7 gives 9, which is not below 9, so 2 digits are added,
    // making 11. "11_" plus 7 characters plus "_" is indeed 11 characters.
    int offset = processId.length() + 2;
    if (offset < 9) {
      offset++;
    } else if (offset < 98) {
      offset += 2;
    } else if (offset < 997) {
      offset += 3;
    } else {
      offset += 4;
    }
    return offset;
  }
  
  /**
   * A missing class is turned into an Error, because this runs during static initialization, where
   * a checked exception cannot propagate.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
