/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.oc4j;

import java.io.IOException;
import java.net.PasswordAuthentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.dorbevel.server.http.HttpAuthenticator;

/**
 * Authentication through a single sign-on server in front of the web server. No single sign-on
 * server is available here, so no request carries an identity and every protected request is
 * refused.
 */
public class WebSSOAuthenticator implements HttpAuthenticator
{
	public WebSSOAuthenticator()
	{
	}

	public String getAuthType()
	{
		return "SSO";
	}

	/** The identity that the single sign-on server asserted for the request: none here. */
	public PasswordAuthentication getAuthentication(HttpServletRequest request)
	{
		return null;
	}

	public void reject(HttpServletRequest request, HttpServletResponse response, int reason)
		throws IOException
	{
		response.sendError(reason == REASON_UNAUTHORIZED || reason == REASON_PRECLUDED_ACCESS
			? HttpServletResponse.SC_FORBIDDEN : HttpServletResponse.SC_UNAUTHORIZED,
			"Single sign-on is not available on this server");
	}
}
