/*
 * Covers two tests of shared libraries. The first builds a library jar holding a helper class and
 * a ResourceProvider implementation and places it in home/shared-lib. It declares the library in
 * server.xml before the server starts, then deploys an EAR that imports it. Its servlets show the
 * library class and provider resource working, OJMS lookups failing with a message, and an EAR
 * importing an undeclared library being refused in the log. The second test calls
 * publishSharedLibrary on the J2EEServer MBean from inside a servlet, then reads server.xml back
 * from the server's home.
 */
package com.dorbevel.server.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbevel.server.RunningServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A &lt;shared-library&gt; of server.xml imported by an EAR (&lt;import-shared-library&gt; in its
 * orion-application.xml): the deployed servlet uses a class of the library, and looks up a
 * resource of a &lt;resource-provider&gt; whose class also comes from the library. An EAR importing a
 * library that is not installed is refused with the loader's message. A library published through
 * the J2EEServer MBean on the shipped config is written to server.xml.
 */
public class SharedLibraryTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void importedLibraryAndProviderResource() throws Exception
	{
		// prepare copies the shipped config first, so server.xml can be edited before the server
		// reads it at startup.
		File home = RunningServer.prepare(folder.newFolder("home"));
		File build = folder.newFolder("build");
		// Greeting.text always returns "shared hello". Provider.getResource returns the init
		// property of that name, so the resource greeting yields "provided hello" from the EAR's
		// descriptor.
		File libraryClasses = RunningServer.compile(new File(build, "lib"), "lib/Greeting.java",
			"package lib;\npublic class Greeting { public static String text() { return \"shared hello\"; } }\n",
			"lib/Provider.java", "package lib;\n"
			+ "import com.dorbevel.server.deployment.*; import java.util.*;\n"
			+ "public class Provider implements ResourceProvider {\n"
			+ "  private String name; private Map properties;\n"
			+ "  public String getName() { return name; }\n"
			+ "  public void setName(String name) { this.name = name; }\n"
			+ "  public String getDisplayName() { return name; }\n"
			+ "  public String getDescription() { return null; }\n"
			+ "  public EnvironmentPropertyDescription[] getPropertyDescriptions() { return null; }\n"
			+ "  public void init(Map properties) { this.properties = properties; }\n"
			+ "  public Set getHandledTypes() { return Collections.singleton(\"java.lang.String\"); }\n"
			+ "  public ResourceInfo getDefaultResource(String type) { return null; }\n"
			+ "  public Set getResources(String type) { return Collections.EMPTY_SET; }\n"
			+ "  public Object getResource(String name) { return properties.get(name); }\n"
			+ "}\n");
		// The empty prefix puts the classes at the jar root (lib/Greeting.class). The folder
		// demo.lib/1.0 matches the name and version of the shared-library element, whose
		// code-source names only demo-lib.jar.
		RunningServer.zip(new File(home, "shared-lib/demo.lib/1.0/demo-lib.jar"), "", libraryClasses);
		File serverXml = new File(home, "config/server.xml");
		String server = new String(Files.readAllBytes(serverXml.toPath()), "UTF-8");
		// The element is inserted as the last child by replacing the closing tag. If the shipped
		// file lacks that exact tag, nothing is inserted and the deployment below fails.
		Files.write(serverXml.toPath(), server.replace("</application-server>",
			"<shared-library name=\"demo.lib\" version=\"1.0\"><code-source path=\"demo-lib.jar\"/></shared-library>\n"
			+ "</application-server>").getBytes("UTF-8"));

		// The web classes are compiled without the library on the class path, so Show reaches
		// lib.Greeting by name through reflection. Ojms prints a lookup failure instead of
		// throwing, so its page still answers 200 and the test can read the message.
		File classes = RunningServer.compile(new File(build, "web"), "web/Show.java", "package web;\n"
			+ "public class Show extends javax.servlet.http.HttpServlet {\n"
			+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
			+ "    throws java.io.IOException {\n"
			+ "    try {\n"
			+ "      Object resource = new javax.naming.InitialContext().lookup(\"java:comp/resource/demo/greeting\");\n"
			+ "      r.getWriter().print(Class.forName(\"lib.Greeting\").getMethod(\"text\").invoke(null) + \"|\" + resource);\n"
			+ "    } catch (Exception e) { throw new java.io.IOException(e.toString(), e); }\n"
			+ "  }\n"
			+ "}\n", "web/Ojms.java", "package web;\n"
			+ "public class Ojms extends javax.servlet.http.HttpServlet {\n"
			+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
			+ "    throws java.io.IOException {\n"
			+ "    try { r.getWriter().print(\"found \" + new javax.naming.InitialContext().lookup(\"java:comp/resource/\" + q.getParameter(\"name\"))); }\n"
			+ "    catch (Exception e) { r.getWriter().print(e.toString()); }\n"
			+ "  }\n"
			+ "}\n");
		// Both servlets share one WAR, mapped to /show and /ojms under the context root /show.
		File war = RunningServer.zip(new File(build, "show.war"), "WEB-INF/web.xml",
			"<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
			+ "<servlet><servlet-name>show</servlet-name><servlet-class>web.Show</servlet-class></servlet>\n"
			+ "<servlet-mapping><servlet-name>show</servlet-name><url-pattern>/show</url-pattern></servlet-mapping>\n"
			+ "<servlet><servlet-name>ojms</servlet-name><servlet-class>web.Ojms</servlet-class></servlet>\n"
			+ "<servlet-mapping><servlet-name>ojms</servlet-name><url-pattern>/ojms</url-pattern></servlet-mapping>\n"
			+ "</web-app>\n", "WEB-INF/classes/", classes);
		// The demo provider comes from the imported library. The ojms and aq providers use the two
		// OJMS provider class names, each with a JDBC URL.
		File ear = RunningServer.zip(new File(build, "show.ear"), "META-INF/application.xml",
			"<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
			+ "<module><web><web-uri>show.war</web-uri><context-root>/show</context-root></web></module>\n"
			+ "</application>\n", "META-INF/orion-application.xml",
			"<orion-application>\n"
			+ "<imported-shared-libraries><import-shared-library name=\"demo.lib\"/></imported-shared-libraries>\n"
			+ "<resource-provider class=\"lib.Provider\" name=\"demo\"><property name=\"greeting\" value=\"provided hello\"/></resource-provider>\n"
			+ "<resource-provider class=\"oracle.j2ee.resourceprovider.ojms.OjmsContext\" name=\"ojms\">"
			+ "<property name=\"url\" value=\"jdbc:oracle:thin:@127.0.0.1:1:none\"/></resource-provider>\n"
			+ "<resource-provider class=\"oracle.jms.OjmsContext\" name=\"aq\">"
			+ "<property name=\"url\" value=\"jdbc:oracle:thin:@127.0.0.1:1:none\"/></resource-provider>\n"
			+ "</orion-application>\n", "show.war", war);

		// Starting only now means the server reads the edited server.xml and the jar already in
		// shared-lib.
		try (RunningServer running = new RunningServer(home))
		{
			String deployed = running.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "show",
				"-bindWebApp", "default-web-site");
			assertTrue(deployed + running.log(), deployed.contains("completed"));
			// Greeting.text, a bar, then the provider's greeting property.
			assertEquals("shared hello|provided hello", running.get("/show/show"));
			// An OJMS queue or topic whose AQ connection fails is an error naming the cause, not null
			for (String name : new String[] {"ojms/Queues/demo", "ojms/Topics/demo", "aq/Queues/demo", "aq/Topics/demo"})
			{
				// Each name becomes java:comp/resource/ plus the parameter, for example
				// java:comp/resource/aq/Topics/demo.
				String failed = running.get("/show/ojms?name=" + name);
				assertTrue(failed, failed.contains("Oracle AQ JMS is not available"));
			}

			// An EAR with no modules whose only content is an import of a library that server.xml
			// never declares.
			File missing = RunningServer.zip(new File(build, "missing.ear"), "META-INF/application.xml",
				"<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\"/>\n", "META-INF/orion-application.xml",
				"<orion-application><imported-shared-libraries><import-shared-library name=\"missing.lib\"/>"
				+ "</imported-shared-libraries></orion-application>\n");
			// The command's output is not checked; the refusal is looked for in the server log
			// instead.
			running.admin("-deploy", "-file", missing.getPath(), "-deploymentName", "missing");
			assertTrue(running.log(), running.log().contains("Import was not resolved"));
		}
	}

	@Test
	public void publishedThroughTheServerMBean() throws Exception
	{
		// This test leaves the shipped server.xml unedited, so publishing is the only source of
		// the library entry.
		File build = folder.newFolder("build");
		// The jar holds a single text entry, because only the record in server.xml is checked, not
		// class loading.
		File jar = RunningServer.zip(new File(build, "pub-lib.jar"), "pub.txt", "published");
		// invoke takes arguments and signature as parallel arrays of seven: name pub.lib, version
		// 1.0, the jar path as the one element of the sixth (String[]) and null for the rest.
		// "[Ljava.lang.String;" is the JVM name of String[].
		File classes = RunningServer.compile(new File(build, "web"), "web/Publish.java", "package web;\n"
			+ "public class Publish extends javax.servlet.http.HttpServlet {\n"
			+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
			+ "    throws java.io.IOException {\n"
			+ "    try {\n"
			+ "      oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory.getMBeanServer().invoke(\n"
			+ "        new javax.management.ObjectName(\"oc4j:j2eeType=J2EEServer,name=standalone\"), \"publishSharedLibrary\",\n"
			+ "        new Object[] {\"pub.lib\", \"1.0\", null, null, null, new String[] {q.getParameter(\"jar\")}, null},\n"
			+ "        new String[] {\"java.lang.String\", \"java.lang.String\", \"java.lang.String\", \"java.lang.String\",\n"
			+ "          \"java.lang.Boolean\", \"[Ljava.lang.String;\", \"[Ljava.lang.String;\"});\n"
			+ "      r.getWriter().print(\"published\");\n"
			+ "    } catch (Exception e) { throw new java.io.IOException(e.toString(), e); }\n"
			+ "  }\n"
			+ "}\n");
		File war = RunningServer.zip(new File(build, "publish.war"), "WEB-INF/web.xml",
			"<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
			+ "<servlet><servlet-name>publish</servlet-name><servlet-class>web.Publish</servlet-class></servlet>\n"
			+ "<servlet-mapping><servlet-name>publish</servlet-name><url-pattern>/publish</url-pattern></servlet-mapping>\n"
			+ "</web-app>\n", "WEB-INF/classes/", classes);
		File ear = RunningServer.zip(new File(build, "publish.ear"), "META-INF/application.xml",
			"<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
			+ "<module><web><web-uri>publish.war</web-uri><context-root>/publish</context-root></web></module>\n"
			+ "</application>\n", "publish.war", war);

		try (RunningServer running = new RunningServer(folder.newFolder("home")))
		{
			String deployed = running.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "publish",
				"-bindWebApp", "default-web-site");
			assertTrue(deployed + running.log(), deployed.contains("completed"));
			// An absolute path is passed because the server runs with its own home as working
			// directory.
			assertEquals("published", running.get("/publish/publish?jar=" + jar.getAbsolutePath()));
			// The file is read while the server still runs, so publishing writes server.xml at
			// once rather than at shutdown.
			assertTrue(new String(Files.readAllBytes(new File(running.home, "config/server.xml").toPath()), "UTF-8")
				.contains("pub.lib"));
		}
	}
}
