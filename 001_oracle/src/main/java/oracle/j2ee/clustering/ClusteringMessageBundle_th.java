/*
 * Supplies the Thai text for the clustering log messages as a fixed table of key and template
 * pairs, which reaches the LogMessageBundle base class through getContents. Nothing is computed
 * here. Lookups go by the exact key string, so every key must match the one used in the other
 * language tables.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_th extends LogMessageBundle
                                        implements ClusteringMessageIDs {
    /**
     * Each row is {key, template}, and the keys run from 00001 to 00017 and then jump to 00022.
     * Placeholders such as {0} are filled by argument index, so entry 00004 refers to six
     * arguments, {0} through {5}, while 00002 refers to none.
     */
    private static final Object[][] CONTENTS = {
         { "J2EE CLSTR-00001", "เกิดข้อผิดพลาดในการรับลิสต์ของเซิร์ฟเวอร์จาก OPMN ในโฮสต์ {0}:{1} โปรดตรวจสอบว่า OPMN ทำงานอยู่"}
        ,{ "J2EE CLSTR-00002", "เกิดข้อผิดพลาด"}
        ,{ "J2EE CLSTR-00003", "คอนฟิเกเรชันของคลัสเตอร์: {0}" }
        ,{ "J2EE CLSTR-00004", "เริ่มต้นเซอร์วิสของคลัสเตอร์ {0} สำหรับแอปพลิเคชัน {1} แล้ว - มีการใช้งานการจำลองข้อมูลสถานะผ่านแชนเนล {2} โดยใช้โปรโตคอล {3} ใน {4}:{5}" }
        ,{ "J2EE CLSTR-00005", "สร้างเซสชันของคลัสเตอร์ HTTP โดยมี ID = {0} แล้ว" }
        ,{ "J2EE CLSTR-00006", "สร้างเซสชันของคลัสเตอร์ EJB โดยมี ID = {0} แล้ว" }
        ,{ "J2EE CLSTR-00007", "สร้างเซสชันของคลัสเตอร์ถาวรโดยมี ID = ''{0}'' แล้ว" }
        ,{ "J2EE CLSTR-00008", "อัปเดตเซสชันของคลัสเตอร์ HTTP {0} แล้ว" }
        ,{ "J2EE CLSTR-00009", "อัปเดตเซสชันของคลัสเตอร์ EJB {0} แล้ว" }
        ,{ "J2EE CLSTR-00010", "มีการเฟลโอเวอร์ของเซสชัน HTTP สำหรับ ID {0}" }
        ,{ "J2EE CLSTR-00011", "มีการเฟลโอเวอร์ของเซสชัน EJB สำหรับ ID {0}" }
        ,{ "J2EE CLSTR-00012", "กำลังยกเลิกการใช้งานเซสชัน HTTP {0}" }
        ,{ "J2EE CLSTR-00013", "กำลังยกเลิกการใช้งาน/ลบเซสชัน EJB {0}" }
        ,{ "J2EE CLSTR-00014", "กำลังกำหนดเซสชันถาวร {0} ในฐานข้อมูล" }
        ,{ "J2EE CLSTR-00015", "เรียกคืนเซสชัน {0} จากฐานข้อมูล" }
        ,{ "J2EE CLSTR-00016", "พบ ORMI ระดับเดียวกันในคลัสเตอร์: {0}" }
        ,{ "J2EE CLSTR-00017", "พบ ORMI การรักษาความปลอดภัยระดับเดียวกันในคลัสเตอร์: {0}" }
        ,{ "J2EE CLSTR-00022", "เริ่มต้นเซอร์วิสของคลัสเตอร์ {0} สำหรับแอปพลิเคชัน {1} แล้ว - มีการใช้งานการจำลองข้อมูลสถานะผ่านชื่อที่มาข้อมูล {2} โดยใช้โปรโตคอล {3}" }
       };
    /**
     * Returns the same static table on every call, without making a copy.
     */
    protected Object[][] getContents()
    { return CONTENTS; }
}
