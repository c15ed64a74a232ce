/*
 * Supplies Thai-language text for HTTP server log and error messages as a fixed table. Each row
 * pairs a message key string with a template whose numbered placeholders, such as {0} and {1} in
 * the MessageFormat style, stand for arguments supplied when the message is formatted. The class
 * holds no state beyond that static table, and getContents hands it back unchanged, so the entries
 * are the whole of its behaviour.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Takes on the HttpMessageIDs interface, so this class can refer to whatever constants it
 * declares, though the shown code uses only literal keys.
 */
public class HttpMessageBundle_th extends LogMessageBundle implements
        HttpMessageIDs
{
    /**
     * Each inner array has exactly two elements, key first and template second. Rows are not
     * sorted by key, so adding a message means appending one more two-element row anywhere. The
     * number of placeholders varies by entry, from none up to three in HTTP-00004, which takes
     * {0}, {1} and {2}.
     */
    static private final Object[][] CONTENTS =
    {
      {
        "J2EE HTTP-00005",
        "\"เกิดข้อผิดพลาดภายในเซิร์ฟเวอร์ขณะดำเนินการตามคำขอ HTTP ของ: {0}"
      },
      {
        "J2EE HTTP-00002",
        "เกิดข้อผิดพลาดภายในขณะคอมมิตการตอบกลับ HTTP"
      },
      {
        "J2EE HTTP-00006",
        "เกิดข้อผิดพลาดภายใน HttpServer"
      },
      {
        "J2EE HTTP-00007",
        "\"เกิดข้อผิดพลาดภายในขณะเริ่มต้นอินสแตนซ์สำหรับเว็บแอปพลิเคชันดีฟอลต์ของไซต์: {0}"
      },
      {
        "J2EE HTTP-00003",
        "เกิดข้อผิดพลาดภายในขณะเริ่มต้นอินสแตนซ์ของเว็บแอปพลิเคชัน {0}"
      },
      {
        "J2EE HTTP-00004",
        "เกิดข้อผิดพลาดภายในขณะเริ่มต้นอินสแตนซ์ของเว็บแอปพลิเคชัน: {0} ที่กำหนดในเว็บไซต์ {1} {2}"
      },
      {
        "J2EE HTTP-00008",
        "เกิดข้อผิดพลาดขณะอัปเดตคอนฟิเกอเรชันของไซต์: {0}"
      },
      {
        "J2EE HTTP-00009",
        "เกิดข้อผิดพลาดขณะสร้าง tldcache ของแอปพลิเคชัน: {0}"
      },
      {
        "J2EE HTTP-00020",
        "คำขอแก้ไขส่วนหัวถูกปฏิเสธ เนื่องจากมีการเรียกเมทธอด setter จากเซิร์ฟเล็ตที่รวมอยู่ ซึ่ง SRV.8.3 สำหรับข้อกำหนดของเซิร์ฟเล็ต 2.4 ไม่อนุญาตให้ดำเนินการนี้: {0}"
      },
      {
        "J2EE HTTP-00001",
        "เกิดข้อผิดพลาด"
      },
      {
        "J2EE HTTP-00010",
        "เกิดข้อผิดพลาดภายในขณะเริ่มต้นเว็บไซต์: {0} โปรดตรวจสอบรายการในไฟล์: {1}"
      },
      {
        "J2EE HTTP-00011",
        "เริ่มต้นลิสเทนเนอร์ของเซิร์ฟเวอร์ Http ในพอร์ต: {0} แล้ว"
      },
      {
        "J2EE HTTP-00012",
        "กำลังเริ่มต้นเว็บไซต์: {0}"
      },
      {
        "J2EE HTTP-00013",
        "เริ่มต้นเว็บไซต์: {0} แล้ว"
      },
      {
        "J2EE HTTP-00014",
        "กำลังเริ่มต้นเว็บแอปพลิเคชัน: {0}"
      },
      {
        "J2EE HTTP-00015",
        "เริ่มต้นเว็บแอปพลิเคชัน: {0} แล้ว"
      },
      {
        "J2EE HTTP-10001",
        "ไม่สามารถสร้างลิสเทนเนอร์ http ที่มีการรักษาความปลอดภัย เนื่องจาก {0}"
      },
      {
        "J2EE HTTP-00016",
        "ไม่สามารถล้างข้อมูลออบเจกต์ที่หมดอายุ เนื่องจากเกิดข้อผิดพลาด SQLException เมื่อรันคำสั่ง SQL แอปพลิเคชัน: {0} ที่มาข้อมูล: {1}"
      },
      {
        "J2EE HTTP-00017",
        "ไม่สามารถปิดคำสั่ง SQL เนื่องจากเกิดข้อผิดพลาด SQLException เมื่อล้างข้อมูลออบเจกต์ที่หมดอายุในตารางเซสชันฐานข้อมูล แอปพลิเคชัน: {0} ที่มาข้อมูล: {1}"
      },
      {
        "J2EE HTTP-00018",
        "ไม่สามารถปิดการเชื่อมต่อฐานข้อมูล เนื่องจากเกิดข้อผิดพลาด SQLException เมื่อล้างข้อมูลออบเจกต์ที่หมดอายุในตารางเซสชันฐานข้อมูล แอปพลิเคชัน: {0} ที่มาข้อมูล: {1}"
      },
      {
        "J2EE HTTP-00019",
        "ไม่พบออบเจกต์ที่มาข้อมูล เนื่องจากเกิดข้อผิดพลาด NameNotFoundException เมื่อล้างข้อมูลออบเจกต์ที่หมดอายุในตารางเซสชันฐานข้อมูล แอปพลิเคชัน: {0} ที่มาข้อมูล: {1}"
      },
      {
        "J2EE HTTP-00021",
        "แอปพลิเคชันไม่สามารถตั้งค่าประเภทเนื้อหาสำหรับพาธของคำขอ: {0}"
      },
      {
        "J2EE HTTP-00022 ",
        "แอปพลิเคชันไม่สามารถตั้งค่าประเภทเนื้อหาที่สมบูรณ์ {0} สำหรับพาธของคำขอ: {1}"
      }
    };

    /**
     * Builds nothing per call: the table is fixed when the class loads.
     */
    protected Object[][] getContents()
    {
        // Returns the static array itself rather than a copy, so every call yields the same
        // object, shared by all users of this class.
        return CONTENTS;
    }
}
