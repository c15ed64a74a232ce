/*
 * Provides the French texts for the five deployment messages. The class adds no logic beyond
 * passing its key/text table to LogMessageBundle through getContents.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_fr
  extends LogMessageBundle
  implements DeploymentMessageIDs
{
  /**
   * Apostrophes are doubled throughout (l''adresse, n''est) because a single quote would open a
   * quoted section under MessageFormat-style formatting and hide the placeholder after it. For
   * DEP-00002 with the arguments ("Echo", "/echo") the text reads "...nom de servlet : Echo, mais
   * seule la première (/echo)...".
   */
  static final private Object[][] CONTENTS =
  {
    { "J2EE DEP-00001",
      "<{0} name=\"{1}\" ... />, dans le fichier orion-application-client.xml, ne " +
      "correspond à aucune entrée source dans le fichier application-client.xml" },

    { "J2EE DEP-00002",
      "Il existe plusieurs correspondances pour le nom de servlet : {0}, mais " +
      "seule la première ({1}) sera prise en compte pour l''adresse du " +
      "service Web" },

    { "J2EE DEP-00003",
      "Impossible de déployer le connecteur nommé : ''{0}''. Un connecteur " +
      "portant le même nom a déjà été déployé vers l''application : ''{1}''." },
    { "J2EE DEP-00004",
      "Avertissement : {0} n''est pas un nom d''attribut d''élément ojsp-init " +
      "valide. Détecté dans {1}WEB-INF/orion-web.xml" },
    { "J2EE DEP-00005",
      "Une référence (ref-name = \"{0}\") a déjà été définie par une " +
      "annotation ou une entrée de descripteur de déploiement. Les valeurs " +
      "de la référence existante seront écrasées par celles issues du " +
      "descripteur de déploiement." }
  };


  /**
   * Returns the static array directly.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
