/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn;

import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * How the security library asks the application server about the request or application running
 * on the calling thread. The server installs its implementation with setProxy; without one, each
 * lookup answers null.
 */
public abstract class ApplicationServerProxy
{
	private static volatile ApplicationServerProxy proxy;

	protected ApplicationServerProxy()
	{
	}

	public static void setProxy(ApplicationServerProxy p)
	{
		proxy = p;
	}

	public static ApplicationServerProxy getProxy()
	{
		return proxy;
	}

	/** The HTTP request of the calling thread, or null. */
	public static HttpServletRequest getHttpServletRequest()
	{
		ApplicationServerProxy p = proxy;
		return p == null ? null : p.doGetHttpServletRequest();
	}

	public abstract String doGetApplicationName();

	public abstract HttpServletRequest doGetHttpServletRequest();

	public abstract HttpServletResponse doGetHttpServletResponse();

	public abstract HttpSession doGetHttpSession(boolean create);

	public abstract String doGetRunAsRole(HttpServletRequest request);

	public abstract List doGetGroupsForRole(String roleName);

	public abstract void doSetCertificateAsAttribute(ServletRequest request, String certificate);

	public abstract Object doCreatePasswordCredential(String userName, char[] password, String realm);

	public abstract Object doCreateGSSUPName(String name, String realm);

	public abstract byte[] doBase64Decode(char[] chars);
}
