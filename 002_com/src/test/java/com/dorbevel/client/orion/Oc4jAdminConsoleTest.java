/*
 * Runs a server JVM in the temporary folder with config copied in. While waiting for
 * 'initialized', it collects the server's merged output into a StringBuffer. It then runs three
 * admin commands in child JVMs, each with its own password. Order matters: -version and the
 * refused login run first, and the last command must make the server process exit within 60
 * seconds.
 */
package com.dorbevel.client.orion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbevel.server.RunningServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the server as a user does and drives it with the admin command line over ORMI:
 * -version answers with the server's version, a wrong password is refused and -shutdown stops
 * the server process.
 */
public class Oc4jAdminConsoleTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void versionWrongPasswordAndShutdown() throws Exception
	{
		File home = folder.getRoot();
		copy(new File("../config").exists() ? new File("../config") : new File("config"), new File(home, "config"));
		copy(new File("../default-web-app").exists() ? new File("../default-web-app") : new File("default-web-app"),
			new File(home, "default-web-app"));
		int http = freePort(), rmi = freePort(), jms = freePort();
		String url = "ormi://127.0.0.1:" + rmi;

		Process server = new ProcessBuilder(java(), "-cp", System.getProperty("java.class.path"),
			"com.dorbevel.server.OC4JServer", "-config", "config/server.xml",
			"-ports", "http:" + http + ",rmi:" + rmi + ",jms:" + jms)
			.directory(home).redirectErrorStream(true).start();
		// Only waitFor fills this. Output after startup isn't read, so the stop's failure message
		// shows startup output only.
		StringBuffer output = new StringBuffer();
		try
		{
			OutputStream in = server.getOutputStream();
			in.write("welcome1\nwelcome1\n".getBytes());
			in.flush();
			assertTrue("not started:\n" + output, waitFor(server, output, "initialized", 120));

			String version = admin(home, url, "welcome1", "-version");
			// (?s) lets .* span line breaks, so the version line may appear anywhere. It needs
			// digits, a dot and a digit.
			assertTrue(version, version.matches("(?s).*oc4j server version: \\d+\\.\\d.*"));

			// The same command with a wrong password must be refused and print no version.
			String refused = admin(home, url, "wrong", "-version");
			assertTrue(refused, refused.contains("Invalid password"));
			assertFalse(refused, refused.contains("oc4j server version"));

			admin(home, url, "welcome1", "-shutdown");
			// The server must exit on its own. The finally block destroys it only if it is still
			// alive.
			assertTrue("not stopped:\n" + output, server.waitFor(60, TimeUnit.SECONDS));
		}
		finally
		{
			if (server.isAlive())
				server.toHandle().destroy();
		}
	}

	/** Runs Oc4jAdminConsole in a child JVM and returns its output. */
	private static String admin(File home, String url, String password, String command) throws Exception
	{
		Process admin = new ProcessBuilder(java(), "-cp", System.getProperty("java.class.path"),
			Oc4jAdminConsole.class.getName(), url, "oc4jadmin", password, command)
			.directory(home).redirectErrorStream(true).start();
		admin.getOutputStream().close();
		byte[] bytes = admin.getInputStream().readAllBytes();
		assertTrue("admin client hangs", admin.waitFor(60, TimeUnit.SECONDS));
		return new String(bytes);
	}

	private static String java()
	{
		return new File(System.getProperty("java.home"), "bin/java").getPath();
	}

	private static boolean waitFor(Process process, StringBuffer output, String text, int seconds)
		throws IOException, InterruptedException
	{
		InputStream out = process.getInputStream();
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end)
		{
			// Reads only bytes already available, each cast to a char, so the loop never blocks
			// and can keep checking the deadline.
			while (out.available() > 0)
				output.append((char) out.read());
			if (output.indexOf(text) >= 0)
				return true;
			// Ends early only when the process has died and its output is fully drained.
			if (!process.isAlive() && out.available() == 0)
				return output.indexOf(text) >= 0;
			Thread.sleep(100);
		}
		return false;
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
