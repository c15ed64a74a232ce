/*
 * Runs IANAUtil.main with one argument while capturing System.out, and expects validity then
 * alias, with whitespace collapsed to single spaces.
 */
package oracle.oc4j.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class IANAUtilTest
{
  @Test
  public void printsValidityThenAliasOfTheArgument() throws Exception
  {
    assertEquals("true TIS620", run("tis-620"));
    assertEquals("true utf-8", run("utf-8"));
    assertEquals("false 8859-1", run("8859-1"));
  }

  private static String run(String arg) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PrintStream old = System.out;
    // Output goes to a buffer; System.out is restored in finally even if main throws.
    System.setOut(new PrintStream(bytes, true));
    try
    {
      IANAUtil.main(new String[] {arg});
    }
    finally
    {
      System.setOut(old);
    }
    // trim and the regex make the comparison independent of line breaks and spacing.
    return bytes.toString().trim().replaceAll("\\s+", " ");
  }
}
