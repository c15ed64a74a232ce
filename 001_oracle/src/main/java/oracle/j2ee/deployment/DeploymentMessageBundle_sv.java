/*
 * Holds Swedish patterns for the five deployment messages in a static key/pattern table that
 * getContents hands back.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * This public class extends the abstract LogMessageBundle base class. It specifies deployment subsystem
 * log messages.
 */
public class DeploymentMessageBundle_sv extends LogMessageBundle implements DeploymentMessageIDs
{
  /**
   * Rows keep the order DEP-00001 to DEP-00005 used in every bundle here. Each pattern takes at
   * most two arguments, {0} and {1}, filled by index.
   */
  private static final Object[][] CONTENTS = {
    { "J2EE DEP-00001", "<{0} name=\"{1}\" ... /> i orion-application-client.xml har ingen motsvarande källpost i application-client.xml" },
    { "J2EE DEP-00002", "Det finns flera mappningar för servletnamnet {0}, men bara det första ({1}) övervägs som webbtjänstens slutpunkt" },
    { "J2EE DEP-00003", "Kan inte distribuera anslutningsfunktionen med namnet ''{0}''.  En anslutningsfunktion med samma namn distribueras redan till applikationen ''{1}''." },
    { "J2EE DEP-00004", "Varning: {0} är inte ett giltigt attributnamn för ojsp-init-element. Hittades i {1}WEB-INF/orion-web.xml"},
    { "J2EE DEP-00005", "Referensen med referensnamn \"{0}\" är redan definierad, antingen i en kommentars- eller distribueringsbeskrivningspost. Den befintliga referensens värden åsidosätts av värdena från distribueringsbeskrivningen." },
 
  };

  /**
   * Returns the static table itself, not a copy.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
