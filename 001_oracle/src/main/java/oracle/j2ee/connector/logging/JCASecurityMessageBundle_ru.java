/*
 * Russian patterns for the four JCA security messages, with one row of ID and text per message.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_ru extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * Worked case: severeErrorJaasLogin("AppCfg", "user1") fills {0}=AppCfg and {1}=user1 in
   * JCA-04003, so user1 appears first in the Russian sentence.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} не реализует интерфейс oracle.j2ee.connector.PrincipalMapping" }, 
       { "J2EE JCA-04002", 
      "Невозможно создать экземпляр для класса реализации PrincipalMapping: {0}. Ошибка: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "Исключение при попытке {1} входа в конфигурацию JAAS {0}" } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
