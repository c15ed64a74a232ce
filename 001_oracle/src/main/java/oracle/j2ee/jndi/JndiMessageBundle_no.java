/*
 * Gives Norwegian wording for the ten JNDI log message IDs. The message table is a static
 * constant, and getContents is how the LogMessageBundle parent gets at it.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_no extends LogMessageBundle implements JndiMessageIDs
{
  /**
   * The keys are the literal IDs J2EE JNDI-00001 to J2EE JNDI-00010 and must match the other
   * locale bundles character for character. Messages 00005, 00007 and 00008 take no arguments,
   * 00004 and 00006 use both {0} and {1}, and the others use only {0}.
   */
  private static final Object[][] CONTENTS =  
  {
    {"J2EE JNDI-00001", 
       "Finner ikke ressursmiljøreferanse {0}.  Tillater likevel at opprettelseen av J2EE-konteksten fortsetter."},
    {"J2EE JNDI-00002", 
       "Finner ikke ressursreferanse {0}.  Tillater likevel at opprettelsen av J2EE-konteksten fortsetter."},
    {"J2EE JNDI-00003", 
       "Det er ikke angitt noen plassering for ressursreferansen {0}"},
    {"J2EE JNDI-00004", 
       "Ingen {0} funnet på {1}"},
    {"J2EE JNDI-00005", 
       "Fant unntak"},
    {"J2EE JNDI-00006", 
       "Referanseplasseringen er en mulig sirkelreferanse.  Referansenavn {0}  med plasseringen {1}. OC4J vil ignorere denne referansen og tillate at opprettelsen av kontekst fortsetter."},
    {"J2EE JNDI-00007", 
       "Fant EmptyStackException.  Når AssociateUserToThread er autoaktivert, skjer dette vanligvis når en kontekst er opprettet i en tråd og blir sendt til en ny tråd som ikke har en prinsipal knyttet til gjeldende trådtilstand. Returnerer prinsipalen som er knyttet til kontekstforekomsten."},
    {"J2EE JNDI-00008", 
       "Fant EmptyStackException under forsøk på å fjerne bruker fra trådstakken."},
    {"J2EE JNDI-00009", 
       "EJB-referanse {0} kan ikke fjernes. Tillater likevel at opprettelse av J2EE-kontekst fortsetter"},
    {"J2EE JNDI-00010", 
       "Flere referanser er definert med det samme referansenavnet {0}. Beholderen binder bare den referansen som ble definert sist i implementeringsdeskriptoren."}
  };

  /**
   * Returns the shared static table itself, built once when the class loads, rather than building
   * a new one on each call.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
