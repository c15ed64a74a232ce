/*
 * Supplies Arabic-language clustering log templates under the same "J2EE CLSTR" keys as
 * ClusteringMessageBundle, and returns them through getContents for LogMessageBundle.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_ar extends LogMessageBundle implements ClusteringMessageIDs
{
    /**
     * Keys match the default table row for row, including the jump from 00017 to 00022. Each value
     * keeps the same numbered slots, so 00004 still needs six arguments and 00007 keeps the
     * doubled quotes around {0}. Arguments bind by slot number, so where a slot sits inside the
     * right-to-left text does not change what a caller passes.
     */
    private static final Object[][] CONTENTS = {

        { "J2EE CLSTR-00001",
          "حدث خطأ أثناء الحصول على قائمة الخادمات من OPMN على المضيف {0}:{1}.  الرجاء التحقق من تشغيل OPMN."},

        { "J2EE CLSTR-00002",
          "تمت مصادفة استثناء"},

        { "J2EE CLSTR-00003",
          "تكوين العنقود: {0}"},
                                                
        { "J2EE CLSTR-00004",
          "{0} تم بدء خدمة التجميع Clustering Service للتطبيق {1} - وقد تم تمكين استنساخ الحالة عبر القناة {2} باستخدام بروتوكول {3} في {4}:{5}"},

        { "J2EE CLSTR-00005",
          "تم تكوين جلسات عمل HTTP مجمعة باستخدام المعرف = {0}"},

        { "J2EE CLSTR-00006",
          "تم تكوين جلسة عمل EJB مجمعة باستخدام المعرف = {0}"},

        { "J2EE CLSTR-00007",
          "تم تكوين جلسة عمل مجمعة دائمة التحديث باستخدام المعرف = ''{0}''"},
          
        { "J2EE CLSTR-00008",
          "تم تحديث جلسة عملHTTP المجمعة {0}"},

        { "J2EE CLSTR-00009",
          "تم تحديث جلسة عمل EJB المجمعة {0}"},

        { "J2EE CLSTR-00010",
          "حدث انتقال عقب فشل جلسة عمل HTTP للمعرف {0}"},

        { "J2EE CLSTR-00011",
          "حدث انتقال عقب فشل جلسة عمل EJB للمعرف {0}"},

        { "J2EE CLSTR-00012",
          "إلغاء صلاحية جلسة عمل HTTP {0}"},

        { "J2EE CLSTR-00013",
          "إلغاء صلاحية/إزالة جلسة عمل EJB {0}"},
 
        { "J2EE CLSTR-00014",
          "جلسة العمل دائمة التحديث {0} لقاعدة البيانات"},

        { "J2EE CLSTR-00015",
          "استرجاع جلسة العمل {0} من قاعدة البيانات"},

        { "J2EE CLSTR-00016",
          "تم العثور على نظائر ORMI في التجميع: {0}"},        

        { "J2EE CLSTR-00017",
          "تم العثور على نظائر ORMI مؤمنة في التجميع: {0}"},
          
        // Clustering Application startup info messages
        { "J2EE CLSTR-00022",       
          "{0} تم بدء خدمة التجميع Clustering Service للتطبيق {1} - وقد تم تمكين استنساخ الحالة عبر اسم مصدر البيانات {2} باستخدام البروتوكول {3}"},       
    };

    /**
     * Returns the static array itself. Like the default bundle, this class adds no logic beyond
     * exposing the table.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }

}
