/*
 * Manages transactions for an application server: it starts, commits, rolls back, suspends and
 * resumes the transaction bound to the calling thread's ThreadState, and it also accepts
 * transactions arriving from outside by Xid and drives their prepare, commit, rollback, recover
 * and forget calls. Every created transaction is placed in a shared, growable array guarded by
 * transactionsLock, which the Xid lookups, timeout sweeps, admin rollback and recovery queries
 * scan; transactions leave it through removeTransaction. Heuristically completed transactions stay
 * in a set, guarded mostly by this object's monitor, until forget discards them through a
 * Coordinator. Recovered transactions are fed in through addRecoveredTransaction, which needs
 * setRecoveryManager to have been called first.
 */
package com.dorbevel.server;

import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.util.Logger;
import com.dorbevel.util.ThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.CommitCoordinatorFactory;
import oracle.as.j2ee.transaction.SubordinateTransactionManager;
import oracle.as.j2ee.transaction.TransactionManagerConfiguration;
import oracle.as.j2ee.transaction.TransactionState;
import oracle.as.j2ee.transaction.tpc.Coordinator;
import oracle.as.j2ee.transaction.tpc.GlobalTransaction;
import oracle.as.j2ee.transaction.tpc.NormalXid;
import oracle.as.j2ee.transaction.tpc.TPCException;
import oracle.as.j2ee.transaction.tpc.TwoPhaseCommitEngine;
import oracle.as.j2ee.transaction.tpc.recovery.RecoveryManager;

public class ApplicationServerTransactionManager implements
    TransactionManager, UserTransaction, SubordinateTransactionManager {
	private Logger logger;
	private TransactionManagerConfiguration config;

	private CommitCoordinatorFactory coordinatorFactory;
	/**
	 * Next per-manager counter value, read and incremented only inside synchronized(this); it
	 * becomes both the simple id that removeTransaction matches on and the counter bytes of a
	 * generated Xid.
	 */
	private long currentID;
	private RecoveryManager recoveryManager;
	/**
	 * GlobalTransaction objects that finished heuristically; recover, forget and the
	 * getHeurCompletedTxsForState query read it, and heuristicCommit, heuristicRollback and
	 * addRecoveredTransaction add to it.
	 */
	private HashSet heuristics = new HashSet();

	byte[] serverIDBytes;

	protected ApplicationServer server;
	/**
	 * Only the first transactionsInProgress slots hold transactions and the slots after them are
	 * null; createTransaction doubles the array when it is full, so the capacity goes 10, 20, 40
	 * and so on.
	 */
	protected ApplicationServerTransaction[] transactions =
	    new ApplicationServerTransaction[10];
	private final Object transactionsLock = new Object();
	protected int transactionsInProgress;
	protected String default2pc_className;
	protected Properties default2pc_properties = new Properties();
	private ApplicationServerTransactionStats m_stats = null;

	public ApplicationServerTransactionStats getStats() {
	    return m_stats;
	}
	
	
	public final static boolean DEBUG;


	private static int serialNumberCntr = 0;

	/**
	 * A value of -1 means no limit; begin refuses new transactions once transactionsInProgress
	 * reaches any other value.
	 */
	private int m_maxConcurrentTransactions = -1;

	static {
		// Read once when the class loads, so changing the system property later has no effect; any
		// case of "true" turns on the debug output.
		boolean bShowDebug =
                      System.getProperty("transaction.debug", "false").equalsIgnoreCase("true") ;
		  DEBUG = bShowDebug;
	}

	/**
	 * Static and synchronized, so the sequence is shared by every manager in the JVM; getXid keeps
	 * only its low 16 bits, so the value seen in an Xid repeats every 65536 calls.
	 */
	protected static synchronized int getSerialNumber() {
	    return ++serialNumberCntr;
	}

public ApplicationServerTransactionManager(ApplicationServer server)
  { this.server = server;
    m_stats = new ApplicationServerTransactionStats();
  }
 //
 // TransactionManager interface
 //

 public void begin() throws NotSupportedException, SystemException{
	 // Checks run in a fixed order: outstanding connector local transactions first, then an
	 // existing transaction on the thread, then the concurrency limit, and only after all of them
	 // pass is a transaction created and bound.
	 if (DEBUG )  
	     debug("begin(): begin");
	
   ThreadState		state = ThreadState.getCurrentState();
   try {	
	   if ( state.hasConnectorLocalTransactions() ) {
       throw new SystemException("Cannot start JTA transaction when there are outstanding JCA local transactions");
     }
	  // A transaction left on the thread does not block begin when its status is one of the two
	  // values below; it is simply replaced by the new one.
	  if ( state.transaction != null ){ 
              int txnStatus = state.transaction.getStatus();
	      //if status is committed or rolled back, replace txn with new.
	      if(txnStatus != 3 && txnStatus != 4) {
		  throw new NotSupportedException("OC4J does NOT support nested transactions");
	      }
          }
/* Throw an error if the number of transactions in progress has reached the
 * maximum. Existing transactions may complete, but no more transactions
 * are allowed to start.
 */
     if ( m_maxConcurrentTransactions != -1 && 
         transactionsInProgress >= m_maxConcurrentTransactions)
     {
             throw new NotSupportedException("Can not begin transaction as MaxConcurrentTransactions limit of " + m_maxConcurrentTransactions + " has been exceeded");
     }
     
	  // createTransaction also registers the transaction in the shared array, which is what
	  // transactionsInProgress counts. Example: with a limit of 5 and 5 registered, begin throws
	  // before reaching this line.
	  state.transaction = createTransaction(state);
   }  
   finally
   { if ( DEBUG )  
     {      
     // The finally block runs on the exception paths too, so state.transaction may still be null
     // here or may be a leftover completed transaction.
     if(state.transaction != null)
	     debug("begin(): end---transaction="+state.transaction.printTxInfo());
	     else 
	     debug("begin(): end---transaction Could not be started");	
	     debug("begin(): end");
     }
   } 

 }



  public ApplicationServerTransaction createTransaction(ThreadState threadState)
    throws NotSupportedException, SystemException
  { long currentId;
    // The counter uses this object's monitor, not transactionsLock, so numbering and array updates
    // are guarded separately.
    synchronized(this)
    { currentId = currentID++;
    }
    // ServerId (long) + counter (long) should provide a unique ID for the StandAlone case
    Xid xid = null;
    // The Xid is always built here from the cluster id, the counter value and the current time.
    if( xid == null)
    { xid = this.getXid(null,server.getClusterID(), currentId, System.currentTimeMillis());
    }
    return createTransaction(threadState, xid, currentId);
  }

  // builds a 24 byte global id from server id, counter, serial number and time
  private Xid getXid( byte [] id, long serverID, long idLong,long time)
  { if( id == null )
    { id = new byte[24];
      // The server id goes into bytes 0 to 7 with its lowest byte first, and the counter into
      // bytes 8 to 15 the same way. Example: server id 1 gives id[0]=1 and zeros up to id[7];
      // counter 258 gives id[8]=2 and id[9]=1.
      for( int i = 0; i < 8; i++ ) { id[i] = (byte) (serverID&0xFF); serverID >>= 8; }
      for( int i = 0; i < 8; i++ ) { id[i+8] = (byte) (idLong &0xFF); idLong >>= 8; }
      // The low 16 bits of the serial number go into bytes 16 and 17 with the high byte first, and
      // the low 48 bits of the time into bytes 18 to 23 the same way. Example: serial 300 gives
      // id[16]=1 and id[17]=44.
      int sno = getSerialNumber();
      id[16] = (byte) (sno >> 8);
      id[17] = (byte) sno;
      id[18] = (byte) (time >> 40);
      id[19] = (byte) (time >> 32);
      id[20] = (byte) (time >> 24);
      id[21] = (byte) (time >> 16);
      id[22] = (byte) (time >> 8);
      id[23] = (byte) time;
      // Both paths give the same fixed format id and no branch qualifier; a caller-supplied id
      // array is wrapped as it is.
      return new NormalXid( id, 0x1234, null );
    }
    return new NormalXid( id, 0x1234, null );
  }

  /**
   * Used for Xids that come in from outside or from recovery; the timeout still comes from the
   * calling thread's ThreadState.
   */
  ApplicationServerTransaction createTransaction(Xid xid)
  { 
	  long id = 0;
	  synchronized(this)
	    { id = currentID++;
	    }
    return createTransaction(ThreadState.getCurrentState(), xid, id);
  }

  private ApplicationServerTransaction createTransaction(
    ThreadState threadState, Xid xid, long currentId)
  { if ( DEBUG) debug("createTransaction(threadState, xid, currentId): begin");
    
	// Called for its side effect: it fills in the thread's timeout when it is still zero, so the
	// constructor below never receives zero.
	getTimeout(threadState);
    ApplicationServerTransaction transaction = null;
	
    synchronized(transactionsLock)
    { transaction =
        new ApplicationServerTransaction(xid, threadState.transactionTimeout,
                                         currentId, this);
				
      // Growing and inserting under the same lock keeps the array and transactionsInProgress
      // consistent for readers that also take transactionsLock.
      if (transactionsInProgress == transactions.length)
      { ApplicationServerTransaction[] newTransactions =
          new ApplicationServerTransaction[transactions.length*2];
        System.arraycopy(transactions, 0, newTransactions, 0, transactions.length);
        transactions = newTransactions;
      }
			
      transactions[transactionsInProgress++] = transaction;
    }
	
    return transaction;
  }

  /**
   *  Get Transaction timeout for this transaction
   *
   * @return Transaction Timeout in seconds
   *
   */
  public long getTransactionTimeout() {
      // getTimeout works in milliseconds, so 60000 becomes 60 here; integer division drops any
      // remainder.
      return getTimeout(ThreadState.getCurrentState()) / 1000L;
  }

  /**
   *  get Timeout request for the current thread ..
   *
   * @param threadState the current state
   * @returns the configured timeout in milliseconds
   * @see ThreadState
   *
   */
  private long getTimeout(ThreadState threadState) {
      // set configured timeout ....
      if (threadState.transactionTimeout == 0)
          threadState.transactionTimeout = (server.transactionTimeout <= 0) ? 60000L : server.transactionTimeout;
      // Example: with the thread at 0 and the server default at 0 or below, the thread is set to
      // 60000 ms; with a server default of 30000, the thread gets 30000.
      return threadState.transactionTimeout;
  }

  /**
   * The snapshot lets callers work on the list without holding transactionsLock while the live
   * array keeps changing.
   */
  public ApplicationServerTransaction[] getCopyOfTransactions( )
  { synchronized( transactionsLock )
    { ApplicationServerTransaction[] transactionListCopy =
        new ApplicationServerTransaction[transactionsInProgress];
      System.arraycopy(transactions, 0, transactionListCopy, 0,
                       transactionsInProgress);
				
      return transactionListCopy;
    }
  }
	
  /**
   * A transaction matches only if it belongs to this server's cluster id and its whole Xid is
   * equal, branch qualifier included; matchPropagatedTransaction uses a looser test.
   */
  public ApplicationServerTransaction getTransaction (Xid xid) {
    synchronized( transactionsLock ) {	
      for( int i = 0; i < transactionsInProgress; i++ )
      { if (server.getClusterID() == transactions[i].getServerId() &&
	  transactions[i].getXid().equals(xid))
        { return transactions[i];
        }
      }
    }
    return null;
  }

  /**
   * Forces rollback of transactions that are not yet rolled back; with
   * checkTimeout only those that have timed out.
   */
  public void timeoutTransactions(boolean checkTimeout)
  {
    // Iterating a snapshot keeps transactionsLock free while forceRollback runs, so the live array
    // can change during the sweep.
    ApplicationServerTransaction[] txListCopy = getCopyOfTransactions();
	
    for (int i = 0; i < txListCopy.length; i++) {
      // skip rolled back
      if(txListCopy[i].getStatus() == javax.transaction.Status.STATUS_ROLLEDBACK)
	      continue;
		
	  // check transaction timeout if request from Timeout Manager
      if(checkTimeout) {
	      if(txListCopy[i].isTimedOut()) {
		      // mark as timed out !!
		      txListCopy[i].forceRollback(ApplicationServerTransactionStats.CAUSE_TIMED_OUT);
	      }
      }else { // from call from outside the timeout manager, rollback anyway
	      txListCopy[i].forceRollback(ApplicationServerTransactionStats.CAUSE_ADMIN_ROLLBACK);
      }
    }
  }

  /**
   *  rollback arbitrary transaction - for administrative use
   *
   * @param xid Xid of the transaction
   */
  public void adminRollback(Xid xid)
    throws IllegalStateException
  {
    // Works on a snapshot for the same reason as timeoutTransactions; the local name hides the
    // field of the same name.
    ApplicationServerTransaction[] transactions = getCopyOfTransactions();

    // find ...
    ApplicationServerTransaction
      transaction = null;

    for(int i = 0; i< transactions.length; i++)
    { // match on the global transaction id only
      // The loop does not stop at the first hit, so when several entries share the global id, the
      // last one in array order is rolled back.
      if (transactions[i].getGlobalID().equals( xid.getGlobalTransactionId() ))
      { transaction = transactions[i];
			}
    }
		 
    // catch illegal state, we do rollback only if exists !!
    if(transaction == null)
	    throw new IllegalStateException ("No such transaction or transaction in inproper state");
	
    // if not rolled back, try force rollback
    if(transaction.getStatus() != javax.transaction.Status.STATUS_ROLLEDBACK)
	    transaction.forceRollback(ApplicationServerTransactionStats.CAUSE_ADMIN);
  }

  /**
   * Array order is not kept: the last live entry is moved into the freed slot. Example: [A,B,C]
   * with count 3, removing A leaves [C,B,null] with count 2. An unknown id is ignored.
   */
  void removeTransaction(long id)
  { synchronized(transactionsLock)
    { for( int i = 0; i < transactionsInProgress; i++ )
      { if( id == transactions[i].getSimpleId() )
        { // move the last entry into the freed slot
          transactions[i] = transactions[--transactionsInProgress];
          transactions[transactionsInProgress] = null;
          return;
        }
      }
    }
  } 

  public javax.transaction.Transaction getTransaction()
  { ThreadState state = ThreadState.getCurrentState();
    return state.transaction;
  }

 public void rollback()
    throws IllegalStateException,
           SecurityException,
           SystemException
  { 
    if ( DEBUG )
    {  debug("rollback(): begin");
       debug("rollback(): begin---state.transaction="+ThreadState.getCurrentState().transaction);   
    }
    ThreadState   state = ThreadState.getCurrentState();
    if (state.transaction == null)
      throw new IllegalStateException("No active Transaction");
    try {
       // The finally below clears the thread association even if the rollback throws, so the
       // thread is left without a transaction either way.
       state.transaction.rollback();
    } finally {
      state.transaction = null;
      if ( DEBUG )  debug("rollback(): end");            
   	}
 }

  public void commit()
    throws
           RollbackException,
           HeuristicMixedException,
           HeuristicRollbackException,
           SecurityException,
           IllegalStateException,
           SystemException
  { 
    if ( DEBUG )
    {  debug("commit(): begin");
       debug("commit(): begin---state.transaction="+ThreadState.getCurrentState().transaction);   
    }
    ThreadState   state = ThreadState.getCurrentState();
    if (state.transaction == null)
      throw new IllegalStateException("No active Transaction");
    try {
      state.transaction.commit();
    } 
    catch(RollbackException rbe) {
      // Before rethrowing, each failure kind records a rollback cause code on the transaction; a
      // RollbackException replaces the cause only when it still holds the one specific earlier
      // value, while the other kinds always overwrite it.
      if(state.transaction != null && state.transaction.getTxRollbackCause() == 200) {
          state.transaction.setTxRollbackCause(203);
      }
      throw rbe;
    }
    catch(HeuristicMixedException hme) {
      if(state.transaction != null)
        state.transaction.setTxRollbackCause(203);
      throw hme;
    }
    catch(HeuristicRollbackException hre) {
    if(state.transaction != null)
	    state.transaction.setTxRollbackCause(203);
    throw hre;
    }
    catch(SystemException syse) {
    if(state.transaction != null)
	    state.transaction.setTxRollbackCause(206);
    throw syse;
    }
    finally { 
	    // Runs on success and on every exception, so after commit the thread never keeps its
	    // transaction.
	    state.transaction = null; 
        
	  if ( DEBUG )  debug("commit(): end");
    
    }
  }

  // reads the default commit coordinator class and properties from the default application
  public void setCommitCoordinator() {
      // Both values come from the default application's configuration, which must be an
      // EnterpriseArchive or the cast throws ClassCastException; they are then served through
      // get2pc_className and get2pc_properties.
      default2pc_className =
          ((EnterpriseArchive)server.getDefaultApplication().getConfig())
          .getCommitClass();
      default2pc_properties =
          ((EnterpriseArchive)server.getDefaultApplication().getConfig())
          .getProperties();
  }

  public void setTransactionTimeout(int timeout)
  { if ( DEBUG )
    {  debug("setTransactionTimeout(timeout): begin");
       debug("setTransactionTimeout(timeout): begin---timeout="+timeout);   
    }
    // Seconds become milliseconds: 30 gives 30000. Zero or below copies the server default, which
    // getTimeout later replaces with its own default only if that copy is zero.
    ThreadState   state = ThreadState.getCurrentState();
    // get timeout ...
    state.transactionTimeout = timeout <= 0 ? server.transactionTimeout : timeout * 1000;
    // keep current timeout ...
    if(state.transaction != null)
	    state.transaction.setTransactionTimeout(timeout);
    if ( DEBUG ) debug("setTransactionTimeout(timeout): end---set transaction_Timeout to "+state.transactionTimeout +" milliseconds");   
  }


 public void setRollbackOnly()
    throws SystemException
  { ThreadState state = ThreadState.getCurrentState();
    if (state.transaction == null)
      throw new IllegalStateException("No active Transaction");
    state.transaction.setRollbackOnly();
  }

  public int getStatus()
    throws SystemException
  { javax.transaction.Transaction transaction = getTransaction();
    // With no transaction bound, the standard no-transaction status is returned instead of an
    // exception.
    if (transaction == null)
      return javax.transaction.Status.STATUS_NO_TRANSACTION;
    return transaction.getStatus();
  }


  // accessor methods coming from SubordinateTransactionManager
  public String get2pc_className() { return default2pc_className; }
  public Properties get2pc_properties() { return default2pc_properties; }

public ApplicationServer getApplicationServer() {
    return server;
}

  public static void debug(String s)
  { System.out.println("Thr["+ThreadState.getCurrentState().toString()+"]-ApplicationServerTransactionManager"+"."+s);
  }


  final Logger getLogger() { return logger; }
  
  void setLogger(Logger logger) {
    this.logger = logger;
  }

public void resume(Transaction tx)
    throws InvalidTransactionException, SystemException {
        if ( DEBUG )
        {  debug("resume(transaction): begin");
            debug("resume(transaction): begin---transaction="+tx);   
        }
        try {
            // A null argument also fails this test, so resume(null) throws
            // InvalidTransactionException.
            if( !( tx instanceof ApplicationServerTransaction) )
                throw new InvalidTransactionException();
            ThreadState state = ThreadState.getCurrentState();
            // Only an ACTIVE current transaction blocks resuming; one in any other state is
            // overwritten by the assignment below without being suspended.
            if (state.transaction != null && state.transaction.getTransactionState() == TransactionState.ACTIVE)
                throw new IllegalStateException("A Transaction is already active");

            // continue to use this transaction context
            ((ApplicationServerTransaction)tx).resume();

            state.transaction = (ApplicationServerTransaction)tx;
            
       } finally { 
	        if ( DEBUG )  debug("resume(transaction): end");   
       }
}

public Transaction suspend()
            throws SystemException {
        if ( DEBUG )
        {  debug("suspend(): begin");
        }
        try {
            ThreadState transactionState = ThreadState.getCurrentState();
            // Returning null when nothing is bound lets callers pair suspend and resume without
            // checking first.
            if (transactionState.transaction == null)
                return null;
            Transaction t = (Transaction)transactionState.transaction;
            // The transaction is told to suspend before the thread association is cleared.
            transactionState.transaction.suspend();
            transactionState.transaction = null;
            if ( DEBUG )
            {
                debug("suspend(): end---returning transaction= "+t);   
            }
            return t;
        }
        finally {
            if ( DEBUG )  debug("suspend(): end");
        }
    }

    /**
     * sets the commit coordinator factory
     * 
     * @param factory the commit coordinator factory
     */
    void setCommitCoordinatorFactory(CommitCoordinatorFactory factory) {
        this.coordinatorFactory = factory;
    }
    
    
    CommitCoordinatorFactory getCommitCoordinatorFactory() {
        return this.coordinatorFactory;
    }
    
   
    /**
     * Returns true only when a new transaction was created for the Xid. When a match exists,
     * matchPropagatedTransaction has already resumed it onto this thread and false is returned.
     */
    public  boolean infectThread(Xid xid, long timeout, Synchronization sync) throws NotSupportedException,
    SystemException, RollbackException,
    InvalidTransactionException {
	boolean newTransaction = false;
	ThreadState   state = ThreadState.getCurrentState();
		// Holding transactionsLock here is required, because matchPropagatedTransaction scans the
		// shared array without taking the lock itself.
		synchronized (transactionsLock) {
		    if (state.transaction != null) {
			throw new NotSupportedException("Thread already associated with transaction "
				+ state.transaction);
		    }

		    ApplicationServerTransaction tx = matchPropagatedTransaction(xid);

		    if (tx == null) {
			newTransaction = true;
			tx = createTransaction(xid);
			// Marks the start of the infection, which endInfection closes with markInfectingEnded;
			// the timeout is passed on in seconds after narrowing from long to int.
			tx.markInfectingBegin();
			
			state.transaction = tx;
			if (timeout != 0) {
				tx.setTransactionTimeout((int) timeout);
			}
			if (sync != null) {
				tx.registerSynchronization(sync);
			}
		}
	}
	return newTransaction;

    }

    public  void importTransaction(Xid xid, long timeout,
	    Synchronization sync) throws NotSupportedException,
	    SystemException, RollbackException,
	    InvalidTransactionException {
	ThreadState   state = ThreadState.getCurrentState();
	synchronized (transactionsLock) {
	    if (state.transaction != null) {
		throw new NotSupportedException("Thread already associated with transaction "
			+ state.transaction);
	    }

	    // try and locate the transaction based on xid comparison
	    // alone ...
	    ApplicationServerTransaction tx = getTransaction(xid);
	    if ( tx == null) {
			tx = createTransaction(xid);
			if (timeout != 0) {
				tx.setTransactionTimeout((int) timeout);
			}
			if (sync != null) {
				tx.registerSynchronization(sync);
			}
			// suspend transaction again ....
			tx.suspend();
		}
		// This second, looser match resumes a transaction with the same format id and global id
		// onto the calling thread; that can be the one just created, so the thread normally ends
		// up associated with it.
		matchPropagatedTransaction(xid);
	}
    }

    /**
     * Caller must hold transactionsLock. Branch qualifiers are ignored; a candidate with at least
     * one enlisted resource wins at once, otherwise the first candidate in array order is kept.
     * Example: entries X(0 resources) then Y(2 resources) with the same ids gives Y.
     */
    private ApplicationServerTransaction matchPropagatedTransaction(
	    Xid xid) throws SystemException, InvalidTransactionException {
	ApplicationServerTransaction matchedTx = null;
	for (int i = 0; i < transactionsInProgress; i++) {
	    ApplicationServerTransaction tx = transactions[i];
	    if (tx.getXid().getFormatId() == xid.getFormatId() &&
		Arrays.equals(tx.getXid().getGlobalTransactionId(), xid.getGlobalTransactionId())) {
		/* first we check if the one we tested has at least one resource enlisted
		already */
		if (tx.getResourceCount() > 0) {
		    matchedTx = tx;
		    break;
		} else { // if we find no match with resources, accept time of creation !
		    if (matchedTx == null) {
			matchedTx = tx;
		    }
		}
	    }
	}

	if (matchedTx != null) {
	    // wait if another request is using this transaction
	    matchedTx.blockIfConcurrentRequest();
	    // resume binds the matched transaction to the calling thread, so callers find it in the
	    // ThreadState afterwards.
	    resume(matchedTx);
	}

	return matchedTx;
    }

    public void endInfection() throws SystemException {
	ApplicationServerTransaction tx = (ApplicationServerTransaction)getTransaction();

	// remove tx reference from thread
	if (tx == null)
	    return;

	// Detaching comes first, then the transaction is marked as no longer infected; a thread with
	// nothing bound returns without doing either.
	suspend();
	tx.markInfectingEnded();
    }
    
    // registers a restored branch as an in doubt (prepared) transaction
    private void addInDoubtTransaction(TwoPhaseCommitEngine branch) {
	// Registering the restored branch as a normal entry in the array lets prepare, commit,
	// rollback, recover and the heuristic calls find it by Xid.
	ApplicationServerTransaction tx = createTransaction(branch.getGlobalTransaction().getXid());
	tx.setTwoPhaseCommitEngine(branch);
	tx.setTransactionState(TransactionState.IN_DOUBT);
    }

	public void forget(Xid xid) throws XAException {
	// iterate over a copy, forget(tx) removes from heuristics
	Iterator iter;
	synchronized (this) {
		// The set is copied under this object's monitor because forget(tx) removes entries while
		// the loop is still running.
		iter = new ArrayList(heuristics).iterator();
	}
	GlobalTransaction tx = null;
	boolean found = false;
	while (iter.hasNext()) {
		tx = (GlobalTransaction) iter.next();
		if (tx.getXid().equals(xid)) {
			found = true;
			// Every entry with an equal Xid is forgotten if its heuristic outcome is complete; the
			// first incomplete one ends the call with XAER_RMERR, leaving any later matches
			// untouched.
			if (tx.isHeuristicCompleted()) {
				forget(tx);
				continue;
			} else {
				throw new XAException(XAException.XAER_RMERR);
			}
		}
	}
	if (!found) {
		throw new XAException(XAException.XAER_NOTA);
	}
}

	private void forget(GlobalTransaction tx) throws XAException {

	// The entry leaves the heuristics set only after the coordinator's forget succeeds; on failure
	// it stays, and the exception is rethrown with the XA code for its kind.
	Coordinator coord = new Coordinator(tx, recoveryManager);
	try {
		coord.forget();
		synchronized (this) {
			heuristics.remove(tx);
		}
	} catch (SystemException e) {
		XAException xe = new XAException(XAException.XAER_RMERR);
		xe.initCause(e);
		throw xe;
	} catch (IllegalStateException e) {
		XAException xe = new XAException(
				XAException.XAER_PROTO);
		xe.initCause(e);
		throw xe;
	}

	}

	public int prepare(Xid xid) throws XAException {
	ApplicationServerTransaction tx = getTransaction(xid);
	if (tx == null) {
		throw new XAException(XAException.XAER_NOTA);
	}
	
	// The vote returned is whatever the transaction's own prepare reports; an unknown Xid gives
	// XAER_NOTA.
	return tx.prepare();
}

public void commit(Xid xid, boolean onePhase) throws XAException {
	try {
		ApplicationServerTransaction tx = getTransaction(xid);
		if (tx == null) {
			throw new XAException(XAException.XAER_NOTA);
		}
		
		// One-phase commit goes through the ordinary commit path; two-phase assumes an earlier
		// prepare and frees the transaction's resources even if the commit throws.
		if (onePhase) {
			tx.commit();	
		} else {
			try {
				tx.commitAfterPrepare(false);	
			} finally {
				tx.freeResources();
			}
		}
	} catch (SystemException e) {
		XAException xe = new XAException(XAException.XAER_RMERR);
		xe.initCause(e);
		throw xe;
	} catch (RollbackException e) {
		XAException xe = new XAException(XAException.XA_RBROLLBACK);
		xe.initCause(e);
		throw xe;
	} catch (HeuristicRollbackException e) {
		XAException xe = new XAException(XAException.XA_HEURRB);
		xe.initCause(e);
		throw xe;
	} catch (HeuristicMixedException e) {
		XAException xe = new XAException(XAException.XA_HEURMIX);
		xe.initCause(e);
		throw xe;
	}
}

public void rollback(Xid xid) throws XAException {
	ApplicationServerTransaction tx = getTransaction(xid);
	if (tx == null) {
		throw new XAException(XAException.XAER_NOTA);
	}
	
	try {
		// Assumes a prepared transaction; resources are freed whether or not the rollback throws.
		tx.rollbackAfterPrepare(false);
	} finally {
		tx.freeResources();
	}
}

/**
 * The flag argument is not used, so every call returns the full list: in-doubt Xids first, then
 * the heuristic ones, gathered under this object's monitor.
 */
public Xid[] recover(int flag) {
	ArrayList l = new ArrayList();
	
	synchronized (this) {
		collectInDoubtXids(l);
		collectHeuristicXids(l);
	}
	
	return (Xid[]) l.toArray(new Xid[0]);
}

private void collectHeuristicXids(ArrayList l) {
	Iterator iter = heuristics.iterator();
	while (iter.hasNext()) {
		l.add(((GlobalTransaction)iter.next()).getXid());
	}
}

public Xid[] getInDoubtXids() {
	// list of in doubt transactions for TM
	ArrayList l = new ArrayList();
	collectInDoubtXids(l);
	
	return (Xid[])l.toArray(new Xid[0]);
}

private void collectInDoubtXids(ArrayList l) {
	for (int i = 0; i < transactionsInProgress; i++) {
		// Only IN_DOUBT entries count, which includes branches registered through
		// addInDoubtTransaction.
		if (transactions[i].getTransactionState() == TransactionState.IN_DOUBT) { 
			l.add(transactions[i].getXid());
		}
	}
}

// list of active transactions for TM
public Xid[] getActiveXids() {
	ArrayList l = new ArrayList();
	collectActiveXids(l);
	return (Xid[])l.toArray(new Xid[0]);
}

private void collectActiveXids(ArrayList l) {
	// This scan covers the whole array and skips the null slots, while the other scans stop at
	// transactionsInProgress.
	for (int i = 0; i < transactions.length; i++) {
		if (transactions[i] != null && transactions[i].getTransactionState() == TransactionState.ACTIVE) { 
			l.add(transactions[i].getXid());
		}
	}
}



public void heuristicRollback(Xid xid) throws SystemException, IllegalStateException {
	ApplicationServerTransaction tx = getTransaction(xid);
	if (tx == null) {
		throw new IllegalStateException("No transaction exists");
	}
	// Only prepared, in-doubt transactions can be settled by hand; anything else throws with its
	// state in the message.
	if (tx.getTransactionState() != TransactionState.IN_DOUBT) {
		throw new IllegalStateException("Transaction not in doubt; status "
				+ TransactionState.toString(tx.getTransactionState()));
	}

	try {
		tx.rollbackAfterPrepare(true);
		synchronized (this) {
			// Recording the global transaction lets recover report it and forget discard it later;
			// an XAException is passed on as the cause of a SystemException.
			heuristics.add(tx.getGlobalTransaction());
		}
	} catch (XAException e) {
		SystemException se = new SystemException();
		se.initCause(e);
		throw se;
	}
}

public void heuristicCommit(Xid xid) throws SystemException, IllegalStateException {
	ApplicationServerTransaction tx = getTransaction(xid);
	if (tx == null) {
		throw new IllegalStateException("No transaction exists");
	}
	
	if (tx.getTransactionState() != TransactionState.IN_DOUBT) {
		throw new IllegalStateException("Transaction not in doubt; status "
				+ TransactionState.toString(tx.getTransactionState()));
	}

	try {
		tx.commitAfterPrepare(true);
		synchronized (this) {
			// Same bookkeeping as heuristicRollback, so a hand-committed transaction stays listed
			// until forget removes it.
			heuristics.add(tx.getGlobalTransaction());
		}
	} catch (XAException e) {
		SystemException se = new SystemException();
		se.initCause(e);
		throw se;
	}
}
	
	public long activeTransactions() {
		long activeCount = 0;
		synchronized(transactionsLock) {
		for (int i = 0; i < transactionsInProgress; i++) {
			// Counts only ACTIVE entries, so prepared, in-doubt or completing transactions are
			// left out of the count.
			if (transactions[i].getTransactionState() == TransactionState.ACTIVE) {
				activeCount++;
			}
		}	
		}
		return activeCount;
	}

	public Xid[] getHeurCompletedTxsForState(int state) {
		// list of heuristically completed transactions in the given state
		ArrayList l = new ArrayList();
		
		Iterator iterator = heuristics.iterator();
		// The loop runs heuristics.size() times with the one iterator, so it visits each entry
		// once and keeps those whose is(state) is true.
		for (int i = 0; i < heuristics.size(); i++) {			
			GlobalTransaction tx = (GlobalTransaction) iterator.next();
			if (tx.is(state)) {
				l.add(tx.getXid());
			}
		}
		
		return (Xid[])l.toArray(new Xid[0]);
	}

void setRecoveryManager(RecoveryManager recoveryManager) {
	this.recoveryManager = recoveryManager;
}


public void addRecoveredTransactions(List recoveredTransactions) throws SystemException {
	Iterator i = recoveredTransactions.iterator();
	while (i.hasNext()) {
		addRecoveredTransaction((GlobalTransaction) i.next());
	}
}

public void addRecoveredTransaction(GlobalTransaction tx) throws SystemException {
		try {
			// In-doubt transactions get their branches restored and are registered as local
			// in-doubt entries; other heuristic ones go into the heuristics set, and only those
			// still unfinished, or non-heuristic ones, are passed to the recovery manager.
			if (tx.is(TransactionState.IN_DOUBT)) {
				addInDoubtTransaction(recoveryManager.restoreBranches(tx));
			} else {
				if (tx.isHeuristic()) {	
					heuristics.add(tx);
					if (tx.isHeuristicCompleted()) {
						return;
					}
				}
					recoveryManager.add(tx);
			}
		} catch (TPCException e) {
			SystemException se = new SystemException();
			se.initCause(e);
			throw se;
		}
}

void launchRecoveryThread(ThreadPool pool) {
	// Runs the recovery manager set by setRecoveryManager on a pool thread, so that setter must be
	// called first.
	pool.launch(recoveryManager);
}

RecoveryManager getRecoveryManager() {
	return recoveryManager;
}

	/**
	 *  set the transaction manager configuration
	 *
	 * @param transactionManagerConfiguration the configuration
	 *
	 */
	public void setConfig(TransactionManagerConfiguration transactionManagerConfiguration) {
		this.config = transactionManagerConfiguration;
	}

	public TransactionManagerConfiguration getConfig() {
		return this.config;
	}

	public int getRecoveredTransactionState(Xid xid) {
		ApplicationServerTransaction tx = null;
		
		// Starts from the default code, which is returned unchanged when neither this manager nor
		// the recovery manager knows the Xid.
		int rs = 17;
		
		// try and get tx by comparing XID's solely
		if ((tx = getTransaction(xid)) != null) {
			// A transaction still registered here takes priority over the recovery manager's view.
			rs = getRecoveryStateForTM(tx);
		} else if (recoveryManager.isRecovering(xid)) {
			// search in Recovery Manager
			rs = getRecoveryStateForRM(xid);		
		} // else no such Tx
		
		return rs;
	}

	// maps the recovery manager's transaction state to a recovery status code
	private int getRecoveryStateForRM(Xid xid) {
		int rs = 17;
		
		// Differs from the mapping in getRecoveryStateForTM in three states: ACTIVE and PREPARING
		// give the same code as the rolled-back states, and COMMIT1 throws IllegalStateException.
		switch(recoveryManager.getTransactionState(xid)) {								
			case TransactionState.ACTIVE:  rs = 13;
				break;
			case TransactionState.READ_ONLY: rs = 1;
				break;
			case TransactionState.ROLLBACK_ONLY: rs = 13;
				break;
			case TransactionState.ROLLINGBACK: rs = 13;
				break;
			case TransactionState.COMMIT1:
				throw new IllegalStateException("Transaction cannot be Commit1 in Recovery Manager");
			case TransactionState.COMMITTING: rs = 12;
				break;
			case TransactionState.PREPARING: rs = 13;
				break;
			case TransactionState.HEURISTIC_COMMITTING: rs = 12;
				break;
			case TransactionState.HEURISTIC_ROLLINGBACK: rs = 13;
				break;
			case TransactionState.IN_DOUBT: rs = 9;
				break;
			case TransactionState.HEURISTIC_COMMITTED: rs = 12;
				break;
			case TransactionState.HEURISTIC_ROLLEDBACK: rs = 13;
				break;
			case TransactionState.COMMITTED: rs = 12;
				break;
			case TransactionState.ROLLEDBACK: rs = 13;
				break;
			case TransactionState.INCONSISTENT: rs = 14;
				break;
			case TransactionState.HEURISTIC_INCONSISTENT: rs = 14;
				break;
			case TransactionState.INVALID: rs = 16;
				break;
			default: rs = 17;
		}
		
		return rs;
	}

	// maps the transaction manager's transaction state to a recovery status code
	private int getRecoveryStateForTM(ApplicationServerTransaction tx) {
		int rs = 17;
		
		// Any state not listed falls back to the same default code as an unknown Xid.
		switch(tx.getTransactionState()) {								
			case TransactionState.ACTIVE:  rs = 0;
				break;
			case TransactionState.READ_ONLY: rs = 1;
				break;
			case TransactionState.ROLLBACK_ONLY: rs = 13;
				break;
			case TransactionState.ROLLINGBACK: rs = 13;
				break;
			case TransactionState.COMMIT1: rs = 0;
				break;
			case TransactionState.COMMITTING: rs = 12;
				break;
			case TransactionState.PREPARING: rs = 6;
				break;
			case TransactionState.HEURISTIC_COMMITTING: rs = 12;
				break;
			case TransactionState.HEURISTIC_ROLLINGBACK: rs = 13;
				break;
			case TransactionState.IN_DOUBT: rs = 9;
				break;
			case TransactionState.HEURISTIC_COMMITTED: rs = 12;
				break;
			case TransactionState.HEURISTIC_ROLLEDBACK: rs = 13;
				break;
			case TransactionState.COMMITTED: rs = 12;
				break;
			case TransactionState.ROLLEDBACK: rs = 13;
				break;
			case TransactionState.INCONSISTENT: rs = 14;
				break;
			case TransactionState.HEURISTIC_INCONSISTENT: rs = 14;
				break;
			case TransactionState.INVALID: rs = 16;
				break;			
			default: rs = 17;
		}
		
		return rs;
	}

	/**
	 * set default transaction timeout
	 * 
	 * @param defaultTransactionTimeout transaction timeout in seconds
	 */
	public void setDefaultTransactionTimeout(long defaultTransactionTimeout) {
		// Stored in milliseconds: 45 seconds becomes 45000. Zero or below leaves the current
		// default unchanged.
		server.transactionTimeout = defaultTransactionTimeout  <= 0 ? server.transactionTimeout : defaultTransactionTimeout * 1000L;
	}
	
	/**
	 * return global default transaction timeout
	 */
	public long getDefaultTransactionTimeout() {
		// Returns milliseconds as stored by setDefaultTransactionTimeout, not seconds.
		return server.transactionTimeout;
	}

        public void setMaxConcurrentTransactions(int maxConcurrentTransactions)
        {
           // Not checked: -1 turns the limit off, and begin compares any other value with
           // transactionsInProgress.
           m_maxConcurrentTransactions = maxConcurrentTransactions;
        }

        public int  getMaxConcurrentTransactions()
        {
           return m_maxConcurrentTransactions;
        }

}
