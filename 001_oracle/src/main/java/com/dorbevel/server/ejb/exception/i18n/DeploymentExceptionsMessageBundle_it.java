/*
 * Supplies Italian texts for deployment error messages, keyed by four-digit numeric strings from
 * "1000" to "1038". The public constants give callers symbolic names for those keys, and the
 * CONTENTS table maps each key to a message pattern. When a resource bundle lookup for this base
 * name resolves to the Italian locale, ResourceBundle creates this class and reads the table
 * through getContents. Each text is a java.text.MessageFormat pattern: argument {0} fills the
 * bracketed prefix and the later arguments fill the numbered placeholders.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

/**
 * The "_it" suffix is what lets ResourceBundle.getBundle pick this class for Italian locales, and
 * the implicit public no-argument constructor is what the loader uses to create it.
 */
public class DeploymentExceptionsMessageBundle_it extends ListResourceBundle {
    /**
     * Each constant holds the same string as one key in CONTENTS. Renaming a constant is harmless,
     * but changing its value without changing the matching key makes getString throw
     * MissingResourceException.
     */
    public static final String EXCEPTION_PARSING_XML = "1000";
    public static final String UNKNOWN_XML_TAG = "1001";
    /**
     * Key "1002" is "1001" plus a fourth placeholder, {3}, which names the only tag that is valid,
     * so callers of this key must pass one more argument.
     */
    public static final String UNKNOWN_XML_TAG2 = "1002";
    public static final String UNKNOWN_XML_VALUE = "1003";
    public static final String UNKNOWN_XML_ATTRIBUTE = "1004";
    public static final String MULTIPLE_PUS_WITH_SAME_NAME = "1005";
    public static final String UNKNOWN_PERSITENCE_UNIT = "1006";
    public static final String MISSING_PERSITENCE_UNIT_NAME = "1007";
    public static final String EXCEPTION_CREATING_PU_ROOT = "1008";
    public static final String EXCEPTION_CREATING_ENTITY_JAR = "1009";
    public static final String UNABLE_TO_RESOLVE_DATASOURCE = "1010";
    public static final String EXCEPTION_BINDING_PU = "1011";
    public static final String EXCEPTION_CREATING_EMF = "1012";
    public static final String EXCEPTION_BINDING_EMF = "1013";
    public static final String EXCEPTION_TRANSFORMING_CLASS = "1014";
    public static final String DUPLICATE_INTERCEPTOR = "1015";
    public static final String MISSING_AROUND_INVK_OR_CLLBCK = "1016";
    public static final String DUPLICATE_TAG = "1017";
    public static final String MISSING_OR_NULL_TAG = "1018";
    public static final String MISSING_BINDING_EJB_NAME = "1019";
    public static final String MULTIPLE_DFLT_INTCPTR_BNDNGS = "1020";
    public static final String MULTIPLE_CLASS_INTCPTR_BNDNGS = "1021";
    public static final String MISSING_INTERCEPTOR_CLASS = "1022";
    public static final String ERR_INSTANTIATING_INTERCEPTOR = "1023";
    public static final String MISSING_INTERCEPTOR_METHOD = "1024";
    public static final String INVALID_BINDING_EJB_NAME = "1025";
    public static final String DEFAULT_BINDING_WITH_METHOD = "1026";
    public static final String INVALID_LIFECYCLE_CLLBCK_NAME = "1027";
    public static final String MISSING_INTERCEPTOR_DEF = "1028";
    public static final String DUPLICATE_INTERCEPTOR_CLLBACK = "1029";
    public static final String INTERCEPTOR_CLASS_NOT_DEFINED = "1030";
    public static final String EXCEPTION_GET_DOCUMENT_ROOT = "1031";
    /**
     * The "1032" pattern writes ''bean'' and ''singleton'', so the formatted message shows both
     * words inside single quotes.
     */
    public static final String ILLEGAL_INTERCEPTORY_TYPE = "1032";
    public static final String ILLEGAL_TAG_WITH_INTCPR_ORDER = "1033";
    public static final String EXCEPTION_INSTANTIATE_DM = "1034";
    public static final String EXCEPTION_GETTING_PU_ROOTS = "1035";
    public static final String ERR_STATIC_FINAL_INTERCEPTOR_METHOD = "1036";
    public static final String INVALID_CALLBACK_CLASS = "1037";
    public static final String OVERRIDDEN_CALLBACK_METHOD = "1038";

    /**
     * Each row pairs a key with a MessageFormat pattern. A doubled apostrophe, as in "l''analisi",
     * prints as one apostrophe, while a lone apostrophe would start quoted text and turn the
     * placeholders after it into literal text. Placeholders need not appear in order: "1018" uses
     * {2} before {1}, and "1024" uses {2}, {1}, {3}, so callers must pass arguments by position,
     * not by reading order. Formatting "1006" with the arguments "app" and "orders" gives: [app] -
     * Unità di persistenza sconosciuta con nome "orders".
     */
    private static final Object[][] CONTENTS = { { "1000", "[{0}] - Eccezione durante il caricamento o l''analisi del file xml: {1}" }, { "1001", "[{0}] - Tag secondaria <{1}> sconosciuta: {2}." }, { "1002", "[{0}] - Tag secondaria <{1}> sconosciuta: {2}. Solo <{3}> è valida." }, { "1003", "[{0}] - Valore {1} sconosciuto: {2}. Solo {3} è valido." }, { "1004", "[{0}] - Attributo <{1}> sconosciuto: {2}." }, { "1005", "[{0}] - Sono state definite più unità di persistenza con nome \"{1}\" per lo stesso ambito." }, { "1006", "[{0}] - Unità di persistenza sconosciuta con nome \"{1}\"." }, { "1007", "[{0}] - Nome dell''unità di persistenza mancante. È possibile utilizzare solo un nome di unità predefinito se è stata definita un''unica unità di persistenza." }, { "1008", "[{0}] - Eccezione durante la creazione dell''URL per la radice persistenza {1}." }, { "1009", "[{0}] - Eccezione durante la creazione dell''URL per il file jar dell''entità {1} nella radice persistenza {2}." }, { "1010", "[{0}] - Impossibile risolvere l''origine dati {1}." }, { "1011", "[{0}] - Eccezione durante l''associazione dell''unità di persistenza {1} in EJBContext con il nome {2}." }, { "1012", "[{0}] - Eccezione durante la creazione di EntityManagerFactory tramite la classe PersistenceProvider {1} nell''unità di persistenza {2}." }, { "1013", "[{0}] - Eccezione durante l''associazione di EntityManagerFactory a {1} nello spazio di nomi jndi dell''applicazione." }, { "1014", "[{0}] - Eccezione durante la trasformazione della classe di entità {1} utilizzando il loader di classe {2}." }, { "1015", "[{0}] - Definizione di interceptor duplicata nel file ejb-jar.xml per {1}." }, { "1016", "[{0}] - Nessuna tag <around-invoke> o nessun callback della durata è stato specificato per l''interceptor {1}." }, { "1017", "[{0}] - Impossibile definire più volte la tag secondaria <{1}>: <{2}>." }, { "1018", "[{0}] - Tag <{2}> mancante o nulla in <{1}>." }, { "1019", "[{0}] - <ejb-name> mancante o nulla per una delle tag <interceptor-binding>." }, { "1020", "[{0}] - Sono stati definiti più interceptor-binding predefiniti. È consentito un solo interceptor-binding." }, { "1021", "[{0}] - Sono stati definiti più interceptor-binding di classe per {1}. È consentito un solo interceptor-binding per <ejb-name>." }, { "1022", "[{0}] - Impossibile trovare la classe di interceptor {1}." }, { "1023", "[{0}] - Impossibile creare un''istanza della classe di interceptor {1}." }, { "1024", "[{0}] - Il metodo {2} nella classe di interceptor {1} o in una delle relative classi superiori non esiste oppure per tale metodo non è stato specificato il tipo di argomento previsto: {3}." }, { "1025", "[{0}] - <ejb-name> {1} non valida per una delle tag <interceptor-binding>. Se contiene un carattere jolly ''*'', non può contenere altri caratteri." }, { "1026", "[{0}] - L''interceptor-binding predefinito (ejb-name == *) non può avere una tag <method>." }, { "1027", "[{0}] - Un metodo EJB 2.1 ({2}) di callback della durata, se utilizzato con altri callback della durata nella gerarchia dei bean, deve essere annotato con @{1} oppure dichiarato come callback in xml." }, { "1028", "[{0}] - Uno degli interceptor-binding per questo bean fa riferimento a un interceptor non definito {1}." }, { "1029", "[{0}] - Il callback dell''interceptor {1} non può essere dichiarato più volte ({2} e {3}) nella stessa classe: {4}." }, { "1030", "[{0}] - Per una delle definizioni <interceptor> non è stata definita una tag <interceptor-class>." }, { "1031", "[{0}] - Eccezione durante il recupero della radice del documento: {1}" }, { "1032", "[{0}] - Valore di interceptor-type non valido: {1}. Deve essere ''bean'' (impostazione predefinita) oppure ''singleton''." }, { "1033", "[{0}] - Non è consentito utilizzare la tag secondaria <interceptor-binding>: {1} se viene utilizzato interceptor-order." }, { "1034", "[{0}] - Eccezione durante la creazione dell''istanza di Dependency Manager per la classe di interceptor {1}." }, { "1035", "[{0}] - Eccezione durante il recupero delle radici dell''unità di persistenza: {1}." }, { "1036", "[{0}] - Il metodo dell''interceptor {1} nella classe di interceptor {2} non deve essere dichiarato come finale o statico." }, { "1037", "[{0}] - La classe di callback {2} definita per il callback {3} non corrisponde alla classe di interceptor {1} o a una qualsiasi delle relative classi superiori." }, { "1038", "[{0}] - Nel descrittore di distribuzione ejb-jar.xml, il metodo di callback {1} per l''interceptor della durata definito nella classe {2} non è visibile poiché è stato sostituito nella classe {3}." } };

    /**
     * ListResourceBundle calls this once to build its lookup table and then answers getString and
     * getObject from that table. Every key and value here must be non-null, because
     * ListResourceBundle throws NullPointerException on a null entry when it builds the table.
     */
    @Override    
    protected Object[][] getContents() {
        return CONTENTS;
    }
}
