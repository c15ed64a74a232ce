/*
 * Provides the security log message table for this bundle, pairing each "J2EE SECUR-nnnnn" key
 * with a message pattern and returning the table through getContents to LogMessageBundle.
 * Arguments fill {0}, {1} and {2} by position.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle_nl
  extends LogMessageBundle
  implements SecurityMessageIDs
{
  /**
   * The trailing comma after the last row is legal in a Java array initializer and adds no empty
   * row. In 00007 and 00008 the translation moves the service placeholder before the verb, but the
   * service is still argument 0 and, in 00008, the address argument 1.
   */
  private static final Object[][] CONTENTS =
    { { "J2EE SECUR-00001", "Adres [onbekend] heeft toegang [gekregen]." },
      { "J2EE SECUR-00002", "Adres [{0}] heeft toegang [gekregen]." },
      { "J2EE SECUR-00003", "Adres [onbekend] heeft toegang [gekregen] tot service [{0}]." },
      { "J2EE SECUR-00004", "Adres [{1}] heeft toegang [gekregen] tot service [{0}]." },
      { "J2EE SECUR-00005", "Adres [onbekend] is de toegang [geweigerd]."},
      { "J2EE SECUR-00006", "Adres [{0}] is de toegang [geweigerd]."},
      { "J2EE SECUR-00007", "Adres [onbekend] is de toegang tot service [{0}] [geweigerd]."},
      { "J2EE SECUR-00008", "Adres [{1}] is de toegang tot service [{0}] [geweigerd]."},
      { "J2EE SECUR-00020",
        "De bitlengte voor sleuteluitwisseling, {0}, is niet herkend. Geldige waarden zijn 512 en 1024. De standaardwaarde 512 wordt gebruikt."},
      { "J2EE SECUR-00030", "getSecureSocket(adres={0}, poort={1}, backlog={2})" },
      { "J2EE SECUR-00031", "Sleutelopslag/Vertrouwde opslag wordt gelezen op {0}"},
      { "J2EE SECUR-00032", "SSL-configuratie is meerdere keren gedefinieerd in XML."},
      { "J2EE SECUR-00100", 
        "********** {0} (zie applicatie-/serverdescriptors) wordt in de volgende release van dit product niet meer ondersteund.\n" + 
        "Zorg ervoor dat u op een alternatieve strategie overstapt. **********"
      },
    };

  /**
   * Exposes the static table itself; changes made through the result would affect every later
   * lookup.
   */
  protected Object[][] getContents() { return CONTENTS; }

}
