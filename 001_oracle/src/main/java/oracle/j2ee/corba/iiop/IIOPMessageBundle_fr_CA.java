/*
 * French text for Canada under the same eight IIOP message keys, returned to LogMessageBundle
 * through getContents.
 */
package oracle.j2ee.corba.iiop;

import oracle.j2ee.logging.IIOPMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class IIOPMessageBundle_fr_CA
    extends LogMessageBundle implements IIOPMessageIDs {

    /**
     * Each row matches the fr bundle word for word, including the doubled apostrophes in 08001,
     * which MessageFormat pattern syntax reads as one apostrophe each, e.g. "d''environnement"
     * prints as "d'environnement"; edits to either French table should be mirrored in the other.
     */
    private static final Object[][] CONTENTS = {

                    {"J2EE IIOP-00001",
                     "Impossible d'obtenir l'instance ORB"},

                    {"J2EE IIOP-00002",
                     "Erreur lors de l'activation du POA"},

                    {"J2EE IIOP-00003",
                     "Erreur lors de la recherche du POA racine"},

                    {"J2EE IIOP-08001",
                     "Avec une clé de portefeuille (wallet) ou une banque d''éléments sécurisés, " +
                     "le fournisseur de sécurité Oracle implémenté par {0}" +
                     " doit figurer dans la variable d''environnement CLASSPATH " +
                     "pour éviter {1}"},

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
