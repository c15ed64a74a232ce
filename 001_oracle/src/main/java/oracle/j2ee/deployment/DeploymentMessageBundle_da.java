/*
 * Danish texts for the five deployment message keys of DeploymentMessageBundle, found through the
 * _da locale suffix in ResourceBundle naming. Placeholder numbers match the default texts, so {0}
 * in DEP-00002 is still the servlet name and {1} the one mapping used for the webservice endpoint.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_da extends LogMessageBundle implements DeploymentMessageIDs {
  /**
   * Texts split with + are constant expressions, so each key still maps to a single string.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE DEP-00001",
        "<{0} name=\"{1}\" ... /> i orion-application-client.xml "
      + "har ingen tilsvarende kildepost i application-client.xml" },
    { "J2EE DEP-00002",
        "Der findes flere mappings for servlet-navn: {0}, men kun den "
      + "første ({1}) tages i betragtning til "
      + "webservice-slutpunkt" },
    { "J2EE DEP-00003",
        "Kunne ikke distribuere konnektor med navnet: ''{0}''. "
      + "En konnektor med samme navn er allerede distribueret til programmet: ''{1}''." },
    { "J2EE DEP-00004",
        "Advarsel:"
      + " {0} er ikke et gyldigt attributnavn til elementet ojsp-init. "
      + "Fundet i {1}WEB-INF/orion-web.xml" },
    { "J2EE DEP-00005",
        "Referencen med ref-navn \"{0}\" er allerede defineret af en anmærkning eller en distributions-descriptor-"
      + "post. Værdierne for den eksisterende reference tilsidesættes med værdierne "
      + "fra distributions-descriptoren." }
  };

  /**
   * Return the array of message pairs for this 
   * bundle.
   */
  protected Object[][] getContents () {
    return CONTENTS;
  }
}
