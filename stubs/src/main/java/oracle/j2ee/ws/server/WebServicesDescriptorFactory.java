/*
 * Stand-in for the web services deployment library (oracle.j2ee.ws), written from the calls in
 * this program. It creates the descriptor for a web module's WEB-INF/webservices.xml; with web
 * service deployment switched off that creation fails with an InstantiationException.
 */
package oracle.j2ee.ws.server;

import com.dorbevel.server.ServerComponent;

import oracle.j2ee.ws.server.deployment.WebServicesDescriptor;

public class WebServicesDescriptorFactory
{
	private static final WebServicesDescriptorFactory instance = new WebServicesDescriptorFactory();

	public static WebServicesDescriptorFactory getInstance()
	{
		return instance;
	}

	/**
	 * @param bundle the web module holding webservices.xml
	 */
	public WebServicesDescriptor newWebServicesDescriptor(ServerComponent bundle) throws InstantiationException
	{
		return new WebServicesDescriptor(bundle);
	}
}
