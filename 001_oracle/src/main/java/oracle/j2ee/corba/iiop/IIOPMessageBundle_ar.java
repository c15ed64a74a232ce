/*
 * Arabic counterpart of the default IIOP message table: the same eight keys map to Arabic text,
 * and getContents passes the table to LogMessageBundle.
 */
package oracle.j2ee.corba.iiop;

import oracle.j2ee.logging.IIOPMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class IIOPMessageBundle_ar
    extends LogMessageBundle implements IIOPMessageIDs {

    /**
     * Keys are identical to the default table's and only the text is translated; the 09001 to
     * 09004 rows keep the bare {0} and {1} placeholders unchanged.
     */
    private static final Object[][] CONTENTS = {

            {"J2EE IIOP-00001",
             "غير قادر على الحصول على طبعة ORB"},

            {"J2EE IIOP-00002",
             "حدث خطأ أثناء تنشيط POA"},

            {"J2EE IIOP-00003",
             "حدث خطأ أثناء البحث عن POA أولي"},

            {"J2EE IIOP-08001",
             "باستخدام مفتاح الحافظة (Wallet Key) أو مخزن الثقة (Trust Store) يجب إضافة موفر تأمين أوراكل (Oracle Security) الذي تم تنفيذه بواسطة {0} إلى مسار الطبقة لتجنب الخطأ {1}"},

            {"J2EE IIOP-09001", " {0}, {1} "},
            {"J2EE IIOP-09002", " {0} "},
            {"J2EE IIOP-09003", " {0} "},
            {"J2EE IIOP-09004", " {0} "}

    };

    /**
     * Returns the static table itself on each call.
     */
    protected Object[][] getContents() {
        return CONTENTS;
    }

}
