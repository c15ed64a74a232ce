/*
 * Supplies French text for four connector security messages, looked up by message ID.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_fr extends LogMessageBundle implements ConnectorMessageIDs
{

  /**
   * With java.text.MessageFormat, each doubled apostrophe prints as one. A single apostrophe would
   * start a quoted span and hide later placeholders such as {1}.
   */
  private static final Object[][] contents = 
    { { "J2EE JCA-04001", "{0} n''implémente pas l''interface oracle.j2ee.connector.PrincipalMapping" }
,{ "J2EE JCA-04002", "Impossible d''instancier la classe d''implémentation PrincipalMapping : {0}. Erreur : {1}" }
,{ "J2EE JCA-01004", "{0}" }
,{ "J2EE JCA-04003", "Une exception s''est produite lorsque {1} a tenté de se connecter à la configuration JAAS {0}" } }
;

  /**
   * Returns the shared table itself, not a copy.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
