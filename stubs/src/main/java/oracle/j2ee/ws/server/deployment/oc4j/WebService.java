/*
 * Stand-in for the web services deployment library (oracle.j2ee.ws), written from the calls in
 * this program: one <webservice-description> of a webservices.xml.
 */
package oracle.j2ee.ws.server.deployment.oc4j;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebService
{
	private final List endpoints = new ArrayList();
	private final File wsdlDir;
	private final boolean exposeWsdl;

	/**
	 * @param wsdlDir the folder holding the service's WSDL files, or null
	 * @param exposeWsdl whether the WSDL files are served to clients
	 */
	public WebService(File wsdlDir, boolean exposeWsdl)
	{
		this.wsdlDir = wsdlDir;
		this.exposeWsdl = exposeWsdl;
	}

	/** The WebServiceEndpoint (port component) entries, in declaration order. */
	public List getEndpoints()
	{
		return endpoints;
	}

	public boolean getExposeWsdl()
	{
		return exposeWsdl;
	}

	public File getWsdlDir()
	{
		return wsdlDir;
	}
}
