/*
 * Holds the Spanish (Spain) wording of the ten JNDI log messages, keyed J2EE JNDI-00001 through
 * J2EE JNDI-00010. The table is built once when the class initializes, and getContents hands that
 * same table back each time it is called.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_es_ES extends LogMessageBundle
  implements JndiMessageIDs
{
  /**
   * Each row is a key followed by its message. The keys match the other locale bundles entry for
   * entry, and each text keeps the same {0} or {1} placeholders as its counterparts, so the same
   * arguments fit every language.
   */
  private static final Object[][] CONTENTS = { { "J2EE JNDI-00001", "No se ha encontrado la referencia de entorno de recurso {0}. Se permitirá que continúe la creación del contexto de J2EE de todas formas." }, { "J2EE JNDI-00002", "No se ha encontrado la referencia de recurso {0}. Se permitirá que continúe la creación del contexto de J2EE de todas formas." }, { "J2EE JNDI-00003", "No se ha especificado ninguna ubicación para la referencia de recurso {0}" }, { "J2EE JNDI-00004", "No se ha encontrado {0} en {1}" }, { "J2EE JNDI-00005", "Se ha encontrado una excepción" }, { "J2EE JNDI-00006", "La ubicación de referencia es una posible referencia circular. Nombre de referencia {0} con ubicación \"{1}\". OC4J ignorará esta referencia y permitirá que continúe la creación del contexto." }, { "J2EE JNDI-00007", "Se ha encontrado una excepción de pila vacía. Si se ha activado 'AssociateUserToThread', normalmente sucede cuando se crea un contexto en un thread y se transfiere a un nuevo thread que no tiene ningún principal asociado a su estado de thread actual. Devolviendo el principal asociado a la instancia de contexto." }, { "J2EE JNDI-00008", "Se ha encontrado una excepción de pila vacía al intentar eliminar el usuario de la pila de thread." }, { "J2EE JNDI-00009", "No se ha podido resolver la referencia de EJB \"{0}\". Se permitirá que continúe la creación del contexto de J2EE de todas formas" }, { "J2EE JNDI-00010", "Se han definido varias referencias con el mismo nombre \"{0}\". El contenedor sólo enlazará la última referencia definida en el descriptor de despliegue." } };

  /**
   * Returns the shared array itself, not a copy, so a caller that altered it would change it for
   * every later lookup.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
