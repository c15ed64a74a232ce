package com.dorbevel.client.orion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;
import com.dorbevel.server.administration.ApplicationInstallation;
import com.dorbevel.server.http.administration.DefaultHttpApplicationAdministrator;
import com.dorbevel.server.http.administration.HttpApplicationAdministrator;
import com.dorbevel.server.http.administration.HttpServerAdministrator;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

/**
 * The -application commands on a deployed EAR: -restart keeps it serving, -stop takes it off the
 * site (404, also once the site file is read again) and -start brings it back, -addUser (also
 * through the older OrionConsoleAdmin) writes the user to the global application's principals,
 * where a group name with an ampersand stays well-formed; a missing value, an unknown application
 * or subcommand and a user that exists already give the usage's return codes. The installation and
 * HTTP administration interfaces export through RMI.
 */
public class ApplicationCommandsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void restartAddUserStopAndStart() throws Exception
	{
		File build = folder.newFolder("build");
		File classes = RunningServer.compile(build, "demo/Hello.java", "package demo;\n"
			+ "public class Hello extends javax.servlet.http.HttpServlet {\n"
			+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
			+ "    throws java.io.IOException { r.getWriter().print(\"hello demo\"); }\n"
			+ "}\n");
		File war = RunningServer.zip(new File(build, "demo.war"), "WEB-INF/web.xml",
			"<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">"
			+ "<servlet><servlet-name>hello</servlet-name><servlet-class>demo.Hello</servlet-class></servlet>"
			+ "<servlet-mapping><servlet-name>hello</servlet-name><url-pattern>/hello</url-pattern></servlet-mapping>"
			+ "</web-app>", "WEB-INF/classes/", classes);
		File ear = RunningServer.zip(new File(build, "demo.ear"), "META-INF/application.xml",
			"<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">"
			+ "<display-name>demo</display-name>"
			+ "<module><web><web-uri>demo.war</web-uri><context-root>/demo</context-root></web></module>"
			+ "</application>", "demo.war", war);

		File home = RunningServer.prepare(folder.newFolder("home"));
		ServerCommandsTest.edit(new File(home, "config/principals.xml"), "<groups/>", "<groups><group name=\"R&amp;D\"/></groups>");
		try (RunningServer server = new RunningServer(home))
		{
			assertTrue(server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "demo", "-bindWebApp",
				"default-web-site").contains("completed"));
			assertEquals("hello demo", server.get("/demo/hello"));

			assertEquals("", server.admin("-application", "demo", "-restart"));
			assertEquals("hello demo", server.get("/demo/hello"));

			assertEquals("", server.run(OrionConsoleAdmin.class.getName(), server.ormiUrl(), "oc4jadmin", "welcome1",
				"-application", "default", "-addUser", "bob", "secret"));
			String principals = Files.readString(new File(server.home, "config/principals.xml").toPath());
			assertTrue(principals.contains("<user username=\"bob\" password=\"secret\">"));
			assertTrue(principals, principals.contains("<group name=\"R&amp;D\">"));
			assertEquals(8, ServerCommandsTest.code(server, "-application", "default", "-addUser", "bob", "other"));
			assertEquals(11, ServerCommandsTest.code(server, "-application", "default", "-addUser", "carl"));

			assertEquals(11, ServerCommandsTest.code(server, "-application", "demo", "-stop", "-timeout"));
			assertEquals(15, ServerCommandsTest.code(server, "-application", "nosuch", "-restart"));
			assertEquals(14, ServerCommandsTest.code(server, "-application", "demo", "-pause"));

			assertEquals("Application: demo stopped successfully\n", server.admin("-application", "demo", "-stop"));
			assertEquals(404, server.status("/demo/hello"));

			// the site read again with a web-app bound after the stopped one
			File site = new File(server.home, "config/default-web-site.xml");
			ServerCommandsTest.edit(site, "<access-log", "<web-app application=\"default\" name=\"defaultWebApp\" root=\"/after\"/>\n\t<access-log");
			site.setLastModified(System.currentTimeMillis() + 2000);
			for (long end = System.currentTimeMillis() + 30000; server.status("/after/") != 200 && System.currentTimeMillis() < end; )
				Thread.sleep(500);
			assertEquals(200, server.status("/after/"));
			assertEquals(404, server.status("/demo/hello"));

			assertEquals("", server.admin("-application", "demo", "-start"));
			assertEquals("hello demo", server.get("/demo/hello"));
		}
	}

	/** The default web application has no running application: setting an environment entry is refused as such. */
	@Test
	public void anEnvironmentEntryOfTheDefaultWebApplicationIsRefused() throws Exception
	{
		HttpApplicationAdministrator admin = new DefaultHttpApplicationAdministrator(null,
			new HttpApplicationDescriptor(null, "default", null, null, false));
		try
		{
			admin.setEnvironmentEntry("greeting", "hello");
			fail("set without an application");
		}
		catch (InstantiationException refused)
		{
			assertTrue(refused.getMessage(), refused.getMessage().contains("greeting"));
		}
	}

	/** The installation and HTTP administration handles are valid remote interfaces: RMI exports them. */
	@Test
	public void administrationInterfacesExportThroughRmi() throws Exception
	{
		for (Class type : new Class[] { ApplicationInstallation.class, HttpServerAdministrator.class })
		{
			Remote handle = (Remote) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> null);
			UnicastRemoteObject.exportObject(handle, 0);
			UnicastRemoteObject.unexportObject(handle, true);
		}
	}
}
