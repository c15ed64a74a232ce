/*
 * Builds a small EJB application from source inside the test, deploys it to a running server and
 * checks that its client gets the same environment both ways. The compiled classes go into both
 * the client jar and the beans jar, and the EAR wraps both jars. The deploy must report completion
 * before the launcher runs. The standalone half then swaps the thread's context class loader,
 * which the finally block always restores, so the descriptor and classes are found without being
 * on the test's own classpath.
 */
package com.dorbevel.client.applicationlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import com.dorbevel.server.RunningServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Deploys an EAR holding a client module (env-entry and an EJB reference in its
 * application-client.xml) and the EJB 2.x stateless bean it refers to. ApplicationLauncher downloads the client jar from
 * the server and runs its Main-Class; then the same client runs standalone with
 * ApplicationClientInitialContextFactory as the initial context factory.
 */
public class ApplicationLauncherTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void launchedAndStandaloneClientsGetTheirEnvironment() throws Exception
	{
		File build = folder.newFolder("build");
		// The sources are compiled at run time, so the test cannot name the demo types directly;
		// the standalone part reaches them by reflection.
		File classes = RunningServer.compile(build,
			"demo/Greeter.java", "package demo; public interface Greeter extends javax.ejb.EJBObject {\n"
				+ "  String greet(String name) throws java.rmi.RemoteException; }",
			"demo/GreeterHome.java", "package demo; public interface GreeterHome extends javax.ejb.EJBHome {\n"
				+ "  Greeter create() throws javax.ejb.CreateException, java.rmi.RemoteException; }",
			"demo/GreeterBean.java", "package demo;\n"
				+ "public class GreeterBean implements javax.ejb.SessionBean {\n"
				+ "  public void ejbCreate() {} public void ejbRemove() {} public void ejbActivate() {} public void ejbPassivate() {}\n"
				+ "  public void setSessionContext(javax.ejb.SessionContext c) {}\n"
				+ "  public String greet(String n) { return \"hi \" + n; } }\n",
			"demo/Main.java", "package demo;\n"
				+ "public class Main {\n"
				+ "  public static String call(String arg) throws Exception {\n"
				+ "    javax.naming.Context env = new javax.naming.InitialContext();\n"
				+ "    GreeterHome home = (GreeterHome) env.lookup(\"java:comp/env/ejb/Greeter\");\n"
				+ "    return env.lookup(\"java:comp/env/greeting\") + \" \" + home.create().greet(arg); }\n"
				+ "  public static void main(String[] a) throws Exception { System.out.println(\"client says \" + call(a[0])); }\n"
				+ "}\n");
		// This descriptor string is reused later for the standalone run, so both clients see the
		// env-entry value hello and the reference ejb/Greeter linked to the bean named Greeter.
		String descriptor = "<?xml version=\"1.0\"?>\n"
			+ "<application-client xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
			+ "<display-name>client</display-name>\n"
			+ "<env-entry><env-entry-name>greeting</env-entry-name><env-entry-type>java.lang.String</env-entry-type>"
			+ "<env-entry-value>hello</env-entry-value></env-entry>\n"
			+ "<ejb-ref><ejb-ref-name>ejb/Greeter</ejb-ref-name><ejb-ref-type>Session</ejb-ref-type>"
			+ "<home>demo.GreeterHome</home><remote>demo.Greeter</remote><ejb-link>Greeter</ejb-link></ejb-ref>\n"
			+ "</application-client>\n";
		// The manifest's Main-Class names the class the launcher runs after downloading the jar;
		// the demo classes are copied under demo/.
		File client = RunningServer.zip(new File(build, "client.jar"),
			"META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nMain-Class: demo.Main\n",
			"META-INF/application-client.xml", descriptor,
			"demo/", new File(classes, "demo"));
		File beans = RunningServer.zip(new File(build, "beans.jar"), "demo/", new File(classes, "demo"),
			"META-INF/ejb-jar.xml", "<?xml version=\"1.0\"?>\n"
				+ "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans><session>\n"
				+ "<ejb-name>Greeter</ejb-name><home>demo.GreeterHome</home><remote>demo.Greeter</remote>\n"
				+ "<ejb-class>demo.GreeterBean</ejb-class><session-type>Stateless</session-type>"
				+ "<transaction-type>Container</transaction-type>\n"
				+ "</session></enterprise-beans></ejb-jar>\n");
		File ear = RunningServer.zip(new File(build, "demo.ear"),
			"META-INF/application.xml", "<?xml version=\"1.0\"?>\n"
				+ "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><ejb>beans.jar</ejb></module>\n"
				+ "<module><java>client.jar</java></module>\n"
				+ "</application>\n",
			"beans.jar", beans, "client.jar", client);
		try (RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			// The failure messages append the server log, so a failed deploy or launch shows what
			// the server reported.
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "demo");
			assertTrue(deployed + server.log(), deployed.contains("completed"));
			// The launcher gets the client jar's URL within the deployed application, the login,
			// and the argument handed to Main; the expected output joins the env-entry value hello
			// with the bean's reply hi launcher.
			String out = server.run(ApplicationLauncher.class.getName(), server.ormiUrl() + "/demo/client.jar",
				"oc4jadmin", "welcome1", "launcher");
			assertTrue(out + server.log(), out.contains("client says hello hi launcher"));

			File standalone = new File(build, "standalone/META-INF/application-client.xml");
			standalone.getParentFile().mkdirs();
			Files.write(standalone.toPath(), descriptor.getBytes());
			// A directory holding only the descriptor at META-INF/application-client.xml is put
			// ahead of the compiled classes on the new loader, whose parent is the previous
			// loader.
			ClassLoader previous = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {
				new File(build, "standalone").toURI().toURL(), classes.toURI().toURL() }, previous));
			try
			{
				// The provider URL names the deployed application, and the principal and
				// credentials are the same ones given to the launcher.
				Hashtable<String, String> env = new Hashtable<>();
				env.put(Context.INITIAL_CONTEXT_FACTORY, "com.dorbevel.server.ApplicationClientInitialContextFactory");
				env.put(Context.PROVIDER_URL, server.ormiUrl() + "/demo");
				env.put(Context.SECURITY_PRINCIPAL, "oc4jadmin");
				env.put(Context.SECURITY_CREDENTIALS, "welcome1");
				Context context = new InitialContext(env);
				assertEquals("hello", context.lookup("java:comp/env/greeting"));
				// The home and the bean are called by reflection because their interfaces exist
				// only in the classes compiled at run time.
				Object home = context.lookup("java:comp/env/ejb/Greeter");
				Object greeter = home.getClass().getMethod("create").invoke(home);
				assertEquals("hi standalone", greeter.getClass().getMethod("greet", String.class).invoke(greeter, "standalone"));
			}
			finally
			{
				Thread.currentThread().setContextClassLoader(previous);
			}
		}
	}
}
