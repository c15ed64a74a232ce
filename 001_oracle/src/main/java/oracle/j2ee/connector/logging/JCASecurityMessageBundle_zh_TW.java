/*
 * Traditional Chinese text for the JCA security log messages, keyed by message ID.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_zh_TW extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * Of the four rows, JCA-01004 is a bare {0} pattern with no surrounding text, as in every locale
   * table here.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} 未實行 oracle.j2ee.connector.PrincipalMapping 介面" }, 
       { "J2EE JCA-04002", 
      "無法建立 PrincipalMapping 實行類別: {0}. 錯誤: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "{1} 嘗試登入 JAAS 組態 {0} 時發生異常狀況" } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
