/*
 * Each test starts a RunningServer on the temporary folder and adds sites on a port found free
 * just before. Results are checked through console output, return codes from
 * ServerCommandsTest.code, the HTTP status on the port and the text of config/server.xml. The
 * first test follows a fixed order: deploy, add, undeploy, list, test, update and remove, then a
 * secure site on the same port. The two other tests put an element into server.xml before startup
 * and check that it survives adding a site.
 */
package com.dorbevel.client.orion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * The -site commands: a site added on its own port serves the default web application at once and
 * is written to server.xml, an application undeploys after it, the site is listed, tested, renamed
 * (named by -oldHost/-oldPort) and is gone once removed (here with the older OrionConsoleAdmin);
 * a secure site on a key store tests available over HTTPS; a bad or missing port gives the usage's
 * return codes. Writing a site keeps the other settings of server.xml.
 */
public class SiteCommandsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void addListTestUpdateRemove() throws Exception
	{
		// The nested call builds demo.war with web.xml and index.html, and its result becomes the
		// EAR's demo.war entry.
		File ear = RunningServer.zip(new File(folder.getRoot(), "demo.ear"), "META-INF/application.xml",
			"<application><display-name>demo</display-name><module><web><web-uri>demo.war</web-uri>"
			+ "<context-root>/demo</context-root></web></module></application>", "demo.war",
			RunningServer.zip(new File(folder.getRoot(), "demo.war"), "WEB-INF/web.xml", "<web-app/>", "index.html", "demo"));
		try (RunningServer server = new RunningServer(folder.getRoot()))
		{
			assertTrue(server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "demo", "-bindWebApp",
				"default-web-site").contains("completed"));
			int port;
			// The socket closes at once, so only the port number is kept for the new site.
			try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
			{
				port = socket.getLocalPort();
			}
			String p = String.valueOf(port);

			assertEquals("", server.admin("-site", "-add", "-host", "127.0.0.1", "-port", p, "-display-name", "second"));
			// A 200 on / shows the new site serves the default web application right away.
			assertEquals(200, status(port));
			// The new site's file is named after its display name and referenced from server.xml.
			assertTrue(Files.readString(new File(server.home, "config/server.xml").toPath()).contains("./second-web-site.xml"));
			// The undeploy must succeed with a site added, and /demo/ on the default site then
			// gives 404.
			assertEquals(0, ServerCommandsTest.code(server, "-undeploy", "demo"));
			assertEquals(404, server.status("/demo/"));
			// The list prints tab-separated Name and Port lines.
			assertTrue(server.admin("-site", "-list").contains("Name\t:\tsecond\nPort\t:\t" + port));
			assertEquals("(127.0.0.1:" + port + ") is available\n", server.admin("-site", "-test", "-host", "127.0.0.1", "-port", p));
			// The site is found by its old host and port, and only the display name changes here.
			assertTrue(server.admin("-site", "-update", "-oldHost", "127.0.0.1", "-oldPort", p, "-display-name", "renamed")
				.startsWith("Old site has been updated"));
			assertTrue(server.admin("-site", "-list").contains("Name\t:\trenamed\n"));

			assertEquals("The site has been removed.\n", server.run(OrionConsoleAdmin.class.getName(), server.ormiUrl(),
				"oc4jadmin", "welcome1", "-site", "-remove", "-host", "127.0.0.1", "-port", p));
			// -1 means the connection failed, so nothing listens on the port after the remove.
			assertEquals(-1, status(port));
			assertTrue(!server.admin("-site", "-list").contains("renamed"));

			// a secure site on a key store of its own, tested over HTTPS
			File keystore = new File(folder.getRoot(), "site.jks");
			// keytool creates a fresh RSA key pair in a JKS store and must exit with 0 before the
			// secure site uses the store.
			assertEquals(0, new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "site", "-keyalg", "RSA", "-dname", "CN=localhost", "-storetype", "JKS",
				"-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret").start().waitFor());
			// Reuses the port freed by the removed site.
			assertEquals("", server.admin("-site", "-add", "-host", "127.0.0.1", "-port", p, "-display-name", "secure",
				"-secure", "true", "-keystore", keystore.getPath(), "-storepass", "secret"));
			assertEquals("(127.0.0.1:" + port + ") is available\n", server.admin("-site", "-test", "-host", "127.0.0.1", "-port", p));

			// 12 for a port that isn't a number, 11 for -port with no value.
			assertEquals(12, ServerCommandsTest.code(server, "-site", "-add", "-port", "80a"));
			assertEquals(11, ServerCommandsTest.code(server, "-site", "-add", "-port"));
			// Through OrionConsoleAdmin, a bare -site prints the usage message instead of giving a
			// code.
			assertTrue(server.run(OrionConsoleAdmin.class.getName(), server.ormiUrl(), "oc4jadmin", "welcome1", "-site")
				.contains("Invalid usage: Missing -site subcommand"));
		}
	}

	@Test
	public void addKeepsTheQueueTimeoutOfServerXml() throws Exception
	{
		// The home from RunningServer.prepare gets its server.xml edited before the server starts
		// on the same folder.
		File serverXml = new File(RunningServer.prepare(folder.getRoot()), "config/server.xml");
		Files.writeString(serverXml.toPath(), Files.readString(serverXml.toPath()).replace("</application-server>",
			"<max-http-connections max-connections-queue-timeout=\"20\"/>\n</application-server>"));
		try (RunningServer server = new RunningServer(folder.getRoot()))
		{
			int port;
			try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
			{
				port = socket.getLocalPort();
			}
			assertEquals("", server.admin("-site", "-add", "-host", "127.0.0.1", "-port", String.valueOf(port),
				"-display-name", "second"));
			String written = Files.readString(serverXml.toPath());
			// The attribute must still be present after the site is written.
			assertTrue(written, written.contains("./second-web-site.xml") && written.contains("max-connections-queue-timeout=\"20\""));
		}
	}

	@Test
	public void addKeepsTheRedirectUrlOfServerXmlWellFormed() throws Exception
	{
		File serverXml = new File(RunningServer.prepare(folder.getRoot()), "config/server.xml");
		// The element text holds an escaped ampersand, which a rewrite must keep as &amp; for the
		// file to stay well-formed.
		Files.writeString(serverXml.toPath(), Files.readString(serverXml.toPath()).replace("</application-server>",
			"<max-http-connections value=\"500\">http://127.0.0.1/busy?a=1&amp;b=2</max-http-connections>\n</application-server>"));
		try (RunningServer server = new RunningServer(folder.getRoot()))
		{
			int port;
			try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
			{
				port = socket.getLocalPort();
			}
			assertEquals("", server.admin("-site", "-add", "-host", "127.0.0.1", "-port", String.valueOf(port),
				"-display-name", "second"));
			String written = Files.readString(serverXml.toPath());
			assertTrue(written, written.contains("./second-web-site.xml") && written.contains("busy?a=1&amp;b=2</max-http-connections>"));
			// Parsing throws if the written file isn't well-formed, which fails the test.
			javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverXml);
		}
	}

	/** The status of GET / on the port, or -1 when nothing answers there. */
	private static int status(int port) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
		try
		{
			return connection.getResponseCode();
		}
		catch (IOException e)
		{
			// Any IOException, such as a refused connection, maps to -1.
			return -1;
		}
		finally
		{
			connection.disconnect();
		}
	}
}
