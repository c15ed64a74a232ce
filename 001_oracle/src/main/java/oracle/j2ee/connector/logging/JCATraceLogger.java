/*
 * Empty subclass of TraceLogger that adds no fields or methods of its own.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.util.TraceLogger;

public class JCATraceLogger extends TraceLogger {
}
