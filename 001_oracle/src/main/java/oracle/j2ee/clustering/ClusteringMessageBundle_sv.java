/*
 * Supplies Swedish text for the clustering log messages by pairing each "J2EE CLSTR-nnnnn" key
 * with a pattern that holds numbered placeholders for arguments. getContents returns that pairing
 * to the LogMessageBundle superclass.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_sv extends LogMessageBundle
  implements ClusteringMessageIDs
{
  /**
   * The rows are key and text pairs that use the same keys as the other language tables. In 00007
   * the doubled apostrophes around {0} become single literal quotes under MessageFormat rules, so
   * an id of 42 prints as '42'. Patterns 00004 and 00022 take six and four arguments respectively,
   * and 00001 takes two, the host name and the port.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE CLSTR-00001", "Fel uppstod vid hämtning av serverlista från OPMN i värden {0}:{1}. Verifiera att OPMN körs." }, 
    { "J2EE CLSTR-00002", "Ett undantag har påträffats" }, 
    { "J2EE CLSTR-00003", "Klusterkonfiguration: {0}" }, 
    { "J2EE CLSTR-00004", "{0} Clustering Service startad för applikationen {1} - lägesreplikering aktiverad över kanal {2} med protokoll {3} på {4}:{5}" }, 
    { "J2EE CLSTR-00005", "HTTP-grupperingssession skapad med id = {0}" }, 
    { "J2EE CLSTR-00006", "EJB-grupperingssession skapad med id = {0}" }, 
    { "J2EE CLSTR-00007", "Beständighetsgrupperingssession skapad med id = ''{0}''" }, 
    { "J2EE CLSTR-00008", "HTTP-grupperingssessionen {0} har uppdaterats" }, 
    { "J2EE CLSTR-00009", "EJB-grupperingssessionen {0} har uppdaterats" }, 
    { "J2EE CLSTR-00010", "HTTP-sessionsfailover inträffade för id {0}" }, 
    { "J2EE CLSTR-00011", "EJB-sessionsfailover inträffade för id {0}" }, 
    { "J2EE CLSTR-00012", "Ogiltigförklarande av HTTP-sessionen {0}" }, 
    { "J2EE CLSTR-00013", "Ogiltigförklarande/borttagning av EJB-sessionen {0}" }, 
    { "J2EE CLSTR-00014", "Håller kvar sessionen {0} i databasen" }, 
    { "J2EE CLSTR-00015", "Hämtar sessionen {0} från databasen" }, 
    { "J2EE CLSTR-00016", "ORMI-servrar hittades i klustret: {0}" }, 
    { "J2EE CLSTR-00017", "Säkra ORMI-servrar hittades i klustret: {0}" }, 
    { "J2EE CLSTR-00022", "{0} Clustering Service startad för applikationen {1} - lägesreplikering aktiverad över datakällnamn {2} med protokoll {3}" } };

  /**
   * Returns the same static array on every call, with no copy, so all instances share it.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
