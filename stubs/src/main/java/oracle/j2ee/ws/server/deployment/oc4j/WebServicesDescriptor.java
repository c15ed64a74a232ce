/*
 * Stand-in for the web services deployment library (oracle.j2ee.ws), written from the calls in
 * this program: the view of a webservices.xml that a web module deploys its endpoints from.
 * oracle.j2ee.ws.server.deployment.WebServicesDescriptor implements it.
 */
package oracle.j2ee.ws.server.deployment.oc4j;

import com.dorbevel.server.ServerComponent;

import java.util.List;

/** The webservices.xml of a web or EJB module, with its login settings for the endpoints. */
public interface WebServicesDescriptor
{
	/** The WebService entries, in declaration order. */
	public List getWebServices();

	/** True when the services are implemented by EJBs of an EJB package. */
	public boolean isEjbWebService();

	/** The module whose webservices.xml this is. */
	public ServerComponent getBundleDescriptor();

	public String getContextRoot();

	public void setContextRoot(String contextRoot);

	public void setDefaultDeploymentSubname(String subname);

	/** The security realm of the endpoints' login configuration. */
	public String getRealm();

	/** The authentication method of the endpoints' login configuration. */
	public int getAuthMethod();

	/** True when the endpoints use single sign-on authentication. */
	public boolean getSSOAuth();
}
