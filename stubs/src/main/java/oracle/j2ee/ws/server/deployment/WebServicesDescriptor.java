/*
 * Stand-in for the web services deployment library (oracle.j2ee.ws), written from the calls in
 * this program. Web service deployment is switched off here: there is no JAX-RPC stack, so a
 * module that carries a webservices.xml is refused with an InstantiationException, which the
 * program reports as a deployment error of that module.
 */
package oracle.j2ee.ws.server.deployment;

import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/** The webservices.xml descriptor of a web or EJB module. */
public class WebServicesDescriptor extends ServerComponent
	implements oracle.j2ee.ws.server.deployment.oc4j.WebServicesDescriptor
{
	private final ServerComponent bundle;
	private final List webServices = new ArrayList();
	private String defaultDeploymentSubname;
	private String contextRoot;
	private String realm;
	private int authMethod;
	private boolean ssoAuth;

	/**
	 * @param bundle the module (web application or EJB package) whose webservices.xml this is
	 * @exception InstantiationException always: web service deployment is not supported here
	 */
	public WebServicesDescriptor(ServerComponent bundle) throws InstantiationException
	{
		super(bundle);
		this.bundle = bundle;
		throw new InstantiationException("Web services are not supported in this server (no JAX-RPC stack): "
			+ "cannot deploy the webservices.xml of " + bundle);
	}

	public ServerComponent getBundleDescriptor()
	{
		return bundle;
	}

	public boolean isEjbWebService()
	{
		return bundle instanceof EJBPackage;
	}

	public List getWebServices()
	{
		return webServices;
	}

	public String getContextRoot()
	{
		return contextRoot;
	}

	public void setContextRoot(String contextRoot)
	{
		this.contextRoot = contextRoot;
	}

	public String getRealm()
	{
		return realm;
	}

	public int getAuthMethod()
	{
		return authMethod;
	}

	public boolean getSSOAuth()
	{
		return ssoAuth;
	}

	/** The folder of the module holding webservices.xml ("WEB-INF" or "META-INF"). */
	public void setDefaultDeploymentSubname(String subname)
	{
		defaultDeploymentSubname = subname;
	}

	protected String getDefaultDeploymentSubname()
	{
		return defaultDeploymentSubname;
	}

	public void writeOrionConfig(PrintWriter writer)
	{
		// nothing was deployed, so there is no deployment configuration to write
	}

	protected void writeConfig(PrintWriter out)
	{
		// nothing was parsed, so there is no assembly configuration to write
	}
}
