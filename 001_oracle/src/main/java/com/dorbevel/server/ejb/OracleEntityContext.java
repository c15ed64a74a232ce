package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;
import com.oracle.server.ejb.persistence.pm.CmpEntityContext;

import java.rmi.RemoteException;

import javax.ejb.EntityBean;

/**
 * The entity context of a bean whose persistence manager is TopLink. Its wrappers are made
 * lazily from a primary key and hold no context, so the context itself takes the key the
 * persistence manager gives it, and itself admits one caller at a time to the instance.
 */
public class OracleEntityContext extends DorbevelEntityContext implements CmpEntityContext
{
  private final boolean reentrant;
  private Object primaryKey;
  private ThreadState currentCaller;

  /**
   * @param reentrant whether the bean allows a loopback call while it is in a call
   */
  public OracleEntityContext(EntityEJBHome home, EntityBean object, boolean reentrant)
  {
    super(home, object);
    this.reentrant = reentrant;
  }

  /**
   * Binds the context to the entity of the given key.
   */
  public void setPrimaryKey(Object pk) throws RemoteException
  {
    if (pk == null)
      throw new RemoteException("Null primary key for an entity of " + home.getBeanDescriptor().getName());
    internalSetPrimaryKey(pk);
  }

  /**
   * Takes the key and the home's wrapper for it, as after the persistence manager created the
   * entity.
   */
  public void internalSetPrimaryKey(Object pk)
  {
    this.primaryKey = pk;

    EntityEJBObject wrapper = home.createBeanWrapperInstance(null, false);
    wrapper.setPK_X(pk);
    if (home.isRemote)
    {
      remoteHome = home;
      remoteWrapper = wrapper;
    }
    else
    {
      localHome = home;
      localWrapper = wrapper;
    }
  }

  /**
   * Frees the context of its entity before it goes back to the pool.
   */
  public void unsetPrimaryKey()
  {
    primaryKey = null;
    remoteWrapper = null;
    localWrapper = null;
  }

  public Object getPrimaryKey()
  {
    if (actionTaken == ACTION_SetContext)
      throw new IllegalStateException("getPrimaryKey cannot be called from setEntityContext");
    return primaryKey;
  }

  /**
   * Enters a call on the instance: waits, at most timeout ms or without limit for 0, while
   * another thread is in a call on it. Returns true when the thread is already in a call on it,
   * which is refused for a bean that is not reentrant unless the container makes the call
   * (internal); endCall then leaves the outer call open.
   */
  public synchronized boolean startCall(ThreadState ts, long timeout, boolean internal) throws RemoteException
  {
    if (currentCaller == ts)
    {
      if (!reentrant && !internal)
        throw new RemoteException("Illegal loopback call to non-reentrant entity bean " + home.getBeanDescriptor().getName());
      return true;
    }

    long end = timeout > 0 ? System.currentTimeMillis() + timeout : 0;
    while (currentCaller != null)
    {
      long wait = 0;
      if (end > 0)
      {
        wait = end - System.currentTimeMillis();
        if (wait <= 0)
          throw new RemoteException("Timeout waiting for entity bean " + home.getBeanDescriptor().getName() + " to be free");
      }
      try
      {
        wait(wait);
      }
      catch (InterruptedException e)
      {
        throw new RemoteException("Interrupted while waiting for entity bean " + home.getBeanDescriptor().getName(), e);
      }
    }
    currentCaller = ts;
    return false;
  }

  /**
   * Leaves the call entered by startCall; a reentrant call leaves the outer one open.
   */
  public synchronized void endCall(boolean reentrant)
  {
    if (reentrant)
      return;
    currentCaller = null;
    notifyAll();
  }
}
