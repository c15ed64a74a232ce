package com.dorbevel.server.ejb.cache;

import com.dorbevel.server.ApplicationServerTransactionSynchronization;
import com.dorbevel.server.ejb.EntityEJBObject;
import com.dorbevel.server.ejb.ExtendedContainerManagedObject;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

/**
 * Entry Point to access the Cache. Cache Manager is switching between
 * BMP and CMP cache behaviour.
 */
public final class EntityCacheManager extends AbstractCacheManager {
    private static volatile EntityCacheManager _instance = null;

    private AbstractCacheManager _bmpcm = null;
    private AbstractCacheManager _cmpcm = null;


    /**
     * Fetches both delegates up front so each call can be routed without further lookup.
     */
    public EntityCacheManager() {
        _bmpcm = BMPCacheManager.instance();
        _cmpcm = CMPCacheManager.instance();
    }

    public static EntityCacheManager instance() {
        if (EntityCacheManager._instance == null) {
            synchronized (AbstractCacheManager._CacheManagerLock) {
                if (EntityCacheManager._instance == null) {
                    EntityCacheManager._instance = new EntityCacheManager();
                }
            }
        }
        return EntityCacheManager._instance;
    }


    /**
     * Ensures that the objects in cache are up to date.
     * @param entries List of entries, which should be updated
     * @param entriesCount number of entries to be updated
     */
    public void update(EntityEJBObject[] entries, int entriesCount) {
        // The whole array goes to both delegates, BMP first. The CMP delegate skips BMP beans on
        // its own.
        _bmpcm.update(entries, entriesCount);
        _cmpcm.update(entries, entriesCount);
    }

    /**
     * Ensures that the objects in cache are up to date.
     * @param entries List of entries, which should be updated
     * @param entriesCount number of entries to be updated
     * @param isBMP for what type of beans the entries belong
     */
    public void update(EntityEJBObject[] entries, int entriesCount, boolean isBMP) {
        if (isBMP) {
            _bmpcm.update(entries, entriesCount);
        } else {
            _cmpcm.update(entries, entriesCount);
        }
    }


    /**
     * put - for updating the cache.
     * @param key the key of the entry
     * @param bean the bean whose state is put into the cache
     * @return null if there was no such entry in the cache
     */

    final public Object put(Object key, EntityEJBObject bean) {
        // Routing is decided by the bean itself here, while clone and remove route by the
        // descriptor.
        if (bean.isBMP()) {
            return _bmpcm.put(key, bean);
        } else {
            return _cmpcm.put(key, bean);
        }
    }


    /**
     * clone - copies the cached entry to dest
     * @param key the key of the entry
     * @param desc the descriptor of the bean
     * @param dest this is the target to copy the cache entry to
     * @return the cached object, or null if there was no such entry in the cache
     */
    final public Object clone(Object key, BeanDescriptor desc, Object dest) {
        // desc must be an EntityBeanDescriptor. Any other descriptor type fails this cast.
        EntityBeanDescriptor desc2 = (EntityBeanDescriptor) desc;
        if (desc2.isBMP()) {
            return _bmpcm.clone(key, desc, dest);
        } else {
            return _cmpcm.clone(key, desc, dest);
        }
    }

    public ExtendedContainerManagedObject remove(Object key, BeanDescriptor desc) {

        // desc must be an EntityBeanDescriptor. Any other descriptor type fails this cast.
        EntityBeanDescriptor desc2 = (EntityBeanDescriptor) desc;
        if (desc2.isBMP()) {
            return _bmpcm.remove(key, desc);
        } else {
            return _cmpcm.remove(key, desc);
        }
    }

    /**
     * Determines whether the bean has expired version,
     * i.e. whether the bean is still valid to work with it.
     * @param entries List of entries to check
     * @param entriesCount number of entries
     * @param tx Transaction
     */
    public void checkForUpdate(EntityEJBObject[] entries, int entriesCount, ApplicationServerTransactionSynchronization tx) throws CacheManagerException {
        // If the BMP check throws, the CMP check is not reached.
        _bmpcm.checkForUpdate(entries, entriesCount, tx);
        _cmpcm.checkForUpdate(entries, entriesCount, tx);
    }

    /**
     * Checks only the delegate matching isBMP. The caller must pass the flag that matches the
     * entries.
     */
    public void checkForUpdate(EntityEJBObject[] entries, int entriesCount, ApplicationServerTransactionSynchronization tx, boolean isBMP) throws CacheManagerException {
        if (isBMP) {
            _bmpcm.checkForUpdate(entries, entriesCount, tx);
        } else {
            _cmpcm.checkForUpdate(entries, entriesCount, tx);
        }
    }

}
