/*
 * Spanish texts for deployment messages DEP-00001 to DEP-00005, with the same keys as
 * DeploymentMessageBundle, selected by the _es locale suffix under ResourceBundle naming. In
 * DEP-00005, {0} is the ref-name and the text has no apostrophe, so unlike the default text no
 * quote needs doubling.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_es extends LogMessageBundle implements DeploymentMessageIDs {
  private static final Object[][] CONTENTS = { 
    { "J2EE DEP-00001",
        "<{0} name=\"{1}\" ... /> de orion-application-client.xml "
      + "no tiene ninguna entrada de origen correspondiente "
      + "en application-client.xml" },
    { "J2EE DEP-00002",
        "Hay varias asignaciones para el nombre de servlet: {0} "
      + "pero sólo se tendrá en cuenta la primera ({1}) para "
      + "el punto final del servicio Web" },
    { "J2EE DEP-00003",
        "No se ha podido desplegar el conector denominado: ''{0}''. "
      + "Ya se ha desplegado un conector con el mismo nombre en la aplicación: ''{1}''." },
    { "J2EE DEP-00004",
        "Advertencia:"
      + " {0} no es un nombre de atributo de elemento de inicialización de ojsp válido. "
      + "Se ha encontrado en {1}WEB-INF/orion-web.xml" },
    { "J2EE DEP-00005",
        "Ya se ha definido la referencia con el nombre \"{0}\" con una anotación o una entrada de descriptor de "
      + "despliegue. Se sustituirán los valores existentes de la referencia por los del descriptor de despliegue." }

  };

  /**
   * Return the array of message pairs for this 
   * bundle.
   */
  protected Object[][] getContents () {
    // Returns the static CONTENTS array directly, so every lookup through this bundle reads the
    // same pairs.
    return CONTENTS;
  }
}
