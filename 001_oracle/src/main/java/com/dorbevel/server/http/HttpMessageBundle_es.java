/*
 * Supplies the Spanish texts for the HTTP server's log messages as a fixed table of message-ID
 * keys paired with pattern strings. The table is built once in a static field and handed out
 * unchanged by getContents, which is the only behaviour the class adds to LogMessageBundle. Each
 * text carries numbered slots such as {0} that the caller's arguments fill, so a translation must
 * keep every slot used for the same key in the other locale files.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _es suffix follows the ResourceBundle naming pattern of a base name plus a language code. If
 * the class is loaded through ResourceBundle, a Spanish locale with no closer match falls back to
 * it.
 */
public class HttpMessageBundle_es extends LogMessageBundle implements HttpMessageIDs {
	/**
	 * Each row is {key, pattern}, and the key is the exact string a caller looks up. Slots are
	 * filled by position, so HTTP-00004 needs three arguments: {0} the web application, {1} the
	 * web site and {2} the trailing detail.
	 */
	private static final Object[][] CONTENTS= {
		{"J2EE HTTP-00005" , "\"Error interno del servidor al servir la solicitud HTTP: {0}"},
		{"J2EE HTTP-00002" , "Error interno al confirmar la respuesta HTTP"},
		{"J2EE HTTP-00006" , "Error interno en HttpServer"},
		{"J2EE HTTP-00007" , "\"Se ha producido un error interno al intentar instanciar la aplicación Web por defecto para la dirección: {0}"},
		{"J2EE HTTP-00003" , "Se ha producido un error interno al intentar instanciar la aplicación Web. {0}"},
		{"J2EE HTTP-00004" , "Se ha producido un error interno al intentar instanciar la aplicación Web: {0} definida en la dirección Web {1}. {2}"},
		{"J2EE HTTP-00008" , "Error al actualizar la configuración para la dirección: {0}"},
		{"J2EE HTTP-00009" , "Error al crear la caché TLD para la aplicación: {0}"},
		{"J2EE HTTP-00020" , "Se ha rechazado la solicitud de modificación de cabecera porque el método setter se ha llamado desde el servlet incluido. Está restringido por SRV.8.3 de la especificación de servlet 2.4.: {0}"},
		{"J2EE HTTP-00001" , "Se ha encontrado una excepción"},
		{"J2EE HTTP-00010" , "Se ha producido un error interno al intentar iniciar la dirección Web: {0}. Compruebe las entradas del archivo: {1}"},
      {"J2EE HTTP-00011" , "Se ha inicializado el listener del servidor HTTP en el puerto: {0}"},
      {"J2EE HTTP-00012" , "Iniciando la dirección Web: {0}"},
      {"J2EE HTTP-00013" , "Se ha iniciado la dirección Web: {0}"},
      {"J2EE HTTP-00014" , "Iniciando la aplicación Web: {0}"},
      {"J2EE HTTP-00015" , "Se ha iniciado la aplicación Web: {0}"},
      {"J2EE HTTP-10001" , "No se ha podido crear un listener http seguro debido a {0}"},
      {"J2EE HTTP-00016" , "Fallo al limpiar los objetos vencidos debido a una excepción SQL al ejecutar la sentencia SQL. Aplicación: {0} Origen de datos: {1}"},
      {"J2EE HTTP-00017" , "Fallo al cerrar la sentencia SQL debido a una excepción SQL al limpiar los objetos vencidos en la tabla de la sesión de la base de datos. Aplicación: {0} Origen de datos: {1}"},
      {"J2EE HTTP-00018" , "Fallo al cerrar la conexión de la base de datos debido a una excepción SQL al limpiar los objetos vencidos en la tabla de la sesión de la base de datos. Aplicación: {0} Origen de datos: {1}"},
      {"J2EE HTTP-00019" , "Fallo al buscar un objeto del origen de datos debido a una excepción de nombre no encontrado al limpiar los objetos vencidos en la tabla de la sesión de la base de datos. Aplicación: {0} Origen de datos: {1}"},
      {"J2EE HTTP-00021", "Fallo en la aplicación al definir el tipo de contenido de la ruta de acceso de solicitud: {0}."},
      {"J2EE HTTP-00022 " , "Fallo en la aplicación al definir un tipo de contenido completo, {0}, para la ruta de solicitud: {1}."}
   
	};
	
	/**
	 * Returns the shared array itself rather than a copy. Because final fixes only the reference,
	 * a caller that wrote into a row would change that message for every later lookup.
	 */
	protected Object[][] getContents(){ 
		return CONTENTS; 
	}
}
