/*
 * Supplies the default English text for eight IIOP log messages as key and text rows, and hands
 * that table to the LogMessageBundle superclass through getContents.
 */
package oracle.j2ee.corba.iiop;

import oracle.j2ee.logging.IIOPMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class IIOPMessageBundle
    extends LogMessageBundle implements IIOPMessageIDs {

    /**
     * Each row is a two-element key and text pair; the 09001 to 09004 rows are bare placeholders,
     * so the logged text is only the arguments, e.g. 09001 with "a" and "b" gives " a, b ".
     */
    private static final Object[][] CONTENTS = {

            {"J2EE IIOP-00001",
             "Unable to obtain ORB instance"},

            {"J2EE IIOP-00002",
             "Error activating POA"},

            {"J2EE IIOP-00003",
             "Error looking up root POA"},

            {"J2EE IIOP-08001",
             "With Wallet Key or Trust Store Oracle Security provider " +
             "implemented by {0}" +
             " needs to be in the class path to avoid {1}"},

            {"J2EE IIOP-09001", " {0}, {1} "},
            {"J2EE IIOP-09002", " {0} "},
            {"J2EE IIOP-09003", " {0} "},
            {"J2EE IIOP-09004", " {0} "}

    };

    /**
     * Returns the same static array on every call rather than a copy.
     */
    protected Object[][] getContents() {
        return CONTENTS;
    }

}
