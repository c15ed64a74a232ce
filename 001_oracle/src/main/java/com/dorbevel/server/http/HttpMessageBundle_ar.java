/*
 * Supplies Arabic text for the HTTP server log messages, keyed by the same ID strings as the
 * default table in HttpMessageBundle and listed in the same order. Only the message column differs
 * from that table, and each entry keeps the same placeholder numbers as its counterpart, so a
 * caller's arguments fill matching slots in either language. getContents exposes the one static
 * array built at class load.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Extends LogMessageBundle directly rather than HttpMessageBundle, so this table answers only the
 * IDs written here; an ID added to the default table alone has no Arabic row in this class.
 */
public class HttpMessageBundle_ar
        extends LogMessageBundle
        implements HttpMessageIDs
{

    //
    //   First column = message ID
    //   Second column = message string.
    //

    private static final Object[][] CONTENTS =
            {
                    {"J2EE HTTP-00005", "\"حدث خطأ خادم داخلي أثناء طلب HTTP لخدمة: {0}"},
                    {"J2EE HTTP-00002", "حدث خطأ داخلي أثناء تثبيت استجابة HTTP"},
                    {"J2EE HTTP-00006", "خطأ داخلي في HttpServer"},
                    {"J2EE HTTP-00007", "\"تمت استثارة خطأ داخلي أثناء محاولة تكوين طبعة تطبيق الويب الافتراضي للموقع: {0}"},
                    {"J2EE HTTP-00003", "تمت استثارة خطأ داخلي أثناء محاولة تكوين طبعة تطبيق الويب. {0}"},
                    {"J2EE HTTP-00004", "تمت استثارة خطأ داخلي أثناء محاولة تكوين طبعة تطبيق الويب: تم تعريف {0} في موقع الويب {1}. {2}"},
                    {"J2EE HTTP-00008", "حدث خطأ أثناء تحديث تكوين الموقع: {0}."},
                    {"J2EE HTTP-00009", "حدث خطأ أثناء إنشاء tldcache للتطبيق: {0}"},
                    {"J2EE HTTP-00020", "تم رفض طبل تعديل بيانات الرأس. حيث تم استدعاء أسلوب التعيين setter من بريمج خادم مضمن. وذلك محظور بموجب SRV.8.3 بمواصفات البريمج Servlet Specification 2.4. : {0}"},
                    {"J2EE HTTP-00001", "تمت مصادفة استثناء"},
                    {"J2EE HTTP-00010", "تمت استثارة خطأ داخلي أثناء محاولة بدء موقع ويب: {0}. راجع الإدخالات في الملف: {1}"},
                    {"J2EE HTTP-00011", "تمت تهيئة مستمع خادم http على المنفذ: {0}"},
                    {"J2EE HTTP-00012", "بدء موقع الويب: {0}"},
                    {"J2EE HTTP-00013", "موقع الويب: تم بدء {0}"},
                    {"J2EE HTTP-00014", "بدء تطبيق الويب: {0}"},
                    {"J2EE HTTP-00015", "تطبيق الويب: تم بدء {0}"},

                    {"J2EE HTTP-10001", "تعذر تكوين مستمع http آمن بسبب {0}"},

                    //
                    // The SQL Exceptions ids begin at: 16
                    //
                    {"J2EE HTTP-00016", "فشلت إزالة الكائنات (أوبجيكت) نتيجة لحدوث الاستثناء SQLException أثناء تنفيذ جملة SQL. التطبيق: {0} مصدر البيانات: {1}"},
                    {"J2EE HTTP-00017", "فشل إغلاق جملة SQL نتيجة لحدوث استثناء SQLException عند إزالة الكائنات (أوبجيكت) منتهية الصلاحية في جدول جلسات قاعدة البيانات. التطبيق: {0} مصدر البيانات: {1}"},
                    {"J2EE HTTP-00018", "فشل إنهاء الاتصال بقاعدة البيانات نتيجة لحدوث استثناء SQLException عند إزالة الكائنات (أوبجيكت) منتهية الصلاحية في جدول جلسات قاعدة البيانات. التطبيق: {0} مصدر البيانات: {1}"},
                    {"J2EE HTTP-00019", "فشل البحث عن كائن (أوبجيكت) قاعدة بيانات نتيجة لحدوث استثناء NameNotFoundException عند إزالة الكائنات منتهية الصلاحية في جدول جلسات قاعدة البيانات. التطبيق: {0} مصدر البيانات: {1}"},
                    {"J2EE HTTP-00021", "فشل التطبيق في تعيين نوع محتوى لمسار الطلب: {0}."},
                    {"J2EE HTTP-00022 ", "فشل التطبيق في تعيين نوع محتوى كامل، {0}, لمسار الطلب: {1}."}
            };

    /**
     * Placeholders sit wherever the Arabic wording needs them, not where the English puts them; in
     * HTTP-00004 the numbers {0}, {1} and {2} still name the first, second and third argument, so
     * callers pass arguments in the same order for every language.
     */
    protected Object[][] getContents()
    {
        // Hands back the shared static array, not a copy, so a write through the returned
        // reference alters this table for all later callers.
        return CONTENTS;
    }
}
