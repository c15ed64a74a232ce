package com.dorbevel.server.ejb;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.TimerService;

import oracle.ias.container.timer.EJBTimerServiceImpl;

/**
 * The EntityContext of an entity bean instance: the instance, the home that made it, the wrappers
 * of the entity it stands for at the moment, and the state the home keeps for it while it is
 * pooled, loaded and enlisted in a transaction.
 */
public class DorbevelEntityContext extends AbstractEJBContext implements EntityContext
{
  /**
   * The bean instance.
   */
  public EntityBean object;

  /**
   * The home that created the instance.
   */
  public EntityEJBHome home;

  /**
   * Seconds since the epoch at which the context last went into the pool.
   */
  public int cacheStartTime;

  /**
   * True while setEntityContext runs.
   */
  public boolean inSetContext;

  /**
   * The wrappers that use this context within its transaction; they are released with it when
   * the transaction ends.
   */
  public List wrapList = new ArrayList();

  private boolean inPool;
  // a new context has no state loaded yet
  private boolean lazy = true;
  private boolean sqlExecuted;

  public DorbevelEntityContext(EntityEJBHome home, EntityBean object)
  {
    this.home = home;
    this.object = object;
  }

  public EntityBean getObject()
  {
    return object;
  }

  public void setObject(EntityBean object)
  {
    this.object = object;
  }

  public boolean getInPool()
  {
    return inPool;
  }

  public void setInPool(boolean inPool)
  {
    this.inPool = inPool;
  }

  /**
   * True while the state of the instance has not been loaded from the database.
   */
  public boolean isLazy()
  {
    return lazy;
  }

  public void setLazy(boolean lazy)
  {
    this.lazy = lazy;
  }

  /**
   * True once the INSERT of a newly created entity has been sent to the database.
   */
  public boolean isSqlExecuted()
  {
    return sqlExecuted;
  }

  public void setSqlExecuted(boolean sqlExecuted)
  {
    this.sqlExecuted = sqlExecuted;
  }

  /**
   * The remote wrapper of the entity, or its local one when it has no remote one; null while the
   * instance stands for no entity.
   */
  public EntityEJBObject getAnEJBObject_Local_or_Remote()
  {
    return (EntityEJBObject) (remoteWrapper != null ? remoteWrapper : localWrapper);
  }

  /**
   * The key of the entity the instance stands for.
   */
  public Object getPrimaryKey()
  {
    if (actionTaken == ACTION_SetContext)
      throw new IllegalStateException("getPrimaryKey cannot be called from setEntityContext");

    EntityEJBObject wrapper = getAnEJBObject_Local_or_Remote();
    if (wrapper == null)
      throw new IllegalStateException("getPrimaryKey not allowed: the instance is not associated with an entity");

    try
    {
      return wrapper.getPrimaryKey_X();
    }
    catch (RemoteException e)
    {
      throw new EJBException(e);
    }
  }

  /**
   * The timer service of an entity holds the timers of its own primary key.
   */
  protected TimerService getInternalTimerService()
  {
    if (this.timersvc == null)
      this.timersvc = EJBTimerServiceImpl.create(this, getPrimaryKey());
    return this.timersvc;
  }

  /**
   * Cancels the timers of the entity, as its removal requires.
   */
  public void removeTimers()
  {
    ((EJBTimerServiceImpl) EJBTimerServiceImpl.create(this, getPrimaryKey())).removeEntityBeanTimers();
  }
}
