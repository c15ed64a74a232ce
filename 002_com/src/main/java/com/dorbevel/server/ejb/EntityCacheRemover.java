package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;

import java.rmi.RemoteException;

/**
 * Removes an entity wrapper from the home's instance cache, provided
 * the cache still maps the primary key to that wrapper.
 */

public class EntityCacheRemover
    implements Runnable
{
  private EntityEJBHome home;
  private Object primaryKey;
  private EntityEJBObject wrapper;

  public EntityCacheRemover(EntityEJBHome home, Object primaryKey, EntityEJBObject wrapper)
  {
    this.home = home;
    this.primaryKey = primaryKey;
    this.wrapper = wrapper;
  }

  public void run()
  {
    try
    {
      /**
       * External startCall
       * We are running from a thread with its own ThreadState
       */
      boolean reentrant = wrapper.startCall(ThreadState.getCurrentState(), 90 * 1000l, false);

      try
      {
        /**
         * set instances monitor
         * check if we are still there
         * remove from cache if we are there
         */
        boolean remove = false;
        synchronized (home.instances)
        {
          // Identity comparison: if the key has since been mapped to a different wrapper, that
          // newer entry is left alone.
          if (home.instances.get(primaryKey) == wrapper)
          {
            remove = true;
          }
        }

        if (remove)
        {
          // The removal runs after the instances lock is released; only the check happens under
          // the lock.
          wrapper.removeFromCache(false, false);
        }
      }
      finally
      {
        // endCall always runs, even if removal throws, so the call started above is always closed.
        wrapper.endCall(reentrant);
      }
    }
    catch (RemoteException ignored)
    {
    }
  }
}
