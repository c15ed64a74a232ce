/*
 * Portuguese texts for the JNDI log messages, kept separate from the pt_BR bundle. They are held
 * as an ID-to-pattern table that LogMessageBundle reaches through getContents. Only the wording
 * differs from the sibling bundles; the ten IDs and the argument slots they use are the same.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_pt extends LogMessageBundle implements JndiMessageIDs
{
  /**
   * Every ID from J2EE JNDI-00001 to J2EE JNDI-00010 appears once, matching the other locale
   * bundles. For J2EE JNDI-00004, arguments A and B produce text with A at the {0} slot and B at
   * {1}. J2EE JNDI-00005, 00007 and 00008 have no slots.
   */
  private static final Object[][] CONTENTS =  
  {
    {"J2EE JNDI-00001", 
       "A referência do Ambiente do Recurso {0} não foi encontrada. A permitir que a criação do J2EEContext continue."},
    {"J2EE JNDI-00002", 
       "A referência do recurso {0} não foi encontrada. A permitir que a criação do J2EEContext continue."},
    {"J2EE JNDI-00003", 
       "Não foi especificada nenhuma localização para resource-ref {0}"},
    {"J2EE JNDI-00004", 
       "Não foi encontrado nenhum {0} em {1}"},
    {"J2EE JNDI-00005", 
       "Foi Encontrada uma Excepção"},
    {"J2EE JNDI-00006", 
       "A localização da referência é uma possível referência circular. Nome da referência {0} com a localização \"{1}\". O OC4J ignorará esta referência e permitirá que a criação do contexto continue."},
    {"J2EE JNDI-00007", 
       "Foi encontrada uma EmptyStackException. Quando 'AssociateUserToThread' está activado, normalmente esta situação ocorre quando é criado um contexto num processo leve e é transmitido a um novo processo leve que não tem um principal associado com o estado actual do processo leve. A devolver o principal associado à instância do contexto."},
    {"J2EE JNDI-00008", 
       "Foi encontrada uma EmptyStackException na tentativa de remoção do utilizador da pilha do processo leve."},
    {"J2EE JNDI-00009", 
       "Não foi possível decifrar a Referência de EJB \"{0}\". A permitir que a criação do J2EEContext continue"},
    {"J2EE JNDI-00010", 
       "Foram definidas várias referências com o mesmo nome de referência \"{0}\". O contentor só associará a última referência definida no descritor de distribuição."}
  };

  /**
   * Hands back the same static array on every call, so its rows are fixed when the class loads.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
