/*
 * Supplies German translations of the deployment error patterns as a java.util.ListResourceBundle,
 * under the same code keys 1000 to 1038 as the English base bundle. ResourceBundle.getBundle picks
 * this class for a German locale by its _de suffix and chains the base bundle behind it as parent.
 * A key found here therefore wins, and any other falls through to the English text. The public
 * constants repeat the base bundle's values one for one, so a constant from either class looks up
 * the same row. For every key, the placeholder numbers in the German pattern match those in the
 * English pattern, so one argument array serves both languages.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

/**
 * Like the base bundle, it keeps no state and must stay public with a no-argument constructor so
 * that ResourceBundle.getBundle can instantiate it by name.
 */
public class DeploymentExceptionsMessageBundle_de extends ListResourceBundle
{
  // my range of message codes
  public static final String EXCEPTION_PARSING_XML                 = "1000";
  public static final String UNKNOWN_XML_TAG                       = "1001";
  public static final String UNKNOWN_XML_TAG2                      = "1002";
  public static final String UNKNOWN_XML_VALUE                     = "1003";
  public static final String UNKNOWN_XML_ATTRIBUTE                 = "1004";
  /**
   * Codes 1005 to 1014 deal with persistence units, datasources and EntityManagerFactory creation
   * and binding. The German patterns keep terms such as EntityManagerFactory and
   * PersistenceProvider in English.
   */
  public static final String MULTIPLE_PUS_WITH_SAME_NAME           = "1005";
  public static final String UNKNOWN_PERSITENCE_UNIT               = "1006";
  /**
   * The one pattern in this group with no placeholder beyond {0}.
   */
  public static final String MISSING_PERSITENCE_UNIT_NAME          = "1007";
  public static final String EXCEPTION_CREATING_PU_ROOT            = "1008";
  public static final String EXCEPTION_CREATING_ENTITY_JAR         = "1009";
  public static final String UNABLE_TO_RESOLVE_DATASOURCE          = "1010";
  public static final String EXCEPTION_BINDING_PU                  = "1011";
  public static final String EXCEPTION_CREATING_EMF                = "1012";
  public static final String EXCEPTION_BINDING_EMF                 = "1013"; 
  public static final String EXCEPTION_TRANSFORMING_CLASS          = "1014";
  
  /**
   * Interceptor and ejb-jar.xml codes start here and run without gaps up to 1038.
   */
  public static final String DUPLICATE_INTERCEPTOR                 = "1015";
  public static final String MISSING_AROUND_INVK_OR_CLLBCK         = "1016";
  public static final String DUPLICATE_TAG                         = "1017";
  public static final String MISSING_OR_NULL_TAG                   = "1018";
  public static final String MISSING_BINDING_EJB_NAME              = "1019";
  public static final String MULTIPLE_DFLT_INTCPTR_BNDNGS          = "1020";
  public static final String MULTIPLE_CLASS_INTCPTR_BNDNGS         = "1021";
  public static final String MISSING_INTERCEPTOR_CLASS             = "1022";
  public static final String ERR_INSTANTIATING_INTERCEPTOR         = "1023";
  /**
   * Placeholders follow the English order. The arguments (x, "Audit", "log", "InvocationContext")
   * yield "[x] - Die Methode log für die Interceptor-Klasse Audit ..." and end with "Argumenttyp:
   * InvocationContext.", so {2} is the method and {1} the class.
   */
  public static final String MISSING_INTERCEPTOR_METHOD            = "1024";
  /**
   * The pattern writes the wildcard as ''*''. java.text.MessageFormat reads a single apostrophe as
   * the start of quoted text, so the doubled form is what prints one literal apostrophe on each
   * side of the star.
   */
  public static final String INVALID_BINDING_EJB_NAME              = "1025";
  public static final String DEFAULT_BINDING_WITH_METHOD           = "1026";
  public static final String INVALID_LIFECYCLE_CLLBCK_NAME         = "1027";
  public static final String MISSING_INTERCEPTOR_DEF               = "1028";
  public static final String DUPLICATE_INTERCEPTOR_CLLBACK         = "1029";
  public static final String INTERCEPTOR_CLASS_NOT_DEFINED         = "1030";
  public static final String EXCEPTION_GET_DOCUMENT_ROOT           = "1031";
  /**
   * ''bean'' and ''singleton'' use the same doubling, so MessageFormat output shows 'bean' and
   * 'singleton' with plain single quotes.
   */
  public static final String ILLEGAL_INTERCEPTORY_TYPE             = "1032";
  public static final String ILLEGAL_TAG_WITH_INTCPR_ORDER         = "1033";
  public static final String EXCEPTION_INSTANTIATE_DM              = "1034";
  public static final String EXCEPTION_GETTING_PU_ROOTS            = "1035";
  public static final String ERR_STATIC_FINAL_INTERCEPTOR_METHOD   = "1036";
  public static final String INVALID_CALLBACK_CLASS                = "1037";
  /**
   * The last code is 1038. A new code needs both its constant and its row in this bundle and in
   * the base bundle, or German lookups fall back to the English text.
   */
  public static final String OVERRIDDEN_CALLBACK_METHOD            = "1038";
  
  
  private static final Object [][] CONTENTS =
  {
    { EXCEPTION_PARSING_XML,           "[{0}] - Exception beim Laden/Parsen der XML-Datei: {1}" },
    { UNKNOWN_XML_TAG,                 "[{0}] - Unbekanntes <{1}>-Subtag: {2}." },
    { UNKNOWN_XML_TAG2,                "[{0}] - Unbekanntes <{1}>-Subtag: {2}.  Nur <{3}> ist g\u00fcltig." },
    { UNKNOWN_XML_VALUE,               "[{0}] - Unbekannter {1}-Wert: {2}.  Nur {3} ist g\u00fcltig." },
    { UNKNOWN_XML_ATTRIBUTE,           "[{0}] - Unbekanntes <{1}>-Attribut: {2}." },
    { MULTIPLE_PUS_WITH_SAME_NAME,     "[{0}] - Mehrere Persistence-Einheiten mit dem Namen \"{1}\" sind im selben G\u00fcltigkeitsbereich definiert." },
    { UNKNOWN_PERSITENCE_UNIT,         "[{0}] - Unbekannte Persistence-Einheit mit dem Namen \"{1}\"." },
    { MISSING_PERSITENCE_UNIT_NAME,    "[{0}] - Fehlender Name der Persistence-Einheit. Es kann nur der Standardname der Einheit verwendet werden, wenn eine einzelne Persistence-Einheit definiert ist." },
    { EXCEPTION_CREATING_PU_ROOT,      "[{0}] - Exception beim Erstellen von URL f\u00fcr Persistence Root: {1}" },
    { EXCEPTION_CREATING_ENTITY_JAR,   "[{0}] - Exception beim Erstellen von URL f\u00fcr JAR-Datei der Entity {1} in Persistence Root: {2}" },
    { UNABLE_TO_RESOLVE_DATASOURCE,    "[{0}] - Datenquelle kann nicht aufgel\u00f6st werden: {1}" },
    { EXCEPTION_BINDING_PU,            "[{0}] - Exception beim Binden der Persistence-Einheit: {1} in EJBContext unter dem Namen {2}." },
    { EXCEPTION_CREATING_EMF,          "[{0}] - Exception beim Erstellen von EntityManagerFactory mit PersistenceProvider-Klasse {1} f\u00fcr Persistence-Einheit {2}." },
    { EXCEPTION_BINDING_EMF,           "[{0}] - Exception beim Binden von EntityManagerFactory an {1} im JNDI-Namespace der Anwendung." }, 
    { EXCEPTION_TRANSFORMING_CLASS,    "[{0}] - Exception bei der Transformation von Entity-Klasse {1} mit Class Loader {2}." }, 

    { DUPLICATE_INTERCEPTOR,           "[{0}] - Interceptor-Definition in der Datei ejb-jar.xml f\u00fcr {1} mehrfach vorhanden." },
    { MISSING_AROUND_INVK_OR_CLLBCK,   "[{0}] - Es wurden keine <around-invoke>- oder Lebenszyklus-Callbacks f\u00fcr Interceptor {1} angegeben." },
    { DUPLICATE_TAG,                   "[{0}] - <{1}>-Subtag: <{2}> kann nicht mehrmals definiert werden." },
    { MISSING_OR_NULL_TAG,             "[{0}] - <{2}>-Tag fehlt oder ist Null unter <{1}>" },
    { MISSING_BINDING_EJB_NAME,        "[{0}] - <ejb-name> fehlt oder ist Null f\u00fcr eines der <interceptor-binding>-Tags." },
    { MULTIPLE_DFLT_INTCPTR_BNDNGS,    "[{0}] - Es sind mehrere Standard-interceptor-bindings definiert. Es ist nur 1 zul\u00e4ssig." },
    { MULTIPLE_CLASS_INTCPTR_BNDNGS,   "[{0}] - Es sind mehrere Klassen-interceptor-bindings f\u00fcr {1} definiert. Es ist nur 1 pro <ejb-name> zul\u00e4ssig" },
    { MISSING_INTERCEPTOR_CLASS,       "[{0}] - Die Interceptor-Klasse {1} konnte nicht gefunden werden." },
    { ERR_INSTANTIATING_INTERCEPTOR,   "[{0}] - Die Interceptor-Klasse {1} konnte nicht instanziiert werden." },
    { MISSING_INTERCEPTOR_METHOD,      "[{0}] - Die Methode {2} f\u00fcr die Interceptor-Klasse {1} (oder eine der zugeh\u00f6rigen Superklassen) ist nicht vorhanden oder verf\u00fcgt nicht \u00fcber den erwarteten Argumenttyp: {3}." },
    { INVALID_BINDING_EJB_NAME,        "[{0}] - <ejb-name> {1} ist ung\u00fcltig f\u00fcr eines der <interceptor-binding>-Tags. Wenn es einen Platzhalter ''*'' enth\u00e4lt, kann es keine anderen Zeichen enthalten" },
    { DEFAULT_BINDING_WITH_METHOD,     "[{0}] - Das Standard-interceptor-binding (ejb-name == *) kann \u00fcber kein <method>-Tag verf\u00fcgen." },
    { INVALID_LIFECYCLE_CLLBCK_NAME,   "[{0}] - Eine Callback-Methode f\u00fcr den EJB 2.1-Lebenszyklus ({2}) muss durch @{1} mit einer Annotation versehen oder als Callback in XML deklariert werden, wenn sie mit anderen Lebenszyklus-Callbacks in der Bean-Hierarchie verwendet wird." },
    { MISSING_INTERCEPTOR_DEF,         "[{0}] - Eines der Interceptor Bindings f\u00fcr dieses Bean referenziert einen nicht definierten Interceptor {1}." },

    { DUPLICATE_INTERCEPTOR_CLLBACK,   "[{0}] Das Interceptor Callback {1} kann nicht mehr als einmal ({2} und {3}) in derselben Klasse deklariert werden: {4}." },
    { INTERCEPTOR_CLASS_NOT_DEFINED,   "[{0}]  - F\u00fcr eine der <interceptor>-Definitionen ist keine <interceptor-class> definiert." },
    { EXCEPTION_GET_DOCUMENT_ROOT,     "[{0}] - Exception beim Abrufen von Dokument-Root: {1}" },
    { ILLEGAL_INTERCEPTORY_TYPE,       "[{0}] - Unzul\u00e4ssiger Wert f\u00fcr interceptor-type: {1}. Muss ''bean'' (Standard) oder ''singleton'' sein." },
    { ILLEGAL_TAG_WITH_INTCPR_ORDER,   "[{0}] - Es ist Ihnen nicht erlaubt, das Subtag interceptor-binding zu verwenden: {1}, wenn interceptor-order verwendet wird." },
    { EXCEPTION_INSTANTIATE_DM,        "[{0}] - Exception beim Instanziieren des Abh\u00e4ngigkeits-Managers f\u00fcr Interceptor-Klasse {1}." },
    { EXCEPTION_GETTING_PU_ROOTS,      "[{0}] - Exception beim Abrufen der Persistence-Einheit-Roots: {1}" },

    { ERR_STATIC_FINAL_INTERCEPTOR_METHOD,  "[{0}] - Interceptor-Methode {1} in der Interceptor-Klasse {2} darf nicht als final oder statisch deklariert werden." },
    { INVALID_CALLBACK_CLASS,               "[{0}] - Die callback-class {2}, die f\u00fcr den Callback {3} definiert wurde, stimmt nicht mit der Interceptor-Klasse {1} oder einer der zugeh\u00f6rigen Superklassen \u00fcberein." },
    { OVERRIDDEN_CALLBACK_METHOD,           "[{0}] - Die Callback-Methode f\u00fcr den Lebenszyklus-Interceptor {1}, die in Klasse {2} definiert wurde, ist im Deployment-Deskriptor ejb-jar.xml nicht sichtbar, da sie in Klasse {3} au\u00dfer Kraft gesetzt wird." },
    
  };

  /**
   * ListResourceBundle reads these rows to answer lookups through this bundle. A key absent here
   * is then sought in the English parent before MissingResourceException is thrown.
   */
  protected Object[][] getContents()
  {
    // Hands back the static array itself, shared by every instance of this bundle.
    return CONTENTS;
  }
}
