/*
 * Polish variant of the JNDI log message bundle. Ten rows pair each message ID with a Polish
 * pattern, and LogMessageBundle pulls the rows through the overridden getContents method. The
 * table is fixed when the class loads and is shared by every instance.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Named with the _pl locale suffix in the style of java.util.ResourceBundle families. It
 * implements JndiMessageIDs like the other locale bundles.
 */
public class JndiMessageBundle_pl extends LogMessageBundle implements JndiMessageIDs
{
  /**
   * Each inner array holds exactly two elements, the ID and then the pattern. Braced numbers are
   * positional: given arguments X and Y, the J2EE JNDI-00006 pattern shows X as the reference name
   * and Y as its location. Patterns with no braces, such as J2EE JNDI-00005, take no arguments.
   */
  private static final Object[][] CONTENTS =  
  {
    {"J2EE JNDI-00001", 
       "Nie znaleziono odwołania {0} do środowiska zasobu. Mimo to zezwala się na kontynuację tworzenia kontekstu J2EE."},
    {"J2EE JNDI-00002", 
       "Nie znaleziono odwołania {0} do zasobu. Mimo to zezwala się na kontynuację tworzenia kontekstu J2EE."},
    {"J2EE JNDI-00003", 
       "Nie określono lokalizacji dla odwołania do zasobu: resource-ref {0}"},
    {"J2EE JNDI-00004", 
       "Nie znaleziono żadnego {0} w {1}"},
    {"J2EE JNDI-00005", 
       "Napotkano wyjątek"},
    {"J2EE JNDI-00006", 
       "Lokalizacja odwołania jest potencjalnym odwołaniem cyklicznym. Nazwa odwołania {0} z lokalizacją \"{1}\". OC4J zignoruje to odwołanie i zezwoli na kontynuację tworzenia kontekstu."},
    {"J2EE JNDI-00007", 
       "Napotkano wyjątek \"pusty stos\". Jeśli jest włączona opcja AssociateUserToThread, to sytuacja taka zazwyczaj ma miejsce, gdy kontekst jest tworzony w jednym wątku, po czym jest przekazywany do nowego wątku, który nie ma obiektu principal powiązanego z bieżącym stanem wątku. Zostaje zwrócony obiekt principal powiązany z instancją kontekstu."},
    {"J2EE JNDI-00008", 
       "Napotkano wyjątek \"pusty stos\" podczas próby usunięcia użytkownika ze stosu wątku."},
    {"J2EE JNDI-00009", 
       "Nie można rozstrzygnąć odwołania EJB \"{0}\". Mimo to zezwala się na kontynuację tworzenia kontekstu J2EE."},
    {"J2EE JNDI-00010", 
       "Zdefiniowano wiele odwołań przy użyciu tej samej nazwy odwołania \"{0}\". Z pojemnikiem zostanie powiązane tylko to odwołanie, które zostało zdefiniowane jako ostatnie w deskryptorze wdrożenia."}
  };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
