/*
 * Builds a web application with compiled servlets, filters, a listener, an error page and the Peek
 * servlet, and binds it at /app on the default web site. The server runs as a child JVM from a
 * copied config, and each feature is checked over HTTP. The order matters: the application is
 * written and the config edited before launch. The two count requests share one session cookie.
 * The Peek log is read after a request to Peek has been made. After the finally block destroys the
 * process, the test waits for "Shutting down" in the same output buffer and then for the process
 * to exit.
 */
package com.dorbevel.server.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorbevel.server.RunningServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Binds a small web application (servlet keeping a count in the HttpSession, filter adding a
 * header, ServletContextListener setting a context attribute, error page for 404, the Peek servlet's
 * log page) to the default web site in a copy of the shipped config, starts the server and requests
 * it over HTTP.
 */
public class WebApplicationTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void servesServletFilterListenerSessionAndErrorPage() throws Exception
	{
		File home = folder.getRoot();
		// config and default-web-app come from the working directory's parent when present there,
		// otherwise from the working directory.
		copy(new File("../config").exists() ? new File("../config") : new File("config"), new File(home, "config"));
		copy(new File("../default-web-app").exists() ? new File("../default-web-app") : new File("default-web-app"),
			new File(home, "default-web-app"));
		// The classes are compiled before launch, so they exist when the module is loaded.
		writeWebApp(new File(home, "app"));
		// The module is declared in application.xml and mounted at /app in default-web-site.xml;
		// the copied config must contain both marker strings.
		edit(new File(home, "config/application.xml"), "<principals",
			"<web-module id=\"app\" path=\"../app\"/>\n\t<principals");
		edit(new File(home, "config/default-web-site.xml"), "<access-log",
			"<web-app application=\"default\" name=\"app\" root=\"/app\"/>\n\t<access-log");
		int http = freePort(), rmi = freePort(), jms = freePort();

		// Same child JVM as in the other tests: this JVM's java binary and class path, home as the
		// working directory, and stderr merged into stdout.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "com.dorbevel.server.OC4JServer",
			"-config", "config/server.xml", "-ports", "http:" + http + ",rmi:" + rmi + ",jms:" + jms)
			.directory(home).redirectErrorStream(true).start();
		StringBuffer output = new StringBuffer();
		try
		{
			OutputStream in = server.getOutputStream();
			in.write("welcome1\nwelcome1\n".getBytes());
			in.flush();
			// Requests start only once "initialized" has appeared in the output, within 120
			// seconds.
			assertTrue("not started:\n" + output, waitFor(server, output, "initialized", 120));

			String base = "http://127.0.0.1:" + http + "/app";
			// This request has no cookie. HeaderFilter sets X-Filtered, the listener has set
			// greeting to from-listener, and the new session starts the count at 1.
			HttpURLConnection first = (HttpURLConnection) new URL(base + "/count").openConnection();
			assertEquals(200, first.getResponseCode());
			assertEquals("yes", first.getHeaderField("X-Filtered"));
			assertEquals("hello from-listener count=1", read(first));
			String cookie = first.getHeaderField("Set-Cookie");
			assertNotNull("no session cookie", cookie);

			HttpURLConnection second = (HttpURLConnection) new URL(base + "/count").openConnection();
			// Sending back the cookie's name=value part makes the count 2, which shows the session
			// survived between requests.
			second.setRequestProperty("Cookie", cookie.split(";")[0]);
			assertEquals(200, second.getResponseCode());
			assertEquals("hello from-listener count=2", read(second));

			// a long text printed to the output stream goes out in ISO-8859-1, one byte a character
			StringBuilder latin = new StringBuilder();
			// 20000 é characters. read decodes with ISO-8859-1, so they match only if each went
			// out as a single byte; as UTF-8 the body would decode to 40000 chars.
			for (int i = 0; i < 20000; i++)
				latin.append('\u00e9');
			assertEquals(latin.toString(), read((HttpURLConnection) new URL(base + "/latin").openConnection()));

			// For status 404, read takes the error stream, where the error page's text is
			// expected.
			HttpURLConnection missing = (HttpURLConnection) new URL(base + "/missing").openConnection();
			assertEquals(404, missing.getResponseCode());
			assertTrue(read(missing).contains("custom not found"));

			// a filter includes another file, then passes the request on: the requested file is
			// still served as a file (with its Last-Modified), not as an include
			HttpURLConnection outer = (HttpURLConnection) new URL(base + "/inc/outer.txt").openConnection();
			// IncludeFilter runs on the request, includes /inc/inner.txt into a buffer and copies
			// its text into X-Inner. Last-Modified shows that outer.txt was still served as a
			// file.
			assertEquals(200, outer.getResponseCode());
			assertEquals("inner", outer.getHeaderField("X-Inner"));
			assertNotNull("served as an include", outer.getHeaderField("Last-Modified"));
			assertEquals("outer", read(outer));

			// the Peek servlet's log page shows its access log
			assertEquals(200, ((HttpURLConnection) new URL(base + "/peek/loggers").openConnection()).getResponseCode());
			String log = read((HttpURLConnection) new URL(base + "/peek/log").openConnection());
			assertTrue(log, log.contains("/app/peek/loggers") && log.contains("</html>"));
			// and no other file
			String webXml = new File(home, "app/WEB-INF/web.xml").getCanonicalPath();
			String other = read((HttpURLConnection) new URL(base + "/peek/log" + webXml).openConnection());
			assertTrue(other, other.contains("Not found.") && !other.contains("servlet-class"));
		}
		finally
		{
			// Once the process is destroyed, its output must show Shutting down within 60 seconds,
			// and the process must then exit within 60 seconds.
			server.toHandle().destroy();
		}
		assertTrue("no shutdown:\n" + output, waitFor(server, output, "Shutting down", 60));
		assertTrue("not stopped", server.waitFor(60, TimeUnit.SECONDS));
	}

	private static void writeWebApp(File app) throws IOException
	{
		// Sources go to app/src/t and classes to app/WEB-INF/classes, and every source starts with
		// the shared imports prefix.
		File src = new File(app, "src/t"), classes = new File(app, "WEB-INF/classes");
		src.mkdirs();
		classes.mkdirs();
		String imports = "package t; import java.io.*; import javax.servlet.*; import javax.servlet.http.*;\n";
		// CountServlet keeps n in the session, starting at 1 when it is absent, and prints it
		// after the context attribute greeting.
		write(new File(src, "CountServlet.java"), imports
			+ "public class CountServlet extends HttpServlet {\n"
			+ " protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {\n"
			+ "  HttpSession s = req.getSession(true); Integer n = (Integer) s.getAttribute(\"n\");\n"
			+ "  n = n == null ? 1 : n + 1; s.setAttribute(\"n\", n); res.setContentType(\"text/plain\");\n"
			+ "  res.getWriter().print(\"hello \" + getServletContext().getAttribute(\"greeting\") + \" count=\" + n);\n"
			+ " } }\n");
		write(new File(src, "HeaderFilter.java"), imports
			+ "public class HeaderFilter implements Filter {\n"
			+ " public void init(FilterConfig c) {} public void destroy() {}\n"
			+ " public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)"
			+ " throws IOException, ServletException {\n"
			+ "  ((HttpServletResponse) res).setHeader(\"X-Filtered\", \"yes\"); chain.doFilter(req, res);\n"
			+ " } }\n");
		// LatinServlet prints through getOutputStream, not getWriter, which is the path the /latin
		// check exercises.
		write(new File(src, "LatinServlet.java"), imports
			+ "public class LatinServlet extends HttpServlet {\n"
			+ " protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {\n"
			+ "  res.setContentType(\"text/plain\"); StringBuilder s = new StringBuilder();\n"
			+ "  for (int i = 0; i < 20000; i++) s.append('\\u00e9'); res.getOutputStream().print(s.toString());\n"
			+ " } }\n");
		// The inner attribute is set before the include. Filter i is also mapped for INCLUDE, so
		// it runs again on /inc/inner.txt, finds the attribute and only passes the request on;
		// this keeps it from including recursively. The wrapper sends both the stream and the
		// writer of the include into the buffer.
		write(new File(src, "IncludeFilter.java"), imports
			+ "public class IncludeFilter implements Filter {\n"
			+ " public void init(FilterConfig c) {} public void destroy() {}\n"
			+ " public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)"
			+ " throws IOException, ServletException {\n"
			+ "  if (req.getAttribute(\"inner\") == null) { final ByteArrayOutputStream inner = new ByteArrayOutputStream();\n"
			+ "   req.setAttribute(\"inner\", inner);\n"
			+ "   req.getRequestDispatcher(\"/inc/inner.txt\").include(req, new HttpServletResponseWrapper((HttpServletResponse) res) {\n"
			+ "    public ServletOutputStream getOutputStream() {\n"
			+ "     return new ServletOutputStream() { public void write(int b) { inner.write(b); } }; }\n"
			+ "    public PrintWriter getWriter() { return new PrintWriter(inner, true); } });\n"
			+ "   ((HttpServletResponse) res).setHeader(\"X-Inner\", inner.toString()); }\n"
			+ "  chain.doFilter(req, res);\n"
			+ " } }\n");
		write(new File(src, "Listener.java"), imports
			+ "public class Listener implements ServletContextListener {\n"
			+ " public void contextInitialized(ServletContextEvent e) {"
			+ " e.getServletContext().setAttribute(\"greeting\", \"from-listener\"); }\n"
			+ " public void contextDestroyed(ServletContextEvent e) {} }\n");
		// The system Java compiler runs in-process with the test class path, which must supply the
		// servlet API; run returns 0 on success.
		assertEquals("webapp classes not compiled", 0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
			"-nowarn", "-cp", System.getProperty("java.class.path"), "-d", classes.getPath(),
			new File(src, "CountServlet.java").getPath(), new File(src, "HeaderFilter.java").getPath(),
			new File(src, "Listener.java").getPath(), new File(src, "LatinServlet.java").getPath(),
			new File(src, "IncludeFilter.java").getPath()));
		write(new File(app, "notfound.html"), "<html>custom not found</html>");
		write(new File(app, "inc/inner.txt"), "inner");
		write(new File(app, "inc/outer.txt"), "outer");
		// The Peek files go under classes/peekfiles. log.file points at log/peek-access.log in the
		// server home, which is the parent of app.
		write(new File(classes, "peekfiles/peek.css"), ".header { background: #85b841 url(peek.png); } input { color: #69a11d; }");
		write(new File(classes, "peekfiles/peek.properties"),
			"log.file=" + new File(app.getParentFile(), "log/peek-access.log").getCanonicalPath() + "\n");
		write(new File(app, "WEB-INF/web.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
			+ " <listener><listener-class>t.Listener</listener-class></listener>\n"
			+ " <filter><filter-name>h</filter-name><filter-class>t.HeaderFilter</filter-class></filter>\n"
			+ " <filter-mapping><filter-name>h</filter-name><url-pattern>/*</url-pattern></filter-mapping>\n"
			+ " <filter><filter-name>i</filter-name><filter-class>t.IncludeFilter</filter-class></filter>\n"
			+ " <filter-mapping><filter-name>i</filter-name><url-pattern>/inc/*</url-pattern>"
			+ "<dispatcher>REQUEST</dispatcher><dispatcher>INCLUDE</dispatcher></filter-mapping>\n"
			+ " <servlet><servlet-name>c</servlet-name><servlet-class>t.CountServlet</servlet-class></servlet>\n"
			+ " <servlet-mapping><servlet-name>c</servlet-name><url-pattern>/count</url-pattern></servlet-mapping>\n"
			+ " <servlet><servlet-name>l</servlet-name><servlet-class>t.LatinServlet</servlet-class></servlet>\n"
			+ " <servlet-mapping><servlet-name>l</servlet-name><url-pattern>/latin</url-pattern></servlet-mapping>\n"
			+ " <servlet><servlet-name>p</servlet-name><servlet-class>oracle.oc4j.peek.Peek</servlet-class></servlet>\n"
			+ " <servlet-mapping><servlet-name>p</servlet-name><url-pattern>/peek/*</url-pattern></servlet-mapping>\n"
			+ " <error-page><error-code>404</error-code><location>/notfound.html</location></error-page>\n"
			+ "</web-app>\n");
	}

	/**
	 * HttpURLConnection throws from getInputStream for a status of 400 or more, so the error
	 * stream is read instead. That stream may be null, which both the loop guard and
	 * try-with-resources accept. Bytes are decoded one per char with ISO-8859-1, and the
	 * connection is always disconnected.
	 */
	private static String read(HttpURLConnection connection) throws IOException
	{
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
			: connection.getErrorStream())
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			return bytes.toString("ISO-8859-1");
		}
		finally
		{
			connection.disconnect();
		}
	}

	/**
	 * Creates any missing parent directories, then writes the text as UTF-8.
	 */
	private static void write(File file, String text) throws IOException
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Replaces every occurrence of before, fails when there is none, and writes the result back
	 * through write.
	 */
	private static void edit(File file, String before, String replacement) throws IOException
	{
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(file + " has no " + before, text.contains(before));
		write(file, text.replace(before, replacement));
	}

	/**
	 * Polls the merged output every 100 ms, one byte per char, into the caller's buffer. It
	 * returns true once text appears, a last check after the process exits, and false at the
	 * deadline.
	 */
	private static boolean waitFor(Process process, StringBuffer output, String text, int seconds)
		throws IOException, InterruptedException
	{
		InputStream out = process.getInputStream();
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end)
		{
			while (out.available() > 0)
				output.append((char) out.read());
			if (output.indexOf(text) >= 0)
				return true;
			if (!process.isAlive() && out.available() == 0)
				return output.indexOf(text) >= 0;
			Thread.sleep(100);
		}
		return false;
	}

	/**
	 * Returns a port bound once and then released, so the child process can bind it.
	 */
	private static int freePort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
		{
			return socket.getLocalPort();
		}
	}

	/**
	 * Files.walk yields directories before their contents, so target directories exist before
	 * files are copied in; REPLACE_EXISTING overwrites files already there.
	 */
	private static void copy(File from, File to) throws IOException
	{
		Path source = from.toPath();
		try (Stream<Path> files = Files.walk(source))
		{
			for (Path path : (Iterable<Path>) files::iterator)
			{
				Path target = to.toPath().resolve(source.relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(target);
				else
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
