/*
 * Finnish text for the eight IIOP log message keys, held as key and text rows that getContents
 * hands to LogMessageBundle.
 */
package oracle.j2ee.corba.iiop;

import oracle.j2ee.logging.IIOPMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class IIOPMessageBundle_fi
    extends LogMessageBundle implements IIOPMessageIDs {

    /**
     * Finnish places {0} near the start of 08001 and {1} at the end; the index, not the position,
     * selects the argument, so X and Y still fill the implementer and the avoided condition.
     */
    private static final Object[][] CONTENTS = {

            {"J2EE IIOP-00001",
             "Ei voi hakea ORB-instanssia"},

            {"J2EE IIOP-00002",
             "Virhe aktivoitaessa POA-sovitinta"},

            {"J2EE IIOP-00003",
             "Virhe haettaessa juuren POA-sovitinta"},

            {"J2EE IIOP-08001",
             "Jos käytetään lompakon avainta tai luottamusvarastoa, kohteella " +
             "{0} toteutettu Oracle-suojaustoimittaja on" +
             " määritettävä luokkapolussa, jotta voidaan välttää {1}"},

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
