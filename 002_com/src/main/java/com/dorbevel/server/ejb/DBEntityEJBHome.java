/*
 * Hands out and recycles entity wrappers, keeping one DBEntityWrapperPool per primary key in the
 * instancePool Hashtable, or building a new wrapper on each request once that table is set to
 * null. A wrapper's context is the one the current transaction caches for this home and key, or a
 * new one from the home when none is cached; a context not yet releasable records each wrapper
 * that uses it in its wrapList. While a wrapper is taken from a key's pool, that pool is flagged
 * in use so the periodic removeUnusedCache sweep leaves it alone. removeWrapperInstance,
 * removePKPool and the sweep drop pools from the table. Where both locks are held, instancePool is
 * always taken before a pool's lock.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.http.HttpDateFormat;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.ejb.DuplicateKeyException;

public abstract class DBEntityEJBHome extends EntityEJBHome implements DummyRemote {

  /**
   * These return their argument as is; getWrapperInstance and addWrapperInstance pass each wrapper
   * they hand out through exportObject.
   */
  public Object exportObject(DBEntityEJBObject obj) { return obj; }
  public Collection exportObjectCollection(Collection wrappers) { return wrappers; }
  public Enumeration exportObjectEnumeration(Enumeration wrappers) { return wrappers; }

  /**
   * Each overload routes to the export method for its argument type.
   */
  public Object getProtocolResponseObject(DBEntityEJBObject object) { return exportObject(object); }
  public Object getProtocolResponseObject(Collection object) { return exportObjectCollection(object); }
  public Object getProtocolResponseObject(Enumeration object) { return exportObjectEnumeration(object); }
  /**
   * The pools copy these limits when they are built; a pool reads a maximum of 0 as no limit, and
   * the minimum is the number of wrappers a new pool builds up front.
   */
  protected int maxPKInstances;
  protected int minPKInstances;

  public void setMinPKInstances(int min) { minPKInstances = min; }
  /**
   * Only true has an effect: the table is dropped and every later lookup builds a fresh wrapper.
   * Passing false does not rebuild the table.
   */
  public void setDisableWrapperCache(boolean flag) { if (flag) instancePool = null; }
  public void setMaxPKInstances(int max) { maxPKInstances = max; }
  public int getMinPKInstances()  { return minPKInstances; }
  public int getMaxPKInstances()  { return maxPKInstances; }
  public boolean getDisableWrapperCache()  { return instancePool == null; }

  /**
   * Read once from system properties when the class loads.
   */
  private static boolean dbEntityHomeDebug = Boolean.getBoolean("DBEntityHomeDebug");
  private static boolean dbEntityWrapperDebug = Boolean.getBoolean("DBEntityWrapperDebug");
  private static boolean dBEntityObjectDebug = Boolean.getBoolean("DBEntityObjectDebug");
  protected Hashtable instancePool;
  protected Object instancePoolLock;
  protected boolean beingUsed;

  public DBEntityEJBHome()
  {
    instancePool = new Hashtable();
    instancePoolLock = new Object();
  }

  private final DBEntityEJBObject getWrapperInstanceNoCache(Object pKey, boolean create) throws RemoteException
  {
    return getWrapperInstanceNoCache(pKey, create, true);
  }

  /**
   * With no table to look in, there is nothing to find, so create false yields null; otherwise a
   * new wrapper is built, with a context only when _needCtx is true.
   */
  private final DBEntityEJBObject getWrapperInstanceNoCache(Object pKey, boolean create, boolean _needCtx) throws RemoteException
  {
    if (!create)
      return null;
    return createWrapperInstance(pKey, _needCtx);
  }

  /**
   * Never creates a context: it returns only the one the current transaction caches for the key,
   * or null. It adds the wrapper to that context's wrapList at most once, and only while the
   * context cannot be released.
   */
  public final DorbevelEntityContext findContextInstanceTx(ThreadState thread, Object pKey, AbstractEJBObject wrapper) throws RemoteException {
    DorbevelEntityContext context = null;
    context = getContextInstanceTx(thread, pKey, false);
    if (context != null && !context.canBeReleased && !context.wrapList.contains(wrapper)) {
      context.wrapList.add(wrapper);
    }
    return context;
  }

  public final DorbevelEntityContext getContextInstanceTx(ThreadState thread, Object pKey)
    throws RemoteException
  {
    return getContextInstanceTx(thread, pKey, true);
  }

  /**
   * With no current transaction, or no context cached for this home and key, the result is null
   * unless createIfNotFound asks for a new context from getContextInstance. A cached context is
   * marked not releasable and takes this home as its remote or local home when that slot is still
   * empty.
   */
  private final DorbevelEntityContext getContextInstanceTx(ThreadState thread, Object pKey, boolean createIfNotFound)
    throws RemoteException
  {
    DorbevelEntityContext _context = null;
    if (EJBTransactionManager.getTransaction() != null)
        _context = ((ApplicationServerTransaction) EJBTransactionManager.getTransaction()).getCachedContextInstance(this, pKey);
    if (_context != null)
    {
      _context.canBeReleased = false;
      if (isRemote && _context.remoteHome == null)
        _context.remoteHome = this;
      if (!isRemote && _context.localHome == null)
        _context.localHome = this;
    }
    else
    {
      if (createIfNotFound)
        _context = getContextInstance(thread);
    }
    return _context;
  }

  final DBEntityEJBObject createWrapperInstance(Object pKey) throws RemoteException
  {
    return createWrapperInstance(pKey, true);
  }

  /**
   * With needCtx the wrapper gets its context from the transaction cache or a new one; without it
   * the context stays null and the wrapper is built lazily. Either way it is left needing
   * activation, not in use and in new mode.
   */
  final DBEntityEJBObject createWrapperInstance(Object pKey, boolean needCtx) throws RemoteException
  {
    DorbevelEntityContext context = null;
    if (needCtx)
    {
      ThreadState thread = ThreadState.getCurrentState();
      context = getContextInstanceTx(thread, pKey);
    }
    DBEntityEJBObject dbObj = (DBEntityEJBObject)createBeanWrapperInstance(context, needCtx);
    dbObj.needToActivate = true;
    dbObj.pKey = pKey;
    dbObj.beingUsed = false;
    dbObj.newMode = true;
    dbObj.dbEntityObjectDebug = dBEntityObjectDebug;
    // The contains check keeps wrapList free of duplicates.
    if (needCtx && !context.canBeReleased && !context.wrapList.contains(dbObj)) {
      context.wrapList.add(dbObj);
    }
    return dbObj;
  }

  public DBEntityEJBObject getWrapperInstance(Object pKey, long timeout, boolean create) throws RemoteException
  {
    return getWrapperInstance(pKey, timeout, create, true);
  }

  /**
   * Home and key are set on the wrapper and it is exported before return. Null comes back only
   * when create is false and no wrapper or pool exists for the key.
   */
  public DBEntityEJBObject getWrapperInstance(Object pKey, long timeout, boolean create, boolean _needCtx) throws RemoteException
  {
    DBEntityEJBObject _obj = _getWrapperInstance(pKey, timeout, create, _needCtx);
    if (_obj != null) {
      _obj.setMyHome(this);
      _obj.setPK_X(pKey);
      exportObject(_obj);
    }
    return _obj;
  }

  private DBEntityEJBObject _getWrapperInstance(Object pKey, long timeout, boolean create) throws RemoteException {
    return _getWrapperInstance(pKey, timeout, create, true);
  }

  /**
   * _needCtx reaches only the uncached path. With the table present, pools build wrappers through
   * createWrapperInstance(pKey), which always asks for a context.
   */
  private DBEntityEJBObject _getWrapperInstance(Object pKey, long timeout, boolean create, boolean _needCtx) throws RemoteException {
    if (dbEntityHomeDebug)
      debug("getWrapperInstance begin: pKey = " + pKey + ", create = " + create);
    DBEntityWrapperPool pkPool = null;
    DBEntityEJBObject dbObj = null;
    if (instancePool == null)
    {
      return getWrapperInstanceNoCache(pKey, create, _needCtx);
    }
    try
    {
      synchronized(instancePool)
      {
        // Lookup uses the key's equals and hashCode, as Hashtable does.
        pkPool = (DBEntityWrapperPool) instancePool.get(pKey);
        if (pkPool == null)
        {
          if (!create)
            return null;
          pkPool = new DBEntityWrapperPool(this, pKey, dbEntityWrapperDebug);
          instancePool.put(pKey, pkPool);
        }
        // inUse is set while instancePool is still held. The sweep scans under the same lock, so
        // it cannot pick this pool between the lookup and the take.
        pkPool.setInUse(true);
      }
      // The take runs outside the instancePool lock because it may block for up to timeout while
      // waiting. Threads asking for other keys are not held up meanwhile.
      dbObj = pkPool.getWrapperInstance(timeout);
      dbObj.setCachingOn();
      return dbObj;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      // Every failure, including the pool's timeout, reaches the caller as a RemoteException that
      // carries the original cause.
      throw new RemoteException(e.getMessage(), e);
    }
    finally
    {
      // inUse is cleared even when the take fails, so the pool can be swept again later.
      if (pkPool != null)
        pkPool.setInUse(false);
    }
  }

  /**
   * The wrapper of the entity with the given key, from the wrapper pool of the key. Its context
   * is the one the transaction holds for the key, if any.
   */
  public AbstractEJBObject getWrapperByPK(ApplicationServerTransaction tx, Object pKey) throws RemoteException
  {
    // The bean descriptor's call timeout bounds how long the caller may wait for a free wrapper.
    return getWrapperInstance(pKey, getBeanDescriptor().getCallTimeout(), true);
  }

  /**
   * A wrapper of the entity with the given key that takes an instance only when it is first
   * called.
   */
  public AbstractEJBObject getLazyInstance(Object primaryKey) throws RemoteException
  {
    return getWrapperInstance(primaryKey, getBeanDescriptor().getCallTimeout(), true, false);
  }

  /**
   * An existing pool for the key means a create for that key already went through, so the call
   * fails with DuplicateKeyException. Otherwise a fresh pool is built, which may first build
   * minPKInstances idle wrappers. The given wrapper is then entered as the pool's one active
   * wrapper.
   */
  public void addWrapperInstance(Object pKey, DBEntityEJBObject wrapper) throws
    DuplicateKeyException, RemoteException
  {
    if (dbEntityHomeDebug)
      debug("addWrapperInstance begin: pKey = " + pKey);
    if (wrapper != null)
    {
      wrapper.setMyHome(this);
      wrapper.pKey = pKey;
      exportObject(wrapper);
    }

    if (instancePool == null)
      return;

    DBEntityWrapperPool pkPool = null;
    synchronized(instancePool)
    {
      pkPool = (DBEntityWrapperPool) instancePool.get(pKey);
      if (pkPool != null)
      {
        throw new DuplicateKeyException("Create is called more than once");
      }
      pkPool = new DBEntityWrapperPool(this, pKey, dbEntityWrapperDebug);
      instancePool.put(pKey, pkPool);
    }
    // This runs outside the instancePool lock; the pool's own lock guards the add.
    pkPool.addWrapperInstance(wrapper);
  }

  public void removeWrapperInstance(EntityEJBObject object)	throws RemoteException
  {
    if (dbEntityHomeDebug)
      debug("removeWrapperInstance: "+bindingPath+": removing entity "+object+" from cache");
    if (instancePool == null)
      return;
    DBEntityEJBObject obj = (DBEntityEJBObject) object;
    DBEntityWrapperPool pkPool = null;

    synchronized(instancePool)
    {
      // The pool is found by the key stored in the wrapper's own pool. A mismatch is only printed
      // and the pool from the table is used.
      pkPool = (DBEntityWrapperPool) instancePool.get(obj.pkPool.pKey);
      if (obj.pkPool != pkPool)
      {
        System.out.println("An internal error has occured while manipulating the entity bean pool");
      }
      pkPool.removeWrapperInstance(obj);
      synchronized(pkPool.getLock())
      {
        // The release has already lowered activeCount under the pool lock. For example, with one
        // active wrapper the release brings the count to 0 and the key's pool leaves the table.
        if ((pkPool.getActiveCount() == 0))
        {
          if (dbEntityHomeDebug)
            debug("Removing instance pool " + pkPool);
          instancePool.remove(pkPool.pKey);
        }
      }
    }
  }

  /**
   * Takes the pool for the wrapper's key out of the table and invalidates it, so later gets and
   * adds on it fail. A key with no pool throws InternalDBEntityException.
   */
  public void removePKPool (DBEntityEJBObject wrapper) throws RemoteException
  {
    if (instancePool == null)
      return;

    if (dbEntityHomeDebug)
      debug("Removing the pool for PK  = " + wrapper.pkPool.pKey + ", object = " + wrapper);

    synchronized(instancePool)
    {
      DBEntityWrapperPool pkPool = (DBEntityWrapperPool) instancePool.remove(wrapper.pkPool.pKey);
      if (pkPool == null)
      {
        System.out.println("Trying to remove a pool for pKey, that doesn't exist");
        throw new InternalDBEntityException("Trying to remove a pool for pKey, that doesn't exist");
      }
      pkPool.markInvalid();
    }
  }

  public void debug(String str)
  {
    if (dbEntityHomeDebug)
    {
      System.out.println("DBEntityEJBHome: " + this + ": "+str);
    }
  }

  /**
   * Remove unused cache items.
   */
  public void removeUnusedCache(boolean all)
  {
    if (dbEntityHomeDebug)
      debug("In removeUnusedCache");

    // Whole seconds since the epoch, narrowed to int.
    int currentTime = (int)(HttpDateFormat.currentTimeMillis() / 1000L);
    ThreadState state = ThreadState.getCurrentState();
    // This home is the thread's context container during the sweep; the finally block puts the
    // previous one back even when the sweep throws.
    ContextContainer previousContainer = state.contextContainer;
    try
    {
    state.contextContainer = this;
    removeUnusedBeanPool(all);
    // The table is swept on every call with all, or once the interval has passed. An
    // instanceCacheTimeout of 0 or less turns the timed sweep off.
    if ((all || (instanceCacheTimeout > 0 && instanceCacheTimeoutNextCheck < currentTime)) && instancePool != null)
    {
      if (dbEntityHomeDebug)
        debug("instanceCache interval expired. Trying to cleanUp");
      // The next check is set before scanning. For example, at 1000 s with a 60 s timeout, the
      // next timed sweep waits until after 1060.
      instanceCacheTimeoutNextCheck = (currentTime + instanceCacheTimeout);
      // Step 1: find all idle pools to remove.
      List itemsToRemove = new ArrayList();

      synchronized (instancePool)
      {
        // Each pool's lock is taken inside the instancePool lock, the same order
        // removeWrapperInstance uses. Pools in use or holding active wrappers are kept.
        for (Enumeration e = instancePool.elements(); e.hasMoreElements(); )
        {
          DBEntityWrapperPool pkPool = ((DBEntityWrapperPool) e.nextElement());
          synchronized(pkPool.getLock())
          {
            if (pkPool.getInUse())
              continue;
            if (pkPool.getActiveCount() > 0)
              continue;

            if (dbEntityHomeDebug)
              debug("found a pkPool to be removed" + pkPool);
            itemsToRemove.add(pkPool);
          }
        }
        // Remove the entries.
        for (int i = 0; i < itemsToRemove.size(); i++)
        {
          DBEntityWrapperPool pkPool = (DBEntityWrapperPool) itemsToRemove.get(i);
          try
          {
            instancePool.remove(pkPool.pKey);
            pkPool.markInvalid();
            pkPool.cleanUp();
          }
          catch (Throwable t)
          {
            log("Error in removing the pk pool", t);
          }
        }
      }
    }
    }
    finally { state.contextContainer = previousContainer; }
  }

  /**
   * The counter is static and shared by every home, so the class lock is needed. The first call
   * returns 0.
   */
  public long getNextID() { synchronized (DBEntityEJBHome.class) { return currentID++; } }
  private static long currentID = 0;
}
