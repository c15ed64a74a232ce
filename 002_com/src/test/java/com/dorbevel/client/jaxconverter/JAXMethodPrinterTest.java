/*
 * Runs the method printer on a nested class and expects one line per constructor or method: "S",
 * the name, and its JVM descriptor. For example, long becomes J, String becomes Ljava/lang/String;
 * and void becomes V, giving "S <init> (J)V". The set comparison ignores line order.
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

public class JAXMethodPrinterTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  public static class Sample
  {
    public Sample(long l) {}
    public int add(int x, String s) { return x; }
    public void take(double d, boolean b, Object o) {}
  }

  @Test
  public void writesDescriptorLinesUnderAlternateName() throws Throwable
  {
    File out = new File(tmp.getRoot(), "methods.dim");

    JAXMethodPrinter.main(new String[] {Sample.class.getName(), out.getPath(), "S"});

    assertEquals(new HashSet(Arrays.asList(new String[] {
        "S <init> (J)V", "S add (ILjava/lang/String;)I", "S take (DZLjava/lang/Object;)V", ""})),
      new HashSet(Files.readAllLines(out.toPath())));
  }
}
