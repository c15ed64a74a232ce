package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The resource bundle that maps the security message IDs ("J2EE SECUR-nnnnn") to English texts.
 * The localized bundles SecurityMessageBundle_xx fall back to this one for any key they lack.
 */
public class SecurityMessageBundle extends LogMessageBundle implements SecurityMessageIDs {

  /**
   * Each row pairs a message ID with its text; {n} markers are filled from the message arguments
   * by position.
   */
  private static final Object[][] CONTENTS = {
    {"J2EE SECUR-00030", "getSecureSocket(address={0}, port={1}, backlog={2})"},
    {"J2EE SECUR-00031", "Reading the SSL keystore {0}"},
    {"J2EE SECUR-00032", "More than one SSL configuration is defined; the last one is used."},
  };

  /**
   * Returns the shared static table itself, not a copy.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
