/*
 * German text for the eight IIOP log message keys, stored as key and text rows and handed to
 * LogMessageBundle by getContents.
 */
package oracle.j2ee.corba.iiop;

import oracle.j2ee.logging.IIOPMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class IIOPMessageBundle_de
    extends LogMessageBundle implements IIOPMessageIDs {

    /**
     * German word order puts {0} inside the relative clause and {1} before "zu vermeiden"; the
     * placeholder index, not its position, picks the argument, so callers pass the same two
     * arguments as for the default text.
     */
    private static final Object[][] CONTENTS = {

            {"J2EE IIOP-00001",
             "ORB-Instanz kann nicht abgerufen werden"},

            {"J2EE IIOP-00002",
             "Fehler beim Aktivieren von POA"},

            {"J2EE IIOP-00003",
             "Fehler beim Suchen von Root-POA"},

            {"J2EE IIOP-08001",
             "Bei Wallet Key oder Truststore muss Oracle Security Provider, " +
             "der von {0}" +
             " implementiert wird, in dem Classpath enthalten sein, " +
             "um {1} zu vermeiden"},

            {"J2EE IIOP-09001", " {0}, {1} "},
            {"J2EE IIOP-09002", " {0} "},
            {"J2EE IIOP-09003", " {0} "},
            {"J2EE IIOP-09004", " {0} "}

    };

    /**
     * Returns the same static array on each call.
     */
    protected Object[][] getContents() {
        return CONTENTS;
    }

}
