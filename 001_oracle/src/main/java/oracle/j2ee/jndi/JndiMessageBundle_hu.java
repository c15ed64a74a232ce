/*
 * Gives the Hungarian wording for the ten JNDI log messages, stored as key and message pairs in
 * one static table that getContents returns.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_hu extends LogMessageBundle
  implements JndiMessageIDs
{
  /**
   * The keys J2EE JNDI-00001 to 00010 are identical to those in the other language bundles.
   * Several messages say that J2EEContext creation goes on despite a missing reference, and 00007
   * explains the empty-stack case where a context passes to a thread with no associated principal.
   */
  private static final Object[][] CONTENTS = { { "J2EE JNDI-00001", "Nem található az erőforrás-környezeti hivatkozás: {0}. Ennek ellenére a J2EEContext létrehozása folytatódhat." }, { "J2EE JNDI-00002", "Nem található az erőforrás-hivatkozás: {0}. Ennek ellenére a J2EEContext létrehozása folytatódhat." }, { "J2EE JNDI-00003", "Nincs megadva a következő erőforrás-hivatkozás helye: {0}" }, { "J2EE JNDI-00004", "Nem található {0} a következő helyen: {1}" }, { "J2EE JNDI-00005", "Kivétel történt" }, { "J2EE JNDI-00006", "Lehet, hogy a hivatkozás helye körkörös hivatkozást okoz. A hivatkozás neve: {0}, helye: \"{1}\". Az OC4J figyelmen kívül hagyja a hivatkozást, és a környezet létrehozása folytatódhat." }, { "J2EE JNDI-00007", "EmptyStackException hiba történt. Ez általában akkor fordul elő, ha az 'AssociateUserToThread' engedélyezett, és az egyik szálban létrehozott környezetet a program olyan új szálnak adja át, amelynek aktuális állapotához nem kapcsolódik egyszerű név. A program a környezetpéldányhoz társított egyszerű nevet adja vissza." }, { "J2EE JNDI-00008", "EmptyStackException hiba történt, amikor a program megpróbálta eltávolítani a felhasználót a szálveremből." }, { "J2EE JNDI-00009", "A(z) \"{0}\" EJB-hivatkozás nem oldható fel. Ennek ellenére a J2EEContext létrehozása folytatódhat." }, { "J2EE JNDI-00010", "Több hivatkozás azonos névvel (\"{0}\") lett definiálva. A tároló csak a telepítésleíróban utoljára definiált hivatkozás hozzárendelését végzi el." } };

  /**
   * The returned array is the shared static one, so every call yields the same object and any
   * change to it would be seen by all callers.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
