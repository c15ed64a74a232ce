/*
 * Holds the Finnish wording for deployment messages DEP-00001 to DEP-00005 as a two-column table,
 * which getContents returns to the LogMessageBundle base class.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_fi
  extends LogMessageBundle
  implements DeploymentMessageIDs
{
  /**
   * Column 0 is the lookup key and column 1 the pattern. In DEP-00003 each doubled '' stands for
   * one apostrophe under MessageFormat-style quoting, so ''{0}'' with the argument "jms" prints
   * 'jms'.
   */
  static final private Object[][] CONTENTS =
  {
    { "J2EE DEP-00001",
      "Kohteen orion-application-client.xml sisältämällä kohteella <{0} " +
      "nimi=\"{1}\" ... /> ei ole vastaavaa lähdemerkintää kohteessa " +
      "application-client.xml" },

    { "J2EE DEP-00002",
      "Servlet-sovelluksen nimellä {0} on useita määrityksiä, mutta " +
      "vain ensimmäinen ({1}) katsotaan web-palvelun loppupisteeksi" },

    { "J2EE DEP-00003",
      "Ei voi käyttää liitosta nimeltä ''{0}''.  Samanniminen liitos on " + 
      "jo käytössä sovelluksessa ''{1}''." },
    { "J2EE DEP-00004",
      "Varoitus: {0} ei ole sallittu ojsp-init-elementin määritteen nimi. " +
      "Se löydettiin kohteesta {1}WEB-INF/orion-web.xml" },
    { "J2EE DEP-00005",
      "Viite, jonka viitenimi on  \"{0}\", on jo määritetty huomautuksessa "+
      "tai käyttöönoton kuvaajan merkinnässä. Nykyisen viitteen arvot "+
      "korvataan käyttöönoton kuvaajan arvoilla." }
  };


  /**
   * Gives out the shared static table, which has to stay read-only.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
