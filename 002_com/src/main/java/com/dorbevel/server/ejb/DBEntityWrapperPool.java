/*
 * Manages the wrappers of one primary key: an idle LinkedList with poolCount idle and activeCount
 * handed out, guarded by poolLock. getWrapperInstance hands back an idle wrapper, or builds one
 * while activeCount is below the maximum, or else queues the thread's ThreadState on a linked list
 * of waiters and waits. releaseWrapperInstance puts the wrapper back on the idle list and wakes
 * the head waiter by setting its justNotified flag. The home flags the pool inUse while it takes a
 * wrapper and reads getActiveCount to decide when to drop it; markInvalid makes later gets and
 * adds fail.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;

import java.rmi.RemoteException;
import java.util.LinkedList;

/** A pool for the wrappers for EACH pKey. **/

public class DBEntityWrapperPool
{
  private DBEntityEJBHome home;
  Object pKey;
  boolean invalid = false;
  /**
   * Adds and removes keep poolCount equal to this list's length. activeCount counts wrappers
   * handed out and not yet released.
   */
  private LinkedList wrapperPool;
  private int activeCount;
  private int poolCount;
  private boolean dBEntityWrapperDebug;
  private Object poolLock;
  private int minPKInstances;
  private int maxPKInstances;
  /**
   * Head of a FIFO of waiting threads linked through ThreadState.nextWaiter. Only the head is ever
   * notified.
   */
  private ThreadState waitingState;
  private boolean inUse;
  private static boolean dBEntityObjectDebug = Boolean.getBoolean("DBEntityObjectDebug");

  /**
   * The limits are copied from the home when the pool is built, so later changes to the home
   * affect only new pools. For example, with min 2 and max 0 the pool starts with two idle
   * wrappers, poolCount 2, activeCount 0 and a maximum of Integer.MAX_VALUE.
   */
  public DBEntityWrapperPool(DBEntityEJBHome home, Object pKey, boolean debug) throws RemoteException
  {
    wrapperPool = new LinkedList();
    activeCount = 0;
    poolCount = 0;
    inUse = false;
    poolLock = new Object();
    this.home = home;
    this.pKey = pKey;
    this.dBEntityWrapperDebug = debug;
    this.minPKInstances = home.getMinPKInstances();
    this.maxPKInstances = home.getMaxPKInstances();

    if (this.maxPKInstances == 0)
      this.maxPKInstances = Integer.MAX_VALUE;

    if (dBEntityWrapperDebug)
      debug("Precreating pkInstance pool of " + this.minPKInstances + "for the PK " + pKey);
    DBEntityEJBObject dbObj;
    for(int i=0; i<home.getMinPKInstances(); i++)
    {
      dbObj = home.createWrapperInstance(pKey);
      dbObj.setPool(this);
      wrapperPool.add(dbObj);
    }
    poolCount = minPKInstances;
  }


  public DBEntityEJBObject getWrapperInstance(long timeout) throws RemoteException
  {
    DBEntityEJBObject dbObj;
    boolean haveToWait = false;
    ThreadState state = ThreadState.getCurrentState();
    boolean needToActivate = false;
    boolean triedFinalization = false;
    boolean queued = false;
    boolean timedOut = false;
    if (dBEntityWrapperDebug)
      debug("getWrapperInstance : Begin");
    while(true)
    {
      synchronized (poolLock)
      {
        // A thread that queued and then looped back first leaves the waiter list. It throws on
        // timeout only after that, so no stale entry stays behind.
        if (queued)
        {
          removeWaiter(state);
          queued = false;
          if (timedOut)
            throw new TimeoutExpiredException("timeout expired waiting for an instance");
        }
        if (invalid)
          throw new RemoteException("Trying to get wrapper instance on an invalid pool");
        if (poolCount > 0)
        {
          // if there is a object in the pool.
          if (dBEntityWrapperDebug)
            debug("Taking one out of the pool");
          // Released wrappers are appended and taken from the end, so the most recently released
          // wrapper is reused first.
          dbObj = (DBEntityEJBObject)wrapperPool.removeLast();
          poolCount--;
          dbObj.beingUsed = true;
          activeCount++;
          dbObj.needToActivate = true;
          if (dbObj.getEntityBean() == null)
          {
              // A wrapper with no bean is reactivated. If that fails, the counts and the list are
              // restored before rethrowing, leaving the pool as it was.
              try
              {
                  dbObj.reActivateNew();
              }
              catch (RemoteException e)
              {
                  dbObj.beingUsed = false;
                  activeCount--;
                  poolCount++;
                  wrapperPool.add(dbObj);
                  throw e;
              }
          }
          return dbObj;
        }
        else if (activeCount < maxPKInstances)
        {
          // poolCount is 0 and activeCount is less than max;
          if (dBEntityWrapperDebug)
            debug("Creating one");
          // A new wrapper is built while poolLock is held. It joins the idle list only when it is
          // released.
          dbObj = home.createWrapperInstance(pKey);
          dbObj.setPool(this);
          dbObj.beingUsed = true;
          activeCount++;
          return dbObj;
        }
        else
        {
          // in all other cases...
          haveToWait = true;
          // The thread goes to the tail: with waiters A then B, a third thread C makes the list A,
          // B, C.
          queued = true;
          state.nextWaiter = null;
          if (waitingState == null)
          {
            waitingState = state;
          }
          else
          {
            ThreadState waiter = waitingState;
            while(waiter.nextWaiter != null)
              waiter = waiter.nextWaiter;
            waiter.nextWaiter = state;
          }
        }
      }
      if (haveToWait)
      {
          // When no wrapper is free the first time, the thread runs GC and finalization instead of
          // waiting. It then loops back, leaves the list because queued is still set, and tries
          // again; only a second miss makes it wait.
          if (!triedFinalization) {
              System.gc();
              System.runFinalization();
              triedFinalization = true;
              haveToWait = false;
          } else {
              synchronized(state)
              {
                  try
                  {
                      if (dBEntityWrapperDebug)
                          debug("Waiting for a wrapper object on state " + state);
                      // The thread waits on its own ThreadState monitor for up to timeout
                      // milliseconds; a timeout of 0 waits until notified, as Object.wait does.
                      state.wait(timeout);
                  }
                  catch(InterruptedException e)
                  {
                      if (dBEntityWrapperDebug)
                          debug("Caught interruptedException: " + e.getMessage() + ", pk = " + pKey);
                      // After an interrupt the loop runs again. removeWaiter then unlinks the
                      // thread and passes on any notification it held before it retries.
                      continue;
                  }
                  if (dBEntityWrapperDebug)
                      debug("Wokeup from the wait");
                  // If justNotified is not set, the wait timed out.
                  if (state.justNotified)
                  {
                      state.justNotified = false;
                      // Release notifies only the head waiter, so a notified thread must be the
                      // head. It unlinks itself and retries, and may still queue again if another
                      // thread takes the wrapper first.
                      if (waitingState != state)
                      {
                          if (dBEntityWrapperDebug)
                              debug("woken up thead != current thread, some internal error has occured, home = " + this.home);
                          throw new InternalDBEntityException("An internal error has occured " +
                                                              "in waking up the waiting thread");
                      }
                      waitingState = waitingState.nextWaiter;
                      queued = false;
                  }
                  else
                  {
                      timedOut = true;
                      // The next pass removes the thread from the list and then throws
                      // TimeoutExpiredException.
                      continue;
                  }
              }
          }
      }
    }
  }

  /**
   * Clears the caller and transaction, puts the wrapper back on the idle list and adjusts the
   * counts. justNotified is set under the head waiter's monitor, so that thread sees it once it
   * wakes.
   */
  public void releaseWrapperInstance(DBEntityEJBObject wrapper)
  {
      if (dBEntityWrapperDebug)
          debug("releaseWrapperInstance : Begin " + wrapper);

      synchronized(poolLock)
      {
          wrapper.beingUsed = false;
          wrapper.currentCaller = null;
          if (wrapper.transaction != null)
          {
              if (dBEntityWrapperDebug)
                  debug("Releasing a wrapper instance when transaction is not null");
              wrapper.transaction = null;
          }
          wrapperPool.add(wrapper);
          poolCount++;
          activeCount--;
          if (waitingState != null)
          {
              if (dBEntityWrapperDebug)
                  debug("Notifying " + waitingState);
              synchronized (waitingState)
              {
                  waitingState.notify();
                  waitingState.justNotified = true;
              }
          }
      }
      if (dBEntityWrapperDebug)
          debug("releaseWrapperInstance : End");
  }

  public void setInUse(boolean use)
  {
    inUse = use;
  }

  public boolean getInUse()
  {
    return inUse;
  }

  public int getActiveCount()
  {
    return activeCount;
  }

  /**
   * A newly created entity's wrapper counts as active without entering the idle list; it joins the
   * list when released. A pool that already has an active wrapper rejects it.
   */
  public void addWrapperInstance(DBEntityEJBObject wrapper) throws RemoteException
  {
    synchronized(poolLock)
    {
      if (invalid)
        throw new RemoteException("Trying to add wrapper instance on an invalid pool");
      // A freshly created entity must not have active instances yet.
      if (activeCount > 0)
        throw new InternalDBEntityException("there is already active instances, that you are trying to create");
      activeCount++;
      wrapper.setPool(this);
      wrapper.beingUsed = true;
      wrapper.dbEntityObjectDebug = dBEntityObjectDebug;
    }
  }

  /**
   * Removal works the same as release: the wrapper goes back on the idle list.
   */
  public void removeWrapperInstance(DBEntityEJBObject wrapper) throws RemoteException
  {
    if (dBEntityWrapperDebug)
      debug("In removeWrapperInstance: ");
    releaseWrapperInstance(wrapper);
  }

  public void cleanUp()
  {
    if (dBEntityWrapperDebug)
      debug("In cleanUp of DBEntityWrapperPool : " + this);
  }

  public void debug(String str)
  {
    if (dBEntityWrapperDebug)
    {
      System.out.println("DBEntityWrapperPool: " + "PK = "  + pKey + ", poolCount = " + poolCount + " activeCount = " + activeCount +
                         ", max = " + maxPKInstances + ": " + str);
    }
  }

  public String toString()
  {
    return pKey.toString();
  }

  Object getLock()
  {
    return poolLock;
  }

  // Called with poolLock held. Passes on a notification the removed waiter did not consume.
  private void removeWaiter(ThreadState state)
  {
    if (waitingState == state)
      waitingState = state.nextWaiter;
    else
    {
      ThreadState waiter = waitingState;
      while (waiter != null && waiter.nextWaiter != state)
        waiter = waiter.nextWaiter;
      if (waiter != null)
        waiter.nextWaiter = state.nextWaiter;
    }
    state.nextWaiter = null;
    synchronized (state)
    {
      if (!state.justNotified)
        return;
      state.justNotified = false;
    }
    if (waitingState != null)
    {
      synchronized (waitingState)
      {
        waitingState.notify();
        waitingState.justNotified = true;
      }
    }
  }

  /**
   * Idle wrappers are dropped. Waiting threads fail on their next pass, and a wrapper still active
   * goes back into the cleared list when it is released.
   */
  void markInvalid()
  {
    synchronized(poolLock)
    {
      this.invalid = true;
      this.wrapperPool.clear();
    }
  }
}
