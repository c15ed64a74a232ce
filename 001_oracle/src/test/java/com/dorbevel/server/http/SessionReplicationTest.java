/*
 * Starts two servers from separate homes that share one multicast port. It then checks that a
 * session attribute and a JNDI binding made through the first server appear on the second. home
 * builds each home: it compiles two servlets, writes a distributable web.xml and adds module,
 * cluster and site entries to the copied config. Replication is awaited by polling the second
 * server. A change made there is then read back through the first.
 */
package com.dorbevel.server.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * Two servers on this machine, each from its own copy of the shipped config, run the same
 * &lt;distributable/&gt; web application in their default application, whose &lt;cluster&gt; is a
 * JGroups multicast group on 127.0.0.1. A session attribute set through one server is read through
 * the other with the same session cookie (which takes the session over), a change made there is
 * read back through the first, and a name a servlet binds in the application's JNDI namespace on
 * one server is found by a servlet on the other.
 */
public class SessionReplicationTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void sessionAndNamespaceMadeOnOneServerAreReadOnTheOther() throws Exception
	{
		// One free port is picked here and given to both homes as the multicast port, so both
		// servers join the same group.
		int port;
		try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
		{
			port = socket.getLocalPort();
		}
		File a = home("a", port), b = home("b", port);
		// try-with-resources closes these in reverse order: two first, then one.
		try (RunningServer one = new RunningServer(a); RunningServer two = new RunningServer(b))
		{
			// This first request carries value=kept, so it creates the session and returns its
			// cookie.
			HttpURLConnection set = (HttpURLConnection) one.url("/app/session?value=kept").openConnection();
			assertEquals(one.log(), 200, set.getResponseCode());
			String cookie = set.getHeaderField("Set-Cookie");
			assertNotNull("no session cookie", cookie);
			set.disconnect();
			assertEquals("bound", one.get("/app/jndi?bind=hello"));

			String session = "", name = "";
			// Polls the second server up to 50 times until the two bodies join to
			// value=keptname=hello. The 200 ms sleep runs after every round, so the wait is about
			// 10 seconds.
			for (int i = 0; i < 50 && !(session + name).equals("value=keptname=hello"); i++, Thread.sleep(200))
			{
				session = read(two, "/app/session", cookie);
				name = two.get("/app/jndi");
			}
			// Both server logs go into the failure message, separated by a dashed line.
			assertEquals(one.log() + "\n----\n" + two.log(), "value=kept", session);
			assertEquals(one.log() + "\n----\n" + two.log(), "name=hello", name);

			// Setting value through the second server and reading it through the first checks
			// replication in the other direction.
			assertEquals("value=changed", read(two, "/app/session?value=changed", cookie));
			assertEquals(one.log() + "\n----\n" + two.log(), "value=changed", read(one, "/app/session", cookie));
		}
	}

	/**
	 * Each home sits in its own subfolder of the temporary folder, named name, and port is written
	 * into its cluster's multicast element.
	 */
	private File home(String name, int port) throws Exception
	{
		File home = RunningServer.prepare(new File(folder.getRoot(), name)), app = new File(home, "app");
		// SessionServlet prints value=null until an attribute is set. JndiServlet rebinds
		// shared/greeting when bind is given; otherwise it prints the bound value, or name=none
		// when nothing is bound.
		RunningServer.compile(new File(app, "WEB-INF"), "t/SessionServlet.java",
			"package t; import java.io.*; import javax.servlet.http.*;\n"
			+ "public class SessionServlet extends HttpServlet {\n"
			+ " protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {\n"
			+ "  HttpSession s = req.getSession(true); String v = req.getParameter(\"value\");\n"
			+ "  if (v != null) s.setAttribute(\"value\", v);\n"
			+ "  res.getWriter().print(\"value=\" + s.getAttribute(\"value\"));\n"
			+ " } }\n",
			"t/JndiServlet.java",
			"package t; import java.io.*; import javax.naming.*; import javax.servlet.http.*;\n"
			+ "public class JndiServlet extends HttpServlet {\n"
			+ " protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {\n"
			+ "  try {\n"
			+ "   if (req.getParameter(\"bind\") != null) {\n"
			+ "    new InitialContext().rebind(\"shared/greeting\", req.getParameter(\"bind\"));\n"
			+ "    res.getWriter().print(\"bound\"); return; }\n"
			+ "   res.getWriter().print(\"name=\" + new InitialContext().lookup(\"shared/greeting\"));\n"
			+ "  } catch (NameNotFoundException e) { res.getWriter().print(\"name=none\");\n"
			+ "  } catch (NamingException e) { throw new IOException(e); }\n"
			+ " } }\n");
		Files.write(new File(app, "WEB-INF/web.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n <distributable/>\n"
			+ " <servlet><servlet-name>s</servlet-name><servlet-class>t.SessionServlet</servlet-class></servlet>\n"
			+ " <servlet><servlet-name>j</servlet-name><servlet-class>t.JndiServlet</servlet-class></servlet>\n"
			+ " <servlet-mapping><servlet-name>s</servlet-name><url-pattern>/session</url-pattern></servlet-mapping>\n"
			+ " <servlet-mapping><servlet-name>j</servlet-name><url-pattern>/jndi</url-pattern></servlet-mapping>\n"
			+ "</web-app>\n").getBytes("UTF-8"));
		// The web-module and cluster elements are inserted together before the first <principals,
		// and the cluster binds to 127.0.0.1.
		edit(new File(home, "config/application.xml"), "<principals", "<web-module id=\"app\" path=\"../app\"/>"
			+ "\n\t<cluster group-name=\"replication-test\"><protocol><multicast ip=\"230.0.0.1\" port=\"" + port
			+ "\" bind-addr=\"127.0.0.1\"/></protocol></cluster>\n\t<principals");
		edit(new File(home, "config/default-web-site.xml"), "<access-log",
			"<web-app application=\"default\" name=\"app\" root=\"/app\"/>\n\t<access-log");
		return home;
	}

	/**
	 * Sends only the name=value part before the first ; of the Set-Cookie header. It asserts
	 * status 200 with the server log as the message, then reads the whole body as UTF-8.
	 */
	private static String read(RunningServer server, String path, String cookie) throws Exception
	{
		HttpURLConnection get = (HttpURLConnection) server.url(path).openConnection();
		get.setRequestProperty("Cookie", cookie.split(";")[0]);
		assertEquals(server.log(), 200, get.getResponseCode());
		return new String(get.getInputStream().readAllBytes(), "UTF-8");
	}

	/**
	 * Replaces every occurrence of before and fails when there is none.
	 */
	private static void edit(File file, String before, String replacement) throws Exception
	{
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(file + " has no " + before, text.contains(before));
		Files.write(file.toPath(), text.replace(before, replacement).getBytes("UTF-8"));
	}
}
