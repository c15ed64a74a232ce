/*
 * Supplies the Romanian texts for the ten JNDI log messages, keyed by IDs of the form J2EE
 * JNDI-000NN, through a static two-column table that getContents hands to the LogMessageBundle
 * superclass. Each row pairs a message ID with its text, and numbered placeholders such as {0} and
 * {1} mark where a caller's arguments go.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_ro extends LogMessageBundle
  implements JndiMessageIDs
{
  /**
   * Each inner array holds exactly two entries, the ID string first and the Romanian text second.
   * Keep the set of IDs identical to the other locale tables so that each ID has a text in every
   * language.
   */
  private static final Object[][] CONTENTS =
    {
      {
        "J2EE JNDI-00001",
        "Referinţa la mediul pentru resursă {0} nu a fost găsită. Se permite totuşi continuarea creării contextului J2EEContext."
      }
      ,

      {
        "J2EE JNDI-00002",
        "Referinţa la resursă {0} nu a fost găsită. Se permite totuşi continuarea creării contextului J2EEContext."
      }
      ,

      {
        "J2EE JNDI-00003",
        "Nu a fost specificată nici o locaţie pentru referinţa resource-ref {0}"
      }
      ,

      {
        "J2EE JNDI-00004",
        "Nu a fost găsit nici un element {0} la {1}"
      }
      ,

      {
        "J2EE JNDI-00005",
        "A survenit o excepţie"
      }
      ,

      {
        "J2EE JNDI-00006",
        "Locaţia referinţei este o posibilă referinţă circulară. Numele referinţei este {0}, cu locaţia \"{1}\". OC4J va ignora această referinţă şi va permite continuarea creării contextului."
      }
      ,

      {
        "J2EE JNDI-00007",
        "A survenit o excepţie EmptyStackException. Dacă proprietatea \'AssociateUserToThread\' este activată, această eroare survine de obicei la crearea unui context într-un fir de execuţie şi la transferarea acestuia către un fir de execuţie nou, care nu are un responsabil asociat cu starea curentă a firului de execuţie. Se returnează responsabilul asociat cu instanţa contextului."
      }
      ,

      {
        "J2EE JNDI-00008",
        "A survenit o excepţie EmptyStackException la încercarea de eliminare a utilizatorului din stiva pentru fire."
      }
      ,

      {
        "J2EE JNDI-00009",
        "Nu a putut fi rezolvată referinţa EJB \"{0}\". Se permite totuşi continuarea creării contextului J2EEContext"
      }
      ,

      {
        "J2EE JNDI-00010",
        "Au fost definite mai multe referinţe care utilizează acelaşi nume de referinţă \"{0}\". Containerul va lega numai ultima referinţă definită în descriptorul de instalare."
      }
    };

  /**
   * Returns the shared static table itself rather than a copy, so every instance exposes the same
   * rows.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
