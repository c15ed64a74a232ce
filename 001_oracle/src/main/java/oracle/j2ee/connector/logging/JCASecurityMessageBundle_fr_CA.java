/*
 * Supplies Canadian French text for four connector security messages, looked up by message ID.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_fr_CA extends LogMessageBundle
  implements ConnectorMessageIDs
{

  /**
   * The rows repeat the French bundle's text. JCA-04003 places {1}, the one who tried to log in,
   * before {0}, the JAAS configuration.
   */
  private static final Object[][] contents = 
    { { "J2EE JCA-04001",
"{0} n''implémente pas l''interface oracle.j2ee.connector.PrincipalMapping" },
{ "J2EE JCA-04002",
"Impossible d''instancier la classe d''implémentation PrincipalMapping : {0}. Erreur : {1}" },
{ "J2EE JCA-01004", "{0}" },
{ "J2EE JCA-04003",
"Une exception s''est produite lorsque {1} a tenté de se connecter à la configuration JAAS {0}" } };

  /**
   * Returns the same static array on every call, without copying it.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
