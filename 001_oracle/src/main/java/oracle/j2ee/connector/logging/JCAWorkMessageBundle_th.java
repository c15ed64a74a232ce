/*
 * Thai texts for the work-manager thread pool and start timeout warnings (J2EE JCA-06001 to 06003)
 * that JCAWorkMessages logs, as the _th variant of JCAWorkMessageBundle.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCAWorkMessageBundle_th extends LogMessageBundle implements ConnectorMessageIDs
{
  /*
   * The locale specific strings of this bundle
   */
  private static final Object[][] contents = { 
      {"J2EE JCA-06001", "พบคอนฟิเกอเรชันของ work-manager-thread-pool ที่ไม่ถูกต้อง ระบบจะใช้ค่าดีฟอลต์แทน"},
      {"J2EE JCA-06002", "พบคอนฟิเกอเรชันของ work-manager-thread-pool หลายรายการ ระบบจะเลือกใช้รายการสุดท้าย"},
      {"J2EE JCA-06003", "ตรวจพบค่าการเริ่มต้นไทมเอาต์ของ work-manager ที่ไม่ถูกต้อง ระบบจะใช้ค่าดีฟอลต์ของ WorkManager.IMMEDIATE แทน"}
  };

  /*
   * @see oracle.j2ee.util.LogMessageBundle#getContents()
   */
  protected Object[][] getContents() {
    // Each pair holds a message ID and its Thai text; the ID is the key JCAWorkMessages passes to
    // the logger.
    return contents;
  }

}
