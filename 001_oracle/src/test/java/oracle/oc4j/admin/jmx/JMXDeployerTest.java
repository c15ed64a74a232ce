/*
 * The ear helper builds two EARs. In the demo EAR a servlet prints "hello jmx"; in the client EAR
 * a servlet calls the server's deployment MBeans. The client is deployed with the admin tool. A
 * request carrying the demo EAR's path makes the client read the file and upload it to the
 * Uploader in 1000-byte pieces between beginUpload and endUpload. It then has the Uploader install
 * the archive through the deployer's deploy operation as jmxdemo, and binds it to
 * default-web-site. The test checks that /demo/run answers and applications/jmxdemo.ear exists. A
 * second request undeploys jmxdemo, after which the page must answer 404.
 */
package oracle.oc4j.admin.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * Deploys an EAR through the deployment MBeans of the server's MBeanServer, as a JMX client in the
 * server does: the Uploader takes the archive in pieces and installs it through the OC4JDeployer,
 * which then binds its web module to the default web site and takes the application off again.
 */
public class JMXDeployerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void uploadInstallBindAndUndeploy() throws Exception
	{
		File build = folder.newFolder("build");
		// The demo EAR's context root is /demo, taken from the name argument, while its deployment
		// name is set to jmxdemo only inside the client's install call.
		File ear = ear(new File(build, "demo"), "demo", "demo/Hello.java", "package demo;\n"
			+ "public class Hello extends javax.servlet.http.HttpServlet {\n"
			+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
			+ "    throws java.io.IOException { r.getWriter().print(\"hello jmx\"); }\n"
			+ "}\n");
		// the JMX client: a servlet that calls the deployment MBeans with the archive named in its request
		File client = ear(new File(build, "client"), "client", "client/Deploy.java", "package client;\n"
			+ "import javax.management.*;\n"
			+ "import oracle.oc4j.admin.jmx.shared.deploy.Constants;\n"
			+ "public class Deploy extends javax.servlet.http.HttpServlet {\n"
			+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
			+ "    throws java.io.IOException {\n"
			+ "    MBeanServer server = oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory.getMBeanServer();\n"
			+ "    try {\n"
			+ "      if (q.getParameter(\"undeploy\") != null) {\n"
			+ "        server.invoke(Constants.OC4J_DEPLOYER_OBJECT_NAME, \"undeploy\", new Object[] {q.getParameter(\"undeploy\")},\n"
			+ "          new String[] {\"java.lang.String\"});\n"
			+ "        r.getWriter().print(\"undeployed\");\n"
			+ "        return;\n"
			+ "      }\n"
			+ "      byte[] ear = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(q.getParameter(\"ear\")));\n"
			+ "      Integer id = (Integer) server.invoke(Constants.OC4J_UPLOADER_OBJECT_NAME, \"beginUpload\",\n"
			+ "        new Object[] {\"jmxdemo.ear\"}, new String[] {\"java.lang.String\"});\n"
			+ "      for (int i = 0; i < ear.length; i += 1000)\n"
			+ "        server.invoke(Constants.OC4J_UPLOADER_OBJECT_NAME, \"upload\", new Object[] {id,\n"
			+ "          java.util.Arrays.copyOfRange(ear, i, Math.min(ear.length, i + 1000))}, new String[] {\"java.lang.Integer\", \"[B\"});\n"
			+ "      server.invoke(Constants.OC4J_UPLOADER_OBJECT_NAME, \"endUpload\", new Object[] {id}, new String[] {\"java.lang.Integer\"});\n"
			+ "      server.invoke(Constants.OC4J_UPLOADER_OBJECT_NAME, \"install\", new Object[] {id, Constants.OC4J_DEPLOYER_OBJECT_NAME,\n"
			+ "        \"deploy\", new Object[] {null, \"jmxdemo\", new java.util.HashMap()}, new String[] {null, \"java.lang.String\", \"java.util.Map\"}},\n"
			+ "        new String[] {\"java.lang.Integer\", \"javax.management.ObjectName\", \"java.lang.String\", \"[Ljava.lang.Object;\", \"[Ljava.lang.String;\"});\n"
			+ "      server.invoke(Constants.OC4J_DEPLOYER_OBJECT_NAME, \"bindWebApp\", new Object[] {\"jmxdemo\", \"default-web-site\"},\n"
			+ "        new String[] {\"java.lang.String\", \"java.lang.String\"});\n"
			+ "      r.getWriter().print(\"deployed\");\n"
			+ "    } catch (JMException e) { throw new java.io.IOException(e); }\n"
			+ "  }\n"
			+ "}\n");

		// Both EARs are built before the server starts. Only the client goes through the admin
		// tool; the demo application reaches the server solely through the MBeans.
		try (RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			assertTrue(server.admin("-deploy", "-file", client.getPath(), "-deploymentName", "client", "-bindWebApp",
				"default-web-site").contains("completed"));
			// The servlet reads the EAR by its absolute path, which works because the server runs
			// on the same file system as the test. A 4000-byte archive, for example, would go up
			// in four upload calls.
			assertEquals("deployed", server.get("/client/run?ear=" + ear.getAbsolutePath()));
			assertEquals("hello jmx", server.get("/demo/run"));
			// The installed archive lands under the server home's applications folder, under the
			// deployment name jmxdemo rather than demo.
			assertTrue(new File(server.home, "applications/jmxdemo.ear").exists());

			assertEquals("undeployed", server.get("/client/run?undeploy=jmxdemo"));
			// 404 shows the web module is no longer bound after undeploy.
			assertEquals(404, server.status("/demo/run"));
		}
	}

	/** An EAR of one web module at /name whose one servlet, compiled from the source, answers /run. */
	private static File ear(File dir, String name, String source, String code) throws Exception
	{
		// The returned folder holds the compiled classes in their package folders, and becomes
		// WEB-INF/classes/ of the WAR below.
		File classes = RunningServer.compile(dir, source, code);
		// The servlet class name comes from the source path: "client/Deploy.java" loses ".java"
		// and its slashes become dots, giving "client.Deploy".
		String servlet = source.substring(0, source.length() - ".java".length()).replace('/', '.');
		// web.xml maps that one class to /run, so each application answers at /<name>/run.
		File war = RunningServer.zip(new File(dir, name + ".war"), "WEB-INF/web.xml",
			"<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">"
			+ "<servlet><servlet-name>run</servlet-name><servlet-class>" + servlet + "</servlet-class></servlet>"
			+ "<servlet-mapping><servlet-name>run</servlet-name><url-pattern>/run</url-pattern></servlet-mapping>"
			+ "</web-app>", "WEB-INF/classes/", classes);
		// application.xml puts the WAR, named after name, at context root /name, which the test's
		// paths /demo/run and /client/run depend on.
		return RunningServer.zip(new File(dir, name + ".ear"), "META-INF/application.xml",
			"<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">"
			+ "<module><web><web-uri>" + name + ".war</web-uri><context-root>/" + name + "</context-root></web></module>"
			+ "</application>", name + ".war", war);
	}
}
