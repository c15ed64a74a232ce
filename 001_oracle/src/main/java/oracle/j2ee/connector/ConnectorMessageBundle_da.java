/*
 * Danish texts for the same seven connector log keys as the unsuffixed bundle, J2EE JCA-00001 to
 * J2EE JCA-00007, supplied through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_da extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * Each entry uses the base entry's {n} indices, e.g. JCA-00002 with a location, application and
   * cause fills {0}, {1} and {2} in that order.
   */
  private static final Object[][] CONTENTS = { { "J2EE JCA-00001", "Kan ikke konfigurere admin-objekt til lokation {0} for en ressourceadapter, der er distribueret som standalone: {1}" }, { "J2EE JCA-00002", "Kan ikke konfigurere admin-objekt til lokation {0} for en ressourceadapter i {1}: {2}" }, { "J2EE JCA-00003", "Der blev registreret en ikke-lukket JCA-forbindelse." }, { "J2EE JCA-00004", "Tråd: {0}...JCA-forbindelsespulje venter i {1} millisekunder på en forbindelse." }, { "J2EE JCA-00005", "Tråd: {0}...JCA-forbindelsespuljen er fuld, og der opstod timeout for den, mens den ventede på, at en forbindelse blev frigjort." }, { "J2EE JCA-00006", "Tråd: {0}...JCA-forbindelsespuljen fik en forbindelse." }, { "J2EE JCA-00007", "Minimumstørrelsen på trådpuljen skal være >= {0}. Justerer minimum- og maksimumstørrelsen på trådpuljen automatisk." } };

  /**
   * Returns the static array itself, not a copy.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
