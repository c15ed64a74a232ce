/*
 * Supplies Spanish templates for seven connector log IDs and passes the ID-to-template table to
 * LogMessageBundle through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_es extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * Each row maps an ID to a template with {n} placeholders; JCA-00005 uses only {0}, so the
   * argument "worker-1" gives "Thread: worker-1... El pool de conexiones JCA no ha podido asignar
   * una nueva conexión: ...".
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE JCA-00001", 
    "No se ha podido configurar el objeto de administración en la ubicación {0} para un adaptador de recursos desplegado como autónomo: {1}" }, 
    { "J2EE JCA-00002", 
    "No se ha podido configurar el objeto de administración en la ubicación {0} para un adaptador de recursos en {1}: {2}" }, 
    { "J2EE JCA-00003", 
    "Se ha detectado una conexión JCA sin cerrar." }, 
    { "J2EE JCA-00004", 
    "Thread: {0}... Pool de conexiones JCA en espera {1} milisegundos para una conexión." }, 
    { "J2EE JCA-00005", 
    "Thread: {0}... El pool de conexiones JCA no ha podido asignar una nueva conexión: está lleno y ha sufrido un timeout al esperar a que se libere una conexión." }, 
    { "J2EE JCA-00006", 
    "Thread: {0}... El pool de conexiones JCA obtuvo conexión." }, 
    { "J2EE JCA-00007", 
    "El tamaño mínimo del pool de threads debe ser >= {0}. Los tamaños mínimos y máximos del pool de threads se ajustan automáticamente." } };

  /**
   * Returns the shared static array rather than a copy, so its rows must not be written to.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
