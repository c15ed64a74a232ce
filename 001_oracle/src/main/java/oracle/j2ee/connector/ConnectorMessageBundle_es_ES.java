/*
 * Supplies the Spanish (Spain) templates for seven connector log IDs and passes them to
 * LogMessageBundle through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_es_ES extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * The rows match the es bundle text for text, so both locales print the same messages, and an
   * edit made in one file does not carry over to the other.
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
   * Returns the static table itself, which all instances share, so callers must leave it
   * unchanged.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
