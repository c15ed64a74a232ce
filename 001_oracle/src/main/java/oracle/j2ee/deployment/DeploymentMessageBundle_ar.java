/*
 * Arabic texts for deployment messages DEP-00001 to DEP-00005, with the same keys as
 * DeploymentMessageBundle, picked by the _ar locale suffix under ResourceBundle naming.
 * Placeholders keep their numbers but move within the right-to-left sentences, so {0} and {1}
 * still take the same arguments as in the default texts.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_ar extends LogMessageBundle implements DeploymentMessageIDs {
  private static final Object[][] CONTENTS = { 
    { "J2EE DEP-00001",
        "<اسم {0}=\"{1}\" ... /> لا يوجد في "
      + "orion-application-client.xml إدخال "
      + "مصدر مطابق في application-client.xml" },
    { "J2EE DEP-00002",
        "توجد عدة تخطيطات لاسم بريمج الخادم: {0}، ولكن أولها ({1}) هو "
      + "فقط ما سيُنظر إليه بالنسبة لنقطة انتهاء webservice" },
    { "J2EE DEP-00003",
        "غير قادر على توزيع الموصل المسمى ''{0}''. "
      + "تم توزيع موصل يحمل نفس الاسم بالفعل في التطبيق ''{1}''." },
    { "J2EE DEP-00004",
        "تحذير: "
      + "ليس {0} اسم سمة عنصر ojsp-init صالحًا. "
      + "تم العثور عليه في {1}WEB-INF/orion-web.xml" },
      { "J2EE DEP-00005",
        "تم تعريف المرجع الذي يحمل الاسم \"{0}\" بالفعل بواسطة إما تعليق توضيحي أو إدخال واصف التوزيع. "
      + "وسيتم تجاوز قيم المرجع الحالية باستخدام تلك القيم الخاصة بواصف التوزيع." }

  };

  /**
   * Return the array of message pairs for this
   * bundle.
   */
  protected Object[][] getContents () {
    // Hands back the static array itself, not a copy.
    return CONTENTS;
  }
}
