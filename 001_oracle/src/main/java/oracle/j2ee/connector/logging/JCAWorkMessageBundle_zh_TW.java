/*
 * Traditional Chinese texts for the three work-manager warning IDs logged by JCAWorkMessages. The
 * _zh_TW suffix marks this class as that locale's variant of JCAWorkMessageBundle.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCAWorkMessageBundle_zh_TW extends LogMessageBundle implements ConnectorMessageIDs
{
  /*
   * The locale specific strings of this bundle
   */
  private static final Object[][] contents = { 
      {"J2EE JCA-06001", "偵測到無效的 work-manager-thread-pool 組態, 請改用預設值."},
      {"J2EE JCA-06002", "找到多個 work-manager-thread-pool 項目, 改用上一個項目."},
      {"J2EE JCA-06003", "偵測到無效的 work-manager 啟動逾時值, 改用預設 WorkManager.IMMEDIATE."}
  };

  /*
   * @see oracle.j2ee.util.LogMessageBundle#getContents()
   */
  protected Object[][] getContents() {
    // Keys must stay equal to the logged ID strings.
    return contents;
  }

}
