/*
 * Holds the Thai wording of the JCA connector log messages as a constant key-to-pattern table that
 * getContents passes to the LogMessageBundle base.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_th extends LogMessageBundle implements ConnectorMessageIDs
{  
  /**
   * The trailing comma after the JCA-00007 row is legal and adds no row; JCA-00003 has no numbered
   * slot, so it takes no arguments.
   */
  private static final Object[][] CONTENTS = {
    {"J2EE JCA-00001", "ไม่สามารถตั้งค่าออบเจกต์การดูแลระบบไปที่ตำแหน่ง {0} สำหรับอะแดปเตอร์ทรัพยากรที่ใช้งานเป็นสแตนด์อโลน: {1}"},
    {"J2EE JCA-00002", "ไม่สามารถตั้งค่าออบเจกต์การดูแลระบบไปที่ตำแหน่ง {0} สำหรับอะแดปเตอร์ทรัพยากรใน {1}: {2}"},
    {"J2EE JCA-00003", "ตรวจพบการเชื่อมต่อ JCA ที่ยังไม่ได้ปิด"},
    {"J2EE JCA-00004", "เธรด: {0}...พูลการเชื่อมต่อ JCA กำลังรอการเชื่อมต่อเป็นเวลา {1} มิลลิวินาที"},
    {"J2EE JCA-00005", "เธรด: {0}...พูลการเชื่อมต่อ JCA ไม่สามารถจัดสรรการเชื่อมต่อใหม่ - พูลเต็ม และหมดเวลาขณะรอให้มีการเชื่อมต่อว่าง"},
    {"J2EE JCA-00006", "เธรด: {0}...พูลการเชื่อมต่อ JCA ได้รับการเชื่อมต่อ"},
    {"J2EE JCA-00007", "ขนาดต่ำสุดสำหรับพูลของเธรดต้องมากกว่าหรือเท่ากับ {0}  ระบบจะปรับขนาดต่ำสุดและสูงสุดสำหรับพูลของเธรดโดยอัตโนมัติ"},
  };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
