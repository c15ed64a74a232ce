/*
 * Supplies Spanish text for the five deployment log messages "J2EE DEP-00001" through "J2EE
 * DEP-00005". getContents hands the whole key-to-text table to the LogMessageBundle base class.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_es_ES
  extends LogMessageBundle
  implements DeploymentMessageIDs
{
  /**
   * Each row is {message ID, pattern}, and the IDs must be spelled exactly as in the other locale
   * tables so one key finds every translation. In DEP-00004, {1} is joined straight onto
   * "WEB-INF/orion-web.xml", so an argument of "/apps/demo/" yields
   * "/apps/demo/WEB-INF/orion-web.xml".
   */
  static final private Object[][] CONTENTS =
  {
    { "J2EE DEP-00001",
      "<{0} name=\"{1}\" ... /> de orion-application-client.xml no tiene " +
      "ninguna entrada de origen correspondiente en application-client.xml" },

    { "J2EE DEP-00002",
      "Hay varias asignaciones para el nombre de servlet: {0} pero sólo se " +
      "tendrá en cuenta la primera ({1}) para el punto final del servicio " +
      "Web" },
    
    { "J2EE DEP-00003",
      "No se ha podido desplegar el conector denominado: ''{0}''. Ya se ha desplegado un conector con el mismo nombre en la aplicación: ''{1}''." },
    { "J2EE DEP-00004",
      "Advertencia: {0} no es un nombre de atributo de elemento de " +
      "inicialización de ojsp válido. Se ha encontrado en {1}WEB-INF/orion-web.xml" },
    { "J2EE DEP-00005",
      "Ya se ha definido la referencia con el nombre \"{0}\" con una " +
      "anotación o una entrada de descriptor de despliegue. Se " +
      "sustituirán los valores existentes de la referencia por los " +
      "del descriptor de despliegue." }
  };


  /**
   * Returns the static array itself, not a copy, so callers must not modify it.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
