/*
 * Starts the server as its own JVM in a temporary home filled from the project's config and
 * default-web-app directories, then waits in its log for 'initialized'. Each admin command runs in
 * another child JVM, and the web application is checked over plain HTTP. The EAR is built at run
 * time: a servlet source is written, compiled with the system compiler against the test class
 * path, and zipped into a WAR inside an EAR. The finally block destroys the server process
 * whatever failed.
 */
package com.dorbevel.client.orion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbevel.server.RunningServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Deploys an EAR of one web module with the admin command line, binds its web application to the
 * default web site, calls its servlet, redeploys it changed under the same name (its servlet
 * answers the new text, config/server.xml still names it), then undeploys it and finds its context
 * root gone.
 */
public class Oc4jAdminConsoleDeployTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void deployBindAndUndeploy() throws Exception
	{
		File home = folder.newFolder("home");
		// Looks one directory up first, then in the working directory, so the test runs from
		// either place.
		copy(new File("../config").exists() ? new File("../config") : new File("config"), new File(home, "config"));
		copy(new File("../default-web-app").exists() ? new File("../default-web-app") : new File("default-web-app"),
			new File(home, "default-web-app"));
		File ear = ear(folder.newFolder("build"), "hello demo");
		// Three separate ports go to the server's -ports option, and the ORMI URL uses the rmi
		// one.
		int http = freePort(), rmi = freePort(), jms = freePort();
		String url = "ormi://127.0.0.1:" + rmi;
		File log = new File(folder.getRoot(), "server.log");

		// The log gets both the output and the error stream, because waitFor and the failure
		// message read it.
		Process server = new ProcessBuilder(java(), "-cp", System.getProperty("java.class.path"),
			"com.dorbevel.server.OC4JServer", "-config", "config/server.xml",
			"-ports", "http:" + http + ",rmi:" + rmi + ",jms:" + jms)
			.directory(home).redirectErrorStream(true).redirectOutput(log).start();
		try
		{
			// Both lines are written and flushed to the server's standard input before waiting, so
			// a startup that reads them doesn't block.
			OutputStream in = server.getOutputStream();
			in.write("welcome1\nwelcome1\n".getBytes());
			in.flush();
			// Allows up to 120 seconds. On failure the message carries the whole log.
			assertTrue("not started:\n" + read(log), waitFor(server, log, "initialized", 120));

			// Binding to default-web-site makes the servlet reachable at /demo/hello on the http
			// port.
			String deployed = admin(home, url, "-deploy", "-file", ear.getPath(), "-deploymentName", "demo",
				"-bindWebApp", "default-web-site");
			assertTrue(deployed, deployed.contains("Operation Application Deployer on demo completed"));
			URL hello = new URL("http://127.0.0.1:" + http + "/demo/hello");
			assertEquals(200, status(hello));
			try (InputStream body = hello.openStream())
			{
				assertEquals("hello demo", new String(body.readAllBytes()));
			}

			// A second EAR under the same name answers with new text. The same URL must return
			// that text, so the old classes are no longer served.
			deployed = admin(home, url, "-deploy", "-file", ear(folder.newFolder("build2"), "hello again").getPath(),
				"-deploymentName", "demo", "-bindWebApp", "default-web-site");
			assertTrue(deployed, deployed.contains("Operation Application Deployer on demo completed"));
			try (InputStream body = hello.openStream())
			{
				assertEquals("hello again", new String(body.readAllBytes()));
			}
			// After the redeploy, the server's configuration file must still register the
			// application.
			assertTrue(read(new File(home, "config/server.xml")).contains("<application name=\"demo\""));

			admin(home, url, "-undeploy", "demo");
			assertEquals(404, status(hello));
		}
		finally
		{
			// Waits up to 60 seconds for the process to exit before the folder is removed.
			server.toHandle().destroy();
			server.waitFor(60, TimeUnit.SECONDS);
		}
	}

	/** Builds demo.ear: one web module, context root /demo, whose servlet answers /hello with the text. */
	private static File ear(File dir, String text) throws IOException
	{
		// The source goes under demo/ to match its package, so javac writes demo/Hello.class under
		// classes.
		File source = new File(dir, "demo/Hello.java");
		source.getParentFile().mkdirs();
		// The text goes into a Java string literal unchanged, so it must hold no quotes or
		// backslashes. Both callers pass plain words.
		Files.write(source.toPath(), ("package demo;\n"
			+ "public class Hello extends javax.servlet.http.HttpServlet {\n"
			+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
			+ "    throws java.io.IOException { r.setContentType(\"text/plain\"); r.getWriter().print(\"" + text + "\"); }\n"
			+ "}\n").getBytes());
		File classes = new File(dir, "classes");
		classes.mkdirs();
		// Zero means compiled. -proc:none skips annotation processors, and the test class path has
		// to supply the servlet classes.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-cp",
			System.getProperty("java.class.path"), "-d", classes.getPath(), source.getPath()));

		// The WAR is built first because the EAR embeds its bytes as demo.war, the web-uri its
		// application.xml names.
		File war = new File(dir, "demo.war");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(war)))
		{
			entry(zip, "WEB-INF/web.xml", ("<?xml version=\"1.0\"?>\n"
				+ "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
				+ "<servlet><servlet-name>hello</servlet-name><servlet-class>demo.Hello</servlet-class></servlet>\n"
				+ "<servlet-mapping><servlet-name>hello</servlet-name><url-pattern>/hello</url-pattern></servlet-mapping>\n"
				+ "</web-app>\n").getBytes());
			entry(zip, "WEB-INF/classes/demo/Hello.class", Files.readAllBytes(new File(classes, "demo/Hello.class").toPath()));
		}
		File ear = new File(dir, "demo.ear");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ear)))
		{
			entry(zip, "META-INF/application.xml", ("<?xml version=\"1.0\"?>\n"
				+ "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<display-name>demo</display-name>\n"
				+ "<module><web><web-uri>demo.war</web-uri><context-root>/demo</context-root></web></module>\n"
				+ "</application>\n").getBytes());
			entry(zip, "demo.war", Files.readAllBytes(war.toPath()));
		}
		return ear;
	}

	private static void entry(ZipOutputStream zip, String name, byte[] bytes) throws IOException
	{
		zip.putNextEntry(new ZipEntry(name));
		zip.write(bytes);
		zip.closeEntry();
	}

	/**
	 * getResponseCode returns error codes such as 404 instead of throwing, and the body is never
	 * read.
	 */
	private static int status(URL url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try
		{
			return connection.getResponseCode();
		}
		finally
		{
			connection.disconnect();
		}
	}

	/** Runs Oc4jAdminConsole as oc4jadmin in a child JVM and returns its output. */
	private static String admin(File home, String url, String... command) throws Exception
	{
		// The order is java, class path, console class, then URL, user and password ahead of the
		// command's own arguments.
		List<String> line = new ArrayList<>(Arrays.asList(java(), "-cp", System.getProperty("java.class.path"),
			Oc4jAdminConsole.class.getName(), url, "oc4jadmin", "welcome1"));
		line.addAll(Arrays.asList(command));
		Process admin = new ProcessBuilder(line).directory(home).redirectErrorStream(true).start();
		// Closing stdin means a console that asks for input sees end of stream instead of waiting.
		admin.getOutputStream().close();
		// Reading all output before waitFor keeps the child from blocking on a full pipe.
		// readAllBytes returns once the child closes its output.
		byte[] bytes = admin.getInputStream().readAllBytes();
		assertTrue("admin client hangs", admin.waitFor(60, TimeUnit.SECONDS));
		return new String(bytes);
	}

	private static String java()
	{
		return new File(System.getProperty("java.home"), "bin/java").getPath();
	}

	private static boolean waitFor(Process process, File log, String text, int seconds)
		throws IOException, InterruptedException
	{
		// Polls every 100 ms. The product is a long, so a large seconds value can't overflow int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end)
		{
			if (read(log).contains(text))
				return true;
			// Once the server has exited, one last read decides, so text written just before exit
			// still counts.
			if (!process.isAlive())
				return read(log).contains(text);
			Thread.sleep(100);
		}
		return false;
	}

	private static String read(File file) throws IOException
	{
		// A missing log reads as empty, so polling can start before the server creates the file.
		return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
	}

	private static int freePort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
		{
			return socket.getLocalPort();
		}
	}

	private static void copy(File from, File to) throws IOException
	{
		Path source = from.toPath();
		// Files.walk yields a directory before its contents, so each target directory exists
		// before its files are copied.
		try (Stream<Path> files = Files.walk(source))
		{
			for (Path path : (Iterable<Path>) files::iterator)
			{
				// Resolving the relative path as a string works even when source and target lie on
				// different file systems.
				Path target = to.toPath().resolve(source.relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(target);
				else
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
