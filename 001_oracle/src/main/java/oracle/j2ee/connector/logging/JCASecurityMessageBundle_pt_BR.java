/*
 * Brazilian Portuguese version of the JCA security message table, with the same four IDs as the
 * other locale tables.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_pt_BR extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * Each pattern uses {0} and {1} for the values passed in the log call; for example, JCA-04002
   * gets the class name and the error text.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} não implementa a interface oracle.j2ee.connector.PrincipalMapping" }, 
       { "J2EE JCA-04002", 
      "Não foi possível instanciar a classe de implementação PrincipalMapping: {0}. Erro: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "Exceção quando {1} tentou efetuar log-in na configuração JAAS {0}" } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
