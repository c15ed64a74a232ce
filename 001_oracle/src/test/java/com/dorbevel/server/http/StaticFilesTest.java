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
 * which it closes once idle.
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
		try (RunningServer server = new RunningServer(home))
		{
			assertEquals("some notes", server.get("/docs/notes.txt"));
			// content types from the shipped config/mime.types
			assertEquals("text/plain", server.url("/docs/notes.txt").openConnection().getContentType());
			assertEquals("text/html", server.url("/index.html").openConnection().getContentType());
			assertTrue(server.get("/docs/").contains("notes.txt"));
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
}
