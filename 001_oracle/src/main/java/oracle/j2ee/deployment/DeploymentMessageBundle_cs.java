/*
 * Czech texts for deployment messages DEP-00001 to DEP-00005, keyed like DeploymentMessageBundle
 * and chosen through the _cs locale suffix under ResourceBundle naming. Each text keeps the
 * default one's placeholders. DEP-00003 keeps the doubled quotes around {0} and {1}, so they print
 * as single quotes and the values are still filled in.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_cs extends LogMessageBundle implements DeploymentMessageIDs {
  private static final Object[][] CONTENTS = { 
    { "J2EE DEP-00001",
        "Pro <{0} name=\"{1}\" ... /> v souboru orion-application-client.xml "
      + "chybí odpovídající zdrojová položka v souboru application-client.xml" },
    { "J2EE DEP-00002",
        "Existuje více mapování názvu servletu {0}, ale pro koncový bod webové služby bude "
      + "použit pouze první z nich ({1})" },
    { "J2EE DEP-00003",
        "Nelze rozmístit konektor s názvem: ''{0}''. "
      + "Konektor se shodným názvem je již rozmístěn do aplikace: ''{1}''." },
    { "J2EE DEP-00004",
        "Varování: "
      + "{0} není platný název atributu prvku ojsp-init. "
      + "Nalezeno v souboru {1}WEB-INF/orion-web.xml" },
      { "J2EE DEP-00005",
        "Odkaz s názvem \"{0}\" již byl definován pomocí položky anotace nebo "
      + "deskriptoru rozmístění. Existující hodnoty odkazu budou přepsány hodnotami z "
      + "deskriptoru rozmístění." }

  };

  /**
   * Return the array of message pairs for this 
   * bundle.
   */
  protected Object[][] getContents () {
    // Returns the one shared array, not a copy.
    return CONTENTS;
  }
}
