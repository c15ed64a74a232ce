/*
 * Starts the server from a copy of the shipped folders in a temporary home, then drives it as a
 * console user would. The child JVM's stdout and stderr are merged into one stream that the test
 * reads itself. The password lines are written to stdin before startup finishes and wait in the
 * pipe until the server reads them. The waitFor helper polls that stream into a shared buffer
 * until a marker appears. Two HTTP status checks run, then SIGTERM is sent and the same buffer is
 * polled for the shutdown message and process exit.
 */
package com.dorbevel.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the server as a user does (OC4JServer from a copy of the shipped config/ and
 * default-web-app/, ports given with -ports), reads a page of the default web site and stops it
 * the way Ctrl-C does, through the shutdown hook.
 */
public class OC4JServerTest
{
	/**
	 * Each test gets a fresh folder, deleted afterwards; its root becomes the server's home and
	 * working directory.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void startsServesTheDefaultWebSiteAndStops() throws Exception
	{
		File home = folder.getRoot();
		// Each shipped folder is looked for in the parent directory first, then in the current
		// directory.
		copy(new File("../config").exists() ? new File("../config") : new File("config"), new File(home, "config"));
		copy(new File("../default-web-app").exists() ? new File("../default-web-app") : new File("default-web-app"),
			new File(home, "default-web-app"));
		// Each port was free when it was probed, but it is released again before the server binds
		// it.
		int http = freePort(), rmi = freePort(), jms = freePort();

		// The relative config/server.xml resolves against directory(home), and merging stderr lets
		// waitFor see error output as well.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "com.dorbevel.server.OC4JServer",
			"-config", "config/server.xml", "-ports", "http:" + http + ",rmi:" + rmi + ",jms:" + jms)
			.directory(home).redirectErrorStream(true).start();
		// One buffer serves both waitFor calls, so the shutdown check and every failure message
		// see all output since launch.
		StringBuffer output = new StringBuffer();
		try
		{
			// the shipped administrator is deactivated: the first start asks for its password twice
			OutputStream in = server.getOutputStream();
			in.write("welcome1\nwelcome1\n".getBytes());
			in.flush();
			// Waits up to 120 seconds; the failure message carries everything read so far.
			assertTrue("not started:\n" + output, waitFor(server, output, "initialized", 120));

			// getResponseCode returns 404 as a value rather than throwing, so both statuses can be
			// compared directly.
			assertEquals(200, status("http://127.0.0.1:" + http + "/"));
			assertEquals(404, status("http://127.0.0.1:" + http + "/missing.html"));
		}
		finally
		{
			// SIGTERM, as Ctrl-C's SIGINT, runs the shutdown hook (the process handle keeps the
			// output open, unlike Process.destroy)
			server.toHandle().destroy();
		}
		// Reading continues after the signal because the stream stays open until the child exits.
		assertTrue("no shutdown:\n" + output, waitFor(server, output, "Shutting down", 60));
		assertTrue("not stopped", server.waitFor(60, TimeUnit.SECONDS));
	}

	/**
	 * Polls every 100 ms until the deadline; with seconds = 120, end is now + 120000 ms. Each byte
	 * becomes one char, so non-ASCII output is not decoded as UTF-8.
	 */
	private static boolean waitFor(Process process, StringBuffer output, String text, int seconds)
		throws IOException, InterruptedException
	{
		InputStream out = process.getInputStream();
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end)
		{
			// Only bytes already available are read, so the loop never blocks in read.
			while (out.available() > 0)
				output.append((char) out.read());
			if (output.indexOf(text) >= 0)
				return true;
			// Once the child has exited and its output is drained, no more text can arrive, so the
			// result is decided here.
			if (!process.isAlive() && out.available() == 0)
				return output.indexOf(text) >= 0;
			Thread.sleep(100);
		}
		return false;
	}

	private static int status(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			return connection.getResponseCode();
		}
		finally
		{
			connection.disconnect();
		}
	}

	/**
	 * The socket is closed when the try ends, so the returned port is free again; if the chosen
	 * port was taken in between, the constructor throws IOException.
	 */
	private static int freePort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
		{
			return socket.getLocalPort();
		}
	}

	/**
	 * Files.walk yields each directory before its contents, so the target directories exist by the
	 * time their files are copied. For example, ../config/server.xml becomes
	 * home/config/server.xml.
	 */
	private static void copy(File from, File to) throws IOException
	{
		Path source = from.toPath();
		try (Stream<Path> files = Files.walk(source))
		{
			// Casting the method reference to Iterable lets a for-each consume the stream, so
			// IOException from Files.copy propagates.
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
