/*
 * Supplies the Dutch texts for deployment messages DEP-00001 to DEP-00005, exposed as one
 * key/pattern table through getContents.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_nl
  extends LogMessageBundle
  implements DeploymentMessageIDs
{
  /**
   * In DEP-00003 the connector and application names are inserted without quotes, so ("mq",
   * "shop") gives "...met de naam mq ... voor applicatie shop.". DEP-00004 appends {1} directly to
   * "WEB-INF/orion-web.xml", so that argument must already end with a separator.
   */
  static final private Object[][] CONTENTS =
  {
    { "J2EE DEP-00001",
      "<{0} name=\"{1}\" ... /> in orion-application-client.xml heeft geen " +
      "overeenkomstige broninvoer in application-client.xml." },

    { "J2EE DEP-00002",
      "Er zijn meerdere toewijzingen voor servletnaam {0}. Alleen de " +
      "eerste, {1}, wordt gebruikt als webservice-eindpunt." },

    { "J2EE DEP-00003",
      "De connector met de naam {0} kan niet worden geïmplementeerd. Er is al een connector met dezelfde naam geïmplementeerd voor applicatie {1}." },
    { "J2EE DEP-00004",
      "Waarschuwing: {0} is geen geldige attribuutnaam voor element ojsp-init. Gevonden in {1}WEB-INF/orion-web.xml." },
    { "J2EE DEP-00005",
      "De verwijzing met ref-name \"{0}\" is al gedefinieerd door een aantekening of door invoer van de implementatiedescriptor. De bestaande waarden van de verwijzing worden overschreven door de waarden van de implementatiedescriptor." }
  };

  /**
   * Returns the static table that every instance shares, which must stay unmodified.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

}
