/*
 * Supplies the Spain-specific Spanish table of RMI log messages, each row a "J2EE RMI-nnnnn" key
 * and a pattern with numbered {n} slots, returned whole by getContents. Every row matches
 * RMIMessageBundle_es word for word, so a text change made in one of these two classes has to be
 * repeated in the other to keep them in step.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class RMIMessageBundle_es_ES extends LogMessageBundle implements RMIMessageIDs
{

  /**
   * No-argument constructor so the class can be created by name; nothing is set up here because
   * the table is static.
   */
  public RMIMessageBundle_es_ES()
  {
  }

  protected Object[][] getContents()
  {
    // Hands back the shared static array on each call without copying it.
    return CONTENTS;
  }

  /**
   * Fifteen rows; if the patterns go through java.text.MessageFormat, ''{1}'' in row 00006 prints
   * the bound value between single quotes.
   */
  private static final Object CONTENTS[][] = { 
    {
    "J2EE RMI-00001", 
    "Se ha obtenido una excepci\u00F3n al liberar el objeto cuando la conexi\u00F3n est\u00E1 cayendo: {0}"
    }, {
    "J2EE RMI-00002", 
    "Error al iniciar el servidor de ORMI {0}, puerto {1}: {2}"
    }, {
    "J2EE RMI-00003", 
    "Nombre de usuario o contrase\u00F1a no v\u00E1lidos para {0} ({1}). Fallo de autenticaci\u00F3n."
    }, {
    "J2EE RMI-00004", 
    "Nombre de usuario o contrase\u00F1a no v\u00E1lidos para {0} ({1}). Fallo de autenticaci\u00F3n."
    }, {
    "J2EE RMI-00005", 
    "No se ha otorgado permiso de conexi\u00F3n para {0} ({1})"
    }, {
    "J2EE RMI-00006", 
    "No se ha podido enlazar {0} al valor ''{1}'': {2}"
    }, {
    "J2EE RMI-00007", 
    "{0}, {1}"
    }, {
    "J2EE RMI-00008", 
    "{0}"
    }, {
    "J2EE RMI-00009", 
    "Excepci\u00F3n devuelta por el servidor remoto: {0}"
    }, {
    "J2EE RMI-01001", 
    "Enviando una solicitud de RMI de canal a {0}"
    }, {
    "J2EE RMI-01002", 
    "Enviando una solicitud de RMI de canal a {0}\n{1}"
    }, {
    "J2EE RMI-01003", 
    "Recibida la respuesta de RMI de canal de {0}"
    }, {
    "J2EE RMI-01004", 
    "Recibida la respuesta de RMI de canal de {0}\n{1}"
    }, {
    "J2EE RMI-01005", 
    "Enviando la autorizaci\u00F3n de RMI de canal: {0}"
    }, {
    "J2EE RMI-01006", 
    "No se ha podido configurar la configuraci\u00F3n de SSL para el canal: {0}"
    }
  };
}
