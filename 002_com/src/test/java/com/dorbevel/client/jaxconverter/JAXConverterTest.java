/*
 * Writes a method list (.dim) and a field list (.daf) in printer format, converts each one with
 * main, and compares the directive lines. The input's extension picks the conversion, and a .txt
 * input is refused.
 */
package com.dorbevel.client.jaxconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JAXConverterTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void turnsPrinterLinesIntoPreserveDirectives() throws Exception
  {
    File dim = tmp.newFile("keep.dim");
    Files.write(dim.toPath(), ("a.B <init> ()V\n\na.B add (I[Ljava.lang.String;La/B$C;)J\n").getBytes());
    File daf = tmp.newFile("keep.daf");
    Files.write(daf.toPath(), ("a.B x int\n\n").getBytes());
    File out = new File(tmp.getRoot(), "out.txt");

    JAXConverter.main(new String[] {"-", dim.getPath(), out.getPath()});
    assertEquals(Arrays.asList("#PRESERVEMETHOD a.B.<init>()", "#PRESERVEMETHOD a.B.add(int,java.lang.String[],a.B$C)"),
      Files.readAllLines(out.toPath()));

    JAXConverter.main(new String[] {"-", daf.getPath(), out.getPath()});
    // The blank line after the field entry survives as an empty last line.
    assertEquals(Arrays.asList("#PRESERVEFIELD a.B.x", ""), Files.readAllLines(out.toPath()));

    try
    {
      JAXConverter.main(new String[] {"-", tmp.newFile("keep.txt").getPath(), out.getPath()});
      fail();
    }
    catch (IllegalArgumentException e)
    {
      assertEquals("Unknown type", e.getMessage());
    }
    // The refused conversion still leaves out.txt in place, but empty.
    assertTrue(out.exists() && out.length() == 0);
  }
}
