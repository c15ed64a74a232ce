/*
 * Danish text for the IIOP log messages, keyed exactly as the default table and supplied to
 * LogMessageBundle through getContents.
 */
package oracle.j2ee.corba.iiop;

import oracle.j2ee.logging.IIOPMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class IIOPMessageBundle_da
    extends LogMessageBundle implements IIOPMessageIDs {

    /**
     * In 08001, {0} comes before the classpath clause and {1} at the end, e.g. arguments X and Y
     * give "... implementeret af X skal være i klassestien for at undgå Y".
     */
    private static final Object[][] CONTENTS = {

            {"J2EE IIOP-00001",
             "Kan ikke hente ORB-instans"},

            {"J2EE IIOP-00002",
             "Fejl under aktivering af POA"},

            {"J2EE IIOP-00003",
             "Fejl under søgning efter rod-POA"},

            {"J2EE IIOP-08001",
             "Wallet-nøgle eller Trust Store Oracle Security-udbyder " +
             "implementeret af {0}" +
             " skal være i klassestien for at undgå {1}"},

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
