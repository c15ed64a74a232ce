/*
 * Carries the Italian text of the JNDI log messages in a static array of ten key and message rows,
 * created once and returned by getContents.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_it extends LogMessageBundle
  implements JndiMessageIDs
{
  /**
   * Keys are the same strings used by the other locale bundles, so one key finds its message in
   * any language. The placeholders {0} and {1} mark arguments such as a reference name and its
   * location, as in entry 00006.
   */
  private static final Object[][] CONTENTS = { { "J2EE JNDI-00001", "Riferimento ambiente risorse {0} non trovato. La creazione di J2EEContext può tuttavia continuare." }, { "J2EE JNDI-00002", "Riferimento risorsa {0} non trovato. La creazione di J2EEContext può tuttavia continuare." }, { "J2EE JNDI-00003", "Nessuna posizione specificata per il riferimento risorsa {0}" }, { "J2EE JNDI-00004", "Nessun {0} trovato in {1}" }, { "J2EE JNDI-00005", "Rilevata eccezione" }, { "J2EE JNDI-00006", "È possibile che la posizione del riferimento sia un riferimento circolare. Nome riferimento {0} con posizione \"{1}\". OC4J ignorerà questo riferimento e consentirà il proseguimento della creazione." }, { "J2EE JNDI-00007", "Si è verificata un'eccezione EmptyStackException. Quando 'AssociateUserToThread' è abilitato, ciò accade se un contesto viene creato in un thread e passato in un nuovo thread che non dispone di un principal associato allo stato di thread corrente. Verrà restituito il principal associato all'istanza del contesto." }, { "J2EE JNDI-00008", "Si è verificata un'eccezione EmptyStackException durante il tentativo di rimuovere l'utente dallo stack di thread." }, { "J2EE JNDI-00009", "Impossibile risolvere il riferimento EJB \"{0}\". La creazione di J2EEContext può tuttavia continuare." }, { "J2EE JNDI-00010", "Sono stati definiti più riferimenti utilizzando lo stesso nome riferimento \"{0}\". Il contenitore assocerà solo il riferimento definito per ultimo nel descrittore di distribuzione." } };

  /**
   * No copy is made; the method returns the class's single shared table.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
