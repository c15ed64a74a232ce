/*
 * Norwegian text for thirteen security log message keys, kept as a static table that getContents
 * returns to the inherited bundle code.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle_no
  extends LogMessageBundle
  implements SecurityMessageIDs
{
  /**
   * Each row pairs a key with its text. Numbered slots such as {0} take caller arguments by index,
   * so in SECUR-00004 and SECUR-00008 the service is argument 0 and the address is argument 1,
   * even though the address is printed first. SECUR-00030 names its three slots address, port and
   * reserve.
   */
  private static final Object[][] CONTENTS =  { { "J2EE SECUR-00001", "Adresse [ukjent] ble [tildelt] tilgang" }, { "J2EE SECUR-00002", "Adresse [{0}] ble [tildelt] tilgang" }, { "J2EE SECUR-00003", "Adresse [ukjent] ble [tildelt] tilgang til tjenesten [{0}]" }, { "J2EE SECUR-00004", "Adressen [{1}] ble [tildelt] tilgang til tjenesten [{0}]" }, { "J2EE SECUR-00005", "Adressen [ukjent] ble [nektet] tilgang" }, { "J2EE SECUR-00006", "Adressen [{0}] ble [nektet] tilgang" }, { "J2EE SECUR-00007", "Adressen [ukjent] ble [nektet] tilgang til tjenesten [{0}]" }, { "J2EE SECUR-00008", "Adressen [{1}] ble [nektet] tilgang til tjenesten [{0}]" }, { "J2EE SECUR-00020", "Bitlengde for n\u00F8kkelutveksling {0} ble ikke gjenkjent.  Gyldige verdier er (512 eller 1024).  Bruker standardverdien 512." }, { "J2EE SECUR-00030", "getSecureSocket(adresse = {0}, port = {1}, reserve = {2})" }, { "J2EE SECUR-00031", "leser n\u00F8kkellager / klarert lager p\u00E5 {0}" }, { "J2EE SECUR-00032", "engangsp\u00E5loggingskonfigurasjonen er definert mer enn en gang i xml" }, { "J2EE SECUR-00100", "********** {0} (se applikasjon/tjener-deskriptorer) st\u00F8ttes ikke lenger i neste versjon av dette produktet.\nSikre at riktige handlinger utf\u00F8res for \u00E5 migrere til en alternativ strategi. **********" } };
  /**
   * Hands back the one static array on every call, never a fresh copy.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
