/*
 * Finnish message table for security log entries, returned by getContents to the LogMessageBundle
 * superclass as {key, pattern} rows under the same keys as the other language tables. Eight rows
 * report granted or refused access. The rest cover key-exchange length, secure socket settings,
 * keystore reading, a repeated ssl-config and a deprecation notice.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle_fi extends LogMessageBundle implements SecurityMessageIDs {

  /**
   * Finnish puts the address first, so 00004 and 00008 show [{1}] before [{0}]. The placeholder
   * numbers, not their position in the sentence, decide which argument goes where.
   */
  private static final Object[][] CONTENTS = {
    {"J2EE SECUR-00001", "Osoitteelle [tuntematon] on [myönnetty] käyttöoikeus"},
    {"J2EE SECUR-00002", "Osoitteelle [{0}] on [myönnetty] käyttöoikeus"},
    {
      "J2EE SECUR-00003",
      "Osoitteelle [tuntematon] on [myönnetty]" + " käyttöoikeus palveluun [{0}]"
    },
    {
      "J2EE SECUR-00004",
      "Osoitteelle [{1}] on [myönnetty] käyttöoikeus palveluun [{0}]"
    },
    {"J2EE SECUR-00005", "Osoitteen [tuntematon] käyttö on [estetty]"},
    {"J2EE SECUR-00006", "Osoitteen [{0}] käyttö on [estetty]"},
    {"J2EE SECUR-00007", "Osoitteen [tuntematon] palvelun [{0}] käyttö on [estetty]"},
    {"J2EE SECUR-00008", "Osoitteen [{1}] palvelun [{0}] käyttö on [estetty]"},
    {
      "J2EE SECUR-00020",
      "Avaimenvaihdon bittipituutta {0} ei tunnistettu. Sallitut arvot"
          + " ovat (512 tai 1024). Käytetään oletusarvoa 512."
    },
    {"J2EE SECUR-00030", "getSecureSocket(osoite={0}, portti={1}, palvelujono={2})"},
    {"J2EE SECUR-00031", "luetaan avainvarastoa/luottamusvarastoa kohteessa {0}"},
    {
      "J2EE SECUR-00032",
      "ssl-config määritetty useammin kuin kerran kohteessa xml"
    },
    {
      "J2EE SECUR-00100",
      "********** Kohdetta {0} (katso sovelluksen/palvelimen kuvaajat)"
          + " ei enää tueta tämän tuotteen seuraavassa versiossa.\n"
          + "Varaudu toisenlaiseen toimintatapaan siirtymiseen. **********"
    }
  };

  protected Object[][] getContents() {
    return CONTENTS;
  }
}
