/*
 * Compiles a local interface, a stateless bean and a servlet from source, packs the bean into
 * echo.jar and the servlet with its web.xml into web.war, and wraps both in open.ear. It then
 * starts a server with JACC on, deploys the EAR and calls the servlet with no credentials. The
 * servlet reaches the bean through the local reference ejb/Echo, which web.xml links to EchoBean.
 */
package com.dorbevel.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import com.dorbevel.server.RunningServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With JACC on, an EJB module without any security (no roles, no method permissions) is open to
 * everyone through its default role, as with JACC off: an anonymous servlet call reaches its bean.
 */
public class JaccOpenModuleTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void unsecuredBeanIsOpenToEveryone() throws Exception
	{
		File root = folder.getRoot();
		// The returned directory holds both packages, o for the bean module and t for the servlet,
		// and each archive below takes only its own package directory from it.
		File classes = RunningServer.compile(folder.newFolder("src"),
			"o/Echo.java", "package o; public interface Echo { String echo(String s); }",
			"o/EchoBean.java", "package o; @javax.ejb.Stateless @javax.ejb.Local(Echo.class)\n"
			+ "public class EchoBean implements Echo { public String echo(String s) { return \"echo \" + s; } }",
			"t/Call.java", "package t; import java.io.*; import javax.servlet.http.*;\n"
			+ "public class Call extends HttpServlet {\n"
			+ " protected void service(HttpServletRequest q, HttpServletResponse r) throws IOException {\n"
			+ "  try { r.getWriter().print(((o.Echo) new javax.naming.InitialContext().lookup(\"java:comp/env/ejb/Echo\")).echo(\"x\")); }\n"
			+ "  catch (Exception e) { throw new IOException(e); } } }\n");
		// web.war declares no security constraint and no login config, so the request to /call
		// carries no user; its ejb-link names EchoBean, the default bean name of the annotated
		// class.
		File war = RunningServer.zip(new File(root, "web.war"), "WEB-INF/classes/t/", new File(classes, "t"),
			"WEB-INF/web.xml", "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">"
			+ "<servlet><servlet-name>c</servlet-name><servlet-class>t.Call</servlet-class></servlet>"
			+ "<servlet-mapping><servlet-name>c</servlet-name><url-pattern>/call</url-pattern></servlet-mapping>"
			+ "<ejb-local-ref><ejb-ref-name>ejb/Echo</ejb-ref-name><ejb-ref-type>Session</ejb-ref-type>"
			+ "<local>o.Echo</local><ejb-link>EchoBean</ejb-link></ejb-local-ref></web-app>");
		// echo.jar carries no ejb-jar.xml, so the bean's annotations are its only metadata and the
		// module declares no roles or method permissions.
		File ear = RunningServer.zip(new File(root, "open.ear"),
			"META-INF/application.xml", "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">"
				+ "<display-name>open</display-name><module><ejb>echo.jar</ejb></module><module><web><web-uri>web.war</web-uri>"
				+ "<context-root>/open</context-root></web></module></application>",
			"echo.jar", RunningServer.zip(new File(root, "echo.jar"), "o/", new File(classes, "o")), "web.war", war);

		try (RunningServer server = new RunningServer(new File(root, "home"), "-Doracle.oc4j.security.jacc=true"))
		{
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "open",
				"-bindWebApp", "default-web-site");
			// The admin output is the assertion message, so a failed deployment prints its cause.
			assertTrue(deployed, deployed.contains("completed"));
			// The body must be exactly the bean's reply to "x", which shows that the anonymous
			// call got past the bean's access check.
			assertEquals("echo x", server.get("/open/call"));
		}
	}
}
