/*
 * Supplies Thai text for the twelve connector deployment messages JCA-02001 to JCA-02012, each
 * looked up by its message ID. Numbered placeholders such as {0} are filled with the caller's
 * arguments. The _th class-name suffix follows the ResourceBundle convention of naming a bundle
 * after its locale.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCADeploymentMessageBundle_th extends LogMessageBundle implements ConnectorMessageIDs
{

  /**
   * Each row pairs an ID with its template. A placeholder number keeps its argument's meaning
   * wherever the wording puts it, so in JCA-02004 {0} is still the adapter name and {1} the
   * application.
   */
  private static final Object[][] contents = 
    { { "J2EE JCA-02001", "ไม่สามารถตั้งค่าแฟคตอรีการเชื่อมต่อ {0} สำหรับอะแดปเตอร์ทรัพยากรที่ใช้งานเป็นสแตนด์อโลน: {1}" }
,{ "J2EE JCA-02002", "ไม่สามารถตั้งค่าแฟคตอรีการเชื่อมต่อไปที่ตำแหน่ง {0} สำหรับอะแดปเตอร์ทรัพยากรใน {1}: {2}" }
,{ "J2EE JCA-02003", "ไม่ได้กำหนดตำแหน่ง JNDI สำหรับอะแดปเตอร์ทรัพยากรที่ใช้งานเป็นสแตนด์อโลน: {0}" }
,{ "J2EE JCA-02004", "ไม่ได้กำหนดตำแหน่ง JNDI สำหรับอะแดปเตอร์ทรัพยากรที่ใช้ชื่อ {0} ในแอปพลิเคชัน {1}" }
,{ "J2EE JCA-02005", "ไม่สามารถเชื่อมต่อแรปเปอร์ของอะแดปเตอร์ทรัพยากร {0} (ตำแหน่ง {1} มีการใช้งานแล้ว) สำหรับอะแดปเตอร์ทรัพยากรที่ใช้งานเป็นสแตนด์อโลน: {2}" }
,{ "J2EE JCA-02006", "ไม่สามารถเชื่อมต่อแรปเปอร์ของอะแดปเตอร์ทรัพยากร {0} (ตำแหน่ง {1} มีการใช้งานแล้ว) สำหรับอะแดปเตอร์ทรัพยากรที่ใช้ชื่อ {2} ในแอปพลิเคชัน: {3}" }
,{ "J2EE JCA-02007", "ไม่สามารถเชื่อมต่อแรปเปอร์ของอะแดปเตอร์ทรัพยากร {0} สำหรับอะแดปเตอร์ทรัพยากรที่ใช้งานเป็นสแตนด์อโลน: {1}  {2}" }
,{ "J2EE JCA-02008", "ไม่สามารถเชื่อมต่อแรปเปอร์ของอะแดปเตอร์ทรัพยากร {0} สำหรับอะแดปเตอร์ทรัพยากรที่ใช้ชื่อ {1} ในแอปพลิเคชัน {2}: {3}" }
,{ "J2EE JCA-02009", "ตรวจพบ messagelistener-type ซ้ำกันใน ra.xml เนื้อหาของอีลิเมนต์ messagelistener-type ใน messageadapter ต้องไม่ซ้ำกัน" }
,{ "J2EE JCA-02010", "คลาส activationspec ไม่ได้ใช้งานอินเตอร์เฟซ javax.resource.spi.ActivationSpec: {0}" }
,{ "J2EE JCA-02011", "คลาส activationspec ต้องมีตัวสร้างเป็นนัล: {0}" }
,{ "J2EE JCA-02012", "คลาส activationspec ต้องมีเมทธอด getter หรือ setter เพื่อเข้าใช้คุณสมบัติส่วนกลางของอินสแตนซ์ JavaBean: {0}" } }
;

  /**
   * Returns the static table itself rather than a copy, so every call sees the same rows.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
