package com.dorbevel.server.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * The default web site serves a file of default-web-app/ with its content type, lists a folder
 * without a welcome file (global-web-application.xml allows directory browsing), writes each
 * request to its access log and answers two requests sent at once on one keep-alive connection,
 * which it closes once idle; under a connection limit, a waiting connection is served as soon as
 * another one closes.
 */
public class StaticFilesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void servesFilesListsFoldersAndLogsRequests() throws Exception
	{
		File home = RunningServer.prepare(folder.newFolder("home"));
		File docs = new File(home, "default-web-app/docs");
		docs.mkdirs();
		Files.write(new File(docs, "notes.txt").toPath(), "some notes".getBytes());
		Files.write(new File(docs, "a#b.txt").toPath(), "hash".getBytes());
		try (RunningServer server = new RunningServer(home))
		{
			assertEquals("some notes", server.get("/docs/notes.txt"));
			// content types from the shipped config/mime.types
			assertEquals("text/plain", server.url("/docs/notes.txt").openConnection().getContentType());
			assertEquals("text/html", server.url("/index.html").openConnection().getContentType());
			assertTrue(server.get("/docs/").contains("notes.txt"));
			// a listed name is escaped in its link, which then leads to the file
			assertTrue(server.get("/docs/").contains("HREF=\"/docs/a%23b.txt\""));
			assertEquals("hash", server.get("/docs/a%23b.txt"));
			assertEquals(404, server.status("/docs/missing.txt"));
			// two requests sent at once on one keep-alive connection are both answered, and the idle
			// connection is closed after the 15 seconds the Keep-Alive header advertises
			try (Socket socket = new Socket("localhost", server.http))
			{
				socket.setSoTimeout(30000);
				String get = "GET /docs/notes.txt HTTP/1.1\r\nHost: localhost\r\n\r\n";
				socket.getOutputStream().write((get + get).getBytes());
				String answer = new String(socket.getInputStream().readAllBytes());
				assertEquals(answer, 2, answer.split("some notes", -1).length - 1);
			}
		}
		String log = new String(Files.readAllBytes(new File(home, "log/default-web-access.log").toPath()));
		assertTrue(log, log.contains("GET /docs/notes.txt"));
		assertTrue(log, log.contains("/docs/missing.txt") && log.contains(" 404 "));
	}

	@Test
	public void waitingConnectionIsServedOnceAnotherCloses() throws Exception
	{
		// with <max-http-connections value="2">, a second connection waits (up to 30 seconds) until
		// the first one closes, and is then served at once
		File home = RunningServer.prepare(folder.newFolder("home"));
		File serverXml = new File(home, "config/server.xml");
		Files.write(serverXml.toPath(), new String(Files.readAllBytes(serverXml.toPath())).replace("</application-server>",
			"\t<max-http-connections value=\"2\" max-connections-queue-timeout=\"30\"/>\n</application-server>").getBytes());
		try (RunningServer server = new RunningServer(home))
		{
			String get = "GET /index.html HTTP/1.1\r\nHost: localhost\r\n\r\n";
			Socket first = new Socket("localhost", server.http);
			first.getOutputStream().write(get.getBytes());
			assertTrue(first.getInputStream().read() >= 0);
			try (Socket second = new Socket("localhost", server.http))
			{
				second.setSoTimeout(10000);
				second.getOutputStream().write(get.replace("HTTP/1.1", "HTTP/1.0").getBytes());
				Thread.sleep(1000);
				first.close();
				String answer = new String(second.getInputStream().readAllBytes());
				assertTrue(answer, answer.startsWith("HTTP/1.") && answer.contains(" 200 "));
			}
		}
	}
}
