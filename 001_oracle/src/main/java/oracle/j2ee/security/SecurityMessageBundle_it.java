/*
 * Holds the security log message texts for this bundle as key and pattern pairs, exposed to the
 * LogMessageBundle base by getContents. Keys match those of the sibling bundles, so a message is
 * found under the same "J2EE SECUR-nnnnn" identifier whichever bundle serves it.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Carries no state besides CONTENTS; everything else is inherited.
 */
public class SecurityMessageBundle_it
  extends LogMessageBundle
  implements SecurityMessageIDs
{
  /**
   * Entries with placeholders write each apostrophe as two quote characters, while 00001 and
   * 00005, which have none, use one; in java.text.MessageFormat patterns a lone quote opens a
   * quoted span that would hide the placeholders after it, so new Italian text with arguments must
   * keep the doubling.
   */
  private static final Object[][] CONTENTS =
    { { "J2EE SECUR-00001", "All'indirizzo [sconosciuto] è stato [concesso] l'accesso" },
      { "J2EE SECUR-00002", "All''indirizzo [{0}] è stato [concesso] l''accesso" },
      { "J2EE SECUR-00003", "All''indirizzo [sconosciuto] è stato [concesso] l''accesso al servizio [{0}]" },
      { "J2EE SECUR-00004", "All''indirizzo [{1}] è stato [concesso] l''accesso al servizio [{0}]" },
      { "J2EE SECUR-00005", "All'indirizzo [sconosciuto] è stato [negato] l'accesso"},
      { "J2EE SECUR-00006", "All''indirizzo [{0}] è stato [negato] l''accesso"},
      { "J2EE SECUR-00007", "All''indirizzo [sconosciuto] è stato [negato] l''accesso al servizio [{0}]"},
      { "J2EE SECUR-00008", "All''indirizzo [{1}] è stato [negato] l''accesso al servizio [{0}]"},
      { "J2EE SECUR-00020",
        "Lunghezza bit {0} scambio di chiavi non riconosciuta. I valori validi sono (512 o 1024). Verrà utilizzato il valore predefinito 512."},
      { "J2EE SECUR-00030", "getSecureSocket(indirizzo={0}, porta={1}, backlog={2})" },
      { "J2EE SECUR-00031", "lettura del keystore/truststore in {0}"},
      { "J2EE SECUR-00032", "Configurazione SSL definita più volte in XML"},
      { "J2EE SECUR-00100",
        "********** {0} (vedere i descrittori dell''applicazione/del server) " +
        "non sarà più supportato nella prossima release di questo prodotto.\n" + 
        "Intraprendere le azioni appropriate per eseguire la migrazione a una strategia alternativa. " +
        "**********"
      },
    };

  /**
   * Hands out the static table itself rather than a copy, so no caller should change its entries.
   */
  protected Object[][] getContents() { return CONTENTS; }

}
