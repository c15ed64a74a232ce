/*
 * Japanese translations for the JCA security log messages, looked up by message ID through
 * getContents.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_ja extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * In JCA-04003, {1} is the user and {0} the JAAS configuration, matching the argument order of
   * severeErrorJaasLogin.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0}はoracle.j2ee.connector.PrincipalMappingインタフェースを実装しません" }, 
       { "J2EE JCA-04002", 
      "PrincipalMapping実装クラスをインスタンス化できません: {0}。エラー: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "{1}がJAAS構成{0}にログインしようとした際の例外" } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
