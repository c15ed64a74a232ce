package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.EntityBean;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.RemoveException;

/**
 * The wrapper of one entity, local or remote: the object clients call for the entity of a
 * primary key. It admits one thread at a time to the entity, holds the context of the bean
 * instance that serves it while it is in use, and takes part in the transaction that uses it.
 */
public abstract class EntityEJBObject extends AbstractEJBObject
{
  /**
   * The context of the instance serving the entity, null while no instance is bound.
   */
  public DorbevelEntityContext context;

  /**
   * Set while the wrapper serves a newly made or newly fetched entity.
   */
  protected boolean newMode;

  public Object primaryKey;

  public EntityEJBObject()
  {
    beanType = BEANTYPE_ENTITY;
  }

  /**
   * @param context the context of the instance serving the entity, or null
   * @param init true if the wrapper is bound to the context as its wrapper for its side
   * @param remote true for a remote wrapper, false for a local one
   */
  public EntityEJBObject(DorbevelEntityContext context, boolean init, boolean remote)
  {
    this();
    this.context = context;
    this.isRemote = remote;

    if (init && context != null)
    {
      if (remote)
        context.remoteWrapper = this;
      else
        context.localWrapper = this;
    }
  }

  private EntityBeanDescriptor getEntityDescriptor()
  {
    return (EntityBeanDescriptor) getBeanDescriptor();
  }

  // ********************************** Primary key

  public void setPK_X(Object primaryKey)
  {
    this.primaryKey = primaryKey;
  }

  public Object getPrimaryKey_X() throws RemoteException
  {
    return primaryKey;
  }

  /**
   * True if the other object is a wrapper of the same bean whose key the home holds equal to
   * this one's.
   */
  public boolean hasSamePrimaryKey(Object other)
  {
    if (!(other instanceof EntityEJBObject))
      return false;

    EntityEJBObject object = (EntityEJBObject) other;
    if (object.getBeanDescriptor() != getBeanDescriptor())
      return false;

    try
    {
      return ((EntityEJBHome) getMyHome()).equalKeys(getPrimaryKey_X(), object.getPrimaryKey_X());
    }
    catch (RemoteException e)
    {
      return false;
    }
  }

  // ********************************** Kind of bean

  /**
   * The instance serving the entity, or null.
   */
  public EntityBean getEntityBean()
  {
    return context == null ? null : context.getObject();
  }

  public boolean isBMP()
  {
    return getEntityDescriptor().isBMP();
  }

  /**
   * True if the entity's state is kept in the shared cache between transactions, as the bean's
   * commit option decides.
   */
  public boolean isCacheable()
  {
    return getEntityDescriptor().commitOption.isCacheable();
  }

  public boolean getDelayUpdatesUntilCommit()
  {
    return getEntityDescriptor().getDelayUpdatesUntilCommit();
  }

  /**
   * True if the bean accepts a loopback call while it is in a call.
   */
  public boolean OC4J_isRecursive()
  {
    return getEntityDescriptor().isReentrant();
  }

  public void log(String message, Throwable t)
  {
    OC4J_log(message, t);
  }

  public void setCachingOn()
  {
    OC4J_setCachingOn();
  }

  public void setCachingOff()
  {
    OC4J_setCachingOff();
  }

  // ********************************** State

  /**
   * Loads the entity's state into the instance: ejbLoad of a bean-managed bean. Wrappers of
   * container-managed beans read the columns themselves.
   */
  public void loadState(ApplicationServerTransaction tx)
    throws SQLException, ClassNotFoundException, IOException, RemoteException
  {
    EntityBean bean = getEntityBean();
    if (bean != null && isBMP())
      bean.ejbLoad();
  }

  /**
   * Loads the state of an entity a finder has found, as loadState does.
   */
  public void loadStateCheckObject(ApplicationServerTransaction tx)
    throws SQLException, ClassNotFoundException, IOException, RemoteException
  {
    loadState(tx);
  }

  /**
   * Writes the instance's state to the database: ejbStore of a bean-managed bean. Wrappers of
   * container-managed beans write the columns themselves.
   */
  public void saveState(ApplicationServerTransaction tx) throws SQLException, RemoteException
  {
    EntityBean bean = getEntityBean();
    if (bean != null && isBMP())
      bean.ejbStore();
  }

  /**
   * saveState for a local wrapper, which reports a RemoteException as an EJBException.
   */
  public void saveStateLocal(ApplicationServerTransaction tx) throws SQLException
  {
    try
    {
      saveState(tx);
    }
    catch (RemoteException e)
    {
      throw new EJBException(e.getMessage(), e);
    }
  }

  /**
   * Writes the updates the entity delayed until the commit of the transaction.
   */
  public void prepare(ApplicationServerTransaction tx) throws SQLException, RemoteException
  {
    if (context != null && !isBeanremoved())
      saveState(tx);
  }

  /**
   * Called by a relation field when it changed, before the state would be loaded again; a
   * wrapper that loads its state lazily saves the change first. Wrappers of container-managed
   * beans with relations override it.
   */
  public void updateFieldsBeforeLoadState()
  {
  }

  /**
   * Sets the one-to-one relation field of this entity to the given owner, or clears it for null,
   * without touching the other side. Wrappers of container-managed beans with one-to-one
   * relations override it.
   */
  public void __updateOneToOne(String fieldName, EntityEJBObject owner)
  {
  }

  // ********************************** Calls

  /**
   * Enters a call on the entity: waits, at most timeout ms or without limit for 0, while another
   * thread is in a call on it. Returns true when the thread is already in a call on it; that is
   * refused for a bean that is not reentrant unless the container makes the call (internal), and
   * endCall then leaves the outer call open.
   */
  public synchronized boolean startCall(ThreadState ts, long timeout, boolean internal) throws RemoteException
  {
    if (currentCaller == ts)
    {
      if (!internal && !OC4J_isRecursive())
        throw new RemoteException("Illegal loopback call to non-reentrant entity bean " + OC4J_getBeanName());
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
          throw new RemoteException("Timeout waiting for entity bean " + OC4J_getBeanName() + " to be free");
      }
      try
      {
        wait(wait);
      }
      catch (InterruptedException e)
      {
        throw new RemoteException("Interrupted while waiting for entity bean " + OC4J_getBeanName(), e);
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

  /**
   * startCall for local callers, which get an EJBException instead of a RemoteException.
   */
  public boolean startCallLocal(ThreadState ts, long timeout, boolean internal)
  {
    try
    {
      return startCall(ts, timeout, internal);
    }
    catch (RemoteException e)
    {
      throw new EJBException(e.getMessage(), e);
    }
  }

  public void endCallLocal(boolean reentrant)
  {
    endCall(reentrant);
  }

  // ********************************** Life

  /**
   * Throws NoSuchObjectLocalException if the entity has been removed.
   */
  public void __confirmAlive()
  {
    if (isBeanremoved())
      throw new NoSuchObjectLocalException("Entity " + primaryKey + " of " + OC4J_getBeanName() + " has been removed");
  }

  /**
   * Removes the entity unless it has been removed already, as a cascade delete does.
   */
  public void __removeIfAlive() throws RemoveException, RemoteException
  {
    if (isBeanremoved())
      return;

    if (this instanceof EJBLocalObject)
      ((EJBLocalObject) this).remove();
    else if (this instanceof EJBObject)
      ((EJBObject) this).remove();
  }

  /**
   * Undoes the creation of the entity when the transaction that created it rolls back: the
   * entity counts as removed and its instance is dropped rather than pooled.
   */
  public void removeAfterTransaction(ThreadState ts)
  {
    setBeanremoved(true);

    synchronized (this)
    {
      transaction = null;
    }

    DorbevelEntityContext current = context;
    if (current != null)
    {
      context = null;
      ((EntityEJBHome) getMyHome()).releaseContextInstance(current, true);
    }
  }

  /**
   * Hands the context of the instance serving the entity back to the home's pool, or drops it for
   * txNotSuccessful; the wrapper keeps no instance.
   */
  public void releaseContext(boolean txNotSuccessful)
  {
    DorbevelEntityContext current = context;
    if (current != null)
    {
      context = null;
      ((EntityEJBHome) getMyHome()).releaseContextInstance(current, txNotSuccessful);
    }
  }

  /**
   * Takes the wrapper out of its home's instance cache and passivates, or for destroy removes,
   * the instance serving it.
   */
  public void removeFromCache(boolean destroy, boolean txNotSuccessful) throws RemoteException
  {
    EntityEJBHome entityHome = (EntityEJBHome) getMyHome();

    synchronized (entityHome.instances)
    {
      entityHome.instances.remove(this);
    }

    if (context != null)
      entityHome.passivateAndRelease(context, destroy, txNotSuccessful);
  }

  /**
   * removeFromCache for a local wrapper, which reports a RemoteException as an EJBException.
   */
  public void removeFromCacheLocal(boolean destroy, boolean txNotSuccessful)
  {
    try
    {
      removeFromCache(destroy, txNotSuccessful);
    }
    catch (RemoteException e)
    {
      throw new EJBException(e.getMessage(), e);
    }
  }
}
