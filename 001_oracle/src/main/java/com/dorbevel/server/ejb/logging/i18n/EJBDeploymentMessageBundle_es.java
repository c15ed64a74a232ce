/*
 * Supplies Spanish text for the EJB deployment log messages as a fixed table that pairs each
 * message key with its translated template. Each row of the static CONTENTS array holds two
 * elements: a key such as "J2EE EJB-03001" and the Spanish message. The class exposes the table
 * only through getContents, which the LogMessageBundle superclass can call to look messages up. No
 * state other than that one shared array is held, and nothing here formats, caches or validates
 * the entries.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBDeploymentMessageBundle_es 
  extends LogMessageBundle implements EJBMessageIDs
{


/*
    The EJB deployment message bundle file.
  */

static private final Object[][] CONTENTS = 
{
  {"J2EE EJB-03001", "[{0}] El m\u00F3dulo EJB no contiene ning\u00FAn bean." },

  {"J2EE EJB-03002", "[{0}] No est\u00E1 soportada la definici\u00F3n de varias entradas de gestor de persistencia. Ya se ha definido el gestor de persistencia en {1}." },

  {"J2EE EJB-03003", "[{0}] Se ha producido una excepci\u00F3n al notificar el gestor de persistencia (operaci\u00F3n {1}): {2}." },

  {"J2EE EJB-03004", "[{0}] Se ha producido una excepci\u00F3n al obtener el nombre del origen de datos por defecto: {1}." },

  {"J2EE EJB-03005", "[{0}] No est\u00E1 soportado el uso de pm-name. Especifique la sintaxis pm utilizando <persistence-manager> ''name'' en su lugar." },

  {"J2EE EJB-03006", "El valor de 'native_cmp' est\u00E1 anticuado y se eliminar\u00E1 en una futura versi\u00F3n. Utilice 'orion' en su lugar." },

  {"J2EE EJB-03007", "[{0}] La etiqueta {1} s\u00F3lo es v\u00E1lida para beans de sesi\u00F3n con estado." },

  {"J2EE EJB-03008", "[{0}:{1}] Desplegando el m\u00F3dulo {2}: {3}." },

  {"J2EE EJB-03009", "[{0}:{1}] Error al cargar el m\u00F3dulo {2}: {3}." },

  {"J2EE EJB-03010", "No se ha podido cargar la clase del gestor de persistencia {0}." },

  {"J2EE EJB-03011", "Acceso no v\u00E1lido al instanciar la clase del gestor de persistencia: {0}." },

  {"J2EE EJB-03012", "La clase del gestor de persistencia no implementa la interfaz PersistenceManager: {0}." },

  {"J2EE EJB-03013", "[{0}] Creando directorio ra\u00EDz controlado por mensajes." },

  {"J2EE EJB-03014", "[{0}] Enlazando directorio ra\u00EDz remoto en la ubicaci\u00F3n de JNDI {1}." },

  {"J2EE EJB-03015", "[{0}] Enlazando f\u00E1brica de beans remota en la ubicaci\u00F3n de JNDI {1}." },

  {"J2EE EJB-03016", "[{0}] Enlazando directorio ra\u00EDz local en la ubicaci\u00F3n de JNDI: {1}." },

  {"J2EE EJB-03017", "[{0}] Enlazando f\u00E1brica de beans local en la ubicaci\u00F3n de JNDI {1}." },

  {"J2EE EJB-03018", "[{0}] Anulando el enlace de {1}." },

  {"J2EE EJB-03019", "[{0}] Notificando el gestor de persistencia (operaci\u00F3n {1})." },

  {"J2EE EJB-03020", "[{0}] No se ha podido cargar el archivo de clase: {1}." },

  {"J2EE EJB-03021", "[{0}] La etiqueta <method-params> se ignora actualmente para la etiqueta {1} porque la firma es conocida." },

  {"J2EE EJB-03022", "[{0}:{1}] ejbTimeout s\u00F3lo soporta los tipos de transacci\u00F3n NOTSUPPORTED y REQUIRESNEW. Definiendo NOTSUPPORTED por defecto." },

  {"J2EE EJB-03023", "[{0}:{1}] Ignorando el atributo de transacci\u00F3n para el m\u00E9todo de creaci\u00F3n de directorio ra\u00EDz de sesi\u00F3n." },

  {"J2EE EJB-03024", "[{0}] No est\u00E1 soportado el uso del modo de bloqueo old_pessimistic. Se utilizar\u00E1 el modo de bloqueo por defecto en su lugar." },

  {"J2EE EJB-03025", "[{0}] JAR no contiene ning\u00FAn bean de entidad de CMP. Se ignorar\u00E1 el nodo <persistence-manager> especificado." },

  {"J2EE EJB-03026", "[{0}:] Ya no est\u00E1 soportada la propiedad del sistema ejbdeploy.batch. Puede especificar el modo de compilaci\u00F3n por lotes en cada aplicaci\u00F3n con el atributo batch-compile en orion-application.xml." },

  {"J2EE EJB-03027", "[{0}] Se ha producido un error al desplegar el m\u00F3dulo EJB: {1}" },

  {"J2EE EJB-03028", "[{0}] Se ha seleccionado sustituir el gestor de persistencia {1}. Se ha activado el modo de prueba. No lo utilice en producci\u00F3n." },

  {"J2EE EJB-03029", "[{0}] Se ha seleccionado sustituir el gestor de persistencia. Ignorando la configuraci\u00F3n de {1}." },

  {"J2EE EJB-03030", "Modo de prueba Orion: Ignorando la cadena EJQ-QL no soportada o no v\u00E1lida: {0}." },

  {"J2EE EJB-03031", "[{0}] Modo de prueba Orion: Desactivando el buscador {1}." },

  {"J2EE EJB-03032", "[{0}] Modo de prueba Orion: Desactivando el m\u00E9todo de selecci\u00F3n {1}." },

  {"J2EE EJB-03033", "[{0}] El indicador USE_JAAS est\u00E1 anticuado. Utilice la etiqueta <jazn> en orion-application.xml para configurar el soporte de JAAS." },

  { "J2EE EJB-03034", "[{0}] Inicializando PersistenceUnitManager." },

  { "J2EE EJB-03035", "[{0}] Analizando el archivo META-INF/persistence.xml desde la ra\u00EDz de persistencia {1}." },

  { "J2EE EJB-03036", "[{0}] Inicializando EntityManagerFactory denominada {1} con el proveedor de persistencia {2}." },

  { "J2EE EJB-03037", "[{0}] Destruyendo PersistenceUnitManager." },

  { "J2EE EJB-03038", "[{0}] Cerrando EntityManagerFactory denominada {1}." },

  { "J2EE EJB-03039", "El proveedor de persistencia de la presentaci\u00F3n preliminar de TopLink est\u00E1 activado y persistence.xml no est\u00E1 soportado." },

  { "J2EE EJB-03040", "[{0}] Enlazando EntityManagerFactory denominada {1} en el espacio de nombres de JNDI de la aplicaci\u00F3n en {2}." },

  { "J2EE EJB-03041", "[{0}] La anotaci\u00F3n @Interceptor est\u00E1 anticuada. Utilice @Interceptors en su lugar." },
  
  { "J2EE EJB-03042", "[{0}]: Subetiqueta <{1}>: <{2}> no soportada en esta versi\u00F3n, se supone que es una clase de componente." },

  { "J2EE EJB-03043", "Subetiqueta <{0}>: <{1}> no soportada y se ignorar\u00E1." },

  { "J2EE EJB-03044", "[{0}]: Falta la declaraci\u00F3n del tipo de bean de sesi\u00F3n (sin estado o con estado) para el bean {1}" },

  { "J2EE EJB-03045", "[{0}]: El tipo de bean no se ha redefinido correctamente en {1} como {2}." },

  { "J2EE EJB-03046", "[{0}]: El bean de sesi\u00F3n no tiene al menos una interfaz de negocios definida para el acceso del cliente. No se puede acceder al bean ni se puede utilizar en tiempo de ejecuci\u00F3n." },

  { "J2EE EJB-03047", "[{0}]: El tipo de gesti\u00F3n de transacci\u00F3n del bean se ha sustituido incorrectamente en xml con {1}. Por lo tanto, el comportamiento de tiempo de ejecuci\u00F3n del bean no est\u00E1 definido." },
 
  { "J2EE EJB-03049", "El disparador de replicaci\u00F3n se ha restablecido de {0} a {1}."  }

};
// END OF MSG_TEXT


protected Object[][] getContents() {
	// Returns the static array itself rather than a copy, so every instance shares one table, and
	// any caller that writes into a row changes the text for all of them. Callers must therefore
	// treat the result as read-only. The table is built once when the class is initialised, so it
	// is never null or empty here. If a key is added, it has to be added to this array with its
	// Spanish text, because nothing else in the class can supply it. For example, a row { "J2EE
	// EJB-03050", "[{0}] ..." } would appear here.
	return CONTENTS;
}

} // end of EJBDeploymentMessageBundle_es
