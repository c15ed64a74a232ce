/*
 * Czech texts for the same seven connector log keys as the unsuffixed bundle, J2EE JCA-00001 to
 * J2EE JCA-00007, supplied through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_cs extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * Parameters bind by index, not position: in JCA-00002 {1} comes before {0} yet still receives
   * the second argument, and JCA-00004 keeps {1} for the wait in milliseconds.
   */
  private static final Object[][] CONTENTS = { { "J2EE JCA-00001", "Pro zdrojový adaptér umístěný jako samostatný nelze nastavit objekt správy do umístění {0}: {1}" }, { "J2EE JCA-00002", "Pro zdrojový adaptér v umístění {1} nelze nastavit objekt správy do umístění {0}: {2}" }, { "J2EE JCA-00003", "Bylo zjištěno neuzavřené připojení JCA." }, { "J2EE JCA-00004", "Vlákno: {0}...Fond připojení JCA čeká {1} ms na připojení." }, { "J2EE JCA-00005", "Vlákno: {0}...Fond připojení JCA nemůže přidělit nové připojení - fond je zaplněn a vypršel časový limit pro uvolnění připojení." }, { "J2EE JCA-00006", "Vlákno: {0}...Fond připojení JCA získal připojení." }, { "J2EE JCA-00007", "Minimální velikost fondu vláken musí být alespoň {0}. Probíhá automatické nastavení minimální a maximální velikosti fondu vláken." } };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
