package com.dorbevel.server.ejb.cache;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.util.SystemUtils;
import com.dorbevel.util.TaskManager;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Implementation of the Task which clears the cache from the old entries.
 */
public final class CacheManagerTask implements Runnable {
    /** Setting up the minimal interval to wake up by cache manager in ms. Default is 1 min. */
    public static final int MIN_INTERVAL;


    static {
        // Read from the system property cacheManager.clearing.min, in milliseconds. The default is
        // 60000.
        MIN_INTERVAL = SystemUtils.getSystemInteger("cacheManager.clearing.min", 60000);
    };

    private static CacheManagerTask _instance = null;

    private EntityCacheManager _cm;
    /**
     * Integer.MAX_VALUE means updateTTL has not yet accepted any TTL, so run() does nothing.
     */
    private int _wakeInterval = Integer.MAX_VALUE;

    public CacheManagerTask () {
        _cm = EntityCacheManager.instance();
        // Seeds the manager's clock so a time is set before the first run.
        _cm.setTime(System.currentTimeMillis());

        if (AbstractCacheManager.DEBUG) {
            AbstractCacheManager.debug(1, "CacheManagerTask min interval:" + MIN_INTERVAL );
        }
    }


    public void run() {
        // CacheManager is not in use
        if(!_cm.isUsed()) {
            return;
        }

        // There is no wake-up interval determined from the beans
        if( _wakeInterval == Integer.MAX_VALUE) {
            return;
        }

        // Update the system time in Cache Manager
        _cm.setTime(System.currentTimeMillis());

        AbstractCacheManager.debug(2, "CacheManagerTask time:" + _cm.getTime() );

        HashMap descriptors = _cm.getDescriptors();
        Iterator ds = descriptors.values().iterator();

        int cleaned = 0;

        while (ds.hasNext()) {
            BeanDescriptor bd = (BeanDescriptor) ds.next();
            // Descriptors with a TTL of zero or below are never purged by this task.
            if (bd.getTTL() > 0) {
                AlternateHashTable cache = bd.getCache();


                if (AbstractCacheManager.DEBUG) {
                    AbstractCacheManager.debug(2, "Invoking Cache Cleanup for " + bd.getName() + " size:" + cache.size() + " ttl:" + bd.getTTL());
                }

                // cleaned is overwritten for each descriptor, so the purge message counts one bean
                // only.
                cleaned = cache.cleanUp(bd.getTTL());

                // output message only if we have something to clean
                if ((AbstractCacheManager.DEBUG || TaskManager.CONTAINER_PROFILE) && cleaned > 0) {
                    AbstractCacheManager.debug(1, ">> Purged " + cleaned + " entries in " + bd.getName());
                }
            }
        }
    }

    /**
     * Created lazily on first call.
     */
    public static CacheManagerTask instance() {
        if( CacheManagerTask._instance == null) {
            CacheManagerTask._instance = new CacheManagerTask();
        }
        return CacheManagerTask._instance;
    }

    /**
     * Determines what is the time interval we should do runs for cleaning
     * @param newTTL
     */
    public final void updateTTL(int newTTL) {

        // Take the smallest TTL as a wakeIntervall, ignoring -1
        if( newTTL < _wakeInterval && newTTL != -1 ) {
            _wakeInterval = newTTL;

            // But the wakeup interval should be not smaller as the min
            if( _wakeInterval < MIN_INTERVAL) {
                _wakeInterval = MIN_INTERVAL;
            }
        }
    }

    public final int getWakeInterval() {
        return _wakeInterval;
    }
}
