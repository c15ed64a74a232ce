package com.dorbevel.server.ejb.logging;

import oracle.j2ee.util.TraceLogger;

/**
 * Trace loggers of the EJB container; every behaviour comes from TraceLogger unchanged.
 */
public class EJBTraceLogger extends TraceLogger {
}
