/*
 * Supplies the Thai security log texts as key and text pairs that the parent LogMessageBundle
 * reads through getContents; {0}, {1} and {2} mark where arguments go.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;

public class SecurityMessageBundle_th extends oracle.j2ee.util.LogMessageBundle implements SecurityMessageIDs
{
    /**
     * Keys match those in the tr, zh_CN and zh_TW tables, so renaming one means renaming it in all
     * four; in 00004 and 00008 the service is {0} and the address {1}, and 00100 joins three
     * literals into one compile-time string.
     */
    private static final Object [][] CONTENTS = new Object[][] {
        {"J2EE SECUR-00001","แอดเดรส [unknown] ได้รับ [granted] การเข้าใช้"},
        {"J2EE SECUR-00002","แอดเดรส [{0}] ได้รับ [granted] การเข้าใช้"},
        {"J2EE SECUR-00003","แอดเดรส [unknown] ได้รับ [granted] การเข้าใช้สำหรับเซอร์วิส [{0}]"},
        {"J2EE SECUR-00004","แอดเดรส [{1}] ได้รับ [granted] การเข้าใช้สำหรับเซอร์วิส [{0}]"},
        {"J2EE SECUR-00005","แอดเดรส [unknown] ถูก [denied] การเข้าใช้"},
        {"J2EE SECUR-00006","แอดเดรส [{0}] ถูก [denied] การเข้าใช้"},
        {"J2EE SECUR-00007","แอดเดรส [unknown] ถูก [denied] การเข้าใช้สำหรับเซอร์วิส [{0}]"},
        {"J2EE SECUR-00008","แอดเดรส [{1}] ถูก [denied] การเข้าใช้สำหรับเซอร์วิส [{0}]"},
        {"J2EE SECUR-00020","ไม่ทราบความยาวบิตของการแลกเปลี่ยนคีย์ {0} ค่าที่ถูกต้องคือ (512 หรือ 1024) ระบบจะใช้ค่าดีฟอลต์เป็น 512"},
        {"J2EE SECUR-00030","getSecureSocket(address={0}, port={1}, backlog={2})"},
        {"J2EE SECUR-00031","กำลังอ่าน keystore/truststore ที่ {0}"},
        {"J2EE SECUR-00032","กำหนด ssl-config มากกว่าหนึ่งแห่งใน xml"},
        {"J2EE SECUR-00100","********** {0} (โปรดดู Descriptor ของแอปพลิเคชัน/เซิร์ฟเวอร์)"
                          + " ไม่สามารถใช้งานได้ในรีลีสถัดไปของผลิตภัณฑ์นี้!\n"
                          + "โปรดดำเนินการตามความเหมาะสม เพื่อเปลี่ยนไปใช้วิธีอื่น! **********"},
    };


    /**
     * Returns the static array itself, not a copy, so a caller that alters it changes every later
     * lookup.
     */
    protected Object [][] getContents()
    {
        return CONTENTS;
    }

}//SecurityMessageBundle_th
