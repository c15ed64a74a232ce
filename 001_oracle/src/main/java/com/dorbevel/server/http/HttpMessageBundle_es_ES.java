/*
 * Holds the Spanish-for-Spain texts of the HTTP server's log messages as key/pattern pairs in one
 * static table that getContents returns. Its rows carry the same keys and, word for word, the same
 * texts as HttpMessageBundle_es. A wording change made in one of the two files has to be copied to
 * the other to keep both locales in step. Placeholders such as {0} are positional slots for
 * arguments supplied by the code that logs the message.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The language-and-country suffix _es_ES is more specific than _es. Under ResourceBundle lookup,
 * this class is found first for that locale.
 */
public class HttpMessageBundle_es_ES extends LogMessageBundle
  implements HttpMessageIDs
{
  /**
   * Arguments fill slots by index. In HTTP-00010, {0} takes the web address and {1} the file to
   * check. Both slots must stay in any edited text, or that value will not appear in the message.
   */
  private static final Object[][] CONTENTS = { { "J2EE HTTP-00005", "\"Error interno del servidor al servir la solicitud HTTP: {0}" }, 
    { "J2EE HTTP-00002", "Error interno al confirmar la respuesta HTTP" }, 
    { "J2EE HTTP-00006", "Error interno en HttpServer" }, 
    { "J2EE HTTP-00007", "\"Se ha producido un error interno al intentar instanciar la aplicación Web por defecto para la dirección: {0}" }, 
    { "J2EE HTTP-00003", "Se ha producido un error interno al intentar instanciar la aplicación Web. {0}" }, 
    { "J2EE HTTP-00004", "Se ha producido un error interno al intentar instanciar la aplicación Web: {0} definida en la dirección Web {1}. {2}" }, 
    { "J2EE HTTP-00008", "Error al actualizar la configuración para la dirección: {0}" }, 
    { "J2EE HTTP-00009", "Error al crear la caché TLD para la aplicación: {0}" }, 
    { "J2EE HTTP-00020", "Se ha rechazado la solicitud de modificación de cabecera porque el método setter se ha llamado desde el servlet incluido. Está restringido por SRV.8.3 de la especificación de servlet 2.4.: {0}" }, 
    { "J2EE HTTP-00001", "Se ha encontrado una excepción" }, 
    { "J2EE HTTP-00010", "Se ha producido un error interno al intentar iniciar la dirección Web: {0}. Compruebe las entradas del archivo: {1}" }, 
    { "J2EE HTTP-00011", "Se ha inicializado el listener del servidor HTTP en el puerto: {0}" }, 
    { "J2EE HTTP-00012", "Iniciando la dirección Web: {0}" }, 
    { "J2EE HTTP-00013", "Se ha iniciado la dirección Web: {0}" }, 
    { "J2EE HTTP-00014", "Iniciando la aplicación Web: {0}" }, 
    { "J2EE HTTP-00015", "Se ha iniciado la aplicación Web: {0}" }, 
    { "J2EE HTTP-10001", "No se ha podido crear un listener http seguro debido a {0}" }, 
    { "J2EE HTTP-00016", "Fallo al limpiar los objetos vencidos debido a una excepción SQL al ejecutar la sentencia SQL. Aplicación: {0} Origen de datos: {1}" }, 
    { "J2EE HTTP-00017", "Fallo al cerrar la sentencia SQL debido a una excepción SQL al limpiar los objetos vencidos en la tabla de la sesión de la base de datos. Aplicación: {0} Origen de datos: {1}" }, 
    { "J2EE HTTP-00018", "Fallo al cerrar la conexión de la base de datos debido a una excepción SQL al limpiar los objetos vencidos en la tabla de la sesión de la base de datos. Aplicación: {0} Origen de datos: {1}" }, 
    { "J2EE HTTP-00019", "Fallo al buscar un objeto del origen de datos debido a una excepción de nombre no encontrado al limpiar los objetos vencidos en la tabla de la sesión de la base de datos. Aplicación: {0} Origen de datos: {1}" }, 
    { "J2EE HTTP-00021", "Fallo en la aplicación al definir el tipo de contenido de la ruta de acceso de solicitud: {0}." }, 
    { "J2EE HTTP-00022 ", "Fallo en la aplicación al definir un tipo de contenido completo, {0}, para la ruta de solicitud: {1}." } };

  /**
   * Hands back the static array itself. The table is built once, when the class is initialised,
   * and the same instance is returned on every call.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
