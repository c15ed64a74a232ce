/*
 * Stand-in for the web services deployment library (oracle.j2ee.ws), written from the calls in
 * this program. Web service deployment is switched off here, so a class annotated with
 * @javax.jws.WebService is reported and not deployed as an endpoint.
 */
package oracle.j2ee.ws.server.deployment.oc4j;

import com.dorbevel.server.ejb.AnnotationListener;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.io.File;

import javax.jws.WebService;

/** Receives the annotated classes of an EJB package and reports its web service endpoints. */
public class WebServiceAnnotationListener implements AnnotationListener
{
	private final File deploymentDir;
	private final EJBPackage ejbPackage;

	/**
	 * @param deploymentDir the deployment folder of the package
	 * @param ejbPackage the package being deployed
	 */
	public WebServiceAnnotationListener(File deploymentDir, EJBPackage ejbPackage) throws InstantiationException
	{
		if (ejbPackage == null)
			throw new InstantiationException("No EJB package given for web service annotations");
		this.deploymentDir = deploymentDir;
		this.ejbPackage = ejbPackage;
	}

	public void parseAnnotatedClass(Class annotatedClass, ClassLoader initialLoader, Object annotationManager)
	{
		if (((Class<?>)annotatedClass).isAnnotationPresent(WebService.class))
		{
			System.err.println("Warning: @WebService on " + annotatedClass.getName() + " in " + ejbPackage.getName()
				+ " (deployed to " + deploymentDir + ") is ignored: web services are not supported in this server");
		}
	}
}
