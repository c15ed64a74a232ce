/*
 * Gives BeanPool its instance limits, call timeout, cache timeout in seconds, and the DMS sensors
 * for ready and pooled counts, on top of a diagnostic context.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.logging.DiagnosticContext;

import oracle.dms.instrument.StateIntf;

public interface BeanPoolConfig extends DiagnosticContext {
    
    int getMinInstances();

    int getMaxInstances();

    long getCallTimeout();

    int getCacheTimeout();

    StateIntf getReadyCountState();

    StateIntf getPooledCountState();
}
