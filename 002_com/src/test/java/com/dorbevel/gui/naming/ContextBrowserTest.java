package com.dorbevel.gui.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbevel.naming.ContextContainer;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.server.RunningServer;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.naming.Context;

import org.junit.Test;

/**
 * As the browser's start does: a web archive inside an enterprise archive in a folder is opened as
 * nested contexts and a file is bound into it, which reaches the archive on disk; the browser's
 * tree shows the archive's folders by name and its files.
 */
public class ContextBrowserTest
{
	@Test
	public void showsANestedArchiveAndBindsIntoIt() throws Exception
	{
		File dir = Files.createTempDirectory("contextbrowser").toFile();
		RunningServer.zip(new File(dir, "estore.ear"), "estore.war", Files.readAllBytes(RunningServer.zip(
			new File(dir, "build/estore.war"), "WEB-INF/web.xml", "<web-app/>", "index.html", "hi").toPath()));

		Context context = new MemoryArchiveContext(new ContentFileContext(dir, null), "estore.ear", true);
		context = new MemoryArchiveContext(context, "estore.war", true);
		context.rebind("dummy.txt", "hoho".getBytes());

		ContextTreeNode root = new ContextTreeNode(null, null, new ContextContainer(context), null);
		assertEquals(3, root.getChildCount());
		assertEquals("WEB-INF", root.getChildAt(0).toString());
		assertEquals("web.xml", root.getChildAt(0).getChildAt(0).toString());
		assertTrue(root.getChildAt(1).toString() + root.getChildAt(2), root.getChildAt(2).toString().equals("dummy.txt"));

		try (ZipFile ear = new ZipFile(new File(dir, "estore.ear"));
			ZipInputStream war = new ZipInputStream(ear.getInputStream(ear.getEntry("estore.war"))))
		{
			String bound = null;
			for (ZipEntry entry; (entry = war.getNextEntry()) != null;)
				if (entry.getName().equals("dummy.txt"))
					bound = new String(war.readAllBytes());
			assertEquals("hoho", bound);
		}
	}
}
