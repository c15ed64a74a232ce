/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.oc4j;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/** The request as the JAZN filter passes it on, carrying the subject it runs as (may be null). */
public class JAZNServletRequest extends HttpServletRequestWrapper
{
	private final Subject subject;

	public JAZNServletRequest(HttpServletRequest request, Subject subject)
	{
		super(request);
		this.subject = subject;
	}

	public Subject getSubject()
	{
		return subject;
	}
}
