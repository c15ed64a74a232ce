/*
 * Supplies Finnish templates for seven connector log IDs and hands the ID-to-template table to
 * LogMessageBundle through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_fi extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * Rows pair an ID with a template, and {n} is the n-th argument, so JCA-00004 with "worker-1"
   * and 500 becomes "Säie: worker-1...JCA-yhteysvaranto odottaa yhteyttä 500 millisekuntia."
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE JCA-00001", 
    "Pääkäyttäjän objektin asetus sijaintiin {0} ei onnistunut erilliseksi käyttöönotetulle resurssisovittimelle: {1}" }, 
    { "J2EE JCA-00002", 
    "Pääkäyttäjän objektin asetus sijaintiin {0} ei onnistunut resurssisovittimelle kohteessa {1}: {2}" }, 
    { "J2EE JCA-00003", 
    "Havaittu sulkematon JCA-yhteys." }, 
    { "J2EE JCA-00004", 
    "Säie: {0}...JCA-yhteysvaranto odottaa yhteyttä {1} millisekuntia." }, 
    { "J2EE JCA-00005", 
    "Säie: {0}...JCA-yhteysvaranto ei pysty varaamaan uutta yhteyttä - varanto on täynnä ja odotusaika täyttyi ennen yhteyden vapautumista." }, 
    { "J2EE JCA-00006", 
    "Säie: {0}...JCA-yhteysvaranto sai yhteyden." }, 
    { "J2EE JCA-00007", 
    "Säikeen vähimmäisvarantokoon on oltava >= {0}.  Säievarannon vähimmäis- ja enimmäiskokoa säädetään automaattisesti." } };

  /**
   * Gives out the shared static array without copying, so its rows must be treated as read-only.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
