/*
 * Holds Romanian texts for the seven connector log messages in a static table of key and text
 * rows, which getContents returns.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_ro extends LogMessageBundle implements ConnectorMessageIDs
{
    /**
     * The texts contain non-ASCII letters written directly in the source, so the file must be
     * compiled with the encoding it was saved in. JCA-00007 uses {0} for the lower bound the
     * minimum thread pool size must reach.
     */
    private static final Object[][] CONTENTS =
    {
        { "J2EE JCA-00001", "Nu s-a putut configura obiectul admin în locaţia {0} pentru un adaptor de resurse instalat ca autonom: {1}" },
        { "J2EE JCA-00002", "Nu s-a putut configura obiectul admin în locaţia {0} pentru un adaptor de resurse din {1}: {2}" },
        { "J2EE JCA-00003", "A fost detectată o conexiune JCA care nu este închisă." },
        { "J2EE JCA-00004", "Fir: {0}... Centralizatorul de conexiuni JCA aşteaptă {1} milisecunde pentru o conexiune." },
        { "J2EE JCA-00005", "Fir: {0}... Centralizatorul de conexiuni JCA nu a putut aloca noua conexiune - centralizatorul este plin şi aşteptarea eliberării unei conexiuni a expirat." },
        { "J2EE JCA-00006", "Fir: {0}... Centralizatorul de conexiuni JCA a preluat conexiunea." },
        { "J2EE JCA-00007", "Dimensiunea minimă a centralizatorului de fire de execuţie trebuie să fie mai mare sau egală cu {0}.  Se ajustează automat dimensiunile minimă şi maximă a centralizatorului de fire de execuţie." },
    };

    /**
     * Returns the same array on every call.
     */
    protected Object[][] getContents() { return CONTENTS; }
}
