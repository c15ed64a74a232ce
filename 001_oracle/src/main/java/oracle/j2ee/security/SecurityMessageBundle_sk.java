/*
 * Slovak text for thirteen security log keys, stored in a static key/text table that getContents
 * returns so the inherited bundle code can find each message by key.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle_sk
  extends LogMessageBundle
  implements SecurityMessageIDs
{
  /**
   * SECUR-00100 moves the deprecated item {0} into the middle of its first sentence and wraps the
   * warning in asterisks, breaking at \n. The access rows take the service as {0} and, in 00004
   * and 00008, the address as {1}. SECUR-00020 states that 512 and 1024 are the accepted bit
   * lengths and 512 the fallback; the text only reports this choice, and nothing here enforces it.
   */
  private static final Object[][] CONTENTS =  { { "J2EE SECUR-00001", "Adrese [nezn\u00E1mej] bol [pridelen\u00FD] pr\u00EDstup" }, { "J2EE SECUR-00002", "Adrese [{0}] bol [pridelen\u00FD] pr\u00EDstup" }, { "J2EE SECUR-00003", "Adrese [nezn\u00E1mej] bol [pridelen\u00FD] pr\u00EDstup k slu\u017Ebe [{0}]" }, { "J2EE SECUR-00004", "Adrese [{1}] bol [pridelen\u00FD] pr\u00EDstup k slu\u017Ebe [{0}]" }, { "J2EE SECUR-00005", "Adrese [nezn\u00E1mej] bol [zamietnut\u00FD] pr\u00EDstup" }, { "J2EE SECUR-00006", "Adrese [{0}] bol [zamietnut\u00FD] pr\u00EDstup" }, { "J2EE SECUR-00007", "Adrese [nezn\u00E1mej] bol [zamietnut\u00FD] pr\u00EDstup k slu\u017Ebe [{0}]" }, { "J2EE SECUR-00008", "Adrese [{1}] bol [zamietnut\u00FD] pr\u00EDstup k slu\u017Ebe [{0}]" }, { "J2EE SECUR-00020", "Po\u010Det bitov pri v\u00FDmene k\u013E\u00FA\u010Dov {0} nie je uznan\u00FD.  Platn\u00E9 hodnoty s\u00FA (512 alebo 1024).  Pou\u017E\u00EDva sa predvolen\u00E1 hodnota 512." }, { "J2EE SECUR-00030", "getSecureSocket(address={0}, port={1}, backlog={2})" }, { "J2EE SECUR-00031", "prebieha \u010D\u00EDtanie priestoru pre ulo\u017Eenie k\u013E\u00FA\u010Dov/s\u00FAboru d\u00F4veryhodn\u00FDch certifik\u00E1tov v {0}" }, { "J2EE SECUR-00032", "ssl-config viackr\u00E1t definovan\u00E9 v xml" }, { "J2EE SECUR-00100", "********** \u010Eal\u0161ia verzia tohto produktu nebude podporova\u0165 {0} (pozrite deskriptory aplik\u00E1cie/servera)!\nVykonajte pr\u00EDslu\u0161n\u00E9 opatrenia na prechod k alternat\u00EDvnej strat\u00E9gii! **********" } };
  /**
   * Returns the one static array, not a copy, each time it is called.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
