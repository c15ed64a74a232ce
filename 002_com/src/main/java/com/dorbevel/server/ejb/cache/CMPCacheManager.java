/*
 * Keeps the per-bean-type entity cache in step with container-managed (non-BMP) entity beans.
 * update walks a batch of entries and, based on each bean's state bits, either removes its cached
 * copy or writes the bean's current object into the cache held by its BeanDescriptor. put, clone
 * and remove act on a single key through the same descriptor calls. checkForUpdate walks the same
 * kind of batch and takes an optimistic lock through a connection obtained from the transaction,
 * aborting with CacheManagerException on the first refused lock. Both batch methods skip
 * bean-managed and non-cacheable entries, and callers share one instance obtained through
 * instance().
 */
package com.dorbevel.server.ejb.cache;

import com.dorbevel.server.ApplicationServerTransactionSynchronization;
import com.dorbevel.server.ejb.DataSourceConnection;
import com.dorbevel.server.ejb.EntityEJBHome;
import com.dorbevel.server.ejb.EntityEJBObject;
import com.dorbevel.server.ejb.ExtendedContainerManagedObject;
import com.dorbevel.server.ejb.ExtendedContainerManagedObject.Flag;
import com.dorbevel.server.ejb.ExtendedContainerManagedObject.State;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;

public class CMPCacheManager extends AbstractCacheManager {
    /**
     * Shared singleton; volatile so the unsynchronized read in instance() sees a fully constructed
     * object.
     */
    private static volatile AbstractCacheManager _instance = null;

    protected CMPCacheManager() {
        // The constructor registers itself as the singleton, so constructing a subclass directly
        // also overwrites the shared instance.
        _instance = this;
    }

    public static AbstractCacheManager instance() {
        if (CMPCacheManager._instance == null) {
            // Double-checked locking: the first test keeps the common path lock-free, and the
            // second test under the lock shared with AbstractCacheManager stops two threads that
            // both saw null from each building an instance.
            synchronized (AbstractCacheManager._CacheManagerLock) {
                if (CMPCacheManager._instance == null) {
                    CMPCacheManager._instance = new CMPCacheManager();
                }
            }
        }
        return CMPCacheManager._instance;
    }


    /**
     * Only the first entriesCount slots of entries are read, so the array may be longer than the
     * batch. An exception on one entry is printed and the loop moves on, so one bad bean does not
     * keep the remaining entries out of the cache.
     */
    public void update(EntityEJBObject[] entries, int entriesCount) {
        if (AbstractCacheManager.DEBUG) {
            AbstractCacheManager.debug(2, "- update -> " + entriesCount);
        }

        for (int i = 0; i < entriesCount; i++) {

            EntityEJBObject bean = entries[i];
            // BMP beans are handled by the bean-managed cache manager, which EntityCacheManager
            // calls alongside this one; non-cacheable beans are not touched at all.
            if (bean.isCacheable() && !bean.isBMP()) {
                try {
                    ExtendedContainerManagedObject value = (ExtendedContainerManagedObject) bean.getEntityBean();
                    if (value != null) {
                        Object key = bean.getPrimaryKey_X();
                        byte state = value._getState();
                        value._getFlag();
                        // The base version is read only for the debug messages below.
                        int ocn = value._getBaseVersion();

                        // Removal is tested first, so a bean whose state carries the removed bit
                        // together with the updated or created bit is dropped from the cache, not
                        // written.
                        if ((state & State.k_removed) == State.k_removed) {
                            // remove
                            value = bean.getBeanDescriptor().removeFromCache(key);
                            if (AbstractCacheManager.DEBUG) {
                                AbstractCacheManager.debug(1, "-- update - remove object " + key + " ocn=" + ocn + " " + bean.getBeanDescriptor().getEJBClassName());
                            }

                        } else if ((state & State.k_updated) != State.k_updated && (state & State.k_created) != State.k_created) {
                            // Reached only when neither the updated nor the created bit is set: a
                            // freshly loaded bean is written to the cache as is.
                            if ((state & State.k_loaded) == State.k_loaded) {
                                if (AbstractCacheManager.DEBUG) {
                                    AbstractCacheManager.debug(1, "-+ update - loaded " + key + " ocn=" + ocn + " " + bean.getBeanDescriptor().getEJBClassName());
                                }
                                value = (ExtendedContainerManagedObject) bean.getBeanDescriptor().updateCache(key, value);

                            } else if ((state & State.k_noop) == State.k_noop) {
                                // A no-op bean is written only if it reports a change; otherwise
                                // the cached copy is left as it is.
                                if (value._isChanged()) {
                                    if (AbstractCacheManager.DEBUG) {
                                        AbstractCacheManager.debug(1, "-+ update - noop - write " + key + " ocn=" + ocn + " " + bean.getBeanDescriptor().getEJBClassName());

                                    }
                                    value = (ExtendedContainerManagedObject) bean.getBeanDescriptor().updateCache(key, value);
                                } else {
                                    if (AbstractCacheManager.DEBUG) {
                                        AbstractCacheManager.debug(1, "-+ skip - noop " + key + " ocn=" + ocn + " " + bean.getBeanDescriptor().getEJBClassName());
                                    }
                                }
                            } else {
                                // Any other state leaves the cache unchanged and shows up only in
                                // debug output.
                                if (AbstractCacheManager.DEBUG) {
                                    AbstractCacheManager.debug(1, "-+ update - illegal state " + state + "for key " + key + " ocn=" + ocn + " " + bean.getBeanDescriptor().getEJBClassName());
                                }
                            }

                        } else {
                            // update cache
                            value = (ExtendedContainerManagedObject) bean.getBeanDescriptor().updateCache(key, value);

                            if (AbstractCacheManager.DEBUG) {
                                // Following the log text, a non-null result from updateCache is
                                // reported as an existing entry that was updated, and null as a
                                // newly created entry.
                                if (value != null) {
                                    AbstractCacheManager.debug(1, "-+ update - updated object " + key + " ocn=" + ocn + " " + bean.getBeanDescriptor().getEJBClassName());
                                } else {
                                    AbstractCacheManager.debug(1, "-+ update - created object " + key + " ocn=" + ocn + " " + bean.getBeanDescriptor().getEJBClassName());
                                }
                            }
                        }

                    } else {
                        if (AbstractCacheManager.DEBUG) {
                            AbstractCacheManager.debug(1, "-? update value is null for " + bean.getPrimaryKey_X() + " " + bean.getBeanDescriptor().getEJBClassName());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Writes one bean's current object under key without checking its state bits, and returns
     * whatever updateCache returns; a null result is logged as a new entry.
     */
    public Object put(Object key, EntityEJBObject bean) {
        ExtendedContainerManagedObject obj = (ExtendedContainerManagedObject) bean.getBeanDescriptor().updateCache(key, bean.getEntityBean());
        if (AbstractCacheManager.DEBUG) {
            int ocn = 0;
            if (obj != null) {
                ocn = obj._getBaseVersion();
                AbstractCacheManager.debug(1, "+ put - updated object " + key + " ocn=" + ocn + " " + bean.getBeanDescriptor().getEJBClassName());
            } else {
                AbstractCacheManager.debug(1, "+ put - created object " + key + " ocn=" + ocn + " " + bean.getBeanDescriptor().getEJBClassName());
            }
        }
        return obj;
    }

    public Object clone(Object key, BeanDescriptor desc, Object dest) {
        // A null dest is only reported here; cloneFromCache is still called with it.
        if (AbstractCacheManager.DEBUG && dest == null) {
            AbstractCacheManager.debug(1, "+ clone - error " + key + " dest=" + dest + " " + desc.getEJBClassName());
        }

        ExtendedContainerManagedObject obj = (ExtendedContainerManagedObject) desc.cloneFromCache(key, dest);

        if (AbstractCacheManager.DEBUG) {
            int ocn = 0;
            if (obj != null) {
                ocn = obj._getBaseVersion();
                AbstractCacheManager.debug(1, "+ clone - cache hit " + key + " ocn=" + ocn + " " + desc.getEJBClassName() + " " + dest);
            } else {
                AbstractCacheManager.debug(1, "+ clone - not found " + key + " ocn=" + ocn + " " + desc.getEJBClassName());

                // On a miss in debug mode, a stack trace is printed without throwing, to show
                // which caller performed the lookup.
                new Throwable().printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Returns the entry removed for key, or null when nothing was cached, as the debug branch
     * reports.
     */
    public ExtendedContainerManagedObject remove(Object key, BeanDescriptor desc) {
        ExtendedContainerManagedObject obj = desc.removeFromCache(key);
        if (AbstractCacheManager.DEBUG) {
            int ocn = 0;
            if (obj != null) {
                ocn = obj._getBaseVersion();
                AbstractCacheManager.debug(1, "+ remove - cache hit " + key + " ocn=" + ocn + " " + desc.getEJBClassName());
            } else {
                AbstractCacheManager.debug(1, "+ remove - not found " + key + " ocn=" + ocn + " " + desc.getEJBClassName());
            }
        }
        return obj;
    }

    /**
     * Unlike update, this can abort the whole batch: a CacheManagerException propagates out of the
     * loop, while any other exception for an entry is printed and checking continues with the next
     * one.
     */
    public void checkForUpdate(EntityEJBObject[] entries, int entriesCount, ApplicationServerTransactionSynchronization tx) throws CacheManagerException {

        for (int i = 0; i < entriesCount; i++) {

            EntityEJBObject bean = entries[i];
            if (bean.isCacheable() && !bean.isBMP()) {
                try {
                    ExtendedContainerManagedObject xcmo = (ExtendedContainerManagedObject) bean.getEntityBean();
                    if (xcmo != null) {

                        Object key = bean.getPrimaryKey_X();

                        byte flag = xcmo._getFlag();
                        byte state = xcmo._getState();

                        // Acquire the optimistic lock for entries in an eligible state and flag
                        if ((state & State.k_created) != State.k_created && (state & State.k_removed) != State.k_removed && (flag == Flag.k_read || flag == Flag.k_readwrite)) {

                            // Only beans that are neither created nor removed, and whose flag is
                            // k_read or k_readwrite, are locked; the connection is taken from tx
                            // for the data source container of the bean's home.
                            DataSourceConnection ds = tx.getConnection(((EntityEJBHome) bean.getMyHome()).dataSourceContainer);

                            if (AbstractCacheManager.DEBUG) {
                                AbstractCacheManager.debug(1, "-* lock " + key + " " + flagAndState(xcmo));
                            }
                            // A false result from _lock means the optimistic lock was refused for
                            // this key; it becomes a CacheManagerException carrying the key and
                            // the flag and state text.
                            if (!xcmo._lock(ds)) {
                                if (AbstractCacheManager.DEBUG) {
                                    AbstractCacheManager.debug(1, "-* lock Optimisitc Control Exception for " + key + " " + flagAndState(xcmo));
                                    System.err.println("*** lock Optimisitc Control Exception for " + key + " " + flagAndState(xcmo));
                                }
                                throw new CacheManagerException("Optimisitc Control Exception for " + key + " " + flagAndState(xcmo));
                            }

                        }
                    } else {

                        if (AbstractCacheManager.DEBUG) {
                            AbstractCacheManager.debug(1, "-! update value is null for " + bean.getPrimaryKey_X());
                        }
                    }
                } catch (CacheManagerException e) {
                    // Rethrown explicitly so the catch-all below does not swallow the lock failure
                    // and let the transaction proceed.
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
