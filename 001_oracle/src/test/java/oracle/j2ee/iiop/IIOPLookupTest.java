/*
 * Compiles an EJB 2.1 stateless session bean and packs it as beans.jar inside an EAR. It then adds
 * the sep-config entry to a fresh server.xml and starts the server with IIOP generation on and a
 * fixed IIOP port. Deployment asks for a client jar, and the test checks that the jar holds the
 * home and remote interfaces and their stubs. Finally it swaps the thread's context class loader
 * for one over that jar, looks the home up by corbaname, narrows it, creates the bean and calls
 * greet by reflection. The previous loader is put back in finally.
 */
package oracle.j2ee.iiop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.jar.JarFile;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * Starts the server with the shipped IIOP server extension (config/internal-settings.xml, named by
 * a sep-config in server.xml) on a free port (-ports iiop:<port>) and IIOP generation on, deploys an
 * EAR with an EJB 2.x stateless session bean for IIOP (-iiopClientJar), then, with only the returned
 * client jar (home and remote interfaces and their stubs) for the bean's classes, looks its home up
 * with a corbaname: URL, narrows it and calls the bean over IIOP.
 */
public class IIOPLookupTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void remoteHomeCalledOverIIOP() throws Exception
	{
		File build = folder.newFolder("build");
		File classes = RunningServer.compile(build,
			"demo/Hello.java", "package demo; public interface Hello extends javax.ejb.EJBObject {\n"
				+ "  String greet(String name) throws java.rmi.RemoteException; }",
			"demo/HelloHome.java", "package demo; public interface HelloHome extends javax.ejb.EJBHome {\n"
				+ "  Hello create() throws javax.ejb.CreateException, java.rmi.RemoteException; }",
			"demo/HelloBean.java", "package demo;\n"
				+ "public class HelloBean implements javax.ejb.SessionBean {\n"
				+ "  public String greet(String name) { return \"hello \" + name; }\n"
				+ "  public void ejbCreate() {}\n"
				+ "  public void ejbActivate() {} public void ejbPassivate() {} public void ejbRemove() {}\n"
				+ "  public void setSessionContext(javax.ejb.SessionContext c) {}\n"
				+ "}\n");
		File beans = RunningServer.zip(new File(build, "beans.jar"), "demo/", new File(classes, "demo"),
			"META-INF/ejb-jar.xml", "<?xml version=\"1.0\"?>\n"
				+ "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans><session>\n"
				+ "<ejb-name>HelloBean</ejb-name><home>demo.HelloHome</home><remote>demo.Hello</remote>\n"
				+ "<ejb-class>demo.HelloBean</ejb-class><session-type>Stateless</session-type>"
				+ "<transaction-type>Container</transaction-type>\n"
				+ "</session></enterprise-beans></ejb-jar>\n");
		File ear = RunningServer.zip(new File(build, "iiopdemo.ear"), "META-INF/application.xml", "<?xml version=\"1.0\"?>\n"
				+ "<application xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"1.4\">\n"
				+ "<module><ejb>beans.jar</ejb></module>\n"
				+ "</application>\n",
			"beans.jar", beans);

		// The port is read back from a socket bound on it. The socket is closed before the server
		// starts, so the server can take the port.
		int port;
		try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
		{
			port = socket.getLocalPort();
		}
		File home = RunningServer.prepare(folder.newFolder("home"));
		File serverXml = new File(home, "config/server.xml");
		String text = new String(Files.readAllBytes(serverXml.toPath()), "UTF-8");
		// The sep-config element goes in just before the first "<rmi-config" text. If server.xml
		// held no such text, replace would leave the file as it was.
		Files.write(serverXml.toPath(), text.replace("<rmi-config", "<sep-config path=\"./internal-settings.xml\"/>\n\t<rmi-config")
			.getBytes("UTF-8"));

		// The same port is used in the corbaname URL below, so the lookup reaches this server's
		// IIOP listener.
		try (RunningServer server = new RunningServer(home, "-DGenerateIIOP=true", "-ports", "iiop:" + port))
		{
			File clientJar = new File(build, "client.jar");
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "iiopdemo",
				"-iiopClientJar", clientJar.getPath());
			// Both assertions append the server log to their message, so a failure shows what the
			// server printed. The second one requires that the log never mention
			// ServerArtifactGenerator.
			assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on iiopdemo completed"));
			assertFalse(server.log(), server.log().contains("ServerArtifactGenerator"));
			try (JarFile jar = new JarFile(clientJar))
			{
				// The stub classes _HelloHome_Stub and _Hello_Stub must be in the jar, as well as
				// the two interfaces. Narrowing and calling over IIOP below need them.
				for (String entry : new String[] { "demo/HelloHome.class", "demo/Hello.class", "demo/_HelloHome_Stub.class", "demo/_Hello_Stub.class" })
					assertTrue(entry + server.log(), jar.getEntry(entry) != null);
			}

			ClassLoader previous = Thread.currentThread().getContextClassLoader();
			// The new loader's parent is the previous loader, so test and library classes still
			// resolve. The demo classes, which exist only in the build folder and the jar, load
			// from client.jar.
			Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { clientJar.toURI().toURL() }, previous));
			try
			{
				Hashtable<String, String> env = new Hashtable<>();
				env.put(Context.INITIAL_CONTEXT_FACTORY, IIOPInitialContextFactory.class.getName());
				// The part after # names the deployment iiopdemo as the naming context, and
				// "HelloBean" is then looked up inside it by its ejb-name.
				env.put(Context.PROVIDER_URL, "corbaname::127.0.0.1:" + port + "#iiopdemo");
				Object ref = new InitialContext(env).lookup("HelloBean");
				// demo.HelloHome is not on the test's compile classpath, so the home is loaded by
				// name and called through reflection.
				Class<?> homeClass = Thread.currentThread().getContextClassLoader().loadClass("demo.HelloHome");
				// narrow turns the looked-up reference into the home type, and create() returns
				// the remote object whose greet is invoked next.
				Object hello = homeClass.getMethod("create").invoke(javax.rmi.PortableRemoteObject.narrow(ref, homeClass));
				assertEquals("hello iiop", hello.getClass().getMethod("greet", String.class).invoke(hello, "iiop"));
			}
			finally
			{
				// Restoring the previous loader keeps client.jar from leaking into later work on
				// this thread.
				Thread.currentThread().setContextClassLoader(previous);
			}
		}
	}
}
