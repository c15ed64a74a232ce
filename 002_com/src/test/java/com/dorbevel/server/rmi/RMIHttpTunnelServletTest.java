package com.dorbevel.server.rmi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbevel.server.RunningServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ORMI through HTTP: the admin command line given an http:ormi: URL looks up the server
 * administrator through the tunnel servlet of the shipped global web application (at /j2ee, the
 * path a URL naming an application posts to); a wrong password is refused the same way.
 */
public class RMIHttpTunnelServletTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void lookupThroughHttpTunnel() throws Exception
	{
		try (RunningServer server = new RunningServer(folder.getRoot()))
		{
			String url = "http:ormi://127.0.0.1:" + server.http + "/default";
			String version = server.run("com.dorbevel.client.orion.Oc4jAdminConsole", url, "oc4jadmin", "welcome1", "-version");
			assertTrue(version + server.log(), version.contains("oc4j server version: 10."));

			String refused = server.run("com.dorbevel.client.orion.Oc4jAdminConsole", url, "oc4jadmin", "wrong", "-version");
			assertTrue(refused, refused.contains("Invalid password"));
			assertFalse(refused, refused.contains("oc4j server version"));
		}
	}
}
