/*
 * Checks that the directory merger flattens one level of subdirectories from a source tree into a
 * target directory, keeping only the listed extensions.
 */
package com.dorbevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryMergerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Parent directories are created first, so nested paths can be written in one call.
   */
  private File write(File dir, String path, String text) throws Exception
  {
    File f = new File(dir, path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes());
    return f;
  }

  @Test
  public void mergesSubdirectoriesKeepingListedExtensions() throws Exception
  {
    File from = tmp.newFolder("from");
    File to = tmp.newFolder("to");
    write(from, "top.xml", "top");
    write(from, "d1/a.txt", "a");
    write(from, "d1/sub/b.xml", "b");
    write(from, "d2/c.xml", "c");
    write(to, "old.txt", "old");

    // The assertions expect d1/sub/b.xml at sub/b.xml and d2/c.xml at c.xml, a.txt left out for
    // its extension, top.xml skipped because it lies directly in from, and the existing old.txt
    // untouched.
    DirectoryMerger.main(new String[] {from.getPath(), to.getPath(), "xml"});

    assertEquals("b", new String(Files.readAllBytes(new File(to, "sub/b.xml").toPath())));
    assertEquals("c", new String(Files.readAllBytes(new File(to, "c.xml").toPath())));
    assertEquals("old", new String(Files.readAllBytes(new File(to, "old.txt").toPath())));
    assertFalse(new File(to, "a.txt").exists());
    assertFalse(new File(to, "top.xml").exists());
  }
}
