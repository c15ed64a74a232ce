/*
 * Holds the Hungarian texts for deployment messages DEP-00001 to DEP-00005 and makes them
 * available to LogMessageBundle through getContents.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_hu
  extends LogMessageBundle
  implements DeploymentMessageIDs
{
  /**
   * DEP-00005 wraps the reference name in literal double quotes through \"{0}\". DEP-00003 wraps
   * the connector and application names in single quotes through ''{0}'' and ''{1}'', so ("ra1",
   * "shop") prints 'ra1' and 'shop'.
   */
  static final private Object[][] CONTENTS =
  {
    { "J2EE DEP-00001",
      "Az orion-application-client.xml fájlban szereplő <{0} name=\"{1}\" " +
      "... /> elemhez nincs megfelelő forrásbejegyzés az application-client.xml fájlban" },

    { "J2EE DEP-00002",
      "A(z) {0} nevű kiszolgálóalkalmazáshoz több leképezés is tartozik, " +
      "de a rendszer csak az elsőt ({1}) veszi figyelembe webszolgáltatási végpontként" },

    { "J2EE DEP-00003",
      "Nem telepíthető a(z) ''{0}'' nevű kapcsoló, mivel azonos néven már telepítettek kapcsolót a(z) ''{1}'' alkalmazáshoz." },
    { "J2EE DEP-00004",
      "Figyelmeztetés: {0} nem érvényes ojsp-init elemattribútum neve. " +
      "Helye: {1}WEB-INF/orion-web.xml" },
    { "J2EE DEP-00005",
      "\"{0}\" nevű hivatkozást a jegyzet vagy a telepítésleíró bejegyzés már definiált. A meglévő hivatkozás értékeit felülírják a telepítésleíró értékei." }
  };


  /**
   * Returns the same static array on every call.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
