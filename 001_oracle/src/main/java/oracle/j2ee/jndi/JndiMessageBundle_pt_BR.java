/*
 * Brazilian Portuguese message texts for the JNDI log IDs. The bundle consists of a static
 * two-column table of ID and pattern, plus an override of getContents that exposes the table to
 * the LogMessageBundle parent.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _pt_BR suffix carries both language and country, following the locale naming of
 * java.util.ResourceBundle families, which keeps it apart from the plain pt bundle.
 */
public class JndiMessageBundle_pt_BR extends LogMessageBundle implements JndiMessageIDs
{
  /**
   * The IDs match the other bundles exactly. J2EE JNDI-00010 takes one argument, the repeated
   * reference name, placed at {0}. J2EE JNDI-00004 and J2EE JNDI-00006 are the only patterns that
   * use both {0} and {1}.
   */
  private static final Object[][] CONTENTS =  
  {
    {"J2EE JNDI-00001", 
       "Referência do Ambiente de Recursos {0} não encontrada.  Permitindo que a criação do J2EEContext continue mesmo assim."},
    {"J2EE JNDI-00002", 
       "Referência de Recursos {0} não encontrada.  Permitindo que a criação do J2EEContext continue mesmo assim."},
    {"J2EE JNDI-00003", 
       "Não há local especificado para o resource-ref {0}"},
    {"J2EE JNDI-00004", 
       "Não há {0} encontrado em {1}"},
    {"J2EE JNDI-00005", 
       "Exceção Encontrada"},
    {"J2EE JNDI-00006", 
       "O local da referência é uma possível referência circular.  Nome da referência {0}  com local \"{1}\".  O OC4J ignorará esta referência e permitir que a criação de contexto continue."},
    {"J2EE JNDI-00007", 
       "EmptyStackException encontrada.  Quando 'AssociateUserToThread' está ativado, isso normalmente ocorre quando um contexto é criado em um thread e é passado para um novo thread, que não tem um principal associado ao seu estado atual do thread.  Retornando o principal associado à instância do contexto."},
    {"J2EE JNDI-00008", 
       "EmptyStackException encontrada ao tentar remover usuário da pilha de threads."},
    {"J2EE JNDI-00009", 
       "A referência EJB \"{0}\" não pôde ser resolvida.  Permitindo que a criação de J2EEContext continue mesmo assim"},
    {"J2EE JNDI-00010", 
       "Várias referências foram definidas com o mesmo nome \"{0}\".  O container associará somente a última referência definida no descritor de disponibilizações."}
  };

  protected Object[][] getContents()
  {
    // The static table is returned directly, the same array on every call.
    return CONTENTS;
  }
}
