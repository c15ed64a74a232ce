/*
 * Portuguese text for thirteen security log keys, listed in the static CONTENTS table and returned
 * unchanged by getContents to the inherited bundle logic.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle_pt
  extends LogMessageBundle
  implements SecurityMessageIDs
{
  /**
   * In SECUR-00004 and SECUR-00008 the service slot {0} is printed before the address slot {1}.
   * This only changes the word order; argument 0 is still the service. SECUR-00001 and SECUR-00005
   * take no arguments, while SECUR-00003 and SECUR-00007 take only the service as {0} and print
   * the address as unknown. SECUR-00020 takes the rejected bit length as {0}.
   */
  private static final Object[][] CONTENTS =  { { "J2EE SECUR-00001", "Foi [concedido] acesso ao endere\u00E7o [desconhecido]" }, { "J2EE SECUR-00002", "Foi [concedido] acesso ao endere\u00E7o [{0}]" }, { "J2EE SECUR-00003", "Foi [concedido] acesso ao servi\u00E7o [{0}] ao endere\u00E7o [desconhecido]" }, { "J2EE SECUR-00004", "Foi [concedido] acesso ao servi\u00E7o [{0}] ao endere\u00E7o [{1}]" }, { "J2EE SECUR-00005", "O acesso do endere\u00E7o [desconhecido] foi [recusado]" }, { "J2EE SECUR-00006", "O acesso do endere\u00E7o [{0}] foi [recusado]" }, { "J2EE SECUR-00007", "O acesso ao servi\u00E7o [{0}] foi [recusado] ao endere\u00E7o [desconhecido]" }, { "J2EE SECUR-00008", "O acesso ao servi\u00E7o [{0}] foi [recusado] ao endere\u00E7o [{1}]" }, { "J2EE SECUR-00020", "O comprimento em bits para interc\u00E2mbio de chaves {0} n\u00E3o \u00E9 reconhecido. Os valores v\u00E1lidos s\u00E3o (512 ou 1024). A utilizar o valor por omiss\u00E3o 512." }, { "J2EE SECUR-00030", "getSecureSocket(address={0}, port={1}, backlog={2})" }, { "J2EE SECUR-00031", "a ler o dep\u00F3sito de chaves/dep\u00F3sito de certificados fidedignos em {0}" }, { "J2EE SECUR-00032", "ssl-config foi definido mais de uma vez em xml" }, { "J2EE SECUR-00100", "********** {0} (consulte os descritores da aplica\u00E7\u00E3o/servidor) j\u00E1 n\u00E3o ser\u00E1 suportado na pr\u00F3xima vers\u00E3o revista deste produto!\nEfectue as ac\u00E7\u00F5es adequadas para migrar para uma estrat\u00E9gia alternativa! **********" } };
  /**
   * Returns the same array instance on every call.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
