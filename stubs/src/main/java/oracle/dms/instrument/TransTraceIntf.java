/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Traces requests through the server. */
public interface TransTraceIntf
{
	void init(String instanceId, String ajpPort);

	void requestStart();

	void requestStop();

	void servletRequestStart(HttpServletRequest request, HttpServletResponse response);
}
