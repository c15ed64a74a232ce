package com.dorbevel.client.orion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * The server commands of the admin command line: -updateConfig makes a server that checks its
 * configuration only on request take up an edited config, -restart brings the server down and up
 * again; an unknown command or none at all gives the usage's return codes.
 */
public class ServerCommandsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void updateConfigAndRestart() throws Exception
	{
		File home = RunningServer.prepare(folder.getRoot());
		edit(new File(home, "config/server.xml"), "<application-server ", "<application-server check-for-updates=\"adminClientOnly\" ");
		// a second web module, bound on the default web site but not yet in the global application
		File second = new File(home, "second/WEB-INF");
		second.mkdirs();
		Files.write(new File(second, "web.xml").toPath(), "<web-app/>".getBytes());
		Files.write(new File(home, "second/index.html").toPath(), "second".getBytes());
		edit(new File(home, "config/default-web-site.xml"), "<access-log",
			"<web-app application=\"default\" name=\"second\" root=\"/second\"/>\n\t<access-log");
		try (RunningServer server = new RunningServer(home))
		{
			edit(new File(home, "config/application.xml"), "<principals", "<web-module id=\"second\" path=\"../second\"/>\n\t<principals");
			assertEquals(500, server.status("/second/"));

			assertEquals("", server.admin("-updateConfig"));
			assertEquals("second", server.get("/second/"));

			server.admin("-restart", "test");
			assertTrue(server.log(), server.waitFor("Restarting", 10));
			Thread.sleep(5000);
			long end = System.currentTimeMillis() + 60000;
			while (!server.admin("-version").contains("oc4j server version") && System.currentTimeMillis() < end)
				Thread.sleep(500);
			assertEquals("second", server.get("/second/"));

			assertEquals(10, code(server, "-bogus"));
			assertEquals(11, code(server));
		}
	}

	/** Runs the command as Oc4jAdminConsole.main does and returns the exit code main would give. */
	static int code(RunningServer server, String... command)
	{
		String[] line = new String[command.length + 3];
		line[0] = server.ormiUrl();
		line[1] = "oc4jadmin";
		line[2] = "welcome1";
		System.arraycopy(command, 0, line, 3, command.length);
		try
		{
			Oc4jAdminConsole.executeCommand(line);
			return 0;
		}
		catch (AdminCommandException e)
		{
			return e.getReturnCode();
		}
	}

	static void edit(File file, String from, String to) throws Exception
	{
		Path path = file.toPath();
		String text = new String(Files.readAllBytes(path), "UTF-8");
		assertTrue(file + ": " + text, text.contains(from));
		Files.write(path, text.replace(from, to).getBytes("UTF-8"));
	}
}
