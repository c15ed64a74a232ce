/*
 * Holds the Brazilian Portuguese patterns for the same 26 connector message IDs as the other
 * locale bundles. The static table is returned as is by getContents; arguments are slotted into
 * the {n} markers when a message is formatted.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _pt_BR suffix names a language plus country, which ResourceBundle-style lookup treats as
 * more specific than a plain _pt bundle.
 */
public class JCACommonMessageBundle_pt_BR extends LogMessageBundle  implements ConnectorMessageIDs
{
    /**
     * Rows 01004, 01024 and 01026 consist of "{0}" alone, so the first argument becomes the entire
     * message. Row 01025 joins two arguments: ("Falha", "Ver log") gives "Falha. Ver log". Under
     * java.text.MessageFormat rules the doubled quotes in 01009 print one single quote around each
     * value, while a lone quote would instead start a literal section and hide the placeholder.
     */
    private static final Object contents[][] = {
      { "J2EE JCA-01001", "A classe de implementação ConnectionPool {0} não foi encontrada"} , 
      { "J2EE JCA-01002", "{0} não implementa a interface oracle.j2ee.connector.ConnectionPool"} , 
      { "J2EE JCA-01003", "Não é possível criar um pool de conexões para CF na localização da JNDI: {0}"} , 
      { "J2EE JCA-01004", "{0}"} , 
      { "J2EE JCA-01005", "Falha de setLogWriter na classe MCF. O OC4J fará nova tentativa na primeira recuperação de conexão."} , 
      { "J2EE JCA-01006", "Erro ao inicializar um ApplicationConnectionManager - ConnectorArchive e Application não podem ser nulos"} , 
      { "J2EE JCA-01007", "Nenhum elemento resourceadapter definido no Descritor de Disponibilização de {0}"} , 
      { "J2EE JCA-01008", "O Adaptador de Recursos não suporta a comunicação de saída"} , 
      { "J2EE JCA-01009", "Erro ao definir a propriedade JavaBean ''{0}'' para ''{1}'' e para {2}"} , 
      { "J2EE JCA-01010", "Erro ao configurar o adaptador de recursos para {0}. Pool " + "de conexões compartilhadas ''{1}'' não definido."} , 
      { "J2EE JCA-01011", "Erro ({2}) ao criar MCF ({1}) para {0}"} , 
      { "J2EE JCA-01012", "Erro ({1}) ao efetuar bind de {0} para a JNDI"} , 
      { "J2EE JCA-01013", "Erro ({2}) ao configurar RA para MCF ({1}) para {0}"} , 
      { "J2EE JCA-01014", "Não foi possível criar ManagedConnection - " + "ConnectionPoolConnectionFactoryContext é nulo"} , 
      { "J2EE JCA-01015", "Não foi possível criar ManagedConnection - " + "nenhuma instância de ManagedConectionFactory foi especificada"} , 
      { "J2EE JCA-01016", "stop chamado em ACM"} , 
      { "J2EE JCA-01017", "destroy chamado em ACM"} , 
      { "J2EE JCA-01018", "lazyEnlist() chamado para ManagedConnection: {0}"} , 
      { "J2EE JCA-01019", "Exceção {1} ao tentar remover a conexão " + "para CF na localização da JNDI {0}"} , 
      { "J2EE JCA-01020", "Exceção {1} ao tentar definir a propriedade de " + "configuração para CF na localização da JNDI {0}"} , 
      { "J2EE JCA-01021", "Exceção {1} ao tentar definir a gravação de log " + "para CF na localização da JNDI {0}"} , 
      { "J2EE JCA-01022", "Exceção {1} ao tentar definir a gravação de log " + "para CF para o log {0}"} , 
      { "J2EE JCA-01023", "Exceção {1} ao configurar a instância de mapeamento " + "das características principais para o esquema {0}"} , 
      { "J2EE JCA-01024", "{0}"},
      { "J2EE JCA-01025", "{0}. {1}"},
      { "J2EE JCA-01026", "{0}"}  

    };


    /**
     * Returns the shared static table directly on every call.
     */
    protected Object[][] getContents() { return contents; }
}
