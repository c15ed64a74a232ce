/*
 * English texts for the connector log messages, keyed J2EE JCA-00001 to J2EE JCA-00007 and
 * returned to LogMessageBundle through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle extends LogMessageBundle
  implements ConnectorMessageIDs

{
  /**
   * {n} placeholders take log parameters by index, e.g. JCA-00004 with a thread name and 5000
   * reads "waiting 5000 milliseconds for a connection".
   */
  private static final Object[][] CONTENTS = { { "J2EE JCA-00001", "Unable to set up admin object to location {0} for a resource adapter deployed as stand-alone: {1}" }, { "J2EE JCA-00002", "Unable to set up admin object to location {0} for a resource adapter in {1}: {2}" }, { "J2EE JCA-00003", "Unclosed JCA connection detected." }, { "J2EE JCA-00004", "Thread: {0}...JCA Connection Pool waiting {1} milliseconds for a connection." }, { "J2EE JCA-00005", "Thread: {0}...JCA Connection Pool unable to allocate new connection - pool is full and timed out waiting for a connection to be freed up." }, { "J2EE JCA-00006", "Thread: {0}...JCA Connection Pool got connection." }, { "J2EE JCA-00007", "The minimum thread pool size must be >= {0}.  Automatically adjusting minimum and maximum thread pool sizes." } };

  /**
   * Returns the static array itself, not a copy.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
