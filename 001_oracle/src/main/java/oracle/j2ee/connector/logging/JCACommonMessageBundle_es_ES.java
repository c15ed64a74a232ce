/*
 * Supplies Spanish texts for the connector log messages as a fixed table that pairs each key,
 * "J2EE JCA-01001" through "J2EE JCA-01026", with a pattern. The table is built once when the
 * class loads, and getContents hands out that same table. Callers fill the numbered placeholders
 * in each pattern with their own arguments.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Declares no instance fields; overriding getContents to return the Spanish table is its whole
 * behaviour.
 */
public class JCACommonMessageBundle_es_ES extends LogMessageBundle
  implements ConnectorMessageIDs
{

  /**
   * Each row holds two elements: the key first, then the pattern. Placeholders are picked by
   * index, so the sentence can use the arguments in any order. For example, JCA-01011 with
   * arguments ("app", "MyMCF", "boom") reads "Error (boom) al crear MCF (MyMCF) para app".
   * JCA-01004, JCA-01024 and JCA-01026 are just "{0}", so the first argument becomes the whole
   * message. JCA-01025 joins two arguments with ". ".
   */
  private static final Object[][] contents = { 
                          {"J2EE JCA-01001", "No se ha encontrado la clase de implementación de ConnectionPool {0}"},
                          {"J2EE JCA-01002", "{0} no implementa la interfaz de oracle.j2ee.connector.ConnectionPool"},
                          {"J2EE JCA-01003", "No se ha podido crear un pool de conexiones para CF en la ubicación de JNDI: {0}"},
                          {"J2EE JCA-01004", "{0}"},
                          {"J2EE JCA-01005", "Fallo de setLogWriter en la clase MCF. OC4J reintentará la recuperación en la primera conexión."},
                          {"J2EE JCA-01006", "Error al inicializar ApplicationConnectionManager: ConnectorArchive y la aplicación no pueden ser nulos"},
                          {"J2EE JCA-01007", "No se ha definido ningún elemento adaptador de recursos en el descriptor de despliegue de {0}"},
                          {"J2EE JCA-01008", "El adaptador de recursos no soporta la comunicación saliente"},
                          {"J2EE JCA-01009", "Error al definir la propiedad JavaBean ''{0}'' para ''{1}'' para {2}"},
                          {"J2EE JCA-01010", "Error al definir el adaptador de recursos para {0}. No se ha definido ningún pool de conexiones compartido ''{1}''."},
                          {"J2EE JCA-01011", "Error ({2}) al crear MCF ({1}) para {0}"},
                          {"J2EE JCA-01012", "Error ({1}) al enlazar {0} a JNDI"},
                          {"J2EE JCA-01013", "Error ({2}) al definir RA para MCF ({1}) para {0}"},
                          {"J2EE JCA-01014", "No se ha podido crear ManagedConnection: ConnectionPoolConnectionFactoryContext es nulo"},
                          {"J2EE JCA-01015", "No se ha podido crear ManagedConnection. No se ha proporcionado ninguna instancia de ManagedConectionFactory"},
                          {"J2EE JCA-01016", "parar llamado en ACM"},
                          {"J2EE JCA-01017", "destruir llamado en ACM"},
                          {"J2EE JCA-01018", "lazyEnlist() llamado para ManagedConnection: {0}"},
                          {"J2EE JCA-01019", "Excepción {1} al intentar limpiar la conexión para CF en la ubicación de JNDI {0}"},
                          {"J2EE JCA-01020", "Excepción {1} al intentar configurar la propiedad de configuración para CF en la ubicación de JNDI {0}"},
                          {"J2EE JCA-01021", "Excepción {1} al intentar definir el escritor de log para CF en la ubicación de JNDI {0}"},
                          {"J2EE JCA-01022", "Excepción {1} al intentar definir el escritor de log para CF del log {0}"},
                          {"J2EE JCA-01023", "Excepción {1} al intentar configurar la instancia de asignación principal para el esquema {0}"},
                          {"J2EE JCA-01024", "{0}"},
                          {"J2EE JCA-01025", "{0}. {1}"},
                          {"J2EE JCA-01026", "{0}"}
                          };

  /**
   * Takes no arguments and cannot return null, because the static field is assigned once at class
   * initialisation.
   */
  protected Object[][] getContents()
  {
    // Returns the static array itself, not a copy, so every call and every instance get the same
    // 26 rows.
    return contents;
  }
}
