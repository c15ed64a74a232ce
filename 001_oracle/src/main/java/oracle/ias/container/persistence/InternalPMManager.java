package oracle.ias.container.persistence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the internal persistence managers of the applications. A manager is created on first
 * request for its key and shared by later requests; all managers of an application are
 * destroyed and dropped by remove(applicationName).
 */
public class InternalPMManager {

	private static InternalPMManager instance = new InternalPMManager();

	/**
	 * application name -> (key -> InternalPM)
	 */
	private Map applications = new HashMap();

	private InternalPMManager() {
	}

	public static InternalPMManager getInstance() {
		return instance;
	}

	/**
	 * Returns the non transactional manager registered for the key in the application, creating
	 * it (uninitialized) if there is none. The class loader is the one of the application's
	 * mapped classes.
	 */
	public synchronized InternalPM getNonTransactionalPM(String applicationName, String key,
			ClassLoader classloader) {
		Map managers = (Map) applications.get(applicationName);
		if (managers == null) {
			managers = new HashMap();
			applications.put(applicationName, managers);
		}
		InternalPM aPM = (InternalPM) managers.get(key);
		if (aPM == null) {
			aPM = new NonTransactionalInternalPM(applicationName, classloader);
			managers.put(key, aPM);
		}
		return aPM;
	}

	/**
	 * Destroys and drops every manager of the application.
	 */
	public void remove(String applicationName) {
		Map managers;
		synchronized (this) {
			managers = (Map) applications.remove(applicationName);
		}
		if (managers == null) {
			return;
		}
		for (Iterator i = managers.values().iterator(); i.hasNext();) {
			((InternalPM) i.next()).destroy();
		}
	}
}
