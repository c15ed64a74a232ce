/*
 * Supplies the Italian texts for the five deployment message IDs, which getContents exposes as one
 * key/pattern table.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_it
  extends LogMessageBundle
  implements DeploymentMessageIDs
{
  /**
   * In DEP-00005 one line ends with un'' and the next starts with "annotazione". The concatenation
   * gives "un''annotazione", and the doubled quote leaves one apostrophe after formatting.
   * DEP-00003 and DEP-00002 double their apostrophes the same way.
   */
  static final private Object[][] CONTENTS =
  {
    { "J2EE DEP-00001",
      "A <{0} name=\"{1}\" ... /> nel file orion-application-client.xml " +
      "non corrisponde una voce di origine nel file application-client.xml" },

    { "J2EE DEP-00002",
      "Sono presenti più mapping per il nome servlet {0} ma solo il primo " +
      "({1}) verrà considerato per l''endpoint del servizio Web." },

    { "J2EE DEP-00003",
      "Impossibile distribuire il connettore denominato ''{0}''. Un " +
      "connettore con lo stesso nome è già distribuito nell''applicazione " +
      "''{1}''." },
    { "J2EE DEP-00004",
      "Avvertenza: {0} non è un nome di attributo elemento ojsp-init valido. " +
      "Trovato in {1}WEB-INF/orion-web.xml." },
    { "J2EE DEP-00005",
      "Il riferimento con ref-name \"{0}\" è già stato definito da un''" +
      "annotazione o da una voce del descrittore di distribuzione. I valori " +
      "del riferimento esistente verranno sovrascritti con quelli del " +
      "descrittore di distribuzione." }
  };

  /**
   * Returns the static table itself, so callers must not alter it.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

}
