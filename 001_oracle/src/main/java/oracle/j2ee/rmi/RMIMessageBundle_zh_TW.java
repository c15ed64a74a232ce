/*
 * Provides Traditional Chinese texts for the RMI log message keys, as key and pattern rows the
 * LogMessageBundle base class reads via getContents.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class RMIMessageBundle_zh_TW extends LogMessageBundle
  implements RMIMessageIDs
{
  /**
   * In the 00002 text port {1} comes before server {0}; MessageFormat fills placeholders by index,
   * so the caller's argument order stays host, port, message.
   */
  private static final Object[][] CONTENTS = { { "J2EE RMI-00001", "關閉連線時發生釋出物件異常狀況: {0}" }, 
    { "J2EE RMI-00002", "啟動使用連接埠 {1} 的 ORMI 伺服器 {0} 時發生錯誤: {2}" }, 
    { "J2EE RMI-00003", "{0} 的使用者名稱或密碼無效 ({1}). 認證失敗." }, 
    { "J2EE RMI-00004", "{0} 的使用者名稱或密碼無效 ({1}). 認證失敗." }, 
    { "J2EE RMI-00005", "{0} 沒有登入權限 ({1})" }, 
    { "J2EE RMI-00006", "無法連結 {0} 與值 ''{1}'': {2}" }, 
    { "J2EE RMI-00007", "{0}, {1}" }, 
    { "J2EE RMI-00008", "{0}" }, 
    { "J2EE RMI-00009", "遠端伺服器傳回異常狀況: {0}" }, 
    { "J2EE RMI-01001", "正在傳送通道 RMI 要求到 {0}" }, 
    { "J2EE RMI-01002", "正在傳送通道 RMI 要求到 {0}\n{1}" }, 
    { "J2EE RMI-01003", "收到 {0} 的通道 RMI 回覆" }, 
    { "J2EE RMI-01004", "收到 {0} 的通道 RMI 回覆\n{1}" }, 
    { "J2EE RMI-01005", "正在傳送通道 RMI 授權: {0}" }, 
    { "J2EE RMI-01006", "無法設定通道功能的「SSL 組態」: {0}" } };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
