/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.oc4j;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/** The response as the JAZN filter passes it on. */
public class JAZNServletResponse extends HttpServletResponseWrapper
{
	public JAZNServletResponse(HttpServletResponse response)
	{
		super(response);
	}
}
