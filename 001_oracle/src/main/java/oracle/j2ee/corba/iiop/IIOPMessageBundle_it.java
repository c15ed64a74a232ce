/*
 * Italian text for the eight IIOP log message keys, kept as key and text rows and passed to
 * LogMessageBundle by getContents.
 */
package oracle.j2ee.corba.iiop;

import oracle.j2ee.logging.IIOPMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class IIOPMessageBundle_it
    extends LogMessageBundle implements IIOPMessageIDs {

    /**
     * The doubled apostrophe in "l''area" is the MessageFormat pattern escape for one apostrophe,
     * so it prints as "l'area" without stopping {0} and {1} from being replaced; this 08001 text
     * also ends with a full stop.
     */
    private static final Object[][] CONTENTS = {

                    {"J2EE IIOP-00001",
                     "Impossibile ottenere istanza ORB"},

                    {"J2EE IIOP-00002",
                     "Errore durante l'attivazione del POA"},

                    {"J2EE IIOP-00003",
                     "Errore durante la ricerca del POA radice"},

                    {"J2EE IIOP-08001",
                     "Il provider della sicurezza Oracle, con la chiave wallet o " +
                     "l''area di memorizzazione sicura, implementato da {0} " +
                     "deve essere nel classpath per evitare {1}."},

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
