package com.dorbevel.server.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * A web site whose file is edited while the server runs is read again, and stays on the port the
 * server was started with (-ports) rather than moving to the port written in the file.
 */
public class SitePortsOverrideTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void editedSiteKeepsPortsOverride() throws Exception
	{
		try (RunningServer server = new RunningServer(folder.getRoot()))
		{
			File site = new File(server.home, "config/default-web-site.xml");
			String text = new String(Files.readAllBytes(site.toPath()), "UTF-8");
			assertTrue(text.contains("port=\"8888\""));
			Files.write(site.toPath(), text.replace("Default Web Site", "edited").getBytes("UTF-8"));
			site.setLastModified(System.currentTimeMillis() + 2000);

			// the server polls the file and reads it again
			String list = "";
			for (long end = System.currentTimeMillis() + 30000; !list.contains("edited") && System.currentTimeMillis() < end; Thread.sleep(500))
				list = server.admin("-site", "-list");
			assertTrue(list, list.contains("Name\t:\tedited\nPort\t:\t" + server.http + "\n"));
			assertEquals(200, server.status("/"));
		}
	}
}
