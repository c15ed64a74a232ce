/*
 * Arabic texts for the same seven keys as the unsuffixed ConnectorMessageBundle, J2EE JCA-00001 to
 * J2EE JCA-00007, supplied through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_ar extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * Each entry keeps the base entry's {n} indices, so the same parameter arrays fill them even
   * where the text places them differently.
   */
  private static final Object[][] CONTENTS = { { "J2EE JCA-00001", "غير قادر على إعداد كائن إدارة للموقع {0} الخاص بموفق المورد الذي تم توزيعه كوحدة قائمة بذاتها: {1}" }, { "J2EE JCA-00002", "غير قادر على إعداد كائن إدارة للموقع {0} الخاص بموفق الموارد في {1}: {2}" }, { "J2EE JCA-00003", "تم اكتشاف اتصال JCA لم يتم إغلاقه." }, { "J2EE JCA-00004", "سلسلة العمليات: انتظار مجمع اتصالات {0}...JCA لمدة {1} مللي ثانية حتى يتم الاتصال." }, { "J2EE JCA-00005", "سلسلة العمليات: مجمع اتصالات{0}...JCA غير قادر على تخصيص اتصال جديد - المجمع ممتلئ وقد انتهى وقت الانتظار حتى يتم تحرير الاتصال." }, { "J2EE JCA-00006", "سلسلة العمليات: تم اتصال مجمع اتصالات {0}...JCA." }, { "J2EE JCA-00007", "يجب أن يكون حجم مجمع سلاسل العمليات أكبر من أو يساوي {0}. قم بتعديل الحد الأقصى والأدنى من حجم مجمع سلاسل العمليات تلقائيًا." } };

  /**
   * Returns the static array itself, not a copy.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
