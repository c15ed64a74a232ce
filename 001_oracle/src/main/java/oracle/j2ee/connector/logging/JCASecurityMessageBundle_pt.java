/*
 * European Portuguese patterns for the four JCA security message IDs that JCASecurityMessages
 * logs.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_pt extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * JCA-04003 takes the user as {1} and the JAAS configuration as {0}, so the sentence names the
   * user before the configuration.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} não implementa a interface oracle.j2ee.connector.PrincipalMapping" }, 
       { "J2EE JCA-04002", 
      "Incapaz de colocar em instâncias a classe de implementação PrincipalMapping: {0}. O erro é: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "Excepção na tentativa de {1} entrar em sessão na configuração de JAAS {0}" } };

  /**
   * Returns the static array itself rather than a copy.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
