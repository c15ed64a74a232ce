/*
 * Holds the Slovak wording of the JCA connector log messages as a constant table of key and
 * pattern rows, given to the LogMessageBundle base by getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_sk extends LogMessageBundle implements ConnectorMessageIDs
{  
  /**
   * The comma after the last row is legal Java and adds no empty row, so the table still has seven
   * entries, JCA-00001 to JCA-00007.
   */
  private static final Object[][] CONTENTS = {
    {"J2EE JCA-00001", "Nemožno nastaviť objekt administrácie v umiestnení {0} pre zdrojový adaptér zavedený samostatne: {1}"},
    {"J2EE JCA-00002", "Nemožno nastaviť objekt administrácie v umiestnení {0} pre zdrojový adaptér v {1}: {2}"},
    {"J2EE JCA-00003", "Zistilo sa neuzatvorené pripojenie JCA."},
    {"J2EE JCA-00004", "Vlákno: {0}...spoločná oblasť pripojení JCA čaká na pripojenie {1} milisekúnd."},
    {"J2EE JCA-00005", "Vlákno: {0}...spoločná oblasť pripojení JCA nemôže alokovať nové pripojenie - spoločná oblasť je plná a jej časový limit pri čakaní na uvoľnenie pripojenia uplynul."},
    {"J2EE JCA-00006", "Vlákno: {0}...spoločná oblasť pripojení JCA získala pripojenie."},
    {"J2EE JCA-00007", "Minimálna veľkosť spoločnej oblasti vlákien musí byť >= {0}. Prebieha automatická úprava minimálnej a maximálnej veľkosti spoločnej oblasti vlákien."},
  };
  
  protected Object[][] getContents()
  {
    // Shared array; altering it alters every lookup.
    return CONTENTS;
  }
}
