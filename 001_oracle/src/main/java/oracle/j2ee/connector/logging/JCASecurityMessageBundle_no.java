/*
 * Norwegian text for the JCA security log message IDs, returned as one static two-column table.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_no extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * The ID strings must match what JCASecurityMessages logs exactly, including the "J2EE JCA-"
   * prefix and the space; a mismatched key would find no Norwegian text here.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} implementerer ikke grensesnittet oracle.j2ee.connector.PrincipalMapping" }, 
       { "J2EE JCA-04002", 
      "Kan ikke opprette forekomst for PrincipalMapping impl-klassen {0}. Feilen er {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "Unntak da {1} prøvde å logge på JAAS-konfigurasjonen {0}" } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
