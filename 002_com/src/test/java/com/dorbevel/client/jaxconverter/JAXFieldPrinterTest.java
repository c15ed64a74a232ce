/*
 * Runs the field printer on a nested class whose three fields differ in visibility and array
 * depth. Each line must read "S name type", with "S" in place of the class name. Lines are
 * compared as a set, since reflection gives fields in no fixed order.
 */
package com.dorbevel.client.jaxconverter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JAXFieldPrinterTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  public static class Sample
  {
    public int count;
    protected String[] names;
    long[][] grid;
  }

  @Test
  public void writesFieldLinesUnderAlternateName() throws Throwable
  {
    File out = new File(tmp.getRoot(), "fields.daf");

    JAXFieldPrinter.main(new String[] {Sample.class.getName(), out.getPath(), "S"});

    assertEquals(new HashSet(Arrays.asList(new String[] {
        "S count int", "S names java.lang.String[]", "S grid long[][]", ""})),
      new HashSet(Files.readAllLines(out.toPath())));
  }
}
