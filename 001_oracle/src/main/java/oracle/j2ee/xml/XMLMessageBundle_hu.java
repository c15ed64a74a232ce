/*
 * Supplies the Hungarian texts for fifteen XML log messages, each row pairing a message key with a
 * pattern that has numbered placeholders. getContents gives the table to the LogMessageBundle
 * superclass, which resolves keys; this class has no state beyond that table.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Resource bundle for loggable and localizable messages.
 */
public class XMLMessageBundle_hu extends LogMessageBundle
    implements XMLMessageIDs
{
    /**
     * The keys and their order match the other locale bundles, and only the text changes.
     * Placeholder numbers bind to argument positions, not to where they sit in the sentence, so
     * Hungarian word order can move them: row 14 puts {1} first, and the arguments IOException and
     * a.xml yield a.xml bezárásakor IOException történt. Row 6 uses its {0} only once, so it still
     * takes one argument like the other bundles. Any new row needs the same key here as in every
     * other locale, or lookups for that key find nothing in this table.
     */
    private static final Object[][] CONTENTS = {
        /*  0 */ { "J2EE XML-00001",
"Az elemfelold\u00f3 konfigur\u00e1ci\u00f3s f\u00e1jlja ({0}) nem tal\u00e1lhat\u00f3. A hiba miatt az XML-\u00e9rv\u00e9nyes\u00edt\u00e9s nem lehets\u00e9ges" },
        /*  1 */ { "J2EE XML-00002",
"Bemeneti-kimeneti hiba t\u00f6rt\u00e9nt {0} olvas\u00e1sakor. Gy\u0151z\u0151dj\u00f6n meg arr\u00f3l, hogy a f\u00e1jl olvashat\u00f3" },
        /*  2 */ { "J2EE XML-00003",
"Az elem regisztr\u00e1l\u00e1sa a nyilv\u00e1nos {0} azonos\u00edt\u00f3 haszn\u00e1lat\u00e1val t\u00f6rt\u00e9nt a k\u00f6vetkez\u0151 helyen: {1}" },
        /*  3 */ { "J2EE XML-00004",
"Az elem regisztr\u00e1l\u00e1sa a(z) {0} rendszerazonos\u00edt\u00f3 haszn\u00e1lat\u00e1val t\u00f6rt\u00e9nt a k\u00f6vetkez\u0151 helyen: {1}" },
        /*  4 */ { "J2EE XML-00005",
"Kiv\u00e9tel t\u00f6rt\u00e9nt" },
        /*  5 */ { "J2EE XML-00006",
"Az elem felold\u00e1sa a(z) {0} nyilv\u00e1nos azonos\u00edt\u00f3, a(z) {1} rendszerazonos\u00edt\u00f3 vagy a(z) {2} hely haszn\u00e1lat\u00e1val sikeres volt" },
        /*  6 */ { "J2EE XML-00007",
"Az elem sem a f\u00e1jlok, sem a f\u00e1jl-URL-ek k\u00f6z\u00f6tt nem tal\u00e1lhat\u00f3. A rendszer ellen\u0151rzi {0} oszt\u00e1lyel\u00e9r\u00e9si \u00fatvonal\u00e1t." },
        /*  7 */ { "J2EE XML-00008",
"Az elem f\u00e1jlk\u00e9nt vagy f\u00e1jl-URL-k\u00e9nt megtal\u00e1lhat\u00f3 a k\u00f6vetkez\u0151 helyen: {0}" },
        /*  8 */ { "J2EE XML-00009",
"A(z) {0} elem megtal\u00e1lhat\u00f3 az oszt\u00e1lyel\u00e9r\u00e9si \u00fatvonalban" },
        /*  9 */ { "J2EE XML-00010",
"{0} elem nem tal\u00e1lhat\u00f3 az oszt\u00e1lyel\u00e9r\u00e9si \u00fatvonalban" },
        /* 10 */ { "J2EE XML-00011",
"Az elemfelold\u00f3 {0} haszn\u00e1lat\u00e1val sikeresen l\u00e9trej\u00f6tt" },
        /* 11 */ { "J2EE XML-00012",
"Az elemfelold\u00f3 az oszt\u00e1lyel\u00e9r\u00e9si \u00fatvonalban tal\u00e1lhat\u00f3 {0} haszn\u00e1lat\u00e1val sikeresen l\u00e9trej\u00f6tt" },
        /* 12 */ { "J2EE XML-00013",
"A(z) {0} entity-resolver-config olvas\u00e1sa bemeneti-kimeneti kiv\u00e9telt okozott: {1}" },
        /* 13 */ { "J2EE XML-00014",
"A(z) {0} entity-resolver-config olvas\u00e1sa SAXException kiv\u00e9telt okozott: {1}" },
        /* 14 */ { "J2EE XML-00015",
"{1} bez\u00e1r\u00e1sakor {0} t\u00f6rt\u00e9nt" },
    };

    /**
     * Returns the single static table on each call, so every instance reads the same rows.
     */
    protected Object[][] getContents () {
        return CONTENTS;
    }
}
