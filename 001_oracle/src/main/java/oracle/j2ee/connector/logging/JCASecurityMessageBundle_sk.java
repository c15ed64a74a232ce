/*
 * Slovak message table for the connector security logger: four rows, each an ID string followed by
 * its pattern.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_sk extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * JCA-04001 takes a single value as {0}: the implementation class name passed to
   * warningNotImplementPrincipalMapping.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} neimplementuje rozhranie oracle.j2ee.connector.PrincipalMapping" }, 
       { "J2EE JCA-04002", 
      "Nemožno inštancovať triedu implementácie PrincipalMapping: {0}. Chyba: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "Výnimka, keď sa {1} pokúsil o prihlásenie ku konfigurácii JAAS {0}" } };

  /**
   * Returns the shared static table.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
