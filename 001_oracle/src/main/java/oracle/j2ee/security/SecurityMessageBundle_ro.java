/*
 * Romanian text for thirteen security log keys, laid out as a static table of key and text pairs
 * that getContents gives to the inherited bundle code.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle_ro
  extends LogMessageBundle
  implements SecurityMessageIDs
{
  /**
   * Here the unknown-address rows 00001, 00003, 00005 and 00007 write the address out in words,
   * without the bracketed marker the other locales use. Of these, 00001 and 00005 take no
   * arguments. In 00004 and 00008 the address is {1} and the service is {0}, so the service is
   * passed first. SECUR-00100 contains a \n line break.
   */
  private static final Object[][] CONTENTS =  { { "J2EE SECUR-00001", "Adresei necunoscute i s-a acordat acces" }, { "J2EE SECUR-00002", "Adresei [{0}] i s-a acordat acces" }, { "J2EE SECUR-00003", "Adresei necunoscute i s-a acordat acces la serviciul [{0}]" }, { "J2EE SECUR-00004", "Adresei [{1}] i s-a acordat acces la serviciul [{0}]" }, { "J2EE SECUR-00005", "Adresei necunoscute i s-a refuzat accesul" }, { "J2EE SECUR-00006", "Adresei [{0}] i s-a refuzat accesul" }, { "J2EE SECUR-00007", "Adresei necunoscute i s-a refuzat accesul la serviciul [{0}]" }, { "J2EE SECUR-00008", "Adresei [{1}] i s-a refuzat accesul la serviciul [{0}]" }, { "J2EE SECUR-00020", "Lungimea \u00EEn bi\u0163i a cheilor de schimb {0} nu este recunoscut\u0103. Valorile valide sunt 512 sau 1024. Se utilizeaz\u0103 valoarea prestabilit\u0103 512." }, { "J2EE SECUR-00030", "getSecureSocket(address={0}, port={1}, backlog={2})" }, { "J2EE SECUR-00031", "Se cite\u015Fte BD pentru chei/BD pentru chei autentificate la {0}" }, { "J2EE SECUR-00032", "ssl-config a fost definit de mai multe ori \u00EEn xml" }, { "J2EE SECUR-00100", "********** {0} (vezi descriptorii pentru aplica\u0163ie/server) nu va mai fi acceptat \u00EEn urm\u0103torul release al acestui produs.\nEfectua\u0163i ac\u0163iunile corespunz\u0103toare pentru a migra la o strategie alternativ\u0103. **********" } };
  /**
   * Every call returns the one array created when the class loads.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
