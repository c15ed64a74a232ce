/*
 * Provides the Romanian text of fifteen XML entity-resolver log messages, stored as ID and
 * template pairs in a constant array that getContents returns.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Mirrors the other locale bundles in form, with only the message text changed.
 */
public class XMLMessageBundle_ro extends LogMessageBundle
  implements XMLMessageIDs
{
  /**
   * Column 0 holds the ID used as the key and column 1 the template; {0}, {1} and {2} are
   * positional arguments. So XML-00006 given public ID "a", system ID "b" and location "c" fills
   * each marker in that order. Editing a template changes only the Romanian output, but the ID
   * must stay as it is for lookups to find it.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE XML-00001", 
      "Fişierul de configurare pentru resolver-ul de entitate, {0}, nu a fost găsit. Această eroare va interzice validarea XML" }, 
    { "J2EE XML-00002", "A survenit o excepţie I/O la citirea elementului {0}. Asiguraţi-vă că fişierul poate fi citit" }, 
    { "J2EE XML-00003", "ID-ul public {0} utilizat pentru înregistrarea entităţii la locaţia {1}" }, 
    { "J2EE XML-00004", "ID-ul de sistem {0} utilizat pentru înregistrarea entităţii la locaţia {1}" }, 
    { "J2EE XML-00005", "A survenit o excepţie" },
    
    { "J2EE XML-00006", "Entitatea a fost rezolvată cu succes, utilizând ID-ul public {0}, ID-ul de sistem {1} sau locaţia {2} " },
    
    { "J2EE XML-00007", "Entitatea nu a fost găsită ca fişier sau ca URL de fişier, se verifică classpath-ul pentru {0}" }, 
    
    { "J2EE XML-00008", "Entitatea a fost găsită cu succes ca fişier sau ca URL de fişier la {0}" }, 
    
    { "J2EE XML-00009", "Entitatea {0} a fost găsită în classpath" } , 
   
    { "J2EE XML-00010", "Entitatea {0} nu a fost găsită în classpath" } , 
    
    { "J2EE XML-00011", "Resolver-ul de entitate a fost creat cu succes, utilizând: {0}" }, 

   
    { "J2EE XML-00012", "Resolver-ul de entitate a fost creat cu succes, utilizând elementul {0} găsit în classpath" }, 
    
    { "J2EE XML-00013", "Citirea entity-resolver-config {0} a generat excepţia I/O {1}"}, 

    { "J2EE XML-00014", "Citirea entity-resolver-config {0} a generat excepţia SAXException {1}"},
    
    { "J2EE XML-00015", "A survenit {0} la închiderea {1}"} };

  /**
   * Returns the shared static array, not a copy.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
