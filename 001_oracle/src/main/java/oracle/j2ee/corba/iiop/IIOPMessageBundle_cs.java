/*
 * Czech text for the eight IIOP log message keys, held in a static key and text table that
 * getContents returns to LogMessageBundle.
 */
package oracle.j2ee.corba.iiop;

import oracle.j2ee.logging.IIOPMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class IIOPMessageBundle_cs
    extends LogMessageBundle implements IIOPMessageIDs {

    /**
     * The 08001 text is four literals joined with + into one constant string; the comma after {0}
     * and the space opening the last piece keep the words apart once the pieces meet.
     */
    private static final Object[][] CONTENTS = {

            {"J2EE IIOP-00001",
             "Nelze získat instanci ORB"},

            {"J2EE IIOP-00002",
             "Chyba při aktivaci POA"},

            {"J2EE IIOP-00003",
             "Chyba při vyhledání kořenového POA"},

            {"J2EE IIOP-08001",
             "Poskytovatel zabezpečení Oracle pomocí klíče služby " +
             "Wallet nebo důvěryhodného úložiště, který byl implementován " +
             "prostřednictvím {0}," +
             " se musí nacházet v cestě třídy, aby se zamezilo {1}"},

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
