/*
 * Provides Italian patterns for EJB validation messages. ListResourceBundle takes the rows
 * returned by getContents and serves them by key, while the constants let calling code refer to
 * keys by name instead of by number. Placeholders {0} through {3} are filled with arguments at
 * format time.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

/**
 * getBundle chooses this class for any locale whose language is Italian, since its name ends in
 * "_it" with no country part.
 */
public class ValidationExceptionsMessageBundle_it extends ListResourceBundle
{
    /**
     * These values are the lookup keys. Renaming a constant is harmless, but changing its value
     * breaks the match with its CONTENTS row unless both change together.
     */
    public static final String MISSING_EJB_NAME = "0001";
    public static final String MISSING_EJB_CLASS = "0002";
    public static final String UNABLE_TO_LOAD_BEAN_CLASS = "0003";
    public static final String UNABLE_TO_RESOLVE_EJB_ANNOT = "0004";
    public static final String EJB_ANNOT_RESOLVES_TO_MULT = "0005";
    public static final String MIN_EXCEEDS_MAX = "0006";
    public static final String UNKNOWN_JAR_IN_MESS_DEST_LINK = "0007";
    public static final String DEST_LINK_TARGET_MISMATCH = "0008";
    public static final String UNKNOWN_DEST_LINK = "0009";
    public static final String UNKNOWN_SEC_IDENTITY = "0010";
    public static final String UNEXPECTED_HOME_METHOD = "0018";
    public static final String STATELESS_CREATE_METHOD_ARGS = "0019";
    public static final String MUST_THROW_REMOTEEXCEPTION = "0020";
    public static final String MUST_THROW_CREATEEXCEPTION = "0021";
    public static final String MUST_RETURN_TYPE = "0022";
    public static final String MUST_HAVE_INIT_METHOD = "0023";
    public static final String MULTIPLE_INIT_METHOD = "0024";

    /**
     * Apostrophes are doubled, as in l''annotazione, because java.text.MessageFormat treats a lone
     * single quote as the start of quoted text. The doubled form prints one apostrophe and still
     * lets {1} be substituted.
     */
    private static final Object[][] CONTENTS = {
        { "SPEC_SECTION", ", vedere la sezione {0} della specifica EJB {1}" },
        { "0001", "{0} - Bean con tag ejb-name mancante" },
        { "0002", "{0} - Bean con tag ejb-class mancante" },
        { "0003", "{0} - Impossibile caricare ejb-class {1}" },
        { "0004", "{0} - Impossibile risolvere l''annotazione @EJB {1}" },
        { "0005", "{0} - L''annotazione @EJB {1} viene risolta in più di un bean possibile" },
        { "0006", "{0} - min-instances \"{1}\" non può essere maggiore di max-instances \"{2}\"" },
        { "0007", "{0} - Riferimento alla tag ejb-jar \"{1}\" sconosciuta in message-destination-link per il riferimento \"{2}\"" },
        { "0008", "{0} - Mancata corrispondenza della destinazione di destination-link per <message-destination-ref> \"{1}\": Il tipo dell''oggetto di destinazione deve essere compatibile con il tipo dichiarato nel descrittore assemblativo. Il tipo del riferimento è {2} ma il tipo di destinazione è {3}." },
        { "0009", "{0} - message-destination-link {1} per il riferimento o MDB {2} deve corrispondere al nome di una destinazione definita da un elemento <message-destination> nel descrittore assemblativo" },
        { "0010", "{0} - Nessun ruolo denominato \"{1}\" come specificato in <security-identity>" },
        { "0018", "{0} - Metodo {1} imprevisto sull''interfaccia home" },
        { "0019", "{0} - I metodi di creazione senza conservazione dello stato non possono dichiarare argomenti {1}" },
        { "0020", "{0} - Il metodo {1} deve restituire java.rmi.RemoteException" },
        { "0021", "{0} - Il metodo {1} deve restituire javax.ejb.CreateException" },
        { "0022", "{0} - Il metodo {1} deve restituire il tipo {2}" },
        { "0023", "{0} - Il metodo {1} deve avere un metodo init ejbCreate nella classe bean" },
        { "0024", "{0} - I bean di sessione senza conservazione dello stato non possono avere più metodi init {1}" },
    };

    /**
     * Hands the shared static table to ListResourceBundle, which turns it into its lookup map the
     * first time a key is requested.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
