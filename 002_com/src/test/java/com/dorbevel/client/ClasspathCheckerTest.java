/*
 * Runs the classpath checker with a two-entry path, one file that exists and one that does not,
 * while capturing standard output and error; it expects exactly one report, for the missing entry,
 * and a completion message on output.
 */
package com.dorbevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClasspathCheckerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void reportsOnlyMissingEntries() throws Exception
  {
    File present = tmp.newFile("present.jar");
    File missing = new File(tmp.getRoot(), "missing.jar");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    // The original streams are kept so the finally block puts them back even when main throws;
    // otherwise later tests would write into these buffers.
    PrintStream oldOut = System.out, oldErr = System.err;
    System.setOut(new PrintStream(out, true));
    System.setErr(new PrintStream(err, true));
    try
    {
      // The checker gets a single argument, a path list joined with the platform separator.
      ClasspathChecker.main(new String[] {present + File.pathSeparator + missing});
    }
    finally
    {
      System.setOut(oldOut);
      System.setErr(oldErr);
    }
    assertEquals("Doesnt exist: " + missing, err.toString().trim());
    assertTrue(out.toString().contains("Classpath check done"));
  }
}
