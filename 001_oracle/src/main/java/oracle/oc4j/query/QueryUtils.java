package oracle.oc4j.query;

import java.io.File;

/**
 * Facts about the platform the query tools run on, and path helpers.
 */
public final class QueryUtils
{
  /**
   * the java.home of the running VM
   */
  public static final String javaHome = System.getProperty("java.home");

  /**
   * the os.name of the running VM, in lower case
   */
  public static final String osName = System.getProperty("os.name", "").toLowerCase();

  /**
   * the separator of entries in a path list
   */
  public static final String pathSep = File.pathSeparator;

  /**
   * true on Windows, DOS and OS/2, where executables carry an extension
   */
  public static final boolean isDos = osName.startsWith("windows") || osName.indexOf("dos") > -1 || osName.startsWith("os/2");

  private QueryUtils()
  {
  }

  /**
   * Turns either kind of file separator in the name into the platform's one and returns the file
   * for it.
   */
  public static File normalize(String fileName)
  {
    return new File(fileName.replace('/', File.separatorChar).replace('\\', File.separatorChar));
  }
}
