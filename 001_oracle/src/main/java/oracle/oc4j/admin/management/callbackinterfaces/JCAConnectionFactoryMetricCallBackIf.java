/*
 * Exposes a connection factory's DMS metrics: phase events for wait and use time, and plain events
 * for close and create counts.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import oracle.dms.instrument.EventIntf;
import oracle.dms.instrument.PhaseEventIntf;

/**
 * Callback interface for JCA connection factory metrics.
 */

public interface JCAConnectionFactoryMetricCallBackIf {

	public abstract PhaseEventIntf getWaitTimeEvent();
	
	public abstract PhaseEventIntf getUseTimeEvent();
	
	public abstract EventIntf getCloseCountEvent();
	
	public abstract EventIntf getCreateCountEvent();
}
