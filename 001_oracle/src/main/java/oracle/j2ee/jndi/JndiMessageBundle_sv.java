/*
 * Holds the Swedish texts for the JNDI log messages J2EE JNDI-00001 through J2EE JNDI-00010,
 * exposed as a two-column Object table through the getContents override of LogMessageBundle.
 * Several texts report a problem and say that context creation carries on anyway. Others carry {0}
 * and {1} slots that are filled from the arguments supplied with the message.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_sv extends LogMessageBundle
  implements JndiMessageIDs
{
  /**
   * Column zero is the message ID and column one the Swedish text. A row added here needs the same
   * ID in the other locale tables so that the ID sets stay aligned.
   */
  private static final Object[][] CONTENTS =
    {
      {
        "J2EE JNDI-00001",
        "Kunde inte hitta referensen till resursmiljön {0}. Låter J2EEContext skapas för att fortsätta i alla fall."
      }
      ,

      {
        "J2EE JNDI-00002",
        "Kunde inte hitta resursreferensen {0}. Låter J2EEContext skapas för att fortsätta i alla fall."
      }
      ,

      {
        "J2EE JNDI-00003",
        "Ingen plats finns angiven för resursreferensen {0}"
      }
      ,

      {
        "J2EE JNDI-00004",
        "Kunde inte hitta {0} på {1}"
      }
      ,

      {
        "J2EE JNDI-00005",
        "Ett undantag har påträffats"
      }
      ,

      {
        "J2EE JNDI-00006",
        "Referensplatsen är en trolig cirkulär referens. Referensnamnet är {0} och platsen \"{1}\". OC4J ignorerar denna referens och låter skapandet av kontext fortsätta."
      }
      ,

      {
        "J2EE JNDI-00007",
        "EmptyStackException har påträffats. När \'AssociateUserToThread\' är aktiverat händer detta vanligen när en kontext skapas i en tråd och överförs till en ny tråd som inte har en huvuddefinition associerad med dess aktuella trådstatus. Returnerar huvuddefinitionen som är associerad med kontextinstansen."
      }
      ,

      {
        "J2EE JNDI-00008",
        "EmptyStackException påträffades vid försök att ta bort användaren från trådstacken."
      }
      ,

      {
        "J2EE JNDI-00009",
        "Kunde inte lösa EJB-referensen \"{0}\". Låter skapandet av J2EEContext fortsätta i alla fall"
      }
      ,

      {
        "J2EE JNDI-00010",
        "Flera referenser har definierats med samma referensnamn, \"{0}\". Containern binder bara referensen som definierats sist i distribueringsbeskrivningen."
      }
    };

  /**
   * No copy is made, so each call yields the same static array.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
