/*
 * Exposes this server's subordinate transaction manager as one XA resource, and reconnects to a
 * peer server's resource during recovery. initializeInstance must run first. It stores the manager
 * and builds a recovery string of the form <offset>_<processId>_<password>. instance() refuses to
 * hand out the singleton until both are set. The XA calls forward straight to the manager, while
 * connect() parses a recovery string, rebuilds the peer's process id and looks its resource up
 * over ORMI with the recovery user's credentials.
 */
package com.dorbevel.server;

import com.dorbevel.security.SecuritySensitive;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.SubordinateTransactionManager;
import oracle.as.j2ee.transaction.tpc.TPCException;
import oracle.j2ee.rmi.RMIInitialContextFactory;
import oracle.j2ee.transaction.TransactionMessages;

public class SubordinateXAResourceImpl implements SubordinateXAResource, Serializable
{
  /**
   * Created before the static block below sets INITIAL_CONTEXT_FACTORY; the empty constructor
   * reads no static state, so this order does no harm.
   */
  private static final transient SubordinateXAResourceImpl INSTANCE = new SubordinateXAResourceImpl();
  private static final transient String INITIAL_CONTEXT_FACTORY;
  private static final transient String ORMI_LOOKUP_PREFIX = "ormi://";
  
  /**
   * Principal name for the remote JNDI lookup, and the suffix of the key used to fetch the
   * recovery password.
   */
  public static final String RECOVERY_USER = "JtaAdmin";
  
  private transient SubordinateTransactionManager m_tm;
  private String m_recoveryString = null;
	
  private SubordinateXAResourceImpl()
  {
  }
  
  /**
   * Synchronized on the class so concurrent initializations do not interleave. If setRecoveryInfo
   * throws (an UnknownHostException, or the SecurityException rethrown from the password lookup),
   * m_tm is already set but m_recoveryString stays null, so instance() keeps throwing.
   */
  static synchronized void initializeInstance(SubordinateTransactionManager tm) throws UnknownHostException
  {
    if (tm == null)
      throw new IllegalArgumentException("SubordinateXAResourceImpl: TransactionManager is null during initialization");
    
    INSTANCE.m_tm = tm;
    setRecoveryInfo();
  }
  
  /**
   * The singleton is returned only once initializeInstance has completed both of its steps; before
   * that, this throws IllegalStateException.
   */
  public static SubordinateXAResource instance()
  {
    if (INSTANCE.m_tm != null && INSTANCE.m_recoveryString != null)
    {
      return INSTANCE;
    }
    
    throw new IllegalStateException("Instance has not been initialized");
  }
  
  /**
   * This and the XA methods below it add no logic; each forwards to the manager set by
   * initializeInstance, and that manager's exceptions reach the caller.
   */
  public int prepare(Xid xid) throws XAException
  {
    return m_tm.prepare(xid);
  }
  
  public void commit(Xid xid, boolean onePhase) throws XAException
  {
    m_tm.commit(xid, onePhase);
  }
  
  public void rollback(Xid xid) throws XAException
  {
    m_tm.rollback(xid);
  }

  public Xid[] recover(int flag) throws XAException
  {
    return m_tm.recover(flag);
  }

  public int getTransactionTimeout()
  {
    return m_tm.getTransactionTimeout();
  }

  public void beforeCompletion()
  {
    m_tm.beforeCompletion();
  }
  
  public void forget(Xid xid) throws XAException
  {
    m_tm.forget(xid);
  }
  
  public void end(Xid xid, int flag) throws XAException, RemoteException
  {
    m_tm.end(xid, flag);
  }
  
  public String getRecoveryInfo()
  {
    return m_recoveryString;
  }
  
  /**
   * rmArgs has the layout built by setRecoveryInfo. Example: "14_abcdefghij_xy" gives
   * firstSeperatorIndex 2 and passwordIndex 14, so the process id is characters 3 to 12 and the
   * password runs from index 14 on. Cutting at the stored offset, rather than splitting on
   * underscores, lets the process id contain underscores.
   */
  public XAResource connect(String rmArgs) throws TPCException
  {
    SubordinateXAResource xaResource = null;
    
    // A null rmArgs, a missing underscore or a non-numeric prefix fails in these lines with a
    // runtime exception, not a TPCException.
    int firstSeperatorIndex = rmArgs.indexOf("_");
    int passwordIndex = Integer.parseInt(rmArgs.substring(0,firstSeperatorIndex));
    String processIdString = rmArgs.substring((firstSeperatorIndex + 1),(passwordIndex - 1));
    
    Oc4jProcessId processId;
    try 
    {
      // A process id that cannot be rebuilt is logged and rethrown as a TPCException that keeps
      // the original cause.
      processId = Oc4jProcessId.recreateIdForRecovery(processIdString);
    }
    catch (NonRecoverableIdException e)
    {
      TransactionMessages.severe("Unable to recreate Oc4jProcessId from logged args :" + processIdString + ": " + e );
      TPCException tpcException = new TPCException("Unable to recreate Oc4jProcessId from logged args :" + processIdString);
      tpcException.initCause(e);
      throw tpcException;
    }
    
    xaResource = lookupRecoveryResource(processId, rmArgs.substring(passwordIndex,rmArgs.length()));
    // The adapter receives the full rmArgs along with the looked-up remote resource.
    return new SubordinateXAResourceAdapter(xaResource, rmArgs);
  }
  
  /**
   * Each call builds a fresh JNDI context from the peer's host and recovery ORMI port. A null
   * binding and a NamingException both surface as TPCException.
   */
  private SubordinateXAResource lookupRecoveryResource(Oc4jProcessId id, String password)
    throws TPCException
  {
    try
    {
      Context ctx = new RMIInitialContextFactory().getInitialContext(createContextEnvironment(id, password));
      SubordinateXAResource subordinateXAResource = (SubordinateXAResource)ctx.lookup(
                                           "oc4j:internal/serverXAResource");
      
      if (subordinateXAResource == null)
        throw new TPCException("Null value bound in JNDI for SubordinateXAResource");

      return subordinateXAResource;
    }
    catch (NamingException e)
    {
      System.err.println("Unable to lookup remote SubordinateXAResource for recovery: " + e);
      TPCException tpcException = new TPCException("Unable to lookup remote SubordinateXAResource for recovery");
      tpcException.initCause(e);
      throw tpcException;
    }
  }
  
  private Properties createContextEnvironment(Oc4jProcessId id, String password)
  {
    Properties props = new Properties();
    props.put(InitialContext.INITIAL_CONTEXT_FACTORY, INITIAL_CONTEXT_FACTORY);
    props.put(InitialContext.SECURITY_PRINCIPAL, RECOVERY_USER);
    props.put(InitialContext.SECURITY_CREDENTIALS, password);
    props.put(InitialContext.PROVIDER_URL,
               ORMI_LOOKUP_PREFIX + id.getHost() + ":" + id.getOrmiPortForRecovery());
    
    return props;
  }
  
  /**
   * The offset depends only on the process id, because the offset digits, both underscores and the
   * id are everything that comes before the password.
   */
  private static void setRecoveryInfo() throws UnknownHostException
  {
    
     String password = getRecoveryPassword();
     String processId = Oc4jProcessId.currentProcessId().getUniqueId();
     
     StringBuffer buf = new StringBuffer(64);            
     buf.append(calculatePasswordOffset(processId));
     buf.append("_");
     buf.append(processId);
     buf.append("_");
     buf.append(password);
     
     INSTANCE.m_recoveryString = buf.toString();	      
    
  }
  
  /**
   * Example: a 10-character process id gives 12, which is below 98, so 2 digits are added for 14.
   * "14_" plus 10 characters plus "_" is 14 characters, so the password starts at index 14. Each
   * threshold keeps the sum within its digit count: under 9 plus 1 is at most 9, under 98 plus 2
   * at most 99, under 997 plus 3 at most 999.
   */
  private static int calculatePasswordOffset(String processId)
  {
    // Offset of the password in "<offset>_<processId>_<password>"
    int offset = processId.length() + 2; // the process id plus both _ delimiters
    // add the number of digits of the offset itself
    
    if (offset < 9)
    {
      offset += 1;
    }
    else
    {
      if (offset < 98)
      {
        offset += 2;
      }
      else if (offset < 997)
      {
        offset += 3;
      }
      else
      {
        offset += 4;
      }
    }
    
    return offset;
  }
  
  /**
   * A SecurityException is logged with configuration guidance and then rethrown, which makes
   * initializeInstance fail.
   */
  private static String getRecoveryPassword()
  {
    try 
    {
      return SecuritySensitive.global().decode("->" + RECOVERY_USER);
    }            
    catch (SecurityException e)
    {
      TransactionMessages.warning("SubordinateXAResourceImpl: Unable to obtain password for interposed " + 
                                  "JTA recovery user: " + RECOVERY_USER + ".  " + 
                                  "The interposed JTA recovery user/password must be configured for the server " +
                                  "to import transactions propagated from other OC4J processes.  " +
                                  "Any transactions propagated to this server from another OC4J process will " +
                                  "result in a rollback occurring. " +
                                  "Please refer to the OC4J documentation regarding the configuring " + 
				  "of the interposed recovery user.");
      throw e;
    }
   
  }

	static Class rmiInitialContextFactoryClass;


	/**
	 * Resolves the RMI context factory class once, at class load, and keeps only its name for the
	 * JNDI environment. The cache field is still null at that point, so classForName runs.
	 */
	static
	{
		INITIAL_CONTEXT_FACTORY =  (rmiInitialContextFactoryClass == null ? (rmiInitialContextFactoryClass = classForName( "oracle.j2ee.rmi.RMIInitialContextFactory") ) : rmiInitialContextFactoryClass).getName();
	};

	/**
	 * A missing class becomes a NoClassDefFoundError whose cause is the ClassNotFoundException, so
	 * class initialization fails.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex );
		}
	}

}
