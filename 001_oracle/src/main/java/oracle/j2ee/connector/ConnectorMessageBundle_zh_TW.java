/*
 * Holds the Traditional Chinese wording of the JCA connector log messages, a constant
 * key-to-pattern table that getContents gives to the LogMessageBundle base.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_zh_TW extends LogMessageBundle implements ConnectorMessageIDs
{
  /**
   * JCA-00004 fills {0} with the thread and {1} with the wait in milliseconds.
   */
  private static final Object[][] CONTENTS = {
    {"J2EE JCA-00001", "無法在位置 {0} 替獨立建置的資源轉接器建立管理物件: {1}"},
    {"J2EE JCA-00002", "無法在位置 {0} 替 {1} 中的資源轉接器建立管理物件: {2}"},
    {"J2EE JCA-00003", "偵測到未關閉的 JCA 連線."},
    {"J2EE JCA-00004", "繫線: {0}...「JCA 連線集區」的連線等待時間是 {1} 毫秒."},
    {"J2EE JCA-00005", "繫線: {0}...「JCA 連線集區」無法配置新連線 - 集區已滿, 且等待釋出連線時逾時."},
    {"J2EE JCA-00006", "繫線: {0}...「JCA 連線集區」已取得連線."},
    {"J2EE JCA-00007", "繫線集區大小下限必須大於或等於 >= {0}.  會自動調整繫線集區大小的下限和上限."}
  };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
