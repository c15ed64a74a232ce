/*
 * Supplies Finnish text for four connector security messages, keyed by message ID.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_fi extends LogMessageBundle implements ConnectorMessageIDs
{

  /**
   * JCA-01004 is just {0}, so the first argument is printed unchanged; for example, "boom" gives
   * "boom".
   */
  private static final Object[][] contents = 
    { { "J2EE JCA-04001", "{0} ei toteuta liittymää oracle.j2ee.connector.PrincipalMapping" }
,{ "J2EE JCA-04002", "Ei voi instantioida toteutusluokkaa PrincipalMapping: {0}. Virhe: {1}" }
,{ "J2EE JCA-01004", "{0}" }
,{ "J2EE JCA-04003", "Poikkeus kohteen {1} yrittäessä kirjautua JAAS-kokoonpanoon {0}" } }
;

  /**
   * Returns the same static table on every call.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
