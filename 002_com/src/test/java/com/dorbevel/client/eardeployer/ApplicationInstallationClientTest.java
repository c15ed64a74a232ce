/*
 * Builds a small EAR from sources compiled on the fly, starts a server in a temporary home, and
 * drives the deployer's installation calls against it over the host's ORMI URL. Two objects pass
 * the "<main>" settings bytes between them: the client-side archive parsed from the same EAR, and
 * the server-side installation handle. The server supplies the bytes, the client archive loads and
 * edits them, and finish takes them back. Afterwards the test binds the web module to the first
 * site and checks the HTTP reply, the application list and server.xml. It then checks that a
 * failing init leaves the deployment on disk.
 */
package com.dorbevel.client.eardeployer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorbevel.client.earassembler.EARTreeNode;
import com.dorbevel.gui.server.ApplicationServerInteractor;
import com.dorbevel.gui.server.Host;
import com.dorbevel.server.RunningServer;
import com.dorbevel.server.administration.ApplicationInstallation;
import com.dorbevel.server.administration.ApplicationInstallationInstructionSource;
import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.server.deployment.EnterpriseArchive;

import java.io.File;
import java.net.PasswordAuthentication;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The calls the EAR deployer's dialogs make over ORMI (ApplicationInstallationClient.run, then
 * DeployAction): the server's interactive installation of an EAR with web, EJB and client modules,
 * its settings read, the deployer's tree of the archive built (which readies the EJB module's
 * beans), the settings edited on the client and sent back with finish, then the web module bound;
 * the application then serves. A redeployment without an archive that fails leaves its files.
 */
public class ApplicationInstallationClientTest
{
	@Test
	public void installsEarThroughTheInteractiveInstallation() throws Exception
	{
		// A fresh temporary directory holds the compiled classes, each module archive and later
		// the server home, so runs share no files.
		File dir = Files.createTempDirectory("eardeployer").toFile();
		// Sources are given as path and text pairs, and one compile yields a single classes tree
		// with the servlet and all three EJB types.
		File classes = RunningServer.compile(dir, "demo/Hello.java", "package demo;\n"
			+ "public class Hello extends javax.servlet.http.HttpServlet {\n"
			+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
			+ "    throws java.io.IOException { r.getWriter().print(\"hello installed\"); }\n}\n",
			"demo/Pricer.java", "package demo; public interface Pricer extends javax.ejb.EJBObject {}",
			"demo/PricerHome.java", "package demo; public interface PricerHome extends javax.ejb.EJBHome {"
				+ " Pricer create() throws javax.ejb.CreateException, java.rmi.RemoteException; }",
			"demo/PricerBean.java", "package demo; public class PricerBean implements javax.ejb.SessionBean {"
				+ " public void ejbCreate() {} public void ejbActivate() {} public void ejbPassivate() {}"
				+ " public void ejbRemove() {} public void setSessionContext(javax.ejb.SessionContext c) {} }");
		// Each nested module is first zipped to its own file and then embedded as bytes. The same
		// classes tree goes at the root of ejb.jar (empty prefix) and under WEB-INF/classes/ in
		// web.war, and the entry names must match the URIs in application.xml.
		File ear = RunningServer.zip(new File(dir, "demo.ear"),
			"META-INF/application.xml", "<application><display-name>demo</display-name><module><web>"
				+ "<web-uri>web.war</web-uri><context-root>/demo</context-root></web></module>"
				+ "<module><ejb>ejb.jar</ejb></module><module><java>client.jar</java></module></application>",
			"ejb.jar", Files.readAllBytes(RunningServer.zip(new File(dir, "ejb.jar"), "", classes,
				"META-INF/ejb-jar.xml", "<ejb-jar><enterprise-beans><session><ejb-name>Pricer</ejb-name>"
				+ "<home>demo.PricerHome</home><remote>demo.Pricer</remote><ejb-class>demo.PricerBean</ejb-class>"
				+ "<session-type>Stateless</session-type><transaction-type>Container</transaction-type>"
				+ "</session></enterprise-beans></ejb-jar>").toPath()),
			"client.jar", Files.readAllBytes(RunningServer.zip(new File(dir, "client.jar"),
				"META-INF/application-client.xml", "<application-client><display-name>client</display-name></application-client>").toPath()),
			"web.war", Files.readAllBytes(RunningServer.zip(new File(dir, "web.war"),
				"WEB-INF/web.xml", "<web-app><servlet><servlet-name>h</servlet-name><servlet-class>demo.Hello"
					+ "</servlet-class></servlet><servlet-mapping><servlet-name>h</servlet-name>"
					+ "<url-pattern>/hello</url-pattern></servlet-mapping></web-app>",
				"WEB-INF/classes/", classes).toPath()));

		// The try-with-resources block closes the server even when an assertion fails.
		try (RunningServer server = new RunningServer(new File(dir, "home")))
		{
			Host host = new Host();
			host.setURL(server.ormiUrl());
			host.setAuthentication(new PasswordAuthentication("oc4jadmin", "welcome1".toCharArray()));
			ApplicationServerInteractor interactor = host.getInteractor();
			ApplicationServerAdministrator administrator = interactor.getAdministrator();
			// A raw list collects every warning and fatal error the installation reports; it must
			// still be empty after finish.
			final List errors = new ArrayList();

			// The client-side archive reads the EAR from its file URL without parsing external
			// files, and its first init runs before the server's settings are loaded into it.
			EnterpriseArchive archive = EnterpriseArchive.getArchive("theApp", ear.toURL(), null, false);
			archive.setParseExternalFiles(false);
			archive.init();
			ApplicationInstallation installation = administrator.getApplicationInstallation("demo.ear",
				Files.readAllBytes(ear.toPath()), new ApplicationInstallationInstructionSource()
				{
					// Returning an empty map gives the installation no preset answers for any
					// module.
					public Map getInitialInfo(String name, Set names) { return new HashMap(); }
					public void fatalError(String message) { errors.add(message); }
					public void warning(String message) { errors.add(message); }
				});
			// The installation is started under the deployment name demo, with no options map,
			// before its settings are read.
			installation.init("demo", null);
			Map current = installation.getCurrentSettings();
			// The key set is the assertion message, so a failure lists which modules the server
			// reported.
			assertTrue(current.keySet().toString(), current.containsKey("client"));
			// The "<main>" entry holds the application's settings as bytes, and they are loaded
			// into the client archive whole, from offset 0 to their full length.
			byte[] settings = (byte[]) current.get("<main>");
			archive.init(settings, 0, settings.length, true);
			// The tree node is built only for its effect on the archive and is then discarded.
			new EARTreeNode(null, null, archive, new ApplicationInstallationClient(interactor, ear, "demo", true, null));
			Map configs = new HashMap();
			// The edited archive's deployment content goes back under the same "<main>" key it
			// came from.
			configs.put("<main>", archive.getDeploymentContent());
			Map result = installation.finish(configs);
			// Comparing the list's text with "[]" prints any collected messages when the check
			// fails.
			assertEquals("[]", errors.toString());
			assertEquals("demo", result.get("deploymentName"));

			// The web module is bound at /demo on whichever site name the server lists first,
			// under application demo and module web.
			administrator.getHttpServerAdministrator().getSite(
				(String) administrator.getHttpServerAdministrator().getSiteNames().get(0)).bindWebApp("/demo", "demo", "web");
			assertEquals("hello installed", server.get("/demo/hello"));
			assertTrue(administrator.getApplicationNames().contains("demo"));
			// Reading server.xml from the server home shows the application was written to the
			// configuration, not only listed in memory.
			String written = new String(Files.readAllBytes(new File(server.home, "config/server.xml").toPath()));
			assertTrue(written, written.contains("name=\"demo\""));

			// A parent that names no application makes the following init throw.
			Map orphan = new HashMap();
			orphan.put("parent", "nobody");
			try
			{
				// With no archive bytes and no instruction source, this is a redeployment of the
				// existing demo.ear.
				administrator.getApplicationInstallation("demo.ear", null, null).init("demo", orphan);
				fail();
			}
			catch (InstantiationException expected)
			{
			}
			// After the failed init, the earlier deployment's archive and its deployment directory
			// are both still on disk.
			assertTrue(new File(server.home, "applications/demo.ear").exists()
				&& new File(server.home, "application-deployments/demo").isDirectory());
		}
	}
}
