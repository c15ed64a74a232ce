/*
 * Turkish message table for the JCA security logger, pairing each J2EE JCA ID with its pattern.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_tr extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * In JCA-04003, {1} (the user) comes first and {0} (the JAAS configuration) second, though
   * severeErrorJaasLogin passes the destination first and the user second.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} öğesi oracle.j2ee.connector.PrincipalMapping arayüzünü uygulamıyor" }, 
       { "J2EE JCA-04002", 
      "PrincipalMapping uygulama sınıfı için örnek yaratılamadı: {0}. Hata: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "{1} öğesi {0} JAAS konfigürasyonunda oturum açmaya çalıştığında istisna oluştu" } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
