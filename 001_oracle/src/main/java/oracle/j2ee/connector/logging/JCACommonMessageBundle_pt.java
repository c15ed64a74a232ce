/*
 * Supplies European Portuguese text for the connector log messages as a fixed table of 26 pairs,
 * each mapping a "J2EE JCA-010nn" message ID to a pattern. The table is built once in a static
 * field, and getContents is the only way it leaves the class.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _pt suffix follows the base-name_locale naming used by java.util.ResourceBundle lookup, so
 * renaming the class changes which locale it can serve.
 */
public class JCACommonMessageBundle_pt extends LogMessageBundle  implements ConnectorMessageIDs
{
    /**
     * Each row is {ID, pattern}; the IDs run 01001 to 01026 without gaps. Placeholders are picked
     * by argument index, not text position: for 01011 with arguments ("app", "M1", "err") the text
     * reads "Erro (err) na criação da MCF (M1) para app". In 01010 the left literal ends in a
     * space before the plus, which keeps "ligações" and "partilhado" apart once joined.
     */
    private static final Object contents[][] = {
      { "J2EE JCA-01001", "Não é possível encontrar a classe de implementação do ConnectionPool {0}"} , 
      { "J2EE JCA-01002", "{0} não implementa a interface oracle.j2ee.connector.ConnectionPool"} , 
      { "J2EE JCA-01003", "Incapaz de criar o pool de ligações de CF na localização de JNDI: {0}"} , 
      { "J2EE JCA-01004", "{0}"} , 
      { "J2EE JCA-01005", "Falha de setLogWriter na classe de MCF. O OC4J repetirá o procedimento na primeira obtenção de ligação."} , 
      { "J2EE JCA-01006", "Erro na inicialização do ApplicationConnectionManager - Não é possível que ConnectorArchive e Application sejam nulos"} , 
      { "J2EE JCA-01007", "Não existe nenhum elemento resourceadapter definido no Descritor de Distribuição de {0}"} , 
      { "J2EE JCA-01008", "O Resource Adapter não suporta comunicações de saída"} , 
      { "J2EE JCA-01009", "Erro na definição da propriedade de JavaBean ''{0}'' para ''{1}'' para {2}"} , 
      { "J2EE JCA-01010", "Erro na configuração do Resource Adapter de {0}. O pool de ligações " + "partilhado ''{1}'' não está definido."} , 
      { "J2EE JCA-01011", "Erro ({2}) na criação da MCF ({1}) para {0}"} , 
      { "J2EE JCA-01012", "Erro ({1}) na associação de {0} ao JNDI"} , 
      { "J2EE JCA-01013", "Erro ({2}) na configuração do RA da MCF ({1}) para {0}"} , 
      { "J2EE JCA-01014", "Incapaz de criar ManagedConnection - " + "ConnectionPoolConnectionFactoryContext é nulo"} , 
      { "J2EE JCA-01015", "Incapaz de criar ManagedConnection - não foi " + "fornecida nenhuma instância de ManagedConectionFactory"} , 
      { "J2EE JCA-01016", "paragem invocada no ACM"} , 
      { "J2EE JCA-01017", "destruição invocada no ACM"} , 
      { "J2EE JCA-01018", "lazyEnlist() invocado para ManagedConnection: {0}"} , 
      { "J2EE JCA-01019", "Excepção {1} na tentativa de limpeza da ligação de CF na localização de JNDI {0}"} , 
      { "J2EE JCA-01020", "Excepção {1} na tentativa de configuração da propriedade" + " de configuração de CF na localização de JNDI {0}"} , 
      { "J2EE JCA-01021", "Excepção {1} na tentativa de definição do escritor" + " do diário de CF na localização de JNDI {0}"} , 
      { "J2EE JCA-01022", "Excepção {1} na tentativa de definição do escritor" + " do diário de CF do diário {0}"} , 
      { "J2EE JCA-01023", "Excepção {1} na configuração da instância da correspondência" + " do principal do esquema {0}"} , 
                
      { "J2EE JCA-01024", "{0}"},
      { "J2EE JCA-01025", "{0}. {1}"},
      { "J2EE JCA-01026", "{0}"}        
                
                
                
    };


    /**
     * Hands back the same static array on every call, with no copying and no locale logic.
     */
    protected Object[][] getContents() { return contents; }
}
