/*
 * Gives Norwegian text for the entity-resolver log messages through a single static table, keyed
 * by the same fifteen IDs used in the other locale bundles.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Only the table differs from the other locale bundles; the structure and the accessor are
 * identical.
 */
public class XMLMessageBundle_no extends LogMessageBundle
  implements XMLMessageIDs
{
  /**
   * Each ID must match the ID used in the other locales, since the IDs are the keys. XML-00013 and
   * XML-00014 take the config file as {0} and the exception as {1}. The space before the period in
   * XML-00002 and the double spaces before {1} are literal text and appear in formatted output.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE XML-00001", "Fant ikke konfigurasjonsfilen for entitetstolkeren {0}. Denne feilen vil forhindre XML-validering" }, 
    { "J2EE XML-00002", "Det oppstod et I/U-unntak ved lesing av {0} . Kontroller at filen kan leses" }, 
    { "J2EE XML-00003", "Offentlig ID {0} som brukes til å registrere entiteten på plasseringen {1}" }, 
    { "J2EE XML-00004", "System-ID {0} som brukes til å registrere entiteten på plasseringen {1}" }, 
    { "J2EE XML-00005", "Fant unntak" }, 

    { "J2EE XML-00006", "Tolket entitet enten ved hjelp av den offentlige ID-en {0} eller system-ID-en {1} eller plasseringen {2} " },
    
    { "J2EE XML-00007", "Fant ikke entitet verken som en fil eller som en fil-URL. Kontrollerer nå klassebanen for {0}" }, 
    
    { "J2EE XML-00008", "Fant entiteten enten som en fil eller som en fil-URL på {0}" }, 
    
    { "J2EE XML-00009", "Fant entiteten {0} i klassebanen" } , 
   
    { "J2EE XML-00010", "Fant ikke entiteten {0} i klassebanen" } , 
    
    
    { "J2EE XML-00011", "Opprettet entitetstolker ved hjelp av:{0}  " }, 

   
    { "J2EE XML-00012", "Opprettet entitetstolker ved hjelp av {0} som ble funnet i klassebanen" }, 
    { "J2EE XML-00013", "Lesing av konfigurasjonen for entitetstolkeren {0} førte til et I/U-unntak  {1}" }, 

    { "J2EE XML-00014", "Lesing av konfigurasjonen for entitetstolkeren {0} førte til et SAX-unntak  {1}" },
    { "J2EE XML-00015", "{0} hendte under lukking av {1}" } };

  /**
   * Hands back the shared static array on every call.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
