/*
 * Hungarian text for the eight IIOP log message keys, stored as key and text rows that getContents
 * hands to LogMessageBundle.
 */
package oracle.j2ee.corba.iiop;

import oracle.j2ee.logging.IIOPMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class IIOPMessageBundle_hu
    extends LogMessageBundle implements IIOPMessageIDs {

    /**
     * Hungarian word order puts {1} before {0} in 08001; the indexes still bind by number, so
     * arguments X and Y give "... a(z) Y elkerülése érdekében a(z) X által ...", with callers
     * passing them in the same order as for the default text.
     */
    private static final Object[][] CONTENTS = {

                    {"J2EE IIOP-00001",
                     "Nem lehet ORB-példányt elérni"},

                    {"J2EE IIOP-00002",
                     "Hiba történt a POA aktiválásakor"},

                    {"J2EE IIOP-00003",
                     "Hiba történt a gyökér-POA keresésekor"},

                    {"J2EE IIOP-08001",
                     "A tárcakulcsok vagy a megbízhatósági adatok tára számára szükség van arra, " +
                     "hogy a(z) {1} elkerülése érdekében a(z) {0} által implementált " +
                     "Oracle adatvédelmi szolgáltató szerepeljen az osztályelérési útvonalban"},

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
