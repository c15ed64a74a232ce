/*
 * Supplies Spanish log text for EJB runtime events, keyed by the same sixteen message IDs as the
 * English runtime bundle; getContents returns the table. Its entries are identical word for word
 * to those of the es bundle, so a wording change made in one of the two has to be repeated in the
 * other to keep them equal.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBRuntimeMessageBundle_es_ES extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * 02014 takes only the bracketed {0}:{1}:{2} prefix and no further values, while 02010 adds both
   * {3} and {4}.
   */
  private static final Object[][] _contents = { { "J2EE EJB-02001", "[{0}:{1}:{2}] No se ha podido obtener la instancia de directorio raíz." }, { "J2EE EJB-02002", "[{0}] No se ha encontrado el objeto bean de sesión con estado replicado" }, { "J2EE EJB-02003", "[{0}] Excepción de creación de tablas duplicadas." }, { "J2EE EJB-02004", "[{0}] Timeout mientras se esperaba la terminación de las llamadas activas ({1} llamadas en curso)." }, { "J2EE EJB-02005", "[{0}:{1}:{2}] Se ha alcanzado el umbral máximo de instancias de sesiones con estado ({3}/{4})." }, { "J2EE EJB-02006", "[{0}:{1}:{2}] Se ha alcanzado el umbral máximo de memoria de sesiones con estado ({3}/{4})." }, { "J2EE EJB-02007", "[{0}:{1}:{2}] Se ha producido una excepción al consultar el valor de contexto java:comp/env/{3}." }, { "J2EE EJB-02008", "[{0}:{1}:{2}] Se ha excedido el recuento máximo de entrega del mensaje transferido {3}." }, { "J2EE EJB-02009", "[{0}:{1}:{2}] Excepción inesperada del proveedor de JMS: {3}." }, { "J2EE EJB-02010", "[{0}:{1}:{2}] Excepción inesperada durante la ejecución de {3}: {4}." }, { "J2EE EJB-02011", "[{0}:{1}:{2}] Recibido el mensaje {3}." }, { "J2EE EJB-02012", "[{0}:{1}:{2}] Reintentando la conexión de JMS (intento {3} de {4})." }, { "J2EE EJB-02013", "[{0}:{1}:{2}] Excepción durante el cierre del consumidor de mensajes {3}." }, { "J2EE EJB-02014", "[{0}:{1}:{2}] Todos los threads del consumidor de mensajes han terminado debido a errores del proveedor, parando MDB." }, { "J2EE EJB-02015", "[{0}:{1}:{2}] Suspendido durante {3} segundos antes de reintentar la conexión de JMS." }, { "J2EE EJB-02020", "[{0}:{1}:{2}] El acceso de transacción de usuario de un bean de CMT está anticuado. Utilice la demarcación de transacción gestionada por contenedor en su lugar." } };

  /**
   * Returns the shared static array itself on each call.
   */
  protected Object[][] getContents()
  {
    return _contents;
  }
}
