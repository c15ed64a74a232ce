/*
 * Provides Thai wording for the five deployment messages as a fixed table returned through
 * getContents.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * This public class extends the abstract LogMessageBundle base class. It specifies deployment subsystem
 * log messages.
 */
public class DeploymentMessageBundle_th extends LogMessageBundle implements DeploymentMessageIDs
{
  /**
   * The Thai text is typed directly rather than escaped, so the source must be compiled with an
   * encoding that keeps these characters. The keys and the {0} and {1} slots match the other
   * bundles.
   */
  private static final Object[][] CONTENTS = {
    { "J2EE DEP-00001", "<{0} name=\"{1}\" ... /> ใน orion-application-client.xml ไม่มีรายการที่มาที่ตรงกันใน application-client.xml" },
    { "J2EE DEP-00002", "มีการแมปสำหรับชื่อเซิร์ฟเล็ตหลายรายการ: {0} แต่ระบบจะพิจารณาใช้ ({1}) รายการแรกเท่านั้นสำหรับจุดสิ้นสุดของเว็บเซอร์วิส" },
    { "J2EE DEP-00003", "ไม่สามารถใช้ตัวเชื่อมต่อที่มีชื่อ: ''{0}'' มีการใช้ตัวเชื่อมต่อชื่อเดียวกันนี้ในแอปพลิเคชัน: ''{1}'' แล้ว" },
    { "J2EE DEP-00004", "คำเตือน:  {0} ไม่ใช่ชื่อแอททริบิวของอีลิเมนต์ ojsp-init ที่ถูกต้อง  พบใน {1}WEB-INF/orion-web.xml"},
    { "J2EE DEP-00005", "มีการกำหนดข้อมูลอ้างอิงที่มี ref-name \"{0}\" แล้ว โดยรายการ Descriptor ของบันทึกย่อหรือการใช้งาน ค่าของข้อมูลอ้างอิงที่มีอยู่จะถูกแทนที่ด้วยค่าจาก Descriptor การใช้งาน" },
 
  };

  /**
   * Returns the same static array each time.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
