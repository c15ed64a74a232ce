package com.dorbevel.server.ejb.cache;

import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ApplicationServerTransactionSynchronization;
import com.dorbevel.server.ejb.EJBTransactionManager;
import com.dorbevel.server.ejb.EntityEJBObject;
import com.dorbevel.server.ejb.ExtendedContainerManagedObject;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.util.SystemUtils;
import com.dorbevel.util.TaskManager;

import java.util.HashMap;

import javax.transaction.Status;
import javax.transaction.Synchronization;

/**
 * The <code>AbstractCacheManager</code> is a base class for the internal
 * cache managers.
 */

public abstract class AbstractCacheManager implements Synchronization, CachePolicy {

	/**
	 * Set to enable debug of CacheManager
	 */
	public final static boolean DEBUG = SystemUtils.getSystemBoolean("cacheManager.debug", false);

	/**
	 * Set to enable debug of CacheManager
	 */
	public final static int DEBUG_LEVEL = SystemUtils.getSystemInteger("cacheManager.debug.level", 1);

	/**
	 * A Map to remember what Bean Descriptor has been registered with the CacheManager
	 */
	private static HashMap _descriptors = null;

	/**
	 * This one lock guards both creating the descriptor map and registering the cleanup task.
	 */
	protected static Object _CacheManagerLock = new Object();

	/**
	 * If not null use this taskManager to schedule a cleanUp task. Could also use a static Timeout Task ????
	 */
	protected static TaskManager _taskManager = null;
	
	/**
	 * Volatile because threads read this clock without the lock. It only changes through setTime.
	 */
	private static volatile long _time=System.currentTimeMillis();

	/**
	 * Is the CacheManager currently in use ?????
	 */
	private boolean _isUsed = false;

	/**
	 * Default constructor,... Creates a new AbstractCacheManager
	 */
	public AbstractCacheManager() {
		// create the DescriptorMap
		synchronized (_CacheManagerLock) {
			// The map is static and shared, so it is created only once for all managers.
			if (_descriptors == null) {
				_descriptors = new HashMap();
			}
		}
	}

	/**
	 * Schedules a clean up task with the TaskManager of the container. Do we need different Tasks for different Features (Timeout,reset,WarmUp) ????
	 */
	public void registerCacheManagerTask(TaskManager tm) {
		synchronized (_CacheManagerLock) {
			if (DEBUG)
				AbstractCacheManager.debug(1, "AbstractCacheManager initialized " + tm);
			// Only the first task manager is remembered, but the task is still added to every
			// manager passed in.
			if (_taskManager == null) {
				_taskManager = tm;
			}
			tm.addTask(CacheManagerTask.instance(),CacheManagerTask.MIN_INTERVAL);  // start with the minimal interval
		}

	}

	/*
	 * Public interface 
	 */

	/**
	 * Add's the given MasterRef to the CacheManager
	 */

	public abstract void update(EntityEJBObject[] masterRefs, int masterRefsSize);

	public abstract Object put(Object obj, EntityEJBObject masterRef);

	public abstract Object clone(Object obj, BeanDescriptor desc, Object result);

	public abstract ExtendedContainerManagedObject remove(Object obj, BeanDescriptor desc);

	// impl of Synchronization Methods
	public void beforeCompletion() {
		// When no descriptor is registered, the transaction is never touched.
		if (!isUsed())
			return;
		// Assumes the completing thread is an ApplicationServerThread; any other thread fails the
		// cast.
		ApplicationServerTransaction tx = (ApplicationServerTransaction) EJBTransactionManager.getTransaction();
		if (DEBUG)
			debug(3, ">> beforeCompletion " + tx);
		try{
			 tx.prepareChangesToCache();
		}
		catch(CacheManagerException e){
			 // A failed prepare is recorded on the transaction rather than thrown out of
			 // beforeCompletion.
			 tx.addException(e);
		}						
	}
	
	public void afterCompletion(int status) {
		if (!isUsed())
			return;
		if (DEBUG) {
			ApplicationServerTransaction tx = (ApplicationServerTransaction) EJBTransactionManager.getTransaction();
			debug(3, ">> afterCompletion " + tx);
		}
		// Changes are merged into the cache only on commit. Every other status leaves the cache
		// untouched.
		if (status == Status.STATUS_COMMITTED) {
			ApplicationServerTransaction tx = (ApplicationServerTransaction) EJBTransactionManager.getTransaction();
			if (tx != null)
				tx.mergeChangesToCache();
		}

	}

	public abstract void checkForUpdate(EntityEJBObject[] posibleBeans, int size,ApplicationServerTransactionSynchronization tx) throws CacheManagerException;

	/*
	 * Internal Helpers
	 */
	
	protected String flagAndState(ExtendedContainerManagedObject value){
		String str = new String();
		str += " F:";
		str += ExtendedContainerManagedObject.Flag.toString(value._getFlag());
		str += " S:";
		str += ExtendedContainerManagedObject.State.toString(value._getState());
		str += " OCN:";
		str += value._getVersion();
		str += "/";
		str += value._getBaseVersion();
		str += " ";			
		return str;								
	}

	/**
	 * Registers the BeanDescriptor for the given bean class with the Cache
	 * @param cls the bean class name
	 * @param desc the BeanDescriptor of the Cached Bean
	 * @return the previously registered BeanDescriptor or null
	 */

	public final BeanDescriptor registerDescriptor(String cls, BeanDescriptor desc) {
		// A second registration for the same class replaces the earlier descriptor, and its TTL is
		// still passed to the task.
		BeanDescriptor rdesc=(BeanDescriptor)_descriptors.put(cls, desc);
		CacheManagerTask.instance().updateTTL(desc.getTTL());
		// The map holds at least this entry after the put, so this always sets true.
		_isUsed = (_descriptors.size() > 0);
		if (DEBUG)
			AbstractCacheManager.debug(1, "* registerDescriptor for " + cls + " desc: " + desc);
		return rdesc;
	}
	
	/**
	 * Return if the Cache has been configured for a specific bean class the class is cached
	 * @param cls the Bean class to look for
	 * @return the BeanDescriptor of the Cached Bean class or null if not cached
	 */
		
	public final BeanDescriptor getDescriptor(String cls) {
		BeanDescriptor desc = (BeanDescriptor)_descriptors.get(cls);
		if (DEBUG)
			AbstractCacheManager.debug(2, "* getDescriptor for " + cls + " desc: " + desc);
		return desc;
	}
	
	public final HashMap getDescriptors() {
		return _descriptors;
	}
	

	/**
	 * Returns if the Cache is ine use by checking if an <code>BeanDescriptor</code> 
	 * has been registred at all
	 */
	
	public boolean isUsed(){
		return _isUsed;
	}
	
	

	/**
	 * Prints a Message
	 *
	 */
	
	public static void debug(int level,String s){
		// Lower levels are more important. With the default level 1, only level-1 messages print.
		if(DEBUG_LEVEL>=level)
			System.out.println(s);
	}
	
	
		
	/**
	 * @return The current Time in Millis
	 */
	 public long  getTime(){
		return _time;
	 }
	
	/**
	 * Returns the current internal time.
	 * @param oldVal the old Value of time as returned by previous invocation
	 * @return the current value of time.
	 */ 
	 public long  update(long oldVal){
	 	// oldVal is not used; the shared clock is returned.
	 	return _time; 
	 }
	
	
	
	public boolean expired(long lastAccessed,int ttl){
			// A ttl of -1 never expires. With lastAccessed 1000 and ttl 500, the entry expires
			// once the clock passes 1500; at exactly 1500 it is still live.
			if(ttl==-1) return false; // never expires		
			return _time > lastAccessed + ttl;
	}
		
	/**
	 * Sets the internal clock to the given time and return the old time
	 * @param time the new System Time in Millis
	 * @return the old System time
	 */
	public long setTime(long time){
		// The read and the write are two separate steps, so concurrent setTime calls can return
		// the same old time.
		long oldTime =_time;
		_time=time;
		return oldTime;
	}

}
