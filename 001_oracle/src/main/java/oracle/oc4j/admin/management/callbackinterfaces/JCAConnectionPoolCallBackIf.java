/*
 * Contract for a named JCA connection pool. It reads and sets the scheme, capacity, connection
 * bounds and timeouts, prunes invalid and expired connections, and reports whether the pool is in
 * use. It also exposes DMS metrics and persists changes.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * Callback interface for JCA configuration.
 */
public interface JCAConnectionPoolCallBackIf {

	public abstract String getPoolName();
	
	public abstract String getScheme();

	/**
	 * Each setter declares a bare Exception, so callers must catch broadly, while the getters
	 * declare nothing.
	 */
	public abstract void setScheme(String scheme)
		throws Exception;
	
	public abstract int getInitialCapacity();

	public abstract void setInitialCapacity(int initialCapacity)
		throws Exception;
		
	public abstract int getMinConnections();
	
	public abstract void setMinConnections(int minConnections) 
		throws Exception;

	public abstract int getMaxConnections();
	
	public abstract void setMaxConnections(int maxConnections)
		throws Exception;

	public abstract int getWaitTimeout();
	
	public abstract void setWaitTimeout(int waitTimeout)
		throws Exception;
	
	public abstract String getInactivityTimeoutCheck();

	public abstract void setInactivityTimeoutCheck(String check)
		throws Exception;
		
	public abstract int getInactivityTimeout();
		
	public abstract void setInactivityTimeout(int inactivityTimeout)
		throws Exception;
		
	public abstract void pruneInvalidAndExpiredConnections();
	
	public abstract String getManagedConnectionFactoryClass();
	
	public abstract boolean isPoolInUse();
	
	public abstract JCAConnectionPoolMetricCallBackIf getDMSMetrics();
	
	public abstract void persistConfigChange();
}
