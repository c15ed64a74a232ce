/*
 * Supplies the Hebrew texts for the HTTP server's log messages in the same layout as the Hungarian
 * and Italian bundles: a table of message ID strings paired with templates whose {n} placeholders
 * take caller arguments by index.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class HttpMessageBundle_iw extends LogMessageBundle
  implements HttpMessageIDs
{
  /**
   * Returns the single static table; it is created once with the class and never rebuilt per call.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  /**
   * The Hebrew sentences read right to left, but each placeholder keeps its index. In HTTP-00004,
   * {0} is still the web application, {1} the web site and {2} the trailing detail, so callers
   * pass the arguments in one fixed order for every language. Names such as SQLException,
   * NameNotFoundException and HttpServer stay in Latin script inside the Hebrew text.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE HTTP-00005", "\"שגיאת שרת פנימית במהלך שירות לבקשת HTTP של: {0}" }, 

    { "J2EE HTTP-00002", "שגיאה פנימית בעת אישור לביצוע של תגובת HTTP" }, 

    { "J2EE HTTP-00006", "שגיאה פנימית ב-HttpServer" }, 

    { "J2EE HTTP-00007", "\"הועלתה שגיאה פנימית בעת ניסיון ליצור מופע של ברירת המחדל של יישום אינטרנט עבור האתר: {0}" }, 

    { "J2EE HTTP-00003", "שגיאה פנימית בעת ניסיון ליצור מופע של יישום אינטרנט. {0}" }, 

    { "J2EE HTTP-00004", "שגיאה פנימית בעת ניסיון ליצור מופע של יישום האינטרנט: {0} שהוגדר עבור אתר האינטרנט {1}. {2}" }, 

    { "J2EE HTTP-00008", "שגיאה בעת עדכון תצורה של האתר: {0}" }, 

    { "J2EE HTTP-00009", "שגיאה בעת בניית tldcache עבור היישום: {0}" }, 

    { "J2EE HTTP-00020", "הבקשה לשינוי כותרת נדחתה, כיוון ששיטת setter נקראה מ-servlet כלול. היא מוגבלת על ידי SRV.8.3 של מפרט Servlet 2.4. : {0}" }, 

    { "J2EE HTTP-00001", "התגלה חריג" }, 

    { "J2EE HTTP-00010", "הועלתה שגיאה פנימית בעת ניסיון לאתחל את אתר האינטרנט: {0}. בדוק את הרשומות בקובץ: {1}" }, 

    { "J2EE HTTP-00011", "listener של שרת http אותחל ביציאה: {0}" }, 

    { "J2EE HTTP-00012", "מאתחל את אתר האינטרנט: {0}" }, 

    { "J2EE HTTP-00013", "אתר האינטרנט: {0} אותחל" }, 

    { "J2EE HTTP-00014", "מאתחל את יישום האינטרנט: {0}" }, 

    { "J2EE HTTP-00015", "יישום האינטרנט: {0} אותחל" }, 

    { "J2EE HTTP-10001", "לא ניתן ליצור http listener מאובטח עקב {0}" }, 

    { "J2EE HTTP-00016", "ניקוי אובייקטים שפג תוקפם נכשל כיוון שמועלה SQLException בזמן ביצוע משפט SQL. יישום: {0} מקור נתונים: {1}" }, 

    { "J2EE HTTP-00017", "סגירת משפט SQL נכשלה בגלל SQLException בזמן ניקוי אובייקטים שפג תוקפם בטבלת מושב מסד הנתונים. יישום: {0} מקור נתונים: {1}" }, 

    { "J2EE HTTP-00018", "סגירת חיבור למסד הנתונים נכשלה בגלל SQLException בזמן ניקוי אובייקטים שפג תוקפם בטבלת מושב מסד הנתונים. יישום: {0} מקור נתונים: {1}" }, 

    { "J2EE HTTP-00019", "חיפוש אובייקט מקור נתונים נכשל בגלל NameNotFoundException בזמן ניקוי אובייקטים שפג תוקפם בטבלת מושב מסד הנתונים. יישום: {0} מקור נתונים: {1}" }, 

    { "J2EE HTTP-00021", "היישום לא הצליח להגדיר סוג תוכן לנתיב הבקשה: {0}." }, 

    { "J2EE HTTP-00022 ", "היישום לא הצליח להגדיר סוג תוכן מלא, {0}, לנתיב הבקשה: {1}." } };
}
