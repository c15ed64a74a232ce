/*
 * Provides German patterns for the same validation codes, which ResourceBundle.getBundle chooses
 * for a de locale, with the unsuffixed ValidationExceptionsMessageBundle as its parent. It
 * redeclares the same public code constants. It also maps every key the base bundle has, including
 * SPEC_SECTION, so German lookups of these keys are answered here without reaching the parent.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

public class ValidationExceptionsMessageBundle_de extends ListResourceBundle
{
    /**
     * Values must stay identical to the base bundle's constants. Callers may use either class's
     * constant, and a mismatch would point one lookup at a different or absent key.
     */
    public static final String MISSING_EJB_NAME =
            "0001";

    public static final String MISSING_EJB_CLASS =
            "0002";

    public static final String UNABLE_TO_LOAD_BEAN_CLASS =
            "0003";

    public static final String UNABLE_TO_RESOLVE_EJB_ANNOT =
            "0004";

    public static final String EJB_ANNOT_RESOLVES_TO_MULT =
            "0005";

    public static final String MIN_EXCEEDS_MAX =
            "0006";

    public static final String UNKNOWN_JAR_IN_MESS_DEST_LINK =
            "0007";

    public static final String DEST_LINK_TARGET_MISMATCH =
            "0008";

    public static final String UNKNOWN_DEST_LINK =
            "0009";

    public static final String UNKNOWN_SEC_IDENTITY =
            "0010";

    /**
     * As in the base bundle, codes 0011 to 0017 have no entries here.
     */
    public static final String UNEXPECTED_HOME_METHOD =
            "0018";

    public static final String STATELESS_CREATE_METHOD_ARGS =
            "0019";

    public static final String MUST_THROW_REMOTEEXCEPTION =
            "0020";

    public static final String MUST_THROW_CREATEEXCEPTION =
            "0021";

    public static final String MUST_RETURN_TYPE =
            "0022";

    public static final String MUST_HAVE_INIT_METHOD =
            "0023";

    public static final String MULTIPLE_INIT_METHOD =
            "0024";

    /**
     * Keys here are string literals, not the constants above. A renumbered constant with an
     * unchanged literal leaves this bundle without that key, and the lookup passes to the parent
     * chain. Each pattern keeps the base bundle's placeholder numbers, so the same argument arrays
     * format correctly in both languages. The trailing comma adds no element.
     */
    static final private Object[][] CONTENTS = {
            {
                    "SPEC_SECTION", ", siehe Abschnitt {0} der Spezifikation von EJB {1}"
            }, {
                    "0001", "{0} - Bean mit fehlendem ejb-name"
            }, {
                    "0002", "{0} - Bean mit fehlender ejb-class"
            }, {
                    "0003", "{0} - ejb-class {1} kann nicht geladen werden"
            }, {
                    "0004", "{0} - Annotation @EJB {1} kann nicht aufgel\u00f6st werden"
            }, {
                    "0005", "{0} - Die Annotation @EJB {1} wird f\u00fcr mehr als ein m\u00f6gliches Bean aufgel\u00f6st"
            }, {
                    "0006", "{0} - min-instances \"{1}\" kann max-instances \"{2}\" nicht \u00fcberschreiten"
            }, {
                    "0007", "{0} - Unbekanntes ejb-jar \"{1}\" in referenziertem message-destination-link f\u00fcr Referenz \"{2}\""
            }, {
                    "0008", "{0} - Fehlende \u00dcbereinstimmung f\u00fcr Ziel von destination-link f\u00fcr <message-destination-ref> \"{1}\": Das Zielobjekt muss typkompatibel mit dem im Assembly-Deskriptor deklarierten Typ sein, der im Assembly-Deskriptor deklariert ist. Der Referenztyp ist {2}, der Zieltyp jedoch {3}"
            }, {
                    "0009", "{0} - message-destination-link {1} f\u00fcr Referenz oder MDB {2} muss mit dem Namen eines Zieles \u00fcbereinstimmen, das von einem <message-destination>-Element im Assembly-Deskriptor definiert ist"
            }, {
                    "0010", "{0} - Keine Rolle mit dem Namen \"{1}\" wie in <security-identity> angegeben"
            }, {
                    "0018", "{0} - Unerwartete Methode {1} in Standardverzeichnis-Schnittstelle"
            }, {
                    "0019", "{0} - create-Methoden mit dem Status Stateless k\u00f6nnen keine Argumente deklarieren: {1}"
            }, {
                    "0020", "{0} - Methode {1} muss eine java.rmi.RemoteException ausl\u00f6sen"
            }, {
                    "0021", "{0} - Methode {1} muss eine javax.ejb.CreateException ausl\u00f6sen"
            }, {
                    "0022", "{0} - Methode {1} muss Typ {2} zur\u00fcckgeben"
            }, {
                    "0023", "{0} - Methode {1} muss in der Bean-Klasse \u00fcber eine init-Methode oder ejbCreate-Methode verf\u00fcgen"
            }, {
                    "0024", "{0} - Session-Beans mit dem Status Stateful d\u00fcrfen nicht \u00fcber mehrere init-Methoden verf\u00fcgen: {1}"
            },
    };

    /**
     * Hands ListResourceBundle the shared static array, which it reads to build the lookup for the
     * de locale.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
