/*
 * Supplies Arabic text for the twelve JCA deployment log messages, keyed J2EE JCA-02001 through
 * J2EE JCA-02012, as a fixed key/text table handed to the LogMessageBundle superclass through
 * getContents. The messages cover connection factory setup, missing JNDI locations, failed wrapper
 * binding and activationspec class checks.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * ar specific message bundle for JCADeployment component
 */
public class JCADeploymentMessageBundle_ar extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * Each row is a {key, text} pair. The {n} markers stay in Latin digits inside the right-to-left
   * text, so argument substitution still finds them. JCA-02006 takes four arguments, {0} to {3},
   * while JCA-02009 takes none.
   */
  private static final Object[][] contents = {
      { "J2EE JCA-02001",
         "غير قادر على إعداد مصنع اتصالات للموقع {0} الخاص بموفق المورد الذي تم توزيعه كوحدة قائمة بذاتها: {1}"},
      { "J2EE JCA-02002",
         "غير قادر على إعداد مصنع اتصالات للموقع {0} الخاص بموفق الموارد في {1}: {2}"},
      { "J2EE JCA-02003",
         "لم يتم تعريف موقع JNDI الخاص بموفق الموارد الذي تم توزيعه كوحدة قائمة بذاتها: {0}"},
      { "J2EE JCA-02004",
         "لم يتم تعريف موقع JNDI الخاص بموفق الموارد المسمى {0} والموجود في التطبيق {1}"},
      { "J2EE JCA-02005",
         "فشل ربط مؤدي التفاف موفق الموارد {0} (الموقع {1} قيد الاستخدام بالفعل) الخاص بموفق الموارد الذي تم توزيعه كوحدة قائمة بذاتها: {2}"},
      { "J2EE JCA-02006",
         "فشل ربط مؤدي التفاف موفق الموارد {0} (الموقع {1} قيد الاستخدام بالفعل) الخاص بموفق الموارد المسمى {2} والموجود في التطبيق: {3}"},
      { "J2EE JCA-02007",
         "فشل ربط مؤدي التفاف موفق الموارد {0} الخاص بموفق الموارد الذي تم توزيعه كوحدة قائمة بذاتها: {1}  {2}"},
      { "J2EE JCA-02008",
         "فشل ربط مؤدي التفاف موفق الموارد {0} الخاص بموفق الموارد المسمى {1} والموجود في التطبيق {2}: {3}"},
      { "J2EE JCA-02009",
         "تم اكتشاف messagelistener-type متكرر في ra.xml، يجب أن يكون محتوى عنصر messagelistener-type فريدًا في messageadapter. "},
      { "J2EE JCA-02010", 
         "لا تقوم طبقة activationspec بتنفيذ واجهة javax.resource.spi.ActivationSpec: {0}"},
      { "J2EE JCA-02011", 
         "يجب أن تحتوي طبقة activationspec على مكون خال: {0}"},
      { "J2EE JCA-02012", 
         "يجب أن توفر طبقة activationspec أساليب إحضار أو تحديد للوصول إلى الخصائص العمومية الخاصة بطبعة JavaBean: {0}"}
  };
  /**
   * Returns the one static table, the same array reference on every call and for every instance.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
