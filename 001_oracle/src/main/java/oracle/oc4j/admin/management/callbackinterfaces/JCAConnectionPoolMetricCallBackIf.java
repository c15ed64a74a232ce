/*
 * Exposes a connection pool's DMS metrics: phase events for wait time, use time and waiting
 * threads; events for close, error and create counts; and states for free and total pool size. It
 * also gives the minimum and maximum connection bounds as ints.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import oracle.dms.instrument.EventIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.dms.instrument.StateIntf;

/**
 * Callback interface for JCA connection pool metrics.
 */

public interface JCAConnectionPoolMetricCallBackIf {

	public abstract PhaseEventIntf getWaitTimeEvent();
	
	public abstract PhaseEventIntf getUseTimeEvent();
	
	public abstract EventIntf getCloseCount();
	
	public abstract EventIntf getErrorCount();
	
	public abstract EventIntf getCreateCount();
	
	public abstract StateIntf getFreePoolSizeState();
	
	public abstract StateIntf getPoolSizeState();
	
	public abstract PhaseEventIntf getWaitingThreadCountEvent();
	
	public abstract int getMinConnections();
	
	public abstract int getMaxConnections();
}
