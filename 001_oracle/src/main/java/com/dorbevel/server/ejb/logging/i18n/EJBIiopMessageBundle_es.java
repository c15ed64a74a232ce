/*
 * Supplies the Spanish texts for the EJB IIOP log messages J2EE EJB-09001 to 09012 as a static
 * key/text table that getContents returns unchanged on every call, so all instances share one
 * array.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 *  es EJB IIOP Messages
 */
public class EJBIiopMessageBundle_es extends LogMessageBundle
  implements EJBMessageIDs
{

  /**
   * Accented letters such as á and ó are literal, so the file depends on the compiler reading the
   * source in its saved encoding. In 09005 and 09006 the first literal ends with a semicolon and a
   * space, so the joined text keeps that space. 09002 fills {0} with the application and {1} to
   * {3} with the three reported settings.
   */
  private static final Object[][] CONTENTS = new Object[][]
  {
    { "J2EE EJB-09001", "Los beans asociados a la aplicación {0} están disponibles mediante RMI/IIOP" },
    { "J2EE EJB-09002", "Los beans asociados a la aplicación {0} no estarán disponibles mediante RMI/IIOP: "
      + "Propiedad del sistema GenerateIIOP={1}, valor de aplicación enableIIOP={2}, server.xml configurado para IIOP={3}" },
    { "J2EE EJB-09003", "No se ha podido crear la referencia del directorio raíz de Corba para el bean {0}" },
    { "J2EE EJB-09004", "No se ha podido crear la referencia de Corba para el bean desde el directorio raíz {0}" },
    { "J2EE EJB-09005", "No se ha podido resolver la referencia del servicio de nombres; "
      + "no se puede registrar el directorio raíz de EJB para {0} en el contexto de aplicación de CORBA" },
    { "J2EE EJB-09006", "No se ha podido resolver la referencia del servicio de nombres; "
      + "no se puede anular el registro de directorios raíz de EJB para la aplicación {0}" },
    { "J2EE EJB-09007", "Error al anular el despliegue de la aplicación {0}" },
    { "J2EE EJB-09008", "Error al crear POA" },
    { "J2EE EJB-09009", "Error al definir el localizador del servidor" },
    { "J2EE EJB-09010", "Error al crear el servidor" },
    { "J2EE EJB-09011", "Error al leer el identificador del objeto de EJB" },
    { "J2EE EJB-09012", "Error al comprobar la identidad del objeto CORBA" },
  
  };
  
  public EJBIiopMessageBundle_es() {
    super();
  }
  
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
