/*
 * Provides the Dutch texts for the JNDI log messages. The class only stores a two-column table:
 * the first column is the message ID and the second is the Dutch pattern. The overridden
 * getContents is the one member through which LogMessageBundle reaches that table, and the table
 * is built once at class load.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _nl suffix follows the locale-suffix naming used by java.util.ResourceBundle families, and
 * the class implements JndiMessageIDs like its sibling bundles.
 */
public class JndiMessageBundle_nl extends LogMessageBundle implements JndiMessageIDs
{
  /**
   * Each ID appears once and matches the sibling bundles. For example, J2EE JNDI-00004 formatted
   * with arguments a and b yields text with a in place of {0} and b in place of {1}. J2EE
   * JNDI-00006 likewise names the reference at {0} and its location at {1}.
   */
  private static final Object[][] CONTENTS =  
  {
    {"J2EE JNDI-00001", 
       "Resourceomgevingverwijzing {0} is niet gevonden. Het aanmaken van de J2EEContext wordt echter wel vervolgd."},
    {"J2EE JNDI-00002", 
       "Resourceverwijzing {0} is niet gevonden. Het aanmaken van de J2EEContext wordt echter wel vervolgd."},
    {"J2EE JNDI-00003", 
       "Er is geen locatie opgegeven voor resource-ref {0}."},
    {"J2EE JNDI-00004", 
       "Geen {0} gevonden op {1}."},
    {"J2EE JNDI-00005", 
       "Er is een uitzondering opgetreden."},
    {"J2EE JNDI-00006", 
       "Een locatie van een verwijzing levert mogelijk een kringverwijzing op: verwijzingsnaam {0} met locatie \"{1}\". Deze verwijzing wordt genegeerd en het aanmaken van de context wordt vervolgd."},
    {"J2EE JNDI-00007", 
       "Er is een EmptyStackException opgetreden. Als het 'AssociateUserToThread' is geactiveerd, komt dit gewoonlijk voor als een context is aangemaakt in de ene thread en wordt doorgegeven aan een nieuwe thread waarvan het hoofd niet is gekoppeld aan de huidige threadstatus. Het hoofd dat is gekoppeld aan de contextinstance, wordt geretourneerd."},
    {"J2EE JNDI-00008", 
       "Er is een EmptyStackException opgetreden tijdens het verwijderen van een gebruiker uit een threadstapel."},
    {"J2EE JNDI-00009", 
       "EJB-verwijzing \"{0}\" kan niet worden herleid. Het aanmaken van J2EEContext wordt echter wel vervolgd."},
    {"J2EE JNDI-00010", 
       "Er zijn meerdere verwijzingen gedefinieerd met dezelfde verwijzingsnaam, \"{0}\". Alleen de verwijzing die als laatste is gedefinieerd in de implementatiedescriptor, wordt door de container gebonden."}
  };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
