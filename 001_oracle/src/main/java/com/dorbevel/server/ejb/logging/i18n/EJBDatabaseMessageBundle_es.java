/*
 * Gives Spanish patterns for the database message IDs J2EE EJB-04001 to 04003 through getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBDatabaseMessageBundle_es extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Rows and placeholders match EJBDatabaseMessageBundle_es_ES word for word, so an edit here
   * needs the same edit there.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE EJB-04001", "[{0}:{1}:{2}] Se ha obtenido la excepción {3} al intentar obtener el tipo del origen de datos; definiendo por defecto la selección." }, 
    { "J2EE EJB-04002", "Error al limpiar el lote en la sentencia: {0}." }, 
    { "J2EE EJB-04003", "Se ha detectado una conexión sin cerrar: {0}." } };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
