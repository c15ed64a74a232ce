/*
 * Runs a JSP page and a plain file through a real server, then runs a page of an application whose
 * DOCTYPE has only an internal subset. The first test copies config and default-web-app into a
 * temporary home and adds two files. It then launches the server as a child JVM on free ports,
 * waits for "initialized" in its merged output and sends requests. Its finally block destroys the
 * process whatever the assertions did. The second test relies on RunningServer instead. Both tests
 * share the helpers below.
 */
package com.dorbevel.server.http;

import static org.junit.Assert.assertEquals;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Puts a JSP page (scriptlet, expression, EL) in a copy of the shipped default web application,
 * starts the server and requests the page: the *.jsp mapping of global-web-application.xml must
 * reach DorbevelJspServlet, which translates, compiles and runs it; other files are not pages.
 */
public class JspPageTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void translatesCompilesAndRunsAPage() throws Exception
	{
		File home = folder.getRoot();
		// config and default-web-app are taken from the working directory's parent when they exist
		// there, otherwise from the working directory itself.
		copy(new File("../config").exists() ? new File("../config") : new File("config"), new File(home, "config"));
		copy(new File("../default-web-app").exists() ? new File("../default-web-app") : new File("default-web-app"),
			new File(home, "default-web-app"));
		// Expected body, traced: the directive line leaves a newline, the scriptlet prints
		// nothing, 6 * 7 prints 42, and ${param.x} prints hi from ?x=hi. trim removes the leading
		// and trailing newlines, which leaves answer=42 x=hi.
		Files.write(new File(home, "default-web-app/test.jsp").toPath(),
			("<%@ page contentType=\"text/plain\" %>\n"
				+ "<% int n = 6 * 7; %>answer=<%= n %> x=${param.x}\n").getBytes(StandardCharsets.ISO_8859_1));
		// note.txt holds EL and expression syntax on purpose: the check on /note.txt expects these
		// exact bytes back, so any evaluation fails the test.
		Files.write(new File(home, "default-web-app/note.txt").toPath(), "${1+2} <%= 6*7 %>".getBytes(StandardCharsets.ISO_8859_1));
		int http = freePort(), rmi = freePort(), jms = freePort();

		// The child reuses this JVM's java binary and class path. It runs in home, so
		// config/server.xml resolves inside the copy. Its stderr is merged into stdout so that
		// waitFor sees both.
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
			// Requests are made only once "initialized" has appeared in the server's output,
			// within 120 seconds.
			assertTrue("not started:\n" + output, waitFor(server, output, "initialized", 120));

			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + http
				+ "/test.jsp?x=hi").openConnection();
			try
			{
				assertEquals(200, connection.getResponseCode());
				assertEquals("answer=42 x=hi", read(connection.getInputStream()).trim());
			}
			finally
			{
				connection.disconnect();
			}
			// once a page has run, a file no mapping of the JSP servlet covers is still served as it is
			URL note = new URL("http://127.0.0.1:" + http + "/note.txt");
			assertEquals("${1+2} <%= 6*7 %>", read(note.openStream()));
		}
		finally
		{
			// The process is destroyed even when an assertion failed; waitFor then allows up to 60
			// seconds for it to exit.
			server.toHandle().destroy();
			server.waitFor(60, TimeUnit.SECONDS);
		}
	}

	@Test
	public void runsAPageOfAnApplicationWhoseDoctypeHasNoPublicId() throws Exception
	{
		File home = RunningServer.prepare(folder.getRoot());
		File app = new File(home, "app");
		new File(app, "WEB-INF").mkdirs();
		// The DOCTYPE has an empty internal subset and neither a public nor a system id. The only
		// content is a jsp-config group for *.jsp with UTF-8 page encoding.
		Files.write(new File(app, "WEB-INF/web.xml").toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE web-app [ ]>\n"
			+ "<web-app><jsp-config><jsp-property-group><url-pattern>*.jsp</url-pattern>"
			+ "<page-encoding>UTF-8</page-encoding></jsp-property-group></jsp-config></web-app>\n").getBytes(StandardCharsets.ISO_8859_1));
		Files.write(new File(app, "sum.jsp").toPath(), "sum=<%= 1 + 2 %>".getBytes(StandardCharsets.ISO_8859_1));
		// The module is declared before the first <principals in application.xml and then mounted
		// at /app on the default web site.
		edit(new File(home, "config/application.xml"), "<principals", "<web-module id=\"app\" path=\"../app\"/>\n\t<principals");
		edit(new File(home, "config/default-web-site.xml"), "<access-log",
			"<web-app application=\"default\" name=\"app\" root=\"/app\"/>\n\t<access-log");
		try (RunningServer server = new RunningServer(home))
		{
			assertEquals("sum=3", server.get("/app/sum.jsp").trim());
		}
	}

	/**
	 * String.replace changes every occurrence of before, not only the first. The assertTrue makes
	 * a config without the marker fail here rather than start a server without the application.
	 */
	private static void edit(File file, String before, String replacement) throws IOException
	{
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(file + " has no " + before, text.contains(before));
		Files.write(file.toPath(), text.replace(before, replacement).getBytes(StandardCharsets.UTF_8));
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns -1 (or 0), then closes the stream. ISO-8859-1 maps each byte to
		// one char, so no byte is altered.
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		in.close();
		return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Polls the process's merged output every 100 ms and appends each available byte as one char
	 * to output, which the caller keeps. It returns true as soon as text appears. Once the process
	 * has exited with nothing left to read, it returns the result of a last check. It returns
	 * false at the deadline, which for seconds = 120 is now + 120000 ms.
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
	 * Binds a ServerSocket to RunningServer.freePort() and returns the bound port. The socket is
	 * closed on return, so the child process can bind that port.
	 */
	private static int freePort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
		{
			return socket.getLocalPort();
		}
	}

	/**
	 * Files.walk yields each directory before its contents, so createDirectories runs before any
	 * file is copied into it. Paths are taken relative to from, and REPLACE_EXISTING overwrites
	 * files already in to.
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
