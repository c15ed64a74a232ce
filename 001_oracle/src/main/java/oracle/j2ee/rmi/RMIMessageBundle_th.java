/*
 * Supplies Thai texts for the RMI log message keys, as a table of key and pattern pairs that the
 * LogMessageBundle base class reads through getContents. Each pattern uses MessageFormat
 * placeholders such as {0}, filled in order from the arguments a logging call passes.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class RMIMessageBundle_th extends LogMessageBundle
  implements RMIMessageIDs
{
  /**
   * Keys 00003 and 00004 share one text, and 00007 and 00008 only lay out their arguments; a
   * doubled quote prints as one literal quote.
   */
  private static final Object[][] CONTENTS = { { "J2EE RMI-00001", "พบข้อผิดพลาดขณะรีลีสออบเจกต์ เมื่อการเชื่อมต่อไม่สามารถใช้งานได้: {0}" }, 
    { "J2EE RMI-00002", "เกิดข้อผิดพลาดในการเริ่มต้นเซิร์ฟเวอร์ ORMI {0} พอร์ต {1}: {2}" }, 
    { "J2EE RMI-00003", "ชื่อผู้ใช้หรือรหัสผ่านสำหรับ {0} ({1}) ไม่ถูกต้อง การตรวจสอบสิทธิ์ล้มเหลว" }, 
    { "J2EE RMI-00004", "ชื่อผู้ใช้หรือรหัสผ่านสำหรับ {0} ({1}) ไม่ถูกต้อง การตรวจสอบสิทธิ์ล้มเหลว" }, 
    { "J2EE RMI-00005", "ไม่ได้มอบสิทธิ์ล็อกอินสำหรับ {0} ({1})" }, 
    { "J2EE RMI-00006", "ไม่สามารถเชื่อมต่อ {0} กับค่า ''{1}'': {2}" }, 
    { "J2EE RMI-00007", "{0}, {1}" }, 
    { "J2EE RMI-00008", "{0}" }, 
    { "J2EE RMI-00009", "เกิดข้อผิดพลาดจากเซิร์ฟเวอร์ระยะไกล: {0}" }, 
    { "J2EE RMI-01001", "กำลังส่งคำขอ RMI ที่มีทันเนลไปยัง {0}" }, 
    { "J2EE RMI-01002", "กำลังส่งคำขอ RMI ที่มีทันเนลไปยัง {0}\n{1}" }, 
    { "J2EE RMI-01003", "ได้รับการตอบกลับ RMI ที่มีทันเนลจาก {0}" }, 
    { "J2EE RMI-01004", "ได้รับการตอบกลับ RMI ที่มีทันเนลจาก {0}\n{1}" }, 
    { "J2EE RMI-01005", "กำลังส่งการให้สิทธิ์ RMI ที่มีทันเนล: {0}" }, 
    { "J2EE RMI-01006", "ไม่สามารถตั้งค่าคอนฟิกของ SSL สำหรับการใช้ทันเนล: {0}" } };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
