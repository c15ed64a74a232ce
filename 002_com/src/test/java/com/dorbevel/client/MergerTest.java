/*
 * Checks that the merger writes its first argument as the output file, filled with the remaining
 * files concatenated in argument order.
 */
package com.dorbevel.client;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MergerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void concatenatesInputsInOrder() throws Exception
  {
    File a = tmp.newFile("a");
    File b = tmp.newFile("b");
    Files.write(a.toPath(), "one\n".getBytes());
    Files.write(b.toPath(), "two\n".getBytes());
    File out = new File(tmp.getRoot(), "out");

    // File a is passed twice, so a repeated input is appended again rather than skipped.
    Merger.main(new String[] {out.getPath(), a.getPath(), b.getPath(), a.getPath()});

    assertEquals("one\ntwo\none\n", new String(Files.readAllBytes(out.toPath())));
  }
}
