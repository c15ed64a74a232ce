/*
 * Supplies Traditional Chinese patterns for the ten compilation message IDs, J2EE EJB-00001 to
 * 00010, returned by getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBCompilationMessageBundle_zh_TW extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * EJB-00008 ends with {4} after the default directory {3}, so callers pass five values.
   * EJB-00009 ends at {3} and needs four.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE EJB-00001", "[{0}:{1}] 自動建立表格: {2}." }, 
    { "J2EE EJB-00002", "[{0}:{1}] 自動刪除表格: {2}." }, 
    { "J2EE EJB-00003", "SQLState: {0}." }, 
    { "J2EE EJB-00004", "訊息: {0}." }, 
    { "J2EE EJB-00005", "廠商: {0}." }, 
    { "J2EE EJB-00006", "[{0}:{1}] 取得資料來源名稱 {2} 時發生異常狀況." }, 
    { "J2EE EJB-00007", "[{0}:{1}:{2}] 嘗試取得資料來源類型時發生異常狀況 {3}." }, 
    { "J2EE EJB-00008", "[{0}:{1}] 建立用於產生包裝程式程式碼的指定目錄 {2} 時發生異常狀況. 將使用預設目錄 {3}: {4}." }, 
    
    { "J2EE EJB-00009", "[{0}:{1}] 用於產生包裝程式程式碼的指定目錄 {2} 沒有寫入權限. 將使用預設目錄 {3}." }, 
    { "J2EE EJB-00010", "[{0}:{1}] 產生 stub 的類別 : {2}." } };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
