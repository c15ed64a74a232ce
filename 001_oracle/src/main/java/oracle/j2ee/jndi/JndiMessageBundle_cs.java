/*
 * Supplies the Czech texts of the JNDI log messages as a fixed table of message ID and text pairs.
 * The table reaches the base bundle through getContents, and the class keeps no other state.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_cs
  extends LogMessageBundle
  implements JndiMessageIDs
{
  /**
   * Ten rows are keyed J2EE JNDI-00001 to J2EE JNDI-00010, each a key followed by its text. The
   * other locale tables use the same ten keys, so an ID found here is found in each of them.
   */
  private static final Object[][] CONTENTS = { { "J2EE JNDI-00001", "Odkaz prostředí zdroje {0} nebyl nalezen. Přesto bude možné pokračovat ve vytváření kontextu J2EEContext." }, { "J2EE JNDI-00002", "Odkaz zdroje {0} nebyl nalezen. Přesto bude možné pokračovat ve vytváření kontextu J2EEContext." }, { "J2EE JNDI-00003", "Nebylo zadáno umístění pro odkaz zdroje {0}" }, { "J2EE JNDI-00004", "V {1} nebyla nalezena žádná položka {0}" }, { "J2EE JNDI-00005", "Došlo k výjimce" }, { "J2EE JNDI-00006", "Umístění odkazu je pravděpodobně cyklický odkaz. Název odkazu {0} s umístěním \"{1}\". Aplikace OC4J bude tento odkaz ignorovat a umožní pokračovat ve vytváření kontextu." }, { "J2EE JNDI-00007", "Došlo k výjimce EmptyStackException. Při aktivaci 'AssociateUserToThread' bývá obvykle její příčinou vytvoření kontextu v jednom vlákně a jeho předání do nového vlákna, k jehož aktuálnímu stavu není přidružena hlavní osoba. Bude vrácena hlavní osoba přidružená k instanci kontextu." }, { "J2EE JNDI-00008", "Při pokusu o odebrání uživatelského účtu ze zásobníku vlákna došlo k výjimce EmptyStackException." }, { "J2EE JNDI-00009", "Nelze určit odkaz EJB \"{0}\". Přesto bude možné pokračovat ve vytváření kontextu J2EEContext" }, { "J2EE JNDI-00010", "Bylo definováno více odkazů se stejným názvem \"{0}\". Kontejner provede pouze vazbu naposledy definovaného odkazu v deskriptoru rozmístění." } };
  
  protected Object[][] getContents()
  {
    // Hands back the same static array on each call, not a copy.
    return CONTENTS;
  }
}
