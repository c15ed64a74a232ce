/*
 * Supplies the Canadian French texts for the same fifteen XML log messages, as rows that pair a
 * message key with a placeholder pattern. getContents passes the table to the LogMessageBundle
 * superclass, which does the lookup; the class holds nothing else.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Resource bundle for loggable and localizable messages.
 */
public class XMLMessageBundle_fr_CA extends LogMessageBundle
    implements XMLMessageIDs
{
    /**
     * Every row matches XMLMessageBundle_fr key for key and text for text, so a change to one file
     * needs the same change in the other to keep the two locales alike. As a worked case, row 14
     * with arguments IOException and a.xml yields IOException lors de la fermeture de a.xml.
     * Apostrophes stay doubled so MessageFormat prints one and still fills the placeholders that
     * follow.
     */
    private static final Object[][] CONTENTS = {
        /*  0 */ { "J2EE XML-00001",
"Le fichier de configuration ({0}) du r\u00e9solveur d''entit\u00e9 est introuvable. Cette erreur va emp\u00eacher la validation XML" },
        /*  1 */ { "J2EE XML-00002",
"Exception IOException d\u00e9tect\u00e9e lors de la lecture de {0}. V\u00e9rifiez que le fichier est lisible" },
        /*  2 */ { "J2EE XML-00003",
"ID public {0} utilis\u00e9 pour inscrire l''entit\u00e9 \u00e0 l''emplacement {1}" },
        /*  3 */ { "J2EE XML-00004",
"ID syst\u00e8me {0} utilis\u00e9 pour inscrire l''entit\u00e9 \u00e0 l''emplacement {1}" },
        /*  4 */ { "J2EE XML-00005",
"Exception d\u00e9tect\u00e9e" },
        /*  5 */ { "J2EE XML-00006",
"Entit\u00e9 r\u00e9solue \u00e0 l''aide de l''ID public {0}, de l''ID syst\u00e8me {1} ou de l''emplacement {2} " },
        /*  6 */ { "J2EE XML-00007",
"Entit\u00e9 introuvable, que ce soit en tant que fichier ou en tant qu''URL de fichier. Recherche de {0} dans la variable d''environnement CLASSPATH" },
        /*  7 */ { "J2EE XML-00008",
"Entit\u00e9 trouv\u00e9e en tant que fichier ou en tant qu''URL de fichier dans {0}" },
        /*  8 */ { "J2EE XML-00009",
"Entit\u00e9 {0} trouv\u00e9e dans la variable d''environnement CLASSPATH" },
        /*  9 */ { "J2EE XML-00010",
"Entit\u00e9 {0} introuvable dans la variable d''environnement CLASSPATH" },
        /* 10 */ { "J2EE XML-00011",
"R\u00e9solveur d''entit\u00e9 cr\u00e9\u00e9 avec : {0}  " },
        /* 11 */ { "J2EE XML-00012",
"R\u00e9solveur d''entit\u00e9 cr\u00e9\u00e9 avec : {0}, d\u00e9tect\u00e9 dans la variable d''environnement CLASSPATH " },
        /* 12 */ { "J2EE XML-00013",
"La lecture d''entity-resolver-config {0} a g\u00e9n\u00e9r\u00e9 l''exception IOException {1}" },
        /* 13 */ { "J2EE XML-00014",
"La lecture d''entity-resolver-config {0} a g\u00e9n\u00e9r\u00e9 l''exception SAXException {1}" },
        /* 14 */ { "J2EE XML-00015",
"{0} lors de la fermeture de {1}" },
    };

    /**
     * Hands back the shared static table itself, the same array on every call.
     */
    protected Object[][] getContents () {
        return CONTENTS;
    }
}
