/*
 * Holds the Dutch wording of the fifteen XML messages, J2EE XML-00001 to J2EE XML-00015, as a
 * two-column table returned unchanged by getContents.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _nl ending marks this as the Dutch member of a family of bundles that share one set of
 * message IDs and differ only in text.
 */
public class XMLMessageBundle_nl extends LogMessageBundle
  implements XMLMessageIDs
{
  /**
   * Column 0 is the lookup key and column 1 a template whose {0}, {1} and {2} are filled by
   * argument position. For example, XML-00006 takes public ID, system ID and location in that
   * order, so reordering the words is fine but renumbering the placeholders is not.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE XML-00001", 
     "Configuratiebestand van entiteitherleider, {0}, is niet gevonden. Door deze fout is XML-validatie niet mogelijk." }, 
    { "J2EE XML-00002", 
      "Er is een IOException opgetreden tijdens het lezen van {0}. Controleer of dit bestand leesbaar is." }, 
    { "J2EE XML-00003", "Openbare ID {0} gebruikt voor registratie van entiteit op locatie {1}" }, 
    { "J2EE XML-00004", "Systeem-ID {0} gebruikt voor registratie van entiteit op locatie {1}" }, 
    { "J2EE XML-00005", "Er is een uitzondering opgetreden." },
    
    { "J2EE XML-00006", "Entiteit is herleid met openbare ID {0}, systeem-ID {1} of locatie {2}." }, 
    

    { "J2EE XML-00007", "De entiteit is niet gevonden als bestand of bestand-URL. Nu wordt het klassenpad gecontroleerd op {0}." }, 
    
    { "J2EE XML-00008", "De entiteit is gevonden als bestand of bestand-URL op {0}." }, 
    
    { "J2EE XML-00009", "De entiteit {0} is gevonden in het klassenpad." } , 
   
    { "J2EE XML-00010", "De entiteit {0} is niet gevonden in het klassenpad." } , 
    
    
    { "J2EE XML-00011", "Entiteitherleider is aangemaakt met {0}." }, 

   
    { "J2EE XML-00012", "Entiteitherleider is aangemaakt met {0}, gevonden in het klassenpad." }, 
    
    { "J2EE XML-00013", "Het lezen van entity-resolver-config {0} heeft geleid tot IOException {1}."}, 

    { "J2EE XML-00014", "Het lezen van entity-resolver-config {0} heeft geleid tot SAXException {1}."},

    { "J2EE XML-00015", "{0} is opgetreden, {1} wordt gesloten."} };

  /**
   * Returns the static array itself rather than a copy, so every caller sees the same table.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
