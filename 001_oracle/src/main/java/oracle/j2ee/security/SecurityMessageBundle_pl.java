/*
 * Polish text for the thirteen security log message keys, stored as one static table of key and
 * text rows that getContents exposes to the inherited bundle code.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle_pl
  extends LogMessageBundle
  implements SecurityMessageIDs
{
  /**
   * Placeholders are matched by index, not by where they sit in the sentence. SECUR-00004 prints
   * address {1} before service {0}, so callers still pass the service first. SECUR-00030 keeps the
   * English method signature, with address, port and backlog as slots 0 to 2. SECUR-00100 splits
   * at \n into two lines.
   */
  private static final Object[][] CONTENTS =  { { "J2EE SECUR-00001", "Adresowi [nieznany] [udzielono] dost\u0119pu" }, { "J2EE SECUR-00002", "Adresowi [{0}] [udzielono] dost\u0119pu" }, { "J2EE SECUR-00003", "Adresowi [nieznany] [udzielono] dost\u0119pu do us\u0142ugi [{0}]" }, { "J2EE SECUR-00004", "Adresowi [{1}] [udzielono] dost\u0119pu do us\u0142ugi [{0}]" }, { "J2EE SECUR-00005", "Adresowi [nieznany] [odm\u00F3wiono] dost\u0119pu" }, { "J2EE SECUR-00006", "Adresowi [{0}] [odm\u00F3wiono] dost\u0119pu" }, { "J2EE SECUR-00007", "Adresowi [nieznany] [odm\u00F3wiono] dost\u0119pu do us\u0142ugi [{0}]" }, { "J2EE SECUR-00008", "Adresowi [{1}] [odm\u00F3wiono] dost\u0119pu do us\u0142ugi [{0}]" }, { "J2EE SECUR-00020", "Nieznana d\u0142ugo\u015B\u0107 {0} (w bitach) klucza wymiany. Poprawne warto\u015Bci to 512 lub 1024. Zostanie u\u017Cyta warto\u015B\u0107 domy\u015Blna 512." }, { "J2EE SECUR-00030", "getSecureSocket(address={0}, port={1}, backlog={2})" }, { "J2EE SECUR-00031", "odczytywanie magazynu kluczy/zaufanych (keystore/truststore) z {0}" }, { "J2EE SECUR-00032", "ssl-config zdefiniowano w xml wi\u0119cej ni\u017C jeden raz" }, { "J2EE SECUR-00100", "********** {0} (zob. deskryptory aplikacji/serwer\u00F3w) nie b\u0119d\u0105 ju\u017C obs\u0142ugiwane w nast\u0119pnym wydaniu tego produktu!\nProsz\u0119 podj\u0105\u0107 odpowiednie kroki w celu zastosowania innej strategii! **********" } };
  /**
   * Each call yields the same array instance, built once when the class loads.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
