/*
 * Builds an EAR from source at test time and checks that a servlet in its web module reaches
 * stateless beans packed in two separate EJB jars. All sources go through one compile call.
 * RunningServer.zip packs the output into per-module archives, and those archives nest into the
 * EAR. A server started on a fresh home deploys the EAR through its admin command and answers one
 * HTTP request whose reply involves both beans.
 */
package com.dorbevel.server.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * Deploys an EAR of two EJB modules, each a jar with one EJB 3.0 stateless bean, and a web module
 * whose servlet calls both beans through java:comp/env. The wrappers of both modules are compiled
 * in one batch while the modules are still being deployed.
 */
public class TwoEjbModulesTest
{
	/**
	 * Gives each run its own build and server home directories, deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void beansOfBothModulesAnswer() throws Exception
	{
		File build = folder.newFolder("build");
		// One compile call covers all five sources, so Both can refer to pub.Greeter and
		// sub.Adder; the output is one class tree that the zips below split by package.
		File classes = RunningServer.compile(build,
			"pub/Greeter.java", "package pub; public interface Greeter { String greet(String name); }",
			"pub/GreeterBean.java", "package pub;\n@javax.ejb.Stateless @javax.ejb.Local(Greeter.class)\n"
				+ "public class GreeterBean implements Greeter { public String greet(String name) { return \"hello \" + name; } }\n",
			"sub/Adder.java", "package sub; public interface Adder { int add(int a, int b); }",
			"sub/AdderBean.java", "package sub;\n@javax.ejb.Stateless @javax.ejb.Local(Adder.class)\n"
				+ "public class AdderBean implements Adder { public int add(int a, int b) { return a + b; } }\n",
			"web/Both.java", "package web;\n"
				+ "public class Both extends javax.servlet.http.HttpServlet {\n"
				+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
				+ "    throws java.io.IOException {\n"
				+ "    try {\n"
				+ "      javax.naming.Context env = new javax.naming.InitialContext();\n"
				+ "      pub.Greeter greeter = (pub.Greeter) env.lookup(\"java:comp/env/ejb/Greeter\");\n"
				+ "      sub.Adder adder = (sub.Adder) env.lookup(\"java:comp/env/ejb/Adder\");\n"
				+ "      r.getWriter().print(greeter.greet(q.getParameter(\"n\")) + \" \" + adder.add(2, 3));\n"
				+ "    } catch (javax.naming.NamingException e) { throw new java.io.IOException(e); }\n"
				+ "  }\n"
				+ "}\n");
		// Each jar takes only its own package's classes, so each EJB module holds one bean and its
		// interface.
		File pub = RunningServer.zip(new File(build, "pub.jar"), "pub/", new File(classes, "pub"));
		File sub = RunningServer.zip(new File(build, "sub.jar"), "sub/", new File(classes, "sub"));
		// The ejb-link values are the beans' unqualified class names, the default name of an
		// annotated session bean. The war carries Both.class alone, so the interfaces it casts to
		// come from the EJB jars beside it in the EAR.
		File war = RunningServer.zip(new File(build, "web.war"), "WEB-INF/web.xml", "<?xml version=\"1.0\"?>\n"
				+ "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
				+ "<servlet><servlet-name>both</servlet-name><servlet-class>web.Both</servlet-class></servlet>\n"
				+ "<servlet-mapping><servlet-name>both</servlet-name><url-pattern>/both</url-pattern></servlet-mapping>\n"
				+ "<ejb-local-ref><ejb-ref-name>ejb/Greeter</ejb-ref-name><ejb-ref-type>Session</ejb-ref-type>"
				+ "<local>pub.Greeter</local><ejb-link>GreeterBean</ejb-link></ejb-local-ref>\n"
				+ "<ejb-local-ref><ejb-ref-name>ejb/Adder</ejb-ref-name><ejb-ref-type>Session</ejb-ref-type>"
				+ "<local>sub.Adder</local><ejb-link>AdderBean</ejb-link></ejb-local-ref>\n"
				+ "</web-app>\n",
			"WEB-INF/classes/web/Both.class", new File(classes, "web/Both.class"));
		// The context root /two set here is the first segment of the URL requested below.
		File ear = RunningServer.zip(new File(build, "two.ear"), "META-INF/application.xml", "<?xml version=\"1.0\"?>\n"
				+ "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><ejb>pub.jar</ejb></module>\n<module><ejb>sub.jar</ejb></module>\n"
				+ "<module><web><web-uri>web.war</web-uri><context-root>/two</context-root></web></module>\n"
				+ "</application>\n",
			"pub.jar", pub, "sub.jar", sub, "web.war", war);

		try (RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "two",
				"-bindWebApp", "default-web-site");
			// The server log is appended to the failure message so that a failed deployment shows
			// its cause.
			assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on two completed"));
			// Both prints greet("world"), a space, then add(2, 3): "hello world" and 5 give "hello
			// world 5".
			assertEquals("hello world 5", server.get("/two/both?n=world"));
		}
	}
}
