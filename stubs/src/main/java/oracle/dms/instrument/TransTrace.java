/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request tracing. It is enabled by the system property oracle.dms.transtrace=true; when enabled it
 * counts requests in a "TransTrace" noun: requests started, finished and servlet requests.
 */
public class TransTrace implements TransTraceIntf
{
	private final boolean enabled = Boolean.getBoolean("oracle.dms.transtrace");
	private String instanceId;
	private String ajpPort;
	private Event requests;
	private Event servletRequests;
	private PhaseEvent active;
	private final ThreadLocal startToken = new ThreadLocal();

	public boolean isEnabled()
	{
		return enabled;
	}

	public synchronized void init(String instanceId, String ajpPort)
	{
		this.instanceId = instanceId;
		this.ajpPort = ajpPort;
		if (enabled && requests == null)
		{
			Noun noun = Noun.create("/TransTrace");
			requests = new Event(noun, "requests", "requests traced");
			servletRequests = new Event(noun, "servletRequests", "servlet requests traced");
			active = new PhaseEvent(noun, "request", "time spent in traced requests");
		}
	}

	public void requestStart()
	{
		if (enabled && active != null)
		{
			requests.occurred();
			startToken.set(new Long(active.start()));
		}
	}

	public void requestStop()
	{
		Long token = (Long) startToken.get();
		if (token != null && active != null)
		{
			startToken.set(null);
			active.stop(token.longValue());
		}
	}

	public void servletRequestStart(HttpServletRequest request, HttpServletResponse response)
	{
		if (enabled && servletRequests != null)
			servletRequests.occurred();
	}
}
