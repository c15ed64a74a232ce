/*
 * Arabic text for the connector log messages, holding the same 26 keys, 01001 to 01026, as
 * JCACommonMessageBundle, with each pattern translated. Only the value side is localized. The keys
 * and the placeholder numbers must match the base class, so that one argument array fills the
 * right slots in every language. For example, in 01011 {0} is the target, {1} the MCF and {2} the
 * error.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

// Needs to be public for the bundle to be found by reflection.
public class JCACommonMessageBundle_ar
  extends LogMessageBundle implements ConnectorMessageIDs {

  /**
   * The \'\' sequences inside these Java strings are the same two quote characters as '' in the
   * base file, so the pattern prints one literal quote around each name, as in 01009 and 01010.
   * The "{0}" and "{0}. {1}" rows at the end stay untranslated because they carry only caller
   * text.
   */
  private final static Object[][] contents  = {

    {"J2EE JCA-01001",
     "لا يمكن العثور على طبقة تنفيذ ConnectionPool {0}."},

    {"J2EE JCA-01002",
     "لا تقوم {0} بتنفيذ واجهة oracle.j2ee.connector.ConnectionPool"},

    {"J2EE JCA-01003",
     "غير قادر على تكوين مجمع اتصالات لـ  CF في موقع JNDI : {0}"},

    {"J2EE JCA-01004",
     "{0}"},

    {"J2EE JCA-01005",
     "فشل setLogWriter في الطبقة. سيقوم OC4J بإعادة المحاولة عند أول استعادة للاتصال."},

    {"J2EE JCA-01006",
     "حدث خطأ أثناء تهيئة ApplicationConnectionManager - لا يمكن أن يكون ConnectorArchive والتطبيق خاليين"},

    {"J2EE JCA-01007",
     "لا يوجد عنصر resourceadapter معرف في واصف التوزيع الخاص بـ {0}"},

    {"J2EE JCA-01008",
     "لا  يدعم موفق الموارد الاتصال الخارجي"},

    {"J2EE JCA-01009",
     "حدث خطأ أثناء تعيين الخاصية JavaBean \'\'{0}\'\' لـ \'\'{1}\'\' الخاصة بـ {2}"},

    {"J2EE JCA-01010",
     "حدث خطأ أثناء تعيين موفق الموارد الخاص بـ {0}. لم يتم تعريف مجمع الاتصالات المشتركة \'\'{1}\'\'."},

    {"J2EE JCA-01011",
     "حدث الخطأ ({2}) أثناء تكوين MCF ({1}) لـ {0}"},

    {"J2EE JCA-01012",
     "حدث الخطأ ({1}) أثناء ربط {0} إلى JNDI"},

    {"J2EE JCA-01013",
     "حدث الخطأ ({2}) أثناء إعداد RA لـ MCF ({1}) الخاص بـ {0}"},

    {"J2EE JCA-01014",
     "غير قادر على تكوين ManagedConnection - ConnectionPoolConnectionFactoryContext خالٍ"},

    {"J2EE JCA-01015",
     "غير قادر على تكوين ManagedConnection - للم يتم توفير طبعة ManagedConectionFactory"},

    {"J2EE JCA-01016",
     "تم استدعاء الإيقاف في ACM"},

    {"J2EE JCA-01017",
     "تم استدعاء الإتلاف في ACM"},

    {"J2EE JCA-01018",
     "تم استدعاء lazyEnlist() لـ ManagedConnection: {0}"},

    {"J2EE JCA-01019",
     "حدث الاستثناء {1} أثناء محاولة تنقية الاتصال لـ CF في موقع JNDI {0}"},

    {"J2EE JCA-01020",
     "حدث الاستثناء {1} اثناء محاولة إعداد خاصية config لـ CF في الموقع JNDI {0}"},

    {"J2EE JCA-01021",
     "حدث الاستثناء {1} أثناء محاولة تعيين كاتب أرشيف لـ CF في الموقع JNDI{0}"},

    {"J2EE JCA-01022",
     "حدث الاستثناء {1} أثناء محاولة تعيين كاتب أرشيف لـ CF الخاص بالأرشيف {0}"},

    {"J2EE JCA-01023",
     "حدث الاستثناء {1} أثناء إعداد طبعة الإسقاط الأساسية الخاصة بمخطط قاعدة البيانات {0}"},

    {"J2EE JCA-01024",
     "{0}" },

    {"J2EE JCA-01025",
     "{0}. {1}" },

    {"J2EE JCA-01026",
     "{0}" }};

  /**
   * Returns the static table itself, built once at class load, rather than a copy made per call.
   */
  protected Object[][] getContents() {
    return contents;
  }

}
