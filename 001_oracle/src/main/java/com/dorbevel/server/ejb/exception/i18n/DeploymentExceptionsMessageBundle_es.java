/*
 * Supplies Spanish texts for deployment error messages, keyed by short numeric strings, through
 * the standard java.util.ResourceBundle lookup. Each public constant is both the key a caller asks
 * for and the first element of one row in the private CONTENTS table. getContents hands that table
 * to ListResourceBundle, which builds its own lookup map from it on the first request for any key.
 * Every text begins with a bracketed {0} slot, and the remaining slots are numbered by position,
 * so argument order follows the numbers rather than the order the slots appear in the Spanish
 * sentence.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by name: the "_es" suffix makes it the candidate for
 * any Spanish locale, and it becomes the parent of a more specific country bundle such as the
 * es_ES one, so keys missing there fall back to the texts here.
 */
public class DeploymentExceptionsMessageBundle_es
    extends ListResourceBundle
{
  // ------------------------------------------------------------------------
  // CONSTANTS
  // ------------------------------------------------------------------------
  public final static String EXCEPTION_PARSING_XML = "1000";
  /**
   * The keys run as consecutive strings from "1000" to "1038" with no gaps or repeats. A repeated
   * key would not fail; the later row in CONTENTS would silently replace the earlier one in the
   * lookup map. A new message needs both a constant here and a matching row in CONTENTS, or
   * getString throws MissingResourceException unless a parent bundle supplies it.
   */
  public final static String UNKNOWN_XML_TAG = "1001";
  public final static String UNKNOWN_XML_TAG2 = "1002";
  public final static String UNKNOWN_XML_VALUE = "1003";
  public final static String UNKNOWN_XML_ATTRIBUTE = "1004";
  public final static String MULTIPLE_PUS_WITH_SAME_NAME = "1005";
  public final static String UNKNOWN_PERSITENCE_UNIT = "1006";
  public final static String MISSING_PERSITENCE_UNIT_NAME = "1007";
  public final static String EXCEPTION_CREATING_PU_ROOT = "1008";
  /**
   * The EXCEPTION_CREATING_ENTITY_JAR text takes two values after {0}: the jar goes into {1} and
   * the persistence root into {2}, so arguments (app, "e.jar", root) read as the jar e.jar in the
   * root root.
   */
  public final static String EXCEPTION_CREATING_ENTITY_JAR = "1009";
  public final static String UNABLE_TO_RESOLVE_DATASOURCE = "1010";
  public final static String EXCEPTION_BINDING_PU = "1011";
  public final static String EXCEPTION_CREATING_EMF = "1012";
  public final static String EXCEPTION_BINDING_EMF = "1013";
  public final static String EXCEPTION_TRANSFORMING_CLASS = "1014";
  public final static String DUPLICATE_INTERCEPTOR = "1015";
  public final static String MISSING_AROUND_INVK_OR_CLLBCK = "1016";
  public final static String DUPLICATE_TAG = "1017";
  /**
   * The MISSING_OR_NULL_TAG text places {2} before {1}. With arguments ("app", "session",
   * "ejb-class"), it says that tag <ejb-class> is missing in <session>, so the child tag is the
   * third argument and the parent tag the second.
   */
  public final static String MISSING_OR_NULL_TAG = "1018";
  public final static String MISSING_BINDING_EJB_NAME = "1019";
  public final static String MULTIPLE_DFLT_INTCPTR_BNDNGS = "1020";
  public final static String MULTIPLE_CLASS_INTCPTR_BNDNGS = "1021";
  public final static String MISSING_INTERCEPTOR_CLASS = "1022";
  public final static String ERR_INSTANTIATING_INTERCEPTOR = "1023";
  public final static String MISSING_INTERCEPTOR_METHOD = "1024";
  /**
   * The INVALID_BINDING_EJB_NAME text writes the wildcard as ''*''. In java.text.MessageFormat
   * pattern syntax, a doubled single quote prints as one quote, so the output shows '*'. A lone
   * quote would instead open a quoted section and stop the placeholders after it from being
   * filled.
   */
  public final static String INVALID_BINDING_EJB_NAME = "1025";
  public final static String DEFAULT_BINDING_WITH_METHOD = "1026";
  public final static String INVALID_LIFECYCLE_CLLBCK_NAME = "1027";
  public final static String MISSING_INTERCEPTOR_DEF = "1028";
  /**
   * The DUPLICATE_INTERCEPTOR_CLLBACK text uses five slots, {0} to {4}, the most of any row. A
   * caller therefore needs five arguments. If the text is passed through MessageFormat, any slot
   * without a matching argument stays in the output as literal {n} text.
   */
  public final static String DUPLICATE_INTERCEPTOR_CLLBACK = "1029";
  public final static String INTERCEPTOR_CLASS_NOT_DEFINED = "1030";
  public final static String EXCEPTION_GET_DOCUMENT_ROOT = "1031";
  /**
   * The ILLEGAL_INTERCEPTORY_TYPE text quotes bean and singleton with doubled single quotes for
   * the same MessageFormat reason as the wildcard in 1025.
   */
  public final static String ILLEGAL_INTERCEPTORY_TYPE = "1032";
  public final static String ILLEGAL_TAG_WITH_INTCPR_ORDER = "1033";
  public final static String EXCEPTION_INSTANTIATE_DM = "1034";
  public final static String EXCEPTION_GETTING_PU_ROOTS = "1035";
  public final static String ERR_STATIC_FINAL_INTERCEPTOR_METHOD = "1036";
  public final static String INVALID_CALLBACK_CLASS = "1037";
  /**
   * The OVERRIDDEN_CALLBACK_METHOD text fills {1} with the callback method, {2} with the class
   * that declares it, and {3} with the class that overrides it.
   */
  public final static String OVERRIDDEN_CALLBACK_METHOD = "1038";

  // ------------------------------------------------------------------------
  // LIFECYCLE
  // ------------------------------------------------------------------------
  protected Object[][] getContents() {
    // Returns the shared static table itself, not a copy. CONTENTS is declared below this method,
    // but it is a static field set when the class initialises, and every key it uses is a
    // compile-time constant. The table is therefore complete before any instance can call this.
    // ListResourceBundle throws NullPointerException while building its map if any row holds a
    // null key or value.
    return CONTENTS;
  }

  // ------------------------------------------------------------------------
  // CONTENTS
  // ------------------------------------------------------------------------
  /**
   * The contents of this <tt>ListResourceBundle</tt>
   */
  private final static Object[][] CONTENTS = {
      { EXCEPTION_PARSING_XML,
      "[{0}]: Excepción al cargar/analizar el archivo xml: {1}"},
      { UNKNOWN_XML_TAG,
      "[{0}]: Subetiqueta <{1}> desconocida: {2}."},
      { UNKNOWN_XML_TAG2,
      "[{0}]: Subetiqueta <{1}> desconocida: {2}. Sólo <{3}> es válida."},
      { UNKNOWN_XML_VALUE,
      "[{0}]: Valor <{1}> desconocido: {2}. Sólo <{3}> es válido."},
      { UNKNOWN_XML_ATTRIBUTE,
      "[{0}]: Atributo <{1}> desconocido: {2}."},
      { MULTIPLE_PUS_WITH_SAME_NAME,
      "[{0}]: Se han definido varias unidades de persistencia con el nombre \"{1}\" en el mismo ámbito."},
      { UNKNOWN_PERSITENCE_UNIT,
      "[{0}]: Unidad de persistencia desconocida con el nombre \"{1}\"."},
      { MISSING_PERSITENCE_UNIT_NAME,
      "[{0}]: Falta el nombre de la unidad de persistencia. Sólo se puede utilizar el nombre de unidad por defecto si se ha definido una sola unidad de persistencia."},
      { EXCEPTION_CREATING_PU_ROOT,
      "[{0}]: Excepción al crear la dirección URL para la raíz de persistencia: {1}"},
      { EXCEPTION_CREATING_ENTITY_JAR,
      "[{0}]: Excepción al crear la dirección URL para el archivo jar de entidad: {1} en la raíz de persistencia: {2}"},
      { UNABLE_TO_RESOLVE_DATASOURCE,
      "[{0}]: No se ha podido resolver el origen de datos: {1}"},
      { EXCEPTION_BINDING_PU,
      "[{0}]: Excepción al enlazar la unidad de persistencia: {1} en EJBContext con el nombre {2}."},
      { EXCEPTION_CREATING_EMF,
      "[{0}]: Excepción al crear EntityManagerFactory con la clase PersistenceProvider {1} para la unidad de persistencia {2}."},
      { EXCEPTION_BINDING_EMF,
      "[{0}]: Excepción al enlazar EntityManagerFactory a {1} en el espacio de nombres jndi de la aplicación."},
      { EXCEPTION_TRANSFORMING_CLASS,
      "[{0}]: Excepción al transformar la clase de entidad {1} con classloader {2}."},
      { DUPLICATE_INTERCEPTOR,
      "[{0}]: Definición de interceptor duplicada en el archivo ejb-jar.xml para {1}."},
      { MISSING_AROUND_INVK_OR_CLLBCK,
      "[{0}]: No se ha especificado ningún <around-invoke> ni ninguna devolución de llamada del ciclo de vida para el interceptor {1}."},
      { DUPLICATE_TAG,
      "[{0}]: Subetiqueta <{1}>: No se puede definir <{2}> varias veces."},
      { MISSING_OR_NULL_TAG,
      "[{0}]: Falta la etiqueta <{2}> en <{1}> o es nula"},
      { MISSING_BINDING_EJB_NAME,
      "[{0}]: Falta <ejb-name> de una de las etiquetas <interceptor-binding> o es nulo."},
      { MULTIPLE_DFLT_INTCPTR_BNDNGS,
      "[{0}]: Se han definido varios enlaces de interceptor por defecto. Sólo se permite 1."},
      { MULTIPLE_CLASS_INTCPTR_BNDNGS,
      "[{0}]: Se han definido varios enlaces de interceptor de clase para {1}. Sólo se permite 1 por <ejb-name>."},
      { MISSING_INTERCEPTOR_CLASS,
      "[{0}]: No se ha encontrado la clase de interceptor {1}."},
      { ERR_INSTANTIATING_INTERCEPTOR,
      "[{0}]: No se ha podido instanciar la clase de interceptor {1}."},
      { MISSING_INTERCEPTOR_METHOD,
      "[{0}]: El método {2} de la clase de interceptor {1} (o una de sus superclases) no existe o no tiene el tipo de argumento esperado: {3}."},
      { INVALID_BINDING_EJB_NAME,
      "[{0}]: <ejb-name> {1} no válido para una de las etiquetas <interceptor-binding>. Si contiene el comodín ''*'', no puede contener ningún otro carácter"},
      { DEFAULT_BINDING_WITH_METHOD,
      "[{0}]: El enlace de interceptor por defecto (ejb-name == *) no puede tener ninguna etiqueta <method>."},
      { INVALID_LIFECYCLE_CLLBCK_NAME,
      "[{0}]: El método de devolución de llamada del ciclo de vida EJB 2.1 {2}, si se utiliza con cualquier otra devolución de llamada del ciclo de vida en la jerarquía del bean, se debe anotar con @{1} o declarar como devolución de llamada en xml."},
      { MISSING_INTERCEPTOR_DEF,
      "[{0}]: Uno de los enlaces de interceptor de este bean hace referencia a un interceptor no definido {1}."},
      { DUPLICATE_INTERCEPTOR_CLLBACK,
      "[{0}] La devolución de llamada del interceptor {1} no se puede declarar más de una vez ({2} y {3}) en la misma clase: {4}."},
      { INTERCEPTOR_CLASS_NOT_DEFINED,
      "[{0}]: En una de las definiciones de <interceptor> no se ha definido ninguna <interceptor-class>."},
      { EXCEPTION_GET_DOCUMENT_ROOT,
      "[{0}]: Excepción al obtener la raíz del documento: {1}"},
      { ILLEGAL_INTERCEPTORY_TYPE,
      "[{0}]: Valor de interceptor-type no válido: {1}. Debe ser ''bean'' (por defecto) o ''singleton''."},
      { ILLEGAL_TAG_WITH_INTCPR_ORDER,
      "[{0}]: No puede utilizar la subetiqueta interceptor-binding: {1} si se usa interceptor-order."},
      { EXCEPTION_INSTANTIATE_DM,
      "[{0}]: Excepción al instanciar el gestor de dependencias para la clase de interceptor {1}."},
      { EXCEPTION_GETTING_PU_ROOTS,
      "[{0}]: Excepción al obtener las raíces de las unidades de persistencia: {1}"},
      { ERR_STATIC_FINAL_INTERCEPTOR_METHOD,
      "[{0}]: No se debe declarar el método de interceptor {1} en la clase de interceptor {2} como final ni estático."},
      { INVALID_CALLBACK_CLASS,
      "[{0}]: La clase de devolución de llamada {2} definida para la devolución de llamada {3} no coincide con la clase de interceptor {1} ni ninguna de sus superclases."},
      { OVERRIDDEN_CALLBACK_METHOD,
      "[{0}]: En el descriptor de despliegue de ejb-jar.xml, el método de devolución de llamada del interceptor del ciclo de vida {1} definido en la clase {2} no es visible porque se sustituye en la clase {3}."},
  };
}
