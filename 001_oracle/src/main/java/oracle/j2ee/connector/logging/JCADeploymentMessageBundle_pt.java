/*
 * Provides European Portuguese texts for the connector deployment messages keyed J2EE JCA-02001 to
 * J2EE JCA-02012. The key/text rows sit in one static array that is created at class
 * initialisation and returned as is by getContents, so the class keeps no per-instance state.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Keys are the same strings as in the sibling bundles, including the space after J2EE.
 * Placeholders are meant to be filled by argument position, so JCA-02005 with arguments W, L and R
 * names wrapper W, location L in use, and adapter R.
 */
public class JCADeploymentMessageBundle_pt extends LogMessageBundle
  implements ConnectorMessageIDs
{
  //Configuration messages
  //resourceadapter deployment
  private static final Object[][] contents = {
    { "J2EE JCA-02001",
      "Incapaz de configurar a factory da ligação para a localização {0} do Resource Adapter distribuído como independente: {1}"},
    { "J2EE JCA-02002",
      "Incapaz de configurar a factory da ligação para a localização {0} do Resource Adapter em {1}: {2}"},
    { "J2EE JCA-02003",
      "A localização de JNDI não foi definida para o Resource Adapter distribuído como independente: {0}"},
    { "J2EE JCA-02004",
      "A localização de JNDI não foi definida para o Resource Adapter com o nome {0} na aplicação {1}"},
    { "J2EE JCA-02005",
      "Falha na associação do wrapper do Resource Adapter {0} (a localização {1} já está a ser utilizada) do Resource Adapter distribuído como independente: {2}"},
    { "J2EE JCA-02006",
      "Falha na associação do wrapper do Resource Adapter {0} (a localização {1} já está a ser utilizada) do Resource Adapter com o nome {2} na aplicação {3}"},
    { "J2EE JCA-02007",
      "Falha na associação do wrapper do Resource Adapter {0} do Resource Adapter distribuído como independente: {1}  {2}"},
    { "J2EE JCA-02008",
      "Falha na associação do wrapper do Resource Adapter {0} do Resource Adapter com o nome {1} na aplicação {2}: {3}"},
    { "J2EE JCA-02009",
      "Foi detectado um messagelistener-type em duplicado no ra.xml. É necessário que o conteúdo do elemento messagelistener-type seja exclusivo no messageadapter. "},
    { "J2EE JCA-02010",
      "A classe activationspec não implementa a interface javax.resource.spi.ActivationSpec: {0}"},
    { "J2EE JCA-02011",
      "É necessário que a classe activationspec contenha um criador nulo: {0}"},
    { "J2EE JCA-02012",
      "É necessário que a classe activationspec forneça métodos de obtentor ou definidor para ter acesso às propriedades públicas da instância do JavaBean: {0}"},
    
  };
  /**
   * Returns the one shared array on every call, not a copy, so the rows must be treated as
   * read-only.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
