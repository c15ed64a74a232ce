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
 * The default web site serves a file of default-web-app/, lists a folder without a welcome file
 * (global-web-application.xml allows directory browsing) and writes each request to its access log.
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
			assertTrue(server.get("/docs/").contains("notes.txt"));
			assertEquals(404, server.status("/docs/missing.txt"));
		}
		String log = new String(Files.readAllBytes(new File(home, "log/default-web-access.log").toPath()));
		assertTrue(log, log.contains("GET /docs/notes.txt"));
		assertTrue(log, log.contains("/docs/missing.txt") && log.contains(" 404 "));
	}
}
