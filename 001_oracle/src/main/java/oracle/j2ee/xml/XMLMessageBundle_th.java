/*
 * Provides the Thai texts for the fifteen XML message IDs J2EE XML-00001 to J2EE XML-00015, keyed
 * exactly as in the sibling language bundles. The table is built once in a static block and handed
 * out by getContents to the LogMessageBundle base class; because the same array is returned each
 * time, every instance reads the same rows.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class XMLMessageBundle_th extends LogMessageBundle
  implements XMLMessageIDs
{
  /**
   * Rows pair a message ID at index 0 with its Thai text at index 1; placeholders like {0} and {1}
   * keep the argument numbering used by the other bundles.
   */
  private static final Object[][] CONTENTS;

  /**
   * Returns the prebuilt table directly; no work is done per call.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  static
  {
    // One slot per message ID; the count must match the number of rows assigned below.
    Object[][] contents = new Object[15][];
    Object[] entry1 = new Object[2];
    entry1[0] = "J2EE XML-00001";
    entry1[1] = "ไม่พบไฟล์คอนฟิกของตัวแปลค่าเอนทิตี {0} ข้อผิดพลาดนี้ทำให้ไม่สามารถตรวจสอบ XML";

    contents[0] = entry1;

    Object[] entry2 = new Object[2];
    entry2[0] = "J2EE XML-00002";
    entry2[1] = "เกิดข้อผิดพลาด IOException ขณะอ่าน {0} โปรดตรวจสอบว่าไฟล์นี้สามารถอ่านได้";

    contents[1] = entry2;

    Object[] entry3 = new Object[2];
    entry3[0] = "J2EE XML-00003";
    entry3[1] = "ID ส่วนกลาง {0} ที่ใช้เพื่อรีจิสเตอร์เอนทิตีที่ตำแหน่ง {1}";

    contents[2] = entry3;

    Object[] entry4 = new Object[2];
    entry4[0] = "J2EE XML-00004";
    entry4[1] = "ID ระบบ {0} ที่ใช้เพื่อรีจิสเตอร์เอนทิตีที่ตำแหน่ง {1}";

    contents[3] = entry4;

    Object[] entry5 = new Object[2];
    entry5[0] = "J2EE XML-00005";
    entry5[1] = "เกิดข้อผิดพลาด";

    contents[4] = entry5;

    Object[] entry6 = new Object[2];
    entry6[0] = "J2EE XML-00006";
    entry6[1] = "แปลค่าเอนทิตีสำเร็จแล้วโดยใช้ ID ส่วนกลาง {0} หรือ ID ระบบ {1} หรือตำแหน่ง {2} ";

    contents[5] = entry6;

    Object[] entry7 = new Object[2];
    entry7[0] = "J2EE XML-00007";
    entry7[1] = "ไม่พบเอนทิตีเป็นไฟล์หรือ URL ของไฟล์ โปรดตรวจสอบคลาสพาธสำหรับ {0}";

    contents[6] = entry7;

    Object[] entry8 = new Object[2];
    entry8[0] = "J2EE XML-00008";
    entry8[1] = "พบเอนทิตีเป็นไฟล์หรือ URL ของไฟล์ที่ {0}";

    contents[7] = entry8;

    Object[] entry9 = new Object[2];
    entry9[0] = "J2EE XML-00009";
    entry9[1] = "พบเอนทิตี {0} ในคลาสพาธ";

    contents[8] = entry9;

    Object[] entry10 = new Object[2];
    entry10[0] = "J2EE XML-00010";
    entry10[1] = "ไม่พบเอนทิตี {0} ในคลาสพาธ";

    contents[9] = entry10;

    Object[] entry11 = new Object[2];
    entry11[0] = "J2EE XML-00011";
    entry11[1] = "สร้างตัวแปลค่าเอนทิตีโดยใช้ :{0} สำเร็จแล้ว ";

    contents[10] = entry11;

    Object[] entry12 = new Object[2];
    entry12[0] = "J2EE XML-00012";
    entry12[1] = "สร้างตัวแปลค่าเอนทิตีโดยใช้ :{0} ที่พบในคลาสพาธสำเร็จแล้ว";

    contents[11] = entry12;

    Object[] entry13 = new Object[2];
    entry13[0] = "J2EE XML-00013";
    entry13[1] = "การอ่านคอนฟิกของตัวแปลค่าเอนทิตี {0} ทำให้เกิดข้อผิดพลาด IOException  {1}";

    contents[12] = entry13;

    Object[] entry14 = new Object[2];
    entry14[0] = "J2EE XML-00014";
    entry14[1] = "การอ่านคอนฟิกของตัวแปลค่าเอนทิตี {0} ทำให้เกิดข้อผิดพลาด SAXException  {1}";

    contents[13] = entry14;

    Object[] entry15 = new Object[2];
    entry15[0] = "J2EE XML-00015";
    // Keeps two arguments, {0} and {1}, so calls that pass two values format here as in the other
    // languages.
    entry15[1] = "พบ {0} ใกล้ {1}";

    contents[14] = entry15;

    // The static final field is written only here, after the table is complete.
    CONTENTS = contents;
  }
}
