/*
 * Base for stateless session homes that share a pool of bean contexts kept in the bean descriptor
 * and guarded by its pool lock. getContextInstance reuses a pooled context, creates one while the
 * active count is under the maximum, or waits on the lock until notified or the call timeout runs
 * out. releaseContextInstance puts a context back with a fresh timestamp. removeUnusedCache calls
 * ejbRemove on contexts idle at least the pool cache timeout, keeping the minimum that
 * createMinInstances fills. Subclasses supply the bean instance, its create call and the singleton
 * wrapper.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.http.HttpDateFormat;
import com.dorbevel.server.rmi.OrionRemoteException;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

import oracle.oc4j.admin.management.callbackinterfaces.StatelessSessionBeanCallBackIf;
import oracle.oc4j.admin.management.mbeans.EjbBase;
import oracle.oc4j.admin.management.mbeans.StatelessSessionBean;

public abstract class StatelessSessionEJBHome
    extends AbstractEJBHome
    implements StatelessSessionBeanCallBackIf {
  protected abstract SessionBean createInstance();

  public abstract void callCreate(SessionBean bean) throws Throwable;

  public StatelessSessionEJBHome() {
    super();
    // Default of 30000 ms until setCacheCheckInterval replaces it from the descriptor.
    cacheCheckInterval = 30000;
  }
  
  public void createMinInstances() {
    getBeanDescriptor().__minimumPool = getBeanDescriptor().getMinInstances();
    if (getBeanDescriptor().getMinInstances() > 0) {
      synchronized (getBeanDescriptor().__poolLock) {
        // Creates only the shortfall: a minimum of 5 with 2 pooled and 1 active gives 2 new
        // instances, and a negative result creates none.
        int noOfMinInstance =
            getBeanDescriptor().getMinInstances()
                - (getBeanDescriptor().__pool.size()
                    + getBeanDescriptor().__activeInstancesCount);
        for (int i = 0; i < noOfMinInstance; i++) {
          try {
            StatelessSessionContext context = new StatelessSessionContext();
            if (isRemote) {
              context.remoteHome = this;
              context.remoteWrapper = getSingletonInstance();
            } else {
              context.localHome = this;
              context.localWrapper = getSingletonInstance();
            }
            context.object = createInstance();
            context.setActionTaken(AbstractEJBContext.ACTION_SetContext);
            context.object.setSessionContext(context);
            context.setActionTaken(AbstractEJBContext.ACTION_UNSPECIFIED);
            callCreate(context.object);
            // Pool entry time in whole seconds, compared by removeUnusedCache with the pool cache
            // timeout, which is also in seconds.
            context.cacheStartTime = (int) (System.currentTimeMillis() / 1000l);
            getBeanDescriptor().__pool.add(context);
            getBeanDescriptor().__poolCount++;
            context.setInPool(true);
          } catch (Throwable t) {
            // A failed instance is logged and skipped, so the pool may end up below the minimum.
            log("Error in createMinInstances", t);
            debug(
                "Caught Exception in createMinInstances: "
                    + t.getMessage());
          }
        }
      }
    }
  }

  /**
   * Static counter shared by all instances; reads and increments are synchronized on the class.
   */
  private static long statelessID = 0;

  public long getNextStatelessID() {
    synchronized (StatelessSessionEJBHome.class) {
      return statelessID++;
    }
  }

  public void setCacheCheckInterval() {
    if (getBeanDescriptor().getPoolCacheTimeout() <= 0) {
      // A timeout of zero or less disables the check with -1; otherwise seconds become
      // milliseconds, e.g. 60 gives 60000.
      cacheCheckInterval = -1;
    } else {
      cacheCheckInterval = getBeanDescriptor().getPoolCacheTimeout()*1000;
    }
  }

  public void removeUnusedCache(boolean all) {
    // A negative timeout skips the purge unless all is requested; a zero timeout lets every pooled
    // entry qualify.
    if(getBeanDescriptor().getPoolCacheTimeout() < 0 && !all) {
      return;
    }
    int currentTime = (int) (HttpDateFormat.currentTimeMillis() / 1000);
    ThreadState state = ThreadState.getCurrentState();
    ContextContainer previousContainer = state.contextContainer;

    try {
      // The thread's container is set to this home for the ejbRemove calls and restored in
      // finally.
      state.contextContainer = this;
      synchronized (getBeanDescriptor().__poolLock) {
        // Limits removals so the minimum stays pooled: 7 pooled with a minimum of 3 allows 4
        // removals, while all allows every entry to go.
        int noOfInstances =
            getBeanDescriptor().__pool.size()
                - (all ? 0 : getBeanDescriptor().getMinInstances());
        boolean isRemoved = false;
        // i advances only when an entry is kept, because removing at i shifts the next entry into
        // that index.
        for (int i = 0;
          i < getBeanDescriptor().__pool.size() && noOfInstances > 0;
          ) {
          StatelessSessionContext instanceFromPool =
            (StatelessSessionContext) getBeanDescriptor().__pool.get(i);
          if (all
          || currentTime - instanceFromPool.cacheStartTime >= getBeanDescriptor().getPoolCacheTimeout()) {
          try {
            SessionBean bean = instanceFromPool.object;
            // The bean reference is cleared before ejbRemove. If ejbRemove throws, the entry is
            // still dropped from the pool.
            instanceFromPool.object = null;
            if (bean != null) {
              bean.ejbRemove();
            }
            getBeanDescriptor().__pool.remove(i);
            getBeanDescriptor().__poolCount--;
            noOfInstances--;
            isRemoved = true;
          } catch (Throwable t) {
              // isRemoved is not set on this path, so removals whose ejbRemove failed wake no
              // waiter on their own.
              getBeanDescriptor().__pool.remove(i);
              getBeanDescriptor().__poolCount--;
              noOfInstances--;
              log("Error in ejbRemove()", t);
            }
          } else {
            i++;
          }
          currentTime = (int)(System.currentTimeMillis()/1000l);
        }
        if (getBeanDescriptor().__waitingForInstance > 0 && isRemoved) {
          debug("Notifying " + getBeanDescriptor().__poolLock);
          getBeanDescriptor().__poolLock.notify();
        }
      }
    } finally {
      state.contextContainer = previousContainer;
    }
  }

  public StatelessSessionContext getLocalContextInstance() {
    try {
      return (StatelessSessionContext) getContextInstance();
    } catch (RemoteException e) {
      throw new EJBException((Exception) e);
    }
  }

  public StatelessSessionContext getContextInstance() throws RemoteException {
    // Remaining wait budget in milliseconds, reduced after each wait when the configured call
    // timeout is positive.
    long newCallTimeout = getBeanDescriptor().getCallTimeout();
    long startTime = System.currentTimeMillis();
    while (true) // if notified before acquire, go and acquire again.
      {
      StatelessSessionContext context = null;

      synchronized (getBeanDescriptor().__poolLock) {
        // A pooled context leaves the pool, counts as active and has its fields reset before home
        // and wrapper are set again.
        if (getBeanDescriptor().__poolCount > 0) {
          context = (StatelessSessionContext) getBeanDescriptor().__pool.remove(0);
          getBeanDescriptor().__poolCount--;
          getBeanDescriptor().__activeInstancesCount++;
          context.resetFields();
          if (isRemote) {
            context.remoteHome = this;
            context.remoteWrapper = getSingletonInstance();
          } else {
            context.localHome = this;
            context.localWrapper = getSingletonInstance();
          }
        } else {
          // A maximum of zero or less means no limit; otherwise, e.g. with a maximum of 10 and 10
          // active, the caller waits.
          if (getBeanDescriptor().getMaxInstances() <= 0
              || getBeanDescriptor().__activeInstancesCount
                  < getBeanDescriptor().getMaxInstances()) {
            ThreadState state = ThreadState.getCurrentState();
            context = new StatelessSessionContext();
            ContextContainer previousContainer = state.contextContainer;
            ApplicationServerTransaction previousTransaction = state.transaction;

            // The bean is created with this home as the thread's container and no transaction;
            // both are restored in finally even if creation fails.
            state.contextContainer = this;
            state.transaction = null;
            try {
              if (isRemote) {
                context.remoteHome = this;
                context.remoteWrapper = getSingletonInstance();
              } else {
                context.localHome = this;
                context.localWrapper = getSingletonInstance();
              }
              context.object = createInstance();
              try {
                context.setActionTaken(AbstractEJBContext.ACTION_SetContext);
                context.object.setSessionContext(context);
                context.setActionTaken(AbstractEJBContext.ACTION_UNSPECIFIED);
              } catch (Throwable t) {
                log("Error in setSessionContext(...)", t);
                RemoteException re =
                  new OrionRemoteException("Error in setSessionContext(): " + t.getMessage(),t);
                throw re;
              }
              try {
                callCreate(context.object);
                // The active count rises only after ejbCreate succeeds, so a failed create takes
                // no slot.
                getBeanDescriptor().__activeInstancesCount++;
              } catch (RemoteException e) {
                throw e;
              } catch (Throwable t) {
                log("Error in ejbCreate()", t);
                RemoteException re = new OrionRemoteException("Error in ejbCreate(): " + t.getMessage(),t);
                throw re;
              }
            } finally {
              state.contextContainer = previousContainer;
              state.transaction = previousTransaction;
            }
          } else {
            try {
              debug("Waiting for a context instance on " + getBeanDescriptor().__poolLock);
              startTime = System.currentTimeMillis();
              getBeanDescriptor().__waitingForInstance++;
              // A negative timeout skips the wait and loops straight back, and a zero timeout
              // waits with no limit, as Object.wait(0) does.
              if(newCallTimeout >= 0)
                getBeanDescriptor().__poolLock.wait(newCallTimeout);
            } catch (InterruptedException e) {
              debug("Caught interruptedException: " + e.getMessage());
            } finally {
              getBeanDescriptor().__waitingForInstance--;
              // The budget shrinks by the time spent waiting: 5000 ms with 3000 ms slept leaves
              // 2000, and at zero or below the caller gets TimeoutExpiredException.
              if(getBeanDescriptor().getCallTimeout() > 0) {
              newCallTimeout = newCallTimeout - (System.currentTimeMillis() - startTime);
              if(newCallTimeout <= 0)
                throw new TimeoutExpiredException("timeout expired waiting for an instance");
              }
            }
            debug("Wokeup from the wait");
            continue;
          }
        }
      }
      if (context != null) {
        // Marks the context as out of the pool, so releaseContextInstance will accept it back.
        context.setInPool(false);
      }
      return context;
    }
  }

  public void releaseContextInstance(StatelessSessionContext context) {
    if (context == null) {
      log("Null context passed to releaseContextInstance ", new Exception());
      return;
    }
    // A context already in the pool is ignored, so a double release neither adds it twice nor
    // lowers the active count twice.
    if (context.getInPool()) {
      return;
    }
    synchronized (getBeanDescriptor().__poolLock) {
      getBeanDescriptor().__activeInstancesCount--;
      // A context whose bean was cleared is not pooled; it only frees its active slot and wakes
      // one waiter, which may then create a new instance.
      if (context.object == null) {
        if (getBeanDescriptor().__waitingForInstance > 0)
          getBeanDescriptor().__poolLock.notify();
        return;
      }
      context.cacheStartTime = (int) (System.currentTimeMillis() / 1000l);
      getBeanDescriptor().__pool.add(context);
      getBeanDescriptor().__poolCount++;
      context.setInPool(true);
      if (getBeanDescriptor().__waitingForInstance > 0) {
        debug("Notifying " + getBeanDescriptor().__poolLock);
        getBeanDescriptor().__poolLock.notify();
      }
    }
  }

  public boolean __isLocal() {
    return false;
  }

  public abstract StatelessSessionEJBObject getSingletonInstance();
  
  public EjbBase getMBean(String appName, String ejbModuleName, String name) {
    return new StatelessSessionBean(this, appName, ejbModuleName, name);
  }

}
