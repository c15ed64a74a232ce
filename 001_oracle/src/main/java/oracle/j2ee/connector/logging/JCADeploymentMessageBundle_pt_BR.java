/*
 * Supplies Brazilian Portuguese message texts for connector deployment problems, J2EE JCA-02001
 * through J2EE JCA-02012. One static table, filled when the class is initialised, maps each key to
 * its template, and getContents returns that table. The class's pt_BR suffix sits beside a
 * separate pt bundle with the same keys.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The templates use the same placeholder indices as the other language versions of each key, so
 * one argument list serves every language. For example, JCA-02002 uses {0} for the location,
 * followed by {1} and {2}.
 */
public class JCADeploymentMessageBundle_pt_BR extends LogMessageBundle
  implements ConnectorMessageIDs
{

  //configuration messages
  //resourceadapter deployment
  private static final Object[][] contents = {
       { "J2EE JCA-02001",
      "Não é possível configurar factory de conexão na localização {0} para um adaptador de recursos disponibilizado como stand-alone: {1}"},
    { "J2EE JCA-02002",
      "Não é possível configurar factory de conexão na localização {0} para um adaptador de recursos em {1}: {2}"},
    { "J2EE JCA-02003",
      "Localização da JNDI não definida para um adaptador de recursos disponibilizado como stand-alone: {0}"},
    { "J2EE JCA-02004",
      "Localização da JNDI não definida para o adaptador de recursos denominado {0} na aplicação {1}"},
    { "J2EE JCA-02005",
      "Falha ao efetuar bind do encapsulador do adaptador de recursos {0} (a localização {1} já está em uso) para um adaptador de recursos disponibilizado como stand-alone: {2}"},
    { "J2EE JCA-02006",
      "Falha ao efetuar bind do encapsulador do adaptador de recursos {0} (a localização {1} já está em uso) para o adaptador de recursos denominado {2} na aplicação {3}"},
    { "J2EE JCA-02007",
      "Falha ao efetuar bind do encapsulador do adaptador de recursos {0} para um adaptador de recursos disponibilizado como stand-alone: {1}  {2}"},
    { "J2EE JCA-02008",
      "Falha ao efetuar bind do encapsulador do adaptador de recursos {0} para o adaptador de recursos denominado {1} na aplicação {2}: {3}"},
    { "J2EE JCA-02009",
      "Elemento messagelistener-type duplicado detectado em ra.xml. O conteúdo do elemento messagelistener-type deve ser exclusivo em messageadapter. "},
    { "J2EE JCA-02010",
      "A classe activationspec não implementa a interface javax.resource.spi.ActivationSpec: {0}"},
    { "J2EE JCA-02011",
      "A classe activationspec deve conter um construtor nulo: {0}"},
    { "J2EE JCA-02012",
      "A classe activationspec deve fornecer os métodos getter ou setter para acessar as propriedades públicas da instância JavaBean: {0}"},
    
  };

  /**
   * Hands out the static array directly; since it is shared by all instances and calls, writing
   * into it would change the text for every user.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
