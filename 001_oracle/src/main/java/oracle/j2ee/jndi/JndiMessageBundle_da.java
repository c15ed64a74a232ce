/*
 * Holds the Danish wording of the JNDI log messages: one private static table pairs each message
 * ID with its text, and getContents passes that table to the inherited bundle logic.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_da extends LogMessageBundle implements JndiMessageIDs
{
  /**
   * {0} and {1} are positional slots, so for J2EE JNDI-00004 the arguments A and B turn "Ingen {0}
   * fundet ved {1}" into "Ingen A fundet ved B". Rows 00005, 00007 and 00008 have no slots.
   */
  private static final Object[][] CONTENTS = { { "J2EE JNDI-00001", "Ressourcemiljø-reference {0} ikke fundet. Oprettelse af J2EEContext fortsætter alligevel." }, { "J2EE JNDI-00002", "Resourcereference {0} blev ikke fundet. Oprettelse af J2EEContext fortsætter alligevel." }, { "J2EE JNDI-00003", "Ingen lokation angivet for ressource-ref {0}" }, { "J2EE JNDI-00004", "Ingen {0} fundet ved {1}" }, { "J2EE JNDI-00005", "Undtagelse fundet" }, { "J2EE JNDI-00006", "Referencelokation er muligvis en cirkulær reference. Referencenavn {0} med lokation \"{1}\". OC4J ignorerer denne reference og oprettelse af kontekst fortsætter alligevel." }, { "J2EE JNDI-00007", "EmptyStackException fundet. Når 'AssociateUserToThread' er aktiveret, forekommer det normalt, når en kontekst oprettes i én tråd og overføres til en ny tråd, som ikke har en principal knyttet til sin aktuelle trådtilstand. Returnerer den principal, som er knyttet til kontekstinstansen." }, { "J2EE JNDI-00008", "EmptyStackException fundet under forsøg på at fjerne bruger fra trådstak." }, { "J2EE JNDI-00009", "EJB-reference \"{0}\" kunne ikke fortolkes. Oprettelse af J2EEContext fortsætter alligevel" }, { "J2EE JNDI-00010", "Flere referencer er blevet defineret med det samme ref-navn \"{0}\". Containeren opretter kun tilknytning til den reference, som blev defineret til sidst i distributions-descriptoren." } };
  
  /**
   * Gives callers direct access to the shared table, so a write into it would alter every later
   * lookup.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
