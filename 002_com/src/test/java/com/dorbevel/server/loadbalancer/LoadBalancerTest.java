/*
 * Starts a LoadBalancer in a child JVM on a port found free, then one or two RunningServer members
 * whose default web site is rewritten to join island 1 with that port as front end. Each member
 * serves a who.jsp that answers with its own name, so every reply shows which server handled it.
 * Because members may not be reachable at once, the tests retry GETs for up to 60 seconds before
 * asserting. The balancer process is destroyed in finally, after try-with-resources has closed the
 * members.
 */
package com.dorbevel.server.loadbalancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dorbevel.server.RunningServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the load balancer and two servers whose default web site is in cluster island 1 with the
 * balancer as its front end; the island heartbeats go over multicast on the loopback interface
 * (multicast.interface=127.0.0.1). Requests without a session reach both servers; requests with a
 * session cookie stay on the server that issued it. A server whose island site has no host= stops at
 * start and says why.
 */
public class LoadBalancerTest
{
	/**
	 * Given to the balancer JVM and to each member, so they all use the same interface.
	 */
	private static final String LOOPBACK = "-Dmulticast.interface=127.0.0.1";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void balancesOverTheIslandAndKeepsSessions() throws Exception
	{
		int port;
		// The socket is closed at once, which leaves the port free for the balancer to bind.
		try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
		{
			port = socket.getLocalPort();
		}
		File log = folder.newFile("balancer.log");
		// The balancer uses the test's own java binary and class path; its combined output goes to
		// balancer.log, which the assertions print on failure.
		Process balancer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), LOOPBACK,
			"-cp", RunningServer.classPath(), LoadBalancer.class.getName(),
			"-host", "127.0.0.1", "-port", "" + port, "-dontUseIP")
			.directory(folder.getRoot()).redirectErrorStream(true).redirectOutput(log).start();
		try (RunningServer a = member("a", port); RunningServer b = member("b", port))
		{
			Set<String> seen = new HashSet<>();
			long end = System.currentTimeMillis() + 60000;
			// An IOException means no member can answer yet, so the loop sleeps 200 ms and retries
			// until both names are seen or 60 s pass.
			while (seen.size() < 2 && System.currentTimeMillis() < end)
			{
				try
				{
					seen.add(get(port, null));
				}
				catch (IOException e)
				{
					Thread.sleep(200);
				}
			}
			assertTrue(seen + "\n" + new String(Files.readAllBytes(log.toPath())), seen.contains("a") && seen.contains("b"));

			HttpURLConnection first = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/who.jsp").openConnection();
			String owner = new String(first.getInputStream().readAllBytes()).trim();
			// split(";")[0] keeps only name=value from the Set-Cookie header; if no cookie was
			// set, getHeaderField returns null and the test fails here.
			String cookie = first.getHeaderField("Set-Cookie").split(";")[0];
			// Each get opens a new connection, so all ten replies equal owner only if the cookie,
			// not the connection, picks the member.
			for (int i = 0; i < 10; i++)
				assertEquals(owner, get(port, cookie));
		}
		finally
		{
			balancer.destroy();
		}
	}

	@Test
	public void islandSiteWithoutHostIsRefusedWithTheReason() throws Exception
	{
		File home = RunningServer.prepare(folder.newFolder("home"));
		File site = new File(home, "config/default-web-site.xml");
		// The site joins island 1 and gets a frontend, but no host attribute, unlike in member.
		Files.write(site.toPath(), new String(Files.readAllBytes(site.toPath())).replace("<web-site ", "<web-site cluster-island=\"1\" ")
			.replace("<access-log", "<frontend host=\"127.0.0.1\" port=\"1\"/>\n\t<access-log").getBytes());
		try
		{
			// A failed start reaches the test as an AssertionError from RunningServer. If the
			// server starts instead, fail("started") is caught here as well, but its message lacks
			// the reason, so the assertion below still fails.
			new RunningServer(home).close();
			fail("started");
		}
		catch (AssertionError e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("a specific public IP/hostname for the balancer to connect to must be supplied"));
		}
	}

	@Test
	public void keepsAConnectionInStepAfterHeadAndChunkedPost() throws Exception
	{
		int port;
		try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
		{
			port = socket.getLocalPort();
		}
		File log = folder.newFile("balancer.log");
		Process balancer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), LOOPBACK,
			"-cp", RunningServer.classPath(), LoadBalancer.class.getName(),
			"-host", "127.0.0.1", "-port", "" + port, "-dontUseIP")
			.directory(folder.getRoot()).redirectErrorStream(true).redirectOutput(log).start();
		try (RunningServer a = member("a", port))
		{
			long end = System.currentTimeMillis() + 60000;
			// Waits until one GET succeeds; if 60 s pass without one, the loop just ends and the
			// exchanges below fail.
			while (System.currentTimeMillis() < end)
			{
				try
				{
					get(port, null);
					break;
				}
				catch (IOException e)
				{
					Thread.sleep(200);
				}
			}
			// Each first request is followed on the same connection by a GET that closes it. If
			// the balancer misjudged where a bodiless HEAD reply or a chunked POST body ended, the
			// second response would be lost or garbled.
			String last = "GET /who.jsp HTTP/1.1\r\nHost: x\r\nConnection: close\r\n\r\n";
			String[] firsts = { "HEAD /who.jsp HTTP/1.1\r\nHost: x\r\n\r\n", "HEAD /index.html HTTP/1.1\r\nHost: x\r\n\r\n",
				"POST /who.jsp HTTP/1.1\r\nHost: x\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nabcd\r\n0\r\n\r\n" };
			for (String first : firsts)
			{
				String reply = exchange(port, first + last);
				List<String> codes = new ArrayList<>();
				// Interim 100 responses are skipped, so a reply with codes 100, 200, 200 still
				// gives [200, 200].
				for (Matcher m = Pattern.compile("HTTP/1\\.1 (\\d+)").matcher(reply); m.find(); )
					if (!m.group(1).equals("100"))
						codes.add(m.group(1));
				assertEquals(first + reply, "[200, 200]", codes.toString());
				// Member a answers who.jsp with "a", sent as one chunk, so the reply ends in that
				// chunk and the final zero chunk only if the last response arrived whole.
				assertTrue(first + reply, reply.endsWith("\r\na\r\n0\r\n\r\n"));
			}
		}
		finally
		{
			balancer.destroy();
		}
	}

	/** Sends the requests on one connection through the balancer and reads until it closes or stalls. */
	private static String exchange(int port, String requests) throws IOException
	{
		try (Socket s = new Socket("127.0.0.1", port))
		{
			// A read that stalls for 10 s ends reading without an error, so a connection the
			// balancer keeps open still returns what came.
			s.setSoTimeout(10000);
			// ISO-8859-1 maps each char to one byte, so the request bytes match the strings
			// exactly.
			s.getOutputStream().write(requests.getBytes("ISO-8859-1"));
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try
			{
				byte[] buffer = new byte[4096];
				for (int n; (n = s.getInputStream().read(buffer)) >= 0; )
					reply.write(buffer, 0, n);
			}
			catch (SocketTimeoutException e)
			{
			}
			return reply.toString("ISO-8859-1");
		}
	}

	/** The name of the server that answered a GET of /who.jsp through the balancer, on a new connection. */
	private static String get(int port, String cookie) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/who.jsp").openConnection();
		// Connection: close keeps each call on its own connection, so only the cookie can tie
		// requests to a member.
		connection.setRequestProperty("Connection", "close");
		if (cookie != null)
			connection.setRequestProperty("Cookie", cookie);
		return new String(connection.getInputStream().readAllBytes()).trim();
	}

	/** A server whose default web site is in island 1 behind the balancer at port, answering its name. */
	private RunningServer member(String name, int balancer) throws Exception
	{
		File home = RunningServer.prepare(folder.newFolder(name));
		Files.write(new File(home, "default-web-app/who.jsp").toPath(), name.getBytes());
		File site = new File(home, "config/default-web-site.xml");
		Files.write(site.toPath(), new String(Files.readAllBytes(site.toPath()))
			.replace("<web-site ", "<web-site host=\"127.0.0.1\" cluster-island=\"1\" ")
			.replace("<access-log", "<frontend host=\"127.0.0.1\" port=\"" + balancer + "\"/>\n\t<access-log").getBytes());
		return new RunningServer(home, LOOPBACK);
	}
}
