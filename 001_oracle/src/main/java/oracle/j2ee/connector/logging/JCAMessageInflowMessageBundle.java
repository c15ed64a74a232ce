package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The resource bundle that maps the connector message inflow message IDs to English texts, as
 * JCAMessageInflowMessages logs them.
 */
public class JCAMessageInflowMessageBundle extends LogMessageBundle implements ConnectorMessageIDs {

  private static final Object[][] CONTENTS = {
    {"J2EE JCA-03001", "A message endpoint was released while a message delivery was still in progress; afterDelivery was not called."},
  };

  /**
   * Returns the shared static table itself, not a copy.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
