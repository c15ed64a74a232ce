/*
 * Brazilian Portuguese text for thirteen security log keys, held in a static key/text table that
 * getContents returns for the inherited bundle code to look up.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle_pt_BR
  extends LogMessageBundle
  implements SecurityMessageIDs
{
  /**
   * In SECUR-00003, 00004, 00007 and 00008 the service slot {0} comes last, in brackets after the
   * address. For arguments ("svc", "host1"), SECUR-00004 reads "O acesso ao serviço foi
   * [concedido] ao endereço [host1] [svc]". SECUR-00100 takes the deprecated item as {0} and
   * breaks onto a second line at \n.
   */
  private static final Object[][] CONTENTS =  { { "J2EE SECUR-00001", "O acesso do endere\u00E7o [desconhecido] foi [concedido]" }, { "J2EE SECUR-00002", "O acesso do endere\u00E7o [{0}] foi [concedido]" }, { "J2EE SECUR-00003", "O acesso ao servi\u00E7o foi [concedido] ao endere\u00E7o [desconhecido] [{0}]" }, { "J2EE SECUR-00004", "O acesso ao servi\u00E7o foi [concedido] ao endere\u00E7o [{1}] [{0}]" }, { "J2EE SECUR-00005", "O acesso do endere\u00E7o [desconhecido] foi [negado]" }, { "J2EE SECUR-00006", "O acesso do endere\u00E7o [{0}] foi [negado]" }, { "J2EE SECUR-00007", "O acesso ao servi\u00E7o foi [negado] ao endere\u00E7o [desconhecido] [{0}]" }, { "J2EE SECUR-00008", "O acesso ao servi\u00E7o foi [negado] ao endere\u00E7o [{1}] [{0}]" }, { "J2EE SECUR-00020", "Comprimento de bits de interc\u00E2mbio de chave {0} n\u00E3o reconhecido.  Os valores v\u00E1lidos s\u00E3o (512 ou 1024).  Usando valor default de 512." }, { "J2EE SECUR-00030", "getSecureSocket(address={0}, port={1}, backlog={2})" }, { "J2EE SECUR-00031", "lendo armazenamento de chaves/armazenamento confi\u00E1vel em {0}" }, { "J2EE SECUR-00032", "ssl-config definido mais de uma vez em xml" }, { "J2EE SECUR-00100", "********** {0} (consulte os descritores da aplica\u00E7\u00E3o/servidor) n\u00E3o ser\u00E3o mais suportados na pr\u00F3xima release deste produto!\nExecute as a\u00E7\u00F5es apropriadas para migrar para uma estrat\u00E9gia alternativa! **********" } };
  /**
   * Returns the shared static table, the same instance each time.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
