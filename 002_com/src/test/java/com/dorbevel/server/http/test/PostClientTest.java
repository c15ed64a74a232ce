package com.dorbevel.server.http.test;

import static org.junit.Assert.assertTrue;

import com.dorbevel.server.RunningServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * PostClient posts 8192 bytes to PostVerifyServlet on post-test.example:80, here a server on port 80
 * of this machine with the servlet directory /servlet/ enabled; the servlet reads the body in
 * pieces and answers Done when it holds the ints 0 to 2047 in order.
 */
public class PostClientTest
{
	@Test
	public void servletReadsThePostedBodyWhole() throws Exception
	{
		File dir = Files.createTempDirectory("postclient").toFile();
		File home = RunningServer.prepare(new File(dir, "home"));
		File global = new File(home, "config/global-web-application.xml");
		Files.write(global.toPath(), new String(Files.readAllBytes(global.toPath()))
			.replace("<orion-web-app ", "<orion-web-app servlet-webdir=\"/servlet/\" ").getBytes());
		File hosts = new File(dir, "hosts");
		Files.write(hosts.toPath(), "127.0.0.1 post-test.example\n".getBytes());

		try (RunningServer server = new RunningServer(home, "-Dhttp.webdir.enable=true", "-ports", "http:80"))
		{
			Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djdk.net.hosts.file=" + hosts, "-cp", System.getProperty("java.class.path"),
				PostClient.class.getName()).redirectErrorStream(true).start();
			String reply = new String(client.getInputStream().readAllBytes());
			assertTrue("PostClient hangs", client.waitFor(60, TimeUnit.SECONDS));
			assertTrue(reply + server.log(), reply.startsWith("HTTP/1.1 200 OK") && reply.endsWith("\r\n\r\nDone\n"));
		}
	}
}
