/*
 * Supplies Hungarian text for the four connector security log messages, keyed by the same message
 * IDs that JCASecurityMessages passes to its logger.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_hu extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * {0} and {1} are filled from the log call's parameters by index, so the translation may place
   * them anywhere in the sentence.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} nem implementál oracle.j2ee.connector.PrincipalMapping felületet" }, 
       { "J2EE JCA-04002", 
      "Nem lehet a(z) {0} implementációs osztályba tartozó PrincipalMapping példányát létrehozni a következő hiba miatt: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "Kivétel történt, amikor {1} megpróbált bejelentkezni a JAAS-konfigurációba: {0}" } };

  /**
   * Returns the shared static table itself, not a copy.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
