package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The resource bundle that maps the connector security message IDs to English texts, as
 * JCASecurityMessages logs them. The localized bundles JCASecurityMessageBundle_xx fall back to
 * this one for any key they lack.
 */
public class JCASecurityMessageBundle extends LogMessageBundle implements ConnectorMessageIDs {

  private static final Object[][] CONTENTS = {
    {"J2EE JCA-01004", "Exception in the connector security code: {0}"},
    {"J2EE JCA-04001", "The principal mapping class {0} does not implement the PrincipalMapping interface."},
    {"J2EE JCA-04002", "Unable to instantiate the principal mapping class {0}: {1}"},
    {"J2EE JCA-04003", "JAAS login failed for application {0} with the initiating principals {1}."},
  };

  /**
   * Returns the shared static table itself, not a copy.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
