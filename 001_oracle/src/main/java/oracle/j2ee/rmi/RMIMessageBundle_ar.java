/*
 * Holds the Arabic texts for the RMI message keys. The class name's suffix follows the locale
 * naming used by Java resource bundles, and getContents passes the table to LogMessageBundle.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class RMIMessageBundle_ar extends LogMessageBundle
  implements RMIMessageIDs
{
  /**
   * The keys match the English bundle one for one. Each text keeps the same numbered placeholders,
   * so callers can pass the same arguments.
   */
  private static final Object[][] CONTENTS = { { "J2EE RMI-00001", "تم اكتشاف استثناء أثناء تحرير الكائن عند تعطل الاتصال: {0}" }, { "J2EE RMI-00002", "حدث خطأ أثناء بدء خادم ORMI {0} في المنفذ {1}: {2}" }, { "J2EE RMI-00003", "اسم مستخدم أو كلمة سر غير صالحين لـ {0} ({1}). فشل التصديق." }, { "J2EE RMI-00004", "اسم مستخدم أو كلمة سر غير صالحين لـ {0} ({1}). فشل التصديق." }, { "J2EE RMI-00005", "لم يتم منح إذن الدخول لـ {0} ({1})" }, { "J2EE RMI-00006", "غير قادر على ربط {0} بالقيمة ''{1}'': {2}." }, { "J2EE RMI-00007", "{0}, {1}" }, { "J2EE RMI-00008", "{0}" }, { "J2EE RMI-00009", "تم إرجاع استثناء بواسطة خادم بعيد: {0}" }, { "J2EE RMI-01001", "جار إرسال طلب RMI عبر الأنفاق إلى {0}" }, { "J2EE RMI-01002", "جار إرسال طلب RMI عبر الأنفاق {0}\n{1}" }, { "J2EE RMI-01003", "تم استلام رد RMI عبر الأنفاق من {0}" }, { "J2EE RMI-01004", "تم استلام رد RMI عبر الأنفاق من {0}\n{1}" }, { "J2EE RMI-01005", "جار إرسال اعتماد RMI: {0}" }, { "J2EE RMI-01006", "غير قادر على إعداد تكوين SSL للإرسال عبر الأنفاق: {0}" } };

  /**
   * Returns the static table directly, with no copying on each call.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
