/*
 * Provides the cache manager for bean-managed-persistence entities, created lazily as one shared
 * instance, that routes cache writes and reads to each bean's descriptor through updateCache and
 * cloneFromCache. update pushes every cacheable BMP bean of a batch into its descriptor's cache
 * under its primary key, while put writes and clone reads a single object; transaction callbacks
 * and descriptor registration come from AbstractCacheManager.
 */
package com.dorbevel.server.ejb.cache;

import com.dorbevel.server.ApplicationServerTransactionSynchronization;
import com.dorbevel.server.ejb.EntityEJBObject;
import com.dorbevel.server.ejb.ExtendedContainerManagedObject;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;

import java.rmi.RemoteException;

public class BMPCacheManager extends AbstractCacheManager {

      /**
       * Volatile so that the unsynchronized first check in instance() sees a fully constructed
       * manager.
       */
      private static volatile AbstractCacheManager _instance = null;

            /** A lock for synchronizations
             */
      private static Object _CacheManagerLock = new Object();


      /**
       * Registers itself as the shared instance, so constructing any instance, including through a
       * subclass, replaces what instance() returns.
       */
      protected BMPCacheManager(){
            super();
            _instance = this;
      }

public void checkForUpdate(EntityEJBObject[] masterRefs, 
						   int masterRefsSize, 
						   ApplicationServerTransactionSynchronization tx) 
									throws  CacheManagerException{
	// NO check for Update at this Point
}

      /**
       * The lock is taken only while no instance exists; the second check inside it stops two
       * threads that both saw null from creating two managers.
       */
      public static  AbstractCacheManager instance(){
            if(_instance == null){
                  synchronized (_CacheManagerLock) {
                        if(_instance == null)
                              _instance = new BMPCacheManager();
                  }
            }
            return _instance;
      }

      public void update(EntityEJBObject[] masterRefs, int masterRefsSize){
            if (DEBUG)
                  AbstractCacheManager.debug(2, "- update -> " + masterRefsSize);
            // Only the first masterRefsSize slots are read, so the array may be longer than the
            // batch; a null slot within that range throws NullPointerException.
            for (int i = 0; i < masterRefsSize; i++) {
                  EntityEJBObject ref = masterRefs[i];
                  if (ref.isCacheable() && ref.isBMP()) {
                        // A RemoteException from fetching the bean or its key is printed, and the
                        // loop moves on to the next reference.
                        try {
                              Object obj = ref.getEntityBean();
                              if (obj != null) {
                                    Object key = ref.getPrimaryKey_X();
                                    obj = ref.getBeanDescriptor().updateCache(key, obj);
                              }
                         }
                         catch (RemoteException ex) {
                              ex.printStackTrace();
                        }
                  } // else skip obj
            }
      }

      public Object put(Object obj, EntityEJBObject masterRef){
            Object result  = null;
            result =  masterRef.getBeanDescriptor().updateCache(obj, masterRef.getEntityBean());

            if (DEBUG) {
                  int ocn = 0;
                  if (result != null) {
                        debug(1, "+ put - updated object " + obj + " ocn=" + ocn + " " +masterRef.getBeanDescriptor().getEJBClassName());
                  }
                  else{
                        debug(1,"+ put - created object " + obj + " ocn=" + ocn+ " " +masterRef.getBeanDescriptor().getEJBClassName());
                  }
            }
            return result;
      }

      public Object clone(Object obj, BeanDescriptor bd, Object result){
            if (DEBUG)
                  if(result == null)
                  debug(1,"+ clone - error " + obj + " dest=" + result + " " + bd.getEJBClassName());
            // The descriptor fills or returns the cached copy; the debug output treats a non-null
            // return as a cache hit.
            Object cached = bd.cloneFromCache(obj, result);
            if (DEBUG)
                  if (cached != null) {
                        int ocn = 0;
                        debug(1,"+ clone - cache hit " + obj + " " + bd.getEJBClassName() + " " + result);
                  }
            return cached;
      }

      public ExtendedContainerManagedObject remove(Object obj,BeanDescriptor bd){
            return null;

      }
}
