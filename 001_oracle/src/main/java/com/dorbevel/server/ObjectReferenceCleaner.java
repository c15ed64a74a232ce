package com.dorbevel.server;

import com.dorbevel.reflect.Proxy;
import com.dorbevel.util.EJBProperties;
import com.sun.corba.ee.impl.io.ObjectStreamClass;
import com.sun.corba.ee.impl.util.IdentityHashtable;
import com.sun.corba.ee.impl.util.Utility;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.classloader.EventDispatcher;
import oracle.classloader.LoaderLifeCycleListener;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.util.ApplicationLogManager;

/**
 * This class clears some references that prevent the Application ClassLoader from being garbage collected.
 */
public final class ObjectReferenceCleaner implements LoaderLifeCycleListener {
	/**
	 * The singleton instance of this class.
	 */
	private static ObjectReferenceCleaner singleton;

	/** Holds reference to the com.sun.corba.ee.impl.io.ObjectStreamClass java.lang.Class if present. */
	static Class cachedObjectStreamClassClass;
	
	/** Holds reference to the com.sun.corba.ee.impl.util.RepositoryId java.lang.Class if present. */
	static Class cachedRepositoryIdClass;
	
	/** Holds reference to java.util.logging.LogManager java.lang.Class. */
	static Class cachedLogManagerClass;

	/** Holds reference to java.util.logging.Level java.lang.Class. */
	static Class cachedLevelClass;
	
	/**
	 * This method registers this class at the EventDispatcher as LoaderLifeCycleListener.
	 */
	public static void activate() {
		// Registration happens at most once. Later calls find the singleton set and do nothing, so
		// the listener is never added twice.
		if (singleton == null) {
			singleton = new ObjectReferenceCleaner();
			EventDispatcher.addListener(singleton);
			// The disposer thread is set up only on the first activation, after the listener is
			// registered.
			initializeDisposerThread();
		}
	}

	/**
	 * The Application ClassLoader has been created. Nothing to do here.
	 *
	 * @param loader
	 *            not used.
	 */
	public void loaderCreated(final PolicyClassLoader loader) {
	}

	/**
	 * The Application ClassLoader has been committed. Nothing to do here.
	 *
	 * @param loader
	 *            not used.
	 */
	public void loaderCommitted(final PolicyClassLoader loader) {
	}

	/**
	 * Nothing to do here.
	 * 
	 * @param loader
	 */
	public void loaderClosing(final PolicyClassLoader loader) {
	}

	/**
	 * Do nothing here.
	 * 
	 * @param loaderName Loader that was collected. (not used)
	 * @param loaderIdentityHashCode Hashcode.toString() of the collected loader.
	 */
	public void loaderCollected(final String loaderName, final String loaderIdentityHashCode) {
	}

	/**
	 * Remove all references refering to an ApplicationClassLoader.
	 * @param loader Loader to clean up.
	 */
	public void loaderDestroyed(final PolicyClassLoader loader) {
		// Only application loaders are cleaned. Any other loader returns at once and no logger,
		// level or IIOP cache is touched.
		if (!loader.isApplicationLoader()) {
			return;
		}
		
		cleanupApplicationLogger(loader);
		cleanupApplicationLogLevels(loader);
		Proxy.cleanupProxyClasses(loader);

		// The IIOP caches are scanned only when IIOP generation is enabled.
		if (EJBProperties.getGenerateIIOP()) {
			cleanupIiopRelatedInstances(loader);
			ApplicationContextClassLoader.resetThreadLocalApplicationContextClassLoader();
		}
	}

	public void loaderFinalized(String loaderName, int loaderIdentityHashCode) {
	}

	/**
	 * Removes references between Logger and PolicyClassLoader.
	 * 
	 * @param loader
	 *            to clean up.
	 */
	private static void cleanupApplicationLogger(final PolicyClassLoader loader) {
		List loggersToClear = null;

		Map loggers = ApplicationLogManager.getApplicationLoggers();
		if (loggers == null)
			return;

		// The scan repeats until one full pass over the map ends without a
		// ConcurrentModificationException. There is no retry limit. Matches found in a failed pass
		// stay in loggersToClear.
		boolean obtainedLoggersToClear = false;
		// Must be cached here, otherwise a ConcurrentModificationException may occur
		while (!obtainedLoggersToClear) {
			try {

				// The application logger map is locked while it is read, so the loggers list is
				// taken from a stable view.
				synchronized (loggers) {
					for (Iterator iterator = loggers.entrySet().iterator(); iterator.hasNext();) {
						Map.Entry e = (Map.Entry) iterator.next();
						Logger key = (Logger) e.getKey();
						PolicyClassLoader value = (PolicyClassLoader) e.getValue();
						if (value == loader) {
							if (loggersToClear == null) {
								loggersToClear = new ArrayList();
							}
							loggersToClear.add(key);
						}
					}
				}
				obtainedLoggersToClear = true;
			} catch (ConcurrentModificationException e) {
			}
		}
		// A null list means no logger belonged to this loader, so the tree is not rebuilt.
		if (loggersToClear == null) {
			return;
		}
		for (Iterator iterator = loggersToClear.iterator(); iterator.hasNext();) {
			Logger logger = (Logger) iterator.next();
			resetApplicationLogger(logger);
		}
		// The tree is rebuilt once, after every matching logger has been removed, so the parent
		// links are computed against the final node tree.
		rebuildLoggerTree();
	}

	/**
	 * Remove logging levels from the list of known loggers.
	 * 
	 * @param loader
	 *            ClassLoader to match logger levels to clear.
	 */
	private void cleanupApplicationLogLevels(final PolicyClassLoader loader) {
		if (getCachedLogLevels() == null) {
			return;
		}

		// This loop walks a snapshot because resetLogLevel removes entries from the live list.
		Object[] copyOfLogLevels = getCachedLogLevels().toArray();
		for (int i = 0; i < copyOfLogLevels.length; i++) {
			if (copyOfLogLevels[i] == null)
				continue;
			// A level matches only when its class was defined by this loader. The standard Level
			// constants come from the bootstrap loader, report a null loader and are never
			// removed.
			if (copyOfLogLevels[i].getClass().getClassLoader() == loader) {
				resetLogLevel((Level) copyOfLogLevels[i]);
			}
		}
	}

    /**
     * Contains a hashtable which is used to keep track of all 
     * loggers that are controlled by Application specific log manager. 
     */
    private static Hashtable getCachedLoggersFromLogManager() {
    	// This returns null when the field is missing or not accessible. A missing LogManager
    	// class instead throws NoClassDefFoundError from classForName.
    	Hashtable loggersTbl = null;
    	try {
    		Class logManagerClass = (cachedLogManagerClass != null) ? cachedLogManagerClass 
    								: (cachedLogManagerClass = classForName("java.util.logging.LogManager"));

    		final Field loggers = logManagerClass.getDeclaredField("loggers");
    		loggers.setAccessible(true);
    		// This takes the same lock on the LogManager class that resetApplicationLogger holds
    		// when it removes entries.
    		synchronized (logManagerClass) {
    			loggersTbl = (Hashtable) loggers.get(ApplicationLogManager.getLogManager());
    		}
    	} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
        return loggersTbl;
    }

	/**
	 * Removes a (hit by the recursion) reference and follows the children.
	 * 
	 * @param node
	 *            Node which is checked for references.
	 * @param deleteLogger
	 *            Logger we want to remove.
	 */
	private static void removeLoggerFromNodeTree(Object node, Logger deleteLogger) {
		// Only the node's logger field is cleared. The node itself stays in the tree, so its
		// children are still reachable and are visited below.
		Logger logger = (Logger) getReflected(node.getClass(), node , "logger");
		if (logger == deleteLogger) {
			setReflected(node.getClass(), node, "logger", null);
		}
		HashMap children = (HashMap) getReflected(node.getClass(), node, "children");
		if (children != null) {
			// After a ConcurrentModificationException the whole child pass restarts. Revisiting a
			// child is harmless because clearing an already cleared logger changes nothing.
			boolean obtainedLoggersToClear = false;
			// Must be cached here, otherwise a ConcurrentModificationException may occur
			while (!obtainedLoggersToClear) {
				try {
					for (Iterator values = children.values().iterator(); values.hasNext();) {
						Object childNode = values.next();
						removeLoggerFromNodeTree(childNode, deleteLogger);
					}
					obtainedLoggersToClear = true;
				} catch (ConcurrentModificationException e) {
				}
			}
		}
	}

	/**
	 * Clears references by the given logger.
	 * 
	 * @param logger
	 *            Logger to clear from references.
	 */
	private static void resetApplicationLogger(Logger logger) {
		String loggerName = logger.getName();

		Hashtable loggersTbl = getCachedLoggersFromLogManager();
		Class c = (cachedLogManagerClass != null) ? cachedLogManagerClass :
				  (cachedLogManagerClass = classForName("java.util.logging.LogManager"));
		// The lock on the LogManager class matches the one in getCachedLoggersFromLogManager.
		synchronized (c) {
			loggersTbl.remove(loggerName);
		}
		Object rootNode = getReflected((cachedLogManagerClass != null) ? cachedLogManagerClass : 
										(cachedLogManagerClass = classForName("java.util.logging.LogManager")),  
										ApplicationLogManager.getLogManager(), "root");
		if (rootNode != null) {
			// The node tree is walked while holding the log manager instance lock.
			synchronized (ApplicationLogManager.getLogManager()) {
				removeLoggerFromNodeTree(rootNode, logger);
			}
		}

		ApplicationLogManager.removeApplicationLoggerFromList(logger);
	}

	/**
	 * Rebuilds Logger tree.
	 */
	private static void rebuildLoggerTree() {
		Object rootNode = getReflected((cachedLogManagerClass != null) ? cachedLogManagerClass : 
			   						   (cachedLogManagerClass = classForName("java.util.logging.LogManager")), 
			   						   ApplicationLogManager.getLogManager(), "root");
		if (rootNode != null) {
			synchronized (ApplicationLogManager.getLogManager()) {
				rebuildLoggerTree(rootNode, null);
			}
		}
	}

	/**
	 * Rebuilds logger tree by using the node tree beginning at the node represented by the given
	 * object.
	 * 
	 * @param logNode
	 *            LogNode we won't to rebuild.
	 * @param parentNode
	 *            Parent of the LogNode we want to rebuild.
	 */
	private static void rebuildLoggerTree(Object logNode, Object parentNode) {
		Logger logger = (Logger) getReflected(logNode.getClass(), logNode, "logger");

		// The root node is never given a new parent. It only becomes the starting parentNode.
		if (parentNode == null) {
			parentNode = logNode;
		} else {
			// parentNode always holds the nearest ancestor node that still has a logger. A node
			// whose logger was cleared is skipped, and its children are linked past it. For
			// example, in root -> "a" (cleared) -> "a.b", the "a.b" logger gets root's logger as
			// its parent.
			if (logger != null) {
				Logger parentLogger = (Logger) getReflected(parentNode.getClass(), parentNode, "logger");
				logger.setParent(parentLogger);
				parentNode = logNode;
			}
		}

		HashMap children = (HashMap) getReflected(logNode.getClass(), logNode, "children");
		if (children != null) {
			boolean obtainedLoggersToClear = false;
			// Must be cached here, otherwise a ConcurrentModificationException may occur
			while (!obtainedLoggersToClear) {
				try {
					for (Iterator values = children.values().iterator(); values.hasNext();) {
						Object childNode = values.next();
						rebuildLoggerTree(childNode, parentNode);
					}
					obtainedLoggersToClear = true;
				} catch (ConcurrentModificationException e) {
				}
			}
		}
	}

	/*
	 * Returns the list of known levels kept by java.util.logging.Level, or null if it cannot be accessed.
	 */
	static List getCachedLogLevels() {
        // This returns null when the "known" field cannot be found or read, and callers stop in
        // that case.
        ArrayList levelsList = null;
		try {
			Class cls = (cachedLevelClass != null) ? cachedLevelClass 
							: (cachedLevelClass = classForName("java.util.logging.Level"));
		    final Field reqdFld = cls.getDeclaredField("known");
		    reqdFld.setAccessible(true);
		    synchronized (cls) {
		    	levelsList = (ArrayList) reqdFld.get(null);
		    }
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
        return levelsList;
	}

	/*
	 * Removes the given level from the list of known levels.
	 */
	private static void resetLogLevel(Level levelToReset) {
		Level level = null;
		ArrayList levelsList = (ArrayList) getCachedLogLevels();
		Object levelsListCopy[] = levelsList.toArray();
		Class c = (cachedLevelClass != null) ? cachedLevelClass :
				  (cachedLevelClass = classForName("java.util.logging.Level"));
		// Entries are matched by identity against the snapshot taken above, under the lock on the
		// Level class.
		synchronized (c) {
			for (int i = 0; i < levelsListCopy.length; i++) {
				level = (Level) levelsListCopy[i];
				if (level == levelToReset) {
					levelsList.remove(i);
				}
			}
		}
	}

	private static void initializeDisposerThread() {
		try {
			new Frame();
		} catch (Throwable t) {
			// This may fail on machines without a graphics environment.
		}
	}

	/**
	 * Removes Class and RepositoryId references from cached hashmaps that belong to the given PolicyClassLoader.
	 * 
	 * @param loader ClassLoader from which the Classes belong that are to be removed from IIOP related hashmaps. 
	 */
	private static void cleanupIiopRelatedInstances(final PolicyClassLoader loader) {
		cleanupIdentityHashtable((cachedRepositoryIdClass != null) ? cachedRepositoryIdClass : 
			    				 (cachedRepositoryIdClass = classForName("com.sun.corba.ee.impl.util.RepositoryId")), null, "classToRepStr", loader);
		cleanupIdentityHashtable((cachedRepositoryIdClass != null) ? cachedRepositoryIdClass : 
			    				 (cachedRepositoryIdClass = classForName("com.sun.corba.ee.impl.util.RepositoryId")), null, "classIDLToRepStr", loader);
		cleanupIdentityHashtable((cachedRepositoryIdClass != null) ? cachedRepositoryIdClass : 
			    				 (cachedRepositoryIdClass = classForName("com.sun.corba.ee.impl.util.RepositoryId")), null, "classSeqToRepStr", loader);
		cleanupHashtable((cachedRepositoryIdClass != null) ? cachedRepositoryIdClass : 
			    		 (cachedRepositoryIdClass = classForName("com.sun.corba.ee.impl.util.RepositoryId")), null, "repStrToClass", loader);
		Utility.clearCaches();
		cleanupObjectStreamClassEntry(loader);
	}

	/**
	 * Removes Class references belonging to the given PolicyClassLoader.
	 * 
	 * @param clazz A class object used to reflect the fieldName.
	 * @param obj An instance of Class on which to invoke the field with fieldname for the get and set accesors.
	 * @param field Specifies the field to reflect and remove entries from. It will be set accessible.
	 * @param loader The loader for which entries in field are to be removed.
	 */
	private static void cleanupIdentityHashtable(final Class clazz, final Object obj, 
												 final String field, final PolicyClassLoader loader) {
		// Keys are gathered first and removed afterwards, so the table is not changed while it is
		// being enumerated.
		final ArrayList deleteList = new ArrayList();
		final IdentityHashtable ih = (IdentityHashtable) getReflected(clazz, obj, field);
		
		// find all references from ih to loader
		final Enumeration en = ih.keys();
		while (en.hasMoreElements()) {
			final Class keyClazz = (Class) en.nextElement();
			// The keys are Class objects. An entry is dropped when the key's loader, or any of
			// that loader's parents, is the destroyed loader.
			if (isDestroyableClassLoader(keyClazz.getClassLoader(), loader)) {
				deleteList.add(keyClazz);
			}
		}

		// remove all entries which reference ir
		final Iterator it = deleteList.iterator();
		while (it.hasNext()) {
			ih.remove(it.next());
		}
	}

	/**
	 * Removes Class references belonging to the given PolicyClassLoader.
	 * 
	 * @param clazz A class object used to reflect the fieldName.
	 * @param obj An instance of Class on which to invoke the field with fieldname for the get and set accesors.
	 * @param field Specifies the field to reflect and remove entries from. It will be set accessible.
	 * @param loader The loader for which entries in field are to be removed.
	 */
	private static void cleanupHashtable(final Class clazz, final Object obj, 
										 final String field, final PolicyClassLoader loader) {
		final ArrayList deleteList = new ArrayList();
		final Hashtable hashtable = (Hashtable) getReflected(clazz, obj, field);
		
		// find all references from hashtable to loader
		final Enumeration en = hashtable.keys();
		while (en.hasMoreElements()) {
			final Object key = en.nextElement();
			// In this table the value is the Class, so the value's loader is the one checked, not
			// the key's.
			final Class valueClazz = (Class) hashtable.get(key);
			if (isDestroyableClassLoader(valueClazz.getClassLoader(), loader)) {
				deleteList.add(key);
			}
		}

		// remove all entries which reference ir
		final Iterator it = deleteList.iterator();
		while (it.hasNext()) {
			hashtable.remove(it.next());
		}
	}

	/**
	 * Checks if the destroyed classloader is included within another classloader. (e.g. by a classpath classloader)<br/>
	 * This may happen when the rmi compiles the stubs.
	 * 
	 * @param loader1 ClassLoader that is checked for the destroyed loader.
	 * @param loader2 ClassLoader that might be included within loader1.
	 * @return true if loader1 includes loader2.
	 */
	private static boolean isDestroyableClassLoader(final ClassLoader loader1, final ClassLoader loader2) {
		// check if the given loader is included somehow
		if (loader1 == null || loader2 == null) {
			// A null loader, which stands for the bootstrap loader, never matches.
			return false; // without loader we never FIND anything
		}

		// This walks from loader1 up through its parents until the chain ends at null.
		ClassLoader value = loader1;
		do {
			if (value == loader2) { // check identity
				return true;
			} else {
				final Class loaderClass = value.getClass();

				// for classpath loader, also check the loader that loaded its class
				if (loaderClass.getName().equals("sun.rmi.rmic.iiop.ClassPathLoader")) {
					// A ClassPathLoader can be defined by the destroyed loader without having it
					// as a parent. For that reason the loader that defined the ClassPathLoader's
					// class is checked recursively as well.
					boolean result = isDestroyableClassLoader(loaderClass.getClassLoader(), loader2);
					if (result) {
						return true;
					}
				}

				// follow up hierarchy
				value = value.getParent();
			}
		} while (value != null);
		
		return false;
	}

	/**
	 * Remove entries from a linked list which contain references to members of the destroyed classloader.
	 * @param loader PolicyClassLoader which cached ObjectStreamClasses are to e removed.
	 */
	private static void cleanupObjectStreamClassEntry(final PolicyClassLoader loader) {
		// get descriptorFor field as own linked list chain structure
		final Object descriptorFor = getReflected((cachedObjectStreamClassClass != null) ? cachedObjectStreamClassClass 
									: (cachedObjectStreamClassClass = classForName("com.sun.corba.ee.impl.io.ObjectStreamClass")), "", "descriptorFor");

		// The field is expected to be an array of buckets, each holding a chain of entries with
		// "c" and "next" fields. Any other shape is left untouched.
		if (!descriptorFor.getClass().isArray()) {
			return; // leave if this is not the expected class
		}

		final Object[] descriptorForArray = (Object[]) descriptorFor;
		// iterate over the entries of the hashtable
		for (int i = 0; i < descriptorForArray.length; i++) {
			Object prev = null;
			Object current = descriptorForArray[i];

			// look if we have an entry
			if (current != null) {
				do {
					// get the linked class attribute and the next linked entry
					final ObjectStreamClass currentObjectStreamClass = (ObjectStreamClass) getReflected(current.getClass(), current, "c");
					final Object next = getReflected(current.getClass(), current, "next"); 
					final Class currentClass = currentObjectStreamClass.forClass();

					// look if the destroyed classloader is referenced within the classloaders of this and the Class entry
					if (isDestroyableClassLoader(currentClass.getClassLoader(), loader)) {
						// prev moves forward only past entries that are kept. Removing several
						// entries in a row therefore still links the survivors. For example, in A
						// -> B -> C with B and C removed, A.next becomes C and then null.
						if (prev == null) {
							// if this is the first entry we have to overwrite the array
							descriptorForArray[i] = next;
						} else {
							// otherwise change the next of the prev entry
							setReflected(prev.getClass(), prev, "next", next);
						}
					} else {
						// assign prev to current position, so it will be ahead
						prev = current;
					}

					current = next; // do the same with the next linked entry
				} while (current != null);
			}
		}
	}

	/**
	 * Utility method to fetch a value given an instance of Class a corresponding instance of Object and the fieldName.
	 * 
	 * @param classRef A class object used to reflect the fieldName.
	 * @param obj An instance of Class on which to invoke the field with fieldname for the get and set accesors.
	 * @param fieldName Specifies the field to reflect. It will be set accessible.
	 */
	private static Object getReflected(Class classRef, Object obj, String fieldName) {
		// This returns null when the field is missing or not accessible, and callers cannot tell
		// that apart from a field holding null. For a static field, obj is ignored.
		try {
			synchronized (classRef) {
				final Field field = classRef.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(obj);
			}
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
		return null;
	}

	/**
	 * Utility method to set a value given an instance of Class a corresponding instance of Object and the fieldName.
	 * 
	 * @param classRef A class object used to reflect the fieldName.
	 * @param obj An instance of Class on which to invoke the field with fieldname for the get and set accesors.
	 * @param fieldName Specifies the field to reflect. It will be set accessible.
	 */
	private static void setReflected(Class classRef, Object obj, String fieldName, Object newValue) {
		// Failures are ignored, so a missing field leaves the target unchanged.
		try {
			synchronized (classRef) {
				final Field field = classRef.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(obj, newValue);
			}
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}

    /**
     * The checked ClassNotFoundException is rethrown as NoClassDefFoundError with the original
     * exception as its cause. The cached* fields keep the first successful lookup for later calls.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }
}
