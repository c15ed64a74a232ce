/*
 * Greek text for the IIOP log message keys, arranged as key and text rows that getContents returns
 * to LogMessageBundle.
 */
package oracle.j2ee.corba.iiop;

import oracle.j2ee.logging.IIOPMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class IIOPMessageBundle_el
    extends LogMessageBundle implements IIOPMessageIDs {

    /**
     * In 08001 the escaped quote characters put literal double quotes around {0}, so an argument X
     * shows as "X"; the 09001 to 09004 rows carry no Greek text, only placeholders.
     */
    private static final Object[][] CONTENTS = {

        {"J2EE IIOP-00001",
         "Δεν είναι δυνατή η λήψη του στιγμιοτύπου ORB"},

        {"J2EE IIOP-00002",
         "Σφάλμα στην ενεργοποίηση POA"},

        {"J2EE IIOP-00003",
         "Σφάλμα στην αναζήτηση root POA"},

        {"J2EE IIOP-08001",
         "Με το κλειδί ψηφιακού πορτοφολιού ή το χώρο αποθήκευσης χρηστών εμπιστοσύνης, " +
         "ο παροχέας του Oracle Security που έχει υλοποιηθεί από \"{0}\" πρέπει να " +
         "βρίσκεται στη διαδρομή κλάσης προκειμένου να αποφευχθεί η {1}"},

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
