/*
 * Supplies the Italian texts for fifteen XML log messages, each row pairing a message key with a
 * pattern whose placeholders take the caller's arguments. getContents passes the table to the
 * LogMessageBundle superclass for lookup by key.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Resource bundle for loggable and localizable messages.
 */
public class XMLMessageBundle_it extends LogMessageBundle
    implements XMLMessageIDs
{
    /**
     * Keys J2EE XML-00001 to 00015 sit in rows 0 to 14, in the same order as the other locales.
     * Row 1 writes un''eccezione with a doubled apostrophe, so MessageFormat prints one apostrophe
     * and still fills {0}; with a lone apostrophe the text after it, {0} included, would print
     * literally. Row 14 with IOException and a.xml gives IOException durante la chiusura di a.xml.
     */
    private static final Object[][] CONTENTS = {
        /*  0 */ { "J2EE XML-00001",
"File di configurazione {0} del resolver di entit\u00e0 non trovato. Questo errore impedir\u00e0 la convalida XML." },
        /*  1 */ { "J2EE XML-00002",
"Si \u00e8 verificata un''eccezione IOException durante la lettura di {0}. Assicurarsi che il file sia leggibile." },
        /*  2 */ { "J2EE XML-00003",
"ID pubblico {0} utilizzato per registrare l''entit\u00e0 nella posizione {1}" },
        /*  3 */ { "J2EE XML-00004",
"ID di sistema {0} utilizzato per registrare l''entit\u00e0 nella posizione {1}" },
        /*  4 */ { "J2EE XML-00005",
"Rilevata eccezione" },
        /*  5 */ { "J2EE XML-00006",
"Entit\u00e0 risolta correttamente utilizzando l''ID pubblico {0}, l''ID di sistema {1} o la posizione {2} " },
        /*  6 */ { "J2EE XML-00007",
"Entit\u00e0 non trovata come file o URL di file. \u00c8 in corso la verifica del classpath per {0}." },
        /*  7 */ { "J2EE XML-00008",
"Entit\u00e0 trovata come file o URL di file in {0}" },
        /*  8 */ { "J2EE XML-00009",
"Entit\u00e0 {0} trovata nel classpath" },
        /*  9 */ { "J2EE XML-00010",
"Entit\u00e0 {0} non trovata nel classpath" },
        /* 10 */ { "J2EE XML-00011",
"Resolver di entit\u00e0 creato utilizzando: {0}  " },
        /* 11 */ { "J2EE XML-00012",
"Resolver di entit\u00e0 creato utilizzando: {0} trovato nel classpath  " },
        /* 12 */ { "J2EE XML-00013",
"La lettura di entity-resolver-config {0} ha restituito IOException {1}" },
        /* 13 */ { "J2EE XML-00014",
"La lettura di entity-resolver-config {0} ha restituito SAXException {1}" },
        /* 14 */ { "J2EE XML-00015",
"{0} durante la chiusura di {1}" },
    };

    /**
     * Returns the shared static table, the same array on every call.
     */
    protected Object[][] getContents () {
        return CONTENTS;
    }
}
