/*
 * Provides the Spanish (Spain) text for the JCA deployment log messages, one entry per key from
 * J2EE JCA-02001 to J2EE JCA-02012, and passes the table to LogMessageBundle through getContents.
 * The language-plus-country suffix in the class name matches the locale named in the class
 * comment.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * es_ES specific message bundle for JCADeployment component
 */
public class JCADeploymentMessageBundle_es_ES extends LogMessageBundle 
  implements ConnectorMessageIDs
{
  /**
   * Keys are kept identical across the locale bundles while only the text differs. JCA-02007 fills
   * three slots: {0} for the wrapper, then {1} and {2} side by side after the colon, separated by
   * two spaces. The trailing comma and blank lines before the closing brace add no rows.
   */
  private static final Object[][] contents = {
      { "J2EE JCA-02001", 
        "No se ha podido configurar la fábrica de conexiones en la ubicación {0} para un adaptador de recursos desplegado como autónomo: {1}"},
      { "J2EE JCA-02002", 
        "No se ha podido configurar la fábrica de conexiones en la ubicación {0} para un adaptador de recursos en {1}: {2}"},
      { "J2EE JCA-02003", 
        "No se ha definido ninguna ubicación de JNDI para un adaptador de recursos desplegado como autónomo: {0}"},
      { "J2EE JCA-02004", 
        "No se ha definido ninguna ubicación de JNDI para un adaptador de recursos con el nombre {0} en la aplicación {1}"},
      { "J2EE JCA-02005", 
        "Fallo al enlazar el wrapper de adaptador de recursos {0} (la ubicación {1} ya está en uso) para un adaptador de recursos desplegado como autónomo: {2}"},
      { "J2EE JCA-02006", 
        "Fallo al enlazar el wrapper de adaptador de recursos {0} (la ubicación {1} ya está en uso) para un adaptador de recursos con el nombre {2} en la aplicación {3}"},
      { "J2EE JCA-02007", 
        "Fallo al enlazar el wrapper de adaptador de recursos {0} para un adaptador de recursos desplegado como autónomo: {1}  {2}"},
      { "J2EE JCA-02008", 
        "Fallo al enlazar el wrapper de adaptador de recursos {0} para un adaptador de recursos con el nombre {1} en la aplicación {2}: {3}"},
      { "J2EE JCA-02009", 
        "Se ha detectado un tipo de listener de mensajes duplicado en ra.xml; el contenido del elemento de tipo de listener de mensaje debe ser único en el adaptador de mensajes. "},
      { "J2EE JCA-02010",  
        "La clase de especificación de activación no implementa la interfaz javax.resource.spi.ActivationSpec: {0}"},
      { "J2EE JCA-02011",  
        "La clase de especificación de activación debe contener un constructor nulo: {0}"},
      { "J2EE JCA-02012",  
        "La clase de especificación de activación debe proporcionar métodos getter o setter para acceder a las propiedades públicas de la instancia de JavaBean: {0}"},


  };
  /**
   * Returns the class-wide static table without copying it.
   */
  protected Object[][] getContents()
  {
    // Every call yields the same array reference.
    return contents;
  }
}
