/*
 * Provides the Thai text for connector log and error messages, pairing each key from J2EE
 * JCA-01001 to J2EE JCA-01026 with its translation in a single static table. getContents returns
 * that table, and the class has no other fields and no call order to follow.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCACommonMessageBundle_th extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * Under java.text.MessageFormat rules a doubled apostrophe prints as one, so rows J2EE JCA-01009
   * and J2EE JCA-01010 show their arguments in single quotes; for example, a {0} of x appears as
   * 'x'. A lone apostrophe would instead open quoted text and leave the markers after it
   * unreplaced. Rows made only of {0} pass the caller's text through.
   */
  private static final Object[][] contents = 
  {
    { "J2EE JCA-01001", "ไม่พบคลาสการใช้งาน ConnectionPool {0}" },
    { "J2EE JCA-01002", "{0} ไม่ใช้อินเตอร์เฟซ oracle.j2ee.connector.ConnectionPool" },
    { "J2EE JCA-01003", "ไม่สามารถสร้างพูลการเชื่อมต่อสำหรับ CF ที่ JNDI loc: {0}" },
    { "J2EE JCA-01004", "{0}" },
    { "J2EE JCA-01005", "setLogWriter ทำงานล้มเหลวที่คลาส MCF  OC4J จะพยายามอีกครั้งเมื่อมีการดึงข้อมูลการเชื่อมต่อครั้งแรก" },
    { "J2EE JCA-01006", "เกิดข้อผิดพลาดในการเริ่มต้น ApplicationConnectionManager - ConnectorArchive และ Application ต้องไม่เป็นนัล" },
    { "J2EE JCA-01007", "ไม่มีการกำหนดอีลิเมนต์ resourceadapter ใน Descriptor การใช้งานของ {0}" },
    { "J2EE JCA-01008", "อะแดปเตอร์ทรัพยากรไม่รองรับการสื่อสารเอาต์บาวด์" },
    { "J2EE JCA-01009", "เกิดข้อผิดพลาดในการตั้งค่าคุณสมบัติของ JavaBean ''{0}'' สำหรับ ''{1}'' สำหรับ {2}" },
    { "J2EE JCA-01010", "เกิดข้อผิดพลาดในการตั้งค่าอะแดปเตอร์ทรัพยากรสำหรับ {0} ไม่ได้กำหนดพูลการเชื่อมต่อที่ใช้ร่วมกัน ''{1}''" },
    { "J2EE JCA-01011", "เกิดข้อผิดพลาด ({2}) ขณะสร้าง MCF ({1}) สำหรับ {0}" },
    { "J2EE JCA-01012", "เกิดข้อผิดพลาด ({1}) ขณะเชื่อมโยง {0} กับ JNDI" },
    { "J2EE JCA-01013", "เกิดข้อผิดพลาด ({2}) ขณะตั้งค่า RA สำหรับ MCF ({1}) สำหรับ {0}" },
    { "J2EE JCA-01014", "ไม่สามารถสร้าง ManagedConnection - ConnectionPoolConnectionFactoryContext มีค่าเป็นนัล" },
    { "J2EE JCA-01015", "ไม่สามารถสร้าง ManagedConnection - ไม่ได้ระบุอินสแตนซ์ ManagedConectionFactory ไว้" },
    { "J2EE JCA-01016", "เรียกใช้การหยุดที่ ACM" },
    { "J2EE JCA-01017", "เรียกใช้การลบที่ ACM" },
    { "J2EE JCA-01018", "เรียกใช้ lazyEnlist() สำหรับ ManagedConnection: {0} แล้ว" },
    { "J2EE JCA-01019", "เกิดข้อผิดพลาด {1} ขณะพยายามล้างข้อมูลการเชื่อมต่อสำหรับ CF ที่ตำแหน่ง JNDI {0}" },
    { "J2EE JCA-01020", "เกิดข้อผิดพลาด {1} ขณะตั้งค่าคุณสมบัติคอนฟิกสำหรับ CF ที่ตำแหน่ง JNDI {0}" },
    { "J2EE JCA-01021", "เกิดข้อผิดพลาด {1} ขณะพยายามกำหนดตัวเขียนล็อกสำหรับ CF ที่ตำแหน่ง JNDI {0}" },
    { "J2EE JCA-01022", "เกิดข้อผิดพลาด {1} ขณะพยายามกำหนดตัวเขียนล็อกของ CF สำหรับล็อก {0}" },
    { "J2EE JCA-01023", "เกิดข้อผิดพลาด {1} ขณะตั้งค่าอินสแตนซ์การแมปสิ่งที่ต้องตรวจสอบสิทธิ์สำหรับสคีม {0}" },
    { "J2EE JCA-01024", "{0}" },
    { "J2EE JCA-01025", "{0}. {1}" },
    { "J2EE JCA-01026", "{0}" },
  };
  /**
   * Returns the one static array on every call without copying it, so a caller that altered a row
   * would alter it for every later lookup.
   */
  protected Object[][] getContents() {
    return contents;
  }
}
