package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The resource bundle that maps the connector work management message IDs to English texts, as
 * JCAWorkMessages logs them. The localized bundles JCAWorkMessageBundle_xx fall back to this one
 * for any key they lack.
 */
public class JCAWorkMessageBundle extends LogMessageBundle implements ConnectorMessageIDs {

  private static final Object[][] CONTENTS = {
    {"J2EE JCA-06001", "Invalid parameter in the work manager thread pool entries."},
    {"J2EE JCA-06002", "More than one work manager thread pool entry is configured."},
    {"J2EE JCA-06003", "Invalid work manager start timeout."},
  };

  /**
   * Returns the shared static table itself, not a copy.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
