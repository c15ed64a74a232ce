/*
 * Polish message table for the connector security logger, with four ID-to-pattern rows returned by
 * getContents.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_pl extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * Worked case: warningNotImplementPrincipalMapping("my.Mapper") logs JCA-04001, which renders as
   * "my.Mapper nie implementuje interfejsu oracle.j2ee.connector.PrincipalMapping".
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} nie implementuje interfejsu oracle.j2ee.connector.PrincipalMapping" }, 
       { "J2EE JCA-04002", 
      "Nie można utworzyć klasy implementacji PrincipalMapping: {0}. Błąd: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "Wyjątek, gdy {1} próbował(a) zalogować się do konfiguracji JAAS {0}" } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
