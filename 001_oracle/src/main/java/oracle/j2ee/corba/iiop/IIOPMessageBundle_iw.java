/*
 * Hebrew text for the eight IIOP log message keys, held as key and text rows that getContents
 * returns to LogMessageBundle.
 */
package oracle.j2ee.corba.iiop;

import oracle.j2ee.logging.IIOPMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class IIOPMessageBundle_iw
    extends LogMessageBundle implements IIOPMessageIDs {

    /**
     * The hyphen before {1} in 08001 joins the argument straight onto the preceding Hebrew word,
     * with no space between them.
     */
    private static final Object[][] CONTENTS = {

            {"J2EE IIOP-00001",
             "לא ניתן להשיג מופע ORB"},

            {"J2EE IIOP-00002",
             "שגיאה בהפעלת POA"},

            {"J2EE IIOP-00003",
             "שגיאה בחיפוש POA שורש"},

            {"J2EE IIOP-08001",
             "ספק Oracle Security עם מפתח Wallet או עם Trust Store שהושם על ידי {0} חייב להיות בנתיב מחלקה כדי להימנע מ-{1}"},

            {"J2EE IIOP-09001", " {0}, {1} "},
            {"J2EE IIOP-09002", " {0} "},
            {"J2EE IIOP-09003", " {0} "},
            {"J2EE IIOP-09004", " {0} "}

    };

    /**
     * Returns the static table itself.
     */
    protected Object[][] getContents() {
        return CONTENTS;
    }

}
