/*
 * Holds the Czech texts for the RMI message keys. The suffix in the class name follows Java's
 * locale naming for resource bundles. getContents passes the key and text pairs to
 * LogMessageBundle, the same way as in the base bundle.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class RMIMessageBundle_cs extends LogMessageBundle
  implements RMIMessageIDs
{
  /**
   * There is one row for each of the fifteen keys, with the same placeholders {0} to {2} as the
   * English texts. RMI-00007 and RMI-00008 are placeholder-only and are left unchanged.
   */
  private static final Object[][] CONTENTS = { { "J2EE RMI-00001", "Došlo k zachycení výjimky při uvolnění objektu v okamžiku ukončení připojení: {0}" }, { "J2EE RMI-00002", "Chyba při spuštění serveru ORMI {0} na portu {1}: {2}" }, { "J2EE RMI-00003", "Neplatné uživatelské jméno nebo heslo pro {0} ({1}). Ověření selhalo." }, { "J2EE RMI-00004", "Neplatné uživatelské jméno nebo heslo pro {0} ({1}). Ověření selhalo." }, { "J2EE RMI-00005", "Nebylo přiděleno oprávnění k přihlášení pro {0} ({1})" }, { "J2EE RMI-00006", "Nelze vytvořit vazbu {0} s hodnotou ''{1}'': {2}" }, { "J2EE RMI-00007", "{0}, {1}" }, { "J2EE RMI-00008", "{0}" }, { "J2EE RMI-00009", "Vzdálený server vrátil výjimku: {0}" }, { "J2EE RMI-01001", "Odeslání požadavku na tunelovaný protokol RMI na {0}" }, { "J2EE RMI-01002", "Odeslání požadavku na tunelovaný protokol RMI na {0}\n{1}" }, { "J2EE RMI-01003", "Přijetí odpovědi na tunelovaný protokol RMI od {0}" }, { "J2EE RMI-01004", "Přijetí odpovědi na tunelovaný protokol RMI od {0}\n{1}" }, { "J2EE RMI-01005", "Odeslání autorizace tunelovaného protokolu RMI: {0}" }, { "J2EE RMI-01006", "Nelze nastavit konfiguraci SSL pro tunelování: {0}" } };

  /**
   * Returns the shared static array. Callers get the same table each time, not a fresh one.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
