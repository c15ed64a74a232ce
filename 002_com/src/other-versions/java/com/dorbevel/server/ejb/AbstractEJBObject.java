/*
 * Base for EJB objects that lets only one thread state at a time work on a bean instance, across
 * threads and transactions. startCall either makes a ThreadState the currentCaller or queues it on
 * a list linked through ThreadState.waitingState, after walking the waitingForState chain to
 * detect deadlocks. A waiting thread blocks on its own ThreadState until notifyNextCaller hands it
 * ownership. endCall releases the object when the outermost call ends: outside a transaction it
 * wakes the head waiter, inside one it only clears currentCaller. The boolean that startCall
 * returns is the argument endCall expects.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.DeadlockException;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.server.rmi.OrionRemoteException;
import com.dorbevel.util.Link;
import com.oracle.ejb.portable.HandleImpl;
import com.oracle.iiop.server.POAProtocolMgr;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBObject;
import javax.rmi.CORBA.Stub;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;

import oracle.dms.instrument.NounIntf;

public abstract class AbstractEJBObject
  extends Link
  implements EJBObjectKey
{
  //--- EJB component kind...
  public final static int BEANTYPE_UNKNOWN = 0;
  public final static int BEANTYPE_ENTITY = 1;
  public final static int BEANTYPE_SESSION = 2;
  public final static int BEANTYPE_MESSAGEDRIVEN = 3;
  public final static int BEANTYPE_BMP_READ_ONLY = 4;
  /**
   * Holds one of the BEANTYPE constants and starts as BEANTYPE_UNKNOWN.
   */
  public int beanType = BEANTYPE_UNKNOWN;

  /**
   * Cache for getHashCode, where zero means not yet computed.
   */
  private int _hashCode = 0;

  // Synchronization stuff.
  protected ThreadState currentCaller;
  /**
   * Head of the queue of callers waiting for this object; each further waiter is chained through
   * the previous ThreadState's own waitingState field.
   */
  protected ThreadState waitingState;
  /**
   * While this is set, startCall treats any other transaction as holding the object, even when
   * currentCaller is null.
   */
  public transient ApplicationServerTransaction transaction;

  //--- Identity
  protected byte[]           ejbKey;
  public String             classNmX = null;
  public boolean            isRemote = true;

  protected String beanName = "Internal Error, not overwritten yet";
  
  private AbstractEJBHome myHome;

  public AbstractEJBHome getMyHome()
  {
      return myHome;
  }
  
  public void setMyHome(AbstractEJBHome _myHome) 
  {
      this.myHome = _myHome;
  }

  /**
   * Computes hashCode once and caches it; if hashCode itself returns 0, the cache stays empty and
   * the value is recomputed on every call.
   */
  public int getHashCode()
  {
     if (_hashCode == 0) this._hashCode = hashCode();

     return _hashCode;
  }

  //------------------------------------------------------------------
  //--- Changes for caching home
  //
  public void setCachingOff()
  {
    this.cachingOff = true;
  }

  public void setCachingOn()
  {
    this.cachingOff = false;
  }

  public boolean isCachingOff()
  {
    return this.cachingOff;
  }
  //------------------------------------------------------------------

  public synchronized boolean isInCall()
  {
    // True while a thread state holds the object or a transaction is bound to it.
    return currentCaller != null || transaction != null;
  }

  /**
   * Local-interface variant of startCall that rewraps a RemoteException as an unchecked
   * EJBException, keeping the original as its cause; endCallLocal does the same for endCall.
   */
  public final boolean startCallLocal(ThreadState context, long startTimeout, boolean checkRecursion)
  {
    try
    {
      return startCall(context, startTimeout, checkRecursion);
    }
    catch(RemoteException exc)
    {
      throw new EJBException(exc.getMessage(), exc);
    }
  }

  public final void endCallLocal(boolean oldstate)
  {
    try
    {
      endCall(oldstate);
    }
    catch(RemoteException exc)
    {
      throw new EJBException(exc.getMessage(), exc);
    }
  }

  // Acquires this object for the given thread state, waiting in a queue
  // while another caller or transaction holds it. Detects deadlocks and
  // times out after startTimeout milliseconds if that is positive.
  public final boolean startCall(ThreadState threadStateNew,
                                 long startTimeout,
                                 boolean ignoreReentrancyOfBean)
    throws RemoteException
  {
    // Is this a recursive call?
    final boolean recursive = currentCaller == threadStateNew;

    // Re-entry by the same thread state is refused unless the bean is reentrant or the caller asks
    // to ignore reentrancy. The returned recursive flag later tells endCall not to release the
    // object.
    if (recursive && !isRecursive() && !ignoreReentrancyOfBean) {
      throw new OrionRemoteException("Recursive call to non-reentrant bean");
    }

    // Stateful session beans reject a second thread outright instead of queueing it.
    if (currentCaller != null && currentCaller != threadStateNew &&
        (this instanceof StatefulSessionEJBObject))
        {

            throw new OrionRemoteException("Second thread call to stateful session bean");
        }

    //---
    ThreadState deadlockTo = null;
    RemoteException deadlockException = null;
    boolean isWaiting = false;
    synchronized (this)
    {
      // The object is busy if another thread state is the current caller, or if it is bound to a
      // transaction other than the caller's. A caller in the bound transaction gets through even
      // after endCall has cleared currentCaller.
      if ((currentCaller != null && currentCaller != threadStateNew)
          || (transaction != null && transaction != threadStateNew.transaction))
      {
        isWaiting = true;
        // The state to wait on is the current caller, or else the thread state of the owning
        // transaction.
        deadlockTo = currentCaller != null ? currentCaller : transaction.getThreadState();

        threadStateNew.waitingForState = deadlockTo;
        threadStateNew.waitingForResource = this;
        // Check whether the proposed wait would result in a deadlock:
        // follow the chain of states we would be waiting for and
        // see whether it leads back to us.
        while((deadlockTo = deadlockTo.waitingForState) != null)
        {
          // For example, state A holds this object and is waiting for state B. If B calls here,
          // B.waitingForState becomes A, the walk reaches A.waitingForState, which is B, and the
          // deadlock is reported.
          if (deadlockTo == threadStateNew)
          {
            String deadlockRoad = threadStateNew.getChainMessage();

            //--- We have a deadlock.
            //--- Interrupt the other thread now and close the chain,
            //--- or else the other threads might eat up all our spare threads.
            threadStateNew.waitingForState.interruptMessage = deadlockRoad;
            // Interrupting the state we would wait on makes its own wait loop turn
            // interruptMessage into a DeadlockException, so the cycle is broken from both ends.
            threadStateNew.waitingForState.thread.interrupt();

            // Now cancel the deadlock startup.
            threadStateNew.waitingForState = null;
            // The wait links are cleared before throwing so that later deadlock walks do not pass
            // through this state.
            threadStateNew.waitingForResource = null;
            deadlockException =
              new DeadlockException("Deadlock detected: " + deadlockRoad);
            //Tx hard rollback
            if (threadStateNew.transaction != null)
            {
              try
              {
                threadStateNew.transaction.setRollbackOnly("Deadlock detected: " + deadlockRoad, deadlockException);
              }
              catch (javax.transaction.SystemException e) {}
            }
            throw deadlockException;
          }
        }
        // If not, we will wait. Are we the only one waiting for that resource?
        if (waitingState == null)
        {
          waitingState = threadStateNew;
        }
        else
        {
          // New waiters go to the tail of the queue, so notifyNextCaller serves them in arrival
          // order.
          ThreadState waitFor = waitingState;
          while (waitFor.waitingState != null)
          {
            waitFor = waitFor.waitingState;
          }
          waitFor.waitingState = threadStateNew;

        }
      }
      else currentCaller = threadStateNew;
    }
    
    // Waiting happens outside this object's monitor so that the synchronized endCall can run and
    // hand over ownership.
    if (isWaiting)
    {
          long creationTime = 0L;
          try
          {
            // The start time is only needed for a positive timeout; wait(0) blocks until notified.
            if (startTimeout > 0)
                creationTime = System.currentTimeMillis();
            synchronized (threadStateNew)
            {
              while(!threadStateNew.notified)
              {
                try
                {
                    threadStateNew.wait(startTimeout);
                    // notifyNextCaller sets notified and makes this state currentCaller before
                    // notifying, so the loop is left only when both hold.
                    if (threadStateNew.notified && currentCaller == threadStateNew) 
                        break;
                
                    // The timeout is checked against the total time elapsed, because each pass
                    // calls wait again with the full startTimeout.
                    if (startTimeout > 0 && ((creationTime + startTimeout) < System.currentTimeMillis()))
                    {
                      if (deadlockTo == null)
                          deadlockTo = currentCaller;
                
                      if (deadlockTo != null)
                      {
                        // The message gives whole seconds by integer division, so a startTimeout
                        // of 1500 ms shows as 1 second. It names the blocking state's transaction
                        // if it has one, else its thread.
                        deadlockException =
                          new DeadlockException("Deadlock detected, timing out call after "+
                                                (startTimeout/1000)+" seconds wait for "+
                                                (deadlockTo.transaction == null ?
                                                  ("thread "+deadlockTo.thread) :
                                                  ("transaction "+deadlockTo.transaction)));
                      }
                      else
                      {
                        deadlockException =
                          new DeadlockException("Deadlock detected, timing out call after "+
                                                (startTimeout/1000)+" seconds wait");
                      }
                      break;
                    }
                }
                catch(InterruptedException exc)
                {
                  // A non-null interruptMessage means another caller found a deadlock through this
                  // state and interrupted it; an interrupt without a message just resumes waiting.
                  String intMsg = threadStateNew.interruptMessage;
                  threadStateNew.interruptMessage = null;
                  if (intMsg != null)
                  {
                    deadlockException = new DeadlockException(intMsg);

                    if (threadStateNew.transaction != null)
                      threadStateNew.transaction.setRollbackOnly(intMsg, deadlockException);

                    break;
                  }
                }
              }
            }
          }
          catch (Throwable exc)
          {
             // Any other failure during the wait becomes an internal-error RemoteException,
             // handled below the same way as a deadlock.
             deadlockException = new OrionRemoteException("Internal error", exc);
          }
          finally
          {
            synchronized (this)
            {
              // Leaving without a notify and without an exception would break the ownership
              // handoff, so it is treated as an internal error.
              if (!threadStateNew.notified && deadlockException == null)
                throw new java.lang.InternalError("Werent notified");

              // The flag is reset so the same ThreadState can wait again later.
              threadStateNew.notified = false;
        
              // The waiter takes itself off the queue, because notifyNextCaller picks the head
              // without removing it.
              removeWaiting(threadStateNew);

              // Someone else got the object while we were waiting?
              if (currentCaller != threadStateNew)
              {
                // If ownership did not reach this state, a recorded exception marks the
                // transaction rollback-only and is thrown; without one, the state is inconsistent.
                // If ownership did arrive, any exception from the wait is dropped and the call
                // goes on.
                if (deadlockException != null)
                {
                  //Tx hard rollback
                  if (threadStateNew.transaction != null)
                  {
                    try
                    {
                      threadStateNew.transaction.setRollbackOnly(deadlockException.getMessage(), deadlockException);
                    }
                    catch (javax.transaction.SystemException e)
                    {}
                  }
                  // Signal deadlock to user
                  threadStateNew.waitingForResource = null;
                  threadStateNew.waitingForState = null;
                  throw deadlockException;
                }
                throw new java.lang.InternalError("Error in startCall: concurrency integrity breached "+
                                                  "(state was "+currentCaller+", not "+threadStateNew+")");
              }
            }
          }
          // Successful wait for resource. Remove info.
          threadStateNew.waitingForResource = null;
          threadStateNew.waitingForState = null;
        }
    // Final check, on both the waiting and non-waiting paths, that this state owns the object.
    if (currentCaller != threadStateNew)
    {
      throw new java.lang.InternalError("Current caller wasnt state ("+
                                        threadStateNew+" vs "+currentCaller+") for "+this);
    }

    // startCallInit runs only once ownership is secured.
    startCallInit();
    return recursive;
  }
  
  
  
  /**
   * Removes a state from the waiting queue, whether it is the head or further down, then clears
   * its own link so it can be queued again.
   */
  protected synchronized void removeWaiting(ThreadState threadStateNew)
  {
    if (waitingState == threadStateNew)
    {
      waitingState = threadStateNew.waitingState;
    }

    ThreadState waitingOn = waitingState;
    while (waitingOn != null)
    {
      // Finds the state's predecessor and splices the state out of the chain.
      if (waitingOn.waitingState == threadStateNew)
        {
          waitingOn.waitingState = threadStateNew.waitingState;
          break;
        }

      waitingOn = waitingOn.waitingState;
    }
    threadStateNew.waitingState = null;
  }


  public abstract AbstractEJBHome getEJBHome_X();

  /**
   * Ends a call with migration enabled.
   */
  public final synchronized void endCall(boolean oldstate)
    throws RemoteException
  {
    endCall(oldstate, true);
  }
  
  public final synchronized void endCall(boolean oldstate, boolean doMigrate)
    throws RemoteException
  {
    // Migration applies only to remote stateful session objects; the ClassCastException catch
    // covers a home that is not a RemoteStatefulSessionEJBHome.
    if (doMigrate) {
        if (this instanceof RemoteStatefulSessionEJBObject) {
            try {
                StatefulSessionEJBObject sfsbObj = (RemoteStatefulSessionEJBObject) this;
                StatefulSessionEJBHome sfsbH = (RemoteStatefulSessionEJBHome) sfsbObj.getMyHome();
        
                // The cluster service is asked to migrate only if it exists and the home's
                // replicationType equals 3; invalidated or passivated sessions are skipped.
                if (doMigrate && sfsbH.container.clusterService != null &&
                   (sfsbH.replicationType == 3))
                {
                    if (!sfsbObj.__isInvalidated() && !sfsbObj.isPassivated())
                        sfsbH.container.clusterService.MigrateSFSBAtEndCall(sfsbObj);
                }
            } catch (ClassCastException cce) {
                /* nothing to be done */
            }
        }
    }
    
    // oldstate is the recursive flag from startCall, so nested calls return here without releasing
    // the object.
    if (oldstate == false) {
        // Release the object when the outermost call is done. Within a
        // transaction only the current caller is cleared.
        if (oldstate == false)
        {
          // Outside a transaction, ownership passes to the next waiter. Inside one, currentCaller
          // is cleared, but the transaction still keeps other transactions out in startCall.
          if (transaction == null)
          {
            notifyNextCaller();
          }
          else
          {
            currentCaller = null;
          }
        }
    }

  }

  /**
   * Called from endCall under this object's monitor. It makes the head waiter currentCaller before
   * notifying it, so the woken thread finds that it already owns the object.
   */
  protected final void notifyNextCaller()
  {
    if (waitingState == null)
    {
      currentCaller = null;
    }
    else
    {
      // The notify must hold the waiter's monitor, because the waiter blocks in wait on its own
      // ThreadState.
      synchronized(waitingState)
      {
        waitingState.waitingForState=null;
        waitingState.waitingForResource=null;
        currentCaller = waitingState;
        waitingState.notified = true;
        waitingState.notify();
      }
    }
  }

  /**
   * Uses the setRollbackOnly of ApplicationServerTransaction, which carries a reason, when
   * available, and the plain JTA call otherwise. A null transaction is ignored, and a
   * SystemException is logged rather than thrown.
   */
  public void setRollbackOnly(final Transaction tx, String message, Throwable reason)
  {
      if (tx != null)
      {
        try
        {
            if (tx instanceof ApplicationServerTransaction)
            ((ApplicationServerTransaction) tx).setRollbackOnly(message,reason);
            else
                tx.setRollbackOnly();   //we cant set a better reason here
        }
        catch (SystemException ex)
        {
          log("Error marking transaction for rollback", ex);
          //--- ... don't rethrow this one.
        }
      }
  }

  protected abstract boolean isRecursive();

  public abstract void endTransaction(final ThreadState mine, boolean forgetFinders)
    throws XAException, RemoteException;

  protected abstract void startCallInit();

  public abstract void log(String str, Throwable t);

  /**
   * Any exception from the home is swallowed and gives null.
   */
  public NounIntf getBeanTypeNoun(String ejb_name)
  {
    try
    {
      return getEJBHome_X().getBeanTypeNoun(ejb_name);
    }
    catch (Exception e)
    {}
    return null;
  }

   /**
    * Registers this object with the POA under ejbKey only when IIOP generation is on and the
    * object is an EJBObject; failures are printed, not thrown.
    */
   protected void registerWithPOA()
   {

      if (Compilation.iiopGen && this instanceof EJBObject)
        try
        {
          getProtocolMgr().activateObject((java.rmi.Remote) this, ejbKey);
        }
        catch (ClassCastException ce) {
           // not a remote object
        }
        catch (Exception e)
        {
        System.out.println("Error exporting object " + this + "to POA: " +
                           e.getMessage());
      }
  }

  public Object getPrimaryKey_X() throws RemoteException {
    throw new RemoteException("need to be overwritten");
  }

  public boolean isIdentical_Y(AbstractEJBObject other)
  {
      return false;
  }

  /**
   * Counterpart of registerWithPOA, also gated by Compilation.iiopGen.
   */
  protected void deactivateObject()
  {
    if (Compilation.iiopGen == true)
      getProtocolMgr().deactivateObject((javax.ejb.EJBObject) this, ejbKey);
  }

  /**
   * Builds a handle around the stub for remote objects, and returns null for any other object.
   */
  public synchronized javax.ejb.Handle getIIOPHandle() {
    if (this instanceof java.rmi.Remote)
      return new HandleImpl( (javax.ejb.EJBObject) getStub());
    return null;
  }

  POAProtocolMgr getProtocolMgr()
  {
    return POAProtocolMgr.getManager(this);
  }

  /**
   * Method to be used for identity reasons.
   */
  public byte[] getEjbObjectKey() {
    return this.ejbKey;
  }

  public ApplicationServer getServer()
  {
      // Always null.
      return null;
  }

  //-----------------magic f. inprocess comms.
  public void doMagic()
  {
      // Both magic calls cast this to java.rmi.Remote; any exception, including a failed cast, is
      // printed and swallowed.
      try{getProtocolMgr().doMagic((java.rmi.Remote)this, ejbKey);}
      catch(Exception ex){System.out.println("caught exception doing magic : "+ex.getMessage());}
  }
  public void undoMagic()
  {
      try{getProtocolMgr().undoMagic((java.rmi.Remote)this, ejbKey);}
      catch(Exception ex){System.out.println("caught exception doing magic : "+ex.getMessage());}
  }
  //--

  public Stub getStub() {
      // The stub is created lazily, and only once ejbKey is set; until then it stays null unless
      // setStub supplied one.
      if (_stub == null && this.ejbKey != null) { //only create on demand
          _stub = POAProtocolMgr.getManager(this).getStub(this);
      }
      return _stub;
  }
  public void setStub(Stub s) {
      _stub = s;
  }
  Stub _stub = null;


  public void debug(String str)
  {
  }

  public String getAppName()
  {
    // These names come from the home, so a null getEJBHome_X result throws NullPointerException.
    return getEJBHome_X().getAppName();
  }
  public String getEjbJarName()
  {
    return getEJBHome_X().getEjbJarName();
  }
  public String getBeanName()
  {
      return getEJBHome_X().getBeanName();
  }

//-------------- F I E L D -------------------------------------------

  boolean newMode = true;
  public boolean skipEndTxn = false;

  private boolean cachingOff = false;  //-- changes for caching home

}
