/*
 * Runs the InternalState program with an argument and captures what it prints. It then rebuilds
 * bytes from the hex dump after the last *** marker, so a ZipInputStream can read them back as two
 * entries.
 */
package com.dorbevel.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.zip.ZipInputStream;

import org.junit.Test;

public class InternalStateTest
{
  /** With an argument the program builds a zip in a MemoryArchive and dumps it in hex: the dump must unzip. */
  @Test
  public void hexDumpOfMemoryArchiveIsAReadableZip() throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PrintStream old = System.out;
    // Output is redirected into a buffer and restored in finally, so later tests print normally
    // even if main throws.
    System.setOut(new PrintStream(bytes, true));
    try
    {
      InternalState.main(new String[] {"memory"});
    }
    finally
    {
      System.setOut(old);
    }
    String out = bytes.toString();
    // The [n]: labels become spaces before the split, leaving only hex byte tokens.
    String[] hex = out.substring(out.lastIndexOf("***") + 3).replaceAll("\\[\\d+\\]:", " ").trim().split("\\s+");
    byte[] zip = new byte[hex.length];
    for (int i = 0; i < hex.length; i++)
      zip[i] = (byte) Integer.parseInt(hex[i], 16);

    ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
    assertEquals("abc", in.getNextEntry().getName());
    assertArrayEquals(new byte[] {1, 2, 3}, readAll(in));
    assertEquals("def", in.getNextEntry().getName());
    assertArrayEquals(new byte[] {4, 5, 6}, readAll(in));
    assertNull(in.getNextEntry());
  }

  private static byte[] readAll(ZipInputStream in) throws Exception
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int c; (c = in.read()) >= 0; )
      b.write(c);
    return b.toByteArray();
  }
}
