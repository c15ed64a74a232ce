/*
 * Thai patterns for the four connector security message IDs, returned together by getContents.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_th extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * The placeholders stay as {0} and {1} inside the Thai text; the logger substitutes the call's
   * arguments by index, not by where each placeholder sits in the sentence.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} ไม่ใช้อินเตอร์เฟซ oracle.j2ee.connector.PrincipalMapping" }, 
       { "J2EE JCA-04002", 
      "ไม่สามารถเริ่มต้นอินสแตนซ์ของคลาสการใช้งาน PrincipalMapping: {0} ข้อผิดพลาด: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "เกิดข้อผิดพลาดเมื่อ {1} พยายามล็อกอินเข้าสู่คอนฟิเกอเรชัน JAAS {0}" } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
