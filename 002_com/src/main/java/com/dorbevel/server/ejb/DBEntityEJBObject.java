package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.util.ReleasableResource;

import java.rmi.RemoteException;

/**
 * The base EJBObject wrapper used by the container
 */
public abstract class DBEntityEJBObject extends EntityEJBObject implements ReleasableResource {
  boolean beingUsed;
  DBEntityWrapperPool pkPool;
  public boolean needToActivate = false;
  public Object pKey;
  boolean dbEntityObjectDebug = false;
  int oldLevel = 2;
  AbstractEJBHome home;
  byte[] instanceKey=null;
  /**
   * The connection a bean method of a container-managed bean holds outside a transaction; the
   * method releases it at its end.
   */
  public transient DataSourceConnection connection;

  public DBEntityEJBObject()
  {
    beingUsed = false;
    newMode = true;
  }

  public DBEntityEJBObject(DorbevelEntityContext context, boolean init, boolean flag)
  {
    super(context, init, flag);
    beingUsed = false;
    newMode = true;
  }

  protected abstract void reActivateNew() throws RemoteException;

  public final synchronized void releaseResource()
  {
    try	{
      // A wrapper with no pool is simply not returned anywhere. Failures are logged rather than
      // thrown.
      if (pkPool != null)
        pkPool.releaseWrapperInstance(this);
    } catch (Throwable t) { this.log("Caught exception while trying to release a wrapper back to the pool:", t); }
  }

  /**
   * Passivates, or for destroy removes, the instance serving the entity and gives the wrapper back
   * to the wrapper pool of its key.
   */
  public void removeFromCacheNew(boolean destroy, boolean txNotSuccessful) throws RemoteException
  {
    if (context != null)
      ((EntityEJBHome) getMyHome()).passivateAndRelease(context, destroy, txNotSuccessful);
    releaseResource();
  }

  /**
   * removeFromCacheNew for a local wrapper, which reports a RemoteException as an EJBException.
   */
  public void removeFromCacheNewLocal(boolean destroy, boolean txNotSuccessful)
  {
    try
    {
      removeFromCacheNew(destroy, txNotSuccessful);
    }
    catch (RemoteException e)
    {
      throw new javax.ejb.EJBException(e.getMessage(), e);
    }
  }

  public void setPool(DBEntityWrapperPool pool)
  {
    pkPool = pool;
  }

  public void debug(String str)
  {
    if (dbEntityObjectDebug)
      System.out.println("DBEntityEJBObject: " + this + ": "+str);
  }

  public boolean isBeingUsed()
  {
    return beingUsed;
  }

  protected void createObjectKey ()
  {
    // The transport that serves the home exports the object.
    if (Compilation.iiopGen)
      getMyHome().getTransportManager().exportObject(this);
  }

}
