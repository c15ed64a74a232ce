/*
 * Supplies Traditional Chinese log text for bean pooling events as a message ID to pattern table
 * returned by getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBPoolingMessageBundle_zh_TW extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Holds 06001 to 06010 like the sibling pooling locales; 06006 and 06007 each add one value at
   * {1} after the leading {0}.
   */
  private static final Object[][] _contents = { { "J2EE EJB-06001", "{0} 起始 Bean 共用. 執行處理數目下限: {1}, 執行處理數目上限: {2}, 集區逾時: {3}, 等待上限: {4}." }, { "J2EE EJB-06002", "{0} 關閉 Bean 集區." }, { "J2EE EJB-06003", "{0} 讓集區中的 Bean 執行處理到期." }, { "J2EE EJB-06004", "{0} 已將執行處理數目下限更新為 {1}, 以調整集區大小." }, { "J2EE EJB-06005", "{0} 已將執行處理數目上限更新為 {1}, 以調整集區大小." }, { "J2EE EJB-06006", "{0} 配置 Bean 執行處理和相關資訊環境: {1}." }, { "J2EE EJB-06007", "{0} 釋出 Bean 執行處理和相關資訊環境: {1}." }, { "J2EE EJB-06008", "{0} 建立新 Bean 執行處理和相關資訊環境." }, { "J2EE EJB-06009", "{0} 毀棄 Bean 執行處理和相關資訊環境: {1}, 標示為要捨棄: {2}." }, { "J2EE EJB-06010", "{0} 等待 Bean 執行處理時逾時." } };

  protected Object[][] getContents()
  {
    return _contents;
  }
}
