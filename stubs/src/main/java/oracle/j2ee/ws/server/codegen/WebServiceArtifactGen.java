/*
 * Stand-in for the web services deployment library (oracle.j2ee.ws), written from the calls in
 * this program. The program loads the implementation by class name; none is present here, so
 * the lookup fails and no web service classes are generated.
 */
package oracle.j2ee.ws.server.codegen;

import com.dorbevel.server.ServerComponent;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import oracle.j2ee.ws.server.deployment.ServiceReferenceContainer;

/** Generates the sources of the classes a web service or a service reference needs. */
public interface WebServiceArtifactGen
{
	/** The root folder the generated sources are written under. */
	public void setDestnRootDir(File dir);

	/**
	 * Generates the endpoint classes of a webservices.xml descriptor.
	 *
	 * @param webServicesDescriptor the descriptor
	 * @param classpath the module's classpath
	 */
	public void generateCompilables(ServerComponent webServicesDescriptor, String classpath)
		throws IOException, InstantiationException;

	/**
	 * Generates the client classes of the service references of a component.
	 *
	 * @param references the component's service references
	 * @param classpath the module's classpath
	 * @param component the module the references belong to
	 */
	public void generateCompilables(ServiceReferenceContainer references, String classpath, ServerComponent component)
		throws IOException, InstantiationException;

	/** The generated compilables (com.dorbevel.compiler.Compilable) of the last generation. */
	public Collection getCompilables();
}
