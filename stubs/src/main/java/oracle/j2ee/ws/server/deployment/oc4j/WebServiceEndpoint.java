/*
 * Stand-in for the web services deployment library (oracle.j2ee.ws), written from the calls in
 * this program: one <port-component> of a webservices.xml, implemented by a servlet or an EJB.
 */
package oracle.j2ee.ws.server.deployment.oc4j;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WebServiceEndpoint
{
	private final String linkName;
	private final String ejbName;
	private final String ejbLink;
	private final String serviceEndpointInterface;
	private final String servletClassName;
	private final List securityConstraints = new ArrayList();
	private String servletImplClassName;
	private String endpointAddressSubContextUri;

	/**
	 * @param linkName the servlet-link or ejb-link of the port component
	 * @param ejbName the ejb-name for an EJB endpoint, null for a servlet endpoint
	 * @param serviceEndpointInterface the service endpoint interface class name
	 * @param servletClassName the class of the servlet that serves the endpoint
	 */
	public WebServiceEndpoint(String linkName, String ejbName, String serviceEndpointInterface, String servletClassName)
	{
		this.linkName = linkName;
		this.ejbName = ejbName;
		this.ejbLink = (ejbName == null) ? null : linkName;
		this.serviceEndpointInterface = serviceEndpointInterface;
		this.servletClassName = servletClassName;
	}

	/** True when an EJB, not a servlet, implements the endpoint. */
	public boolean implementedByEjbComponent()
	{
		return ejbLink != null;
	}

	public String getLinkName()
	{
		return linkName;
	}

	public String getEjbName()
	{
		return ejbName;
	}

	public String getEjbLink()
	{
		return ejbLink;
	}

	public String getServiceEndpointInterface()
	{
		return serviceEndpointInterface;
	}

	/** The class of the servlet that dispatches requests to the endpoint. */
	public String getServletClassName()
	{
		return servletClassName;
	}

	/** The class that implements a servlet endpoint. */
	public void setServletImplClassName(String className)
	{
		servletImplClassName = className;
	}

	public String getEndpointAddressSubContextUri()
	{
		return endpointAddressSubContextUri;
	}

	public void setEndpointAddressSubContextUri(String uri)
	{
		endpointAddressSubContextUri = uri;
	}

	/**
	 * The security constraints that protect an EJB endpoint in the given web module.
	 */
	public Collection getSecurityConstraints(Object webModule)
	{
		return securityConstraints;
	}
}
