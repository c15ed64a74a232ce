/*
 * Supplies Brazilian Portuguese texts for the data source log messages as one fixed table, where
 * each row pairs a message key with its translated pattern. The only behaviour is getContents,
 * which returns that table to code working through the LogMessageBundle base class. Keys take the
 * form "J2EE DS-" followed by five digits. Patterns carry numbered placeholders filled with
 * call-time arguments, often the exception text; DS-00021 uses the most, four ({0} to {3}), while
 * some rows, such as DS-00060, take none. The class keeps no state beyond the static table, so
 * instances are interchangeable and need no setup or call order.
 */
package oracle.j2ee.datasource;

import oracle.j2ee.logging.DataSourceMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _pt_BR suffix follows the java.util.ResourceBundle locale naming of language pt and country
 * BR, but the class body itself never reads or checks a locale. DataSourceMessageIDs is
 * implemented alongside the base class, and none of its members are referenced in this class body.
 */
public class DataSourceMessageBundle_pt_BR extends LogMessageBundle implements
        DataSourceMessageIDs {

    private static final Object[][] CONTENTS = {
            {"J2EE DS-00001", "Ocorreu uma exce\u00E7\u00E3o ao testar a conex\u00E3o: Exce\u00E7\u00E3o: {0}."},
            {"J2EE DS-00002","Ocorreu uma exce\u00E7\u00E3o ao fechar XAConnection no ConnectionFactoryJDBCDriver.testConnection. Exce\u00E7\u00E3o: {0}."},
            {"J2EE DS-00003","Pool de conex\u00F5es da origem de dados constructur: o adaptador de recursos n\u00E3o pode ser nulo."},
            {"J2EE DS-00004","Pool de conex\u00F5es da origem de dados constructur: a configura\u00E7\u00E3o n\u00E3o pode ser nula."},
            {"J2EE DS-00005","Pool de conex\u00F5es da origem de dados constructur: o nome da aplica\u00E7\u00E3o era nulo. Definir o nome da aplica\u00E7\u00E3o para esvaziar string."},
            {"J2EE DS-00006","Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o do n\u00FAmero m\u00EDnimo de conex\u00F5es. Exce\u00E7\u00E3o: {0}."},
            {"J2EE DS-00007","Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o do n\u00FAmero m\u00E1ximo de conex\u00F5es. Exce\u00E7\u00E3o: {0}."},
            {"J2EE DS-00009","Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o do timeout de espera de conex\u00E3o utilizado: Exce\u00E7\u00E3o: {0}."},
            {"J2EE DS-00010","Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o do timeout de inatividade. Exce\u00E7\u00E3o: {0}."},
            {"J2EE DS-00011","Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o da propriedade do gerenciador de cache {0}. Exce\u00E7\u00E3o: {1}."},
            {"J2EE DS-00012","Ocorreu uma exce\u00E7\u00E3o durante a renova\u00E7\u00E3o do pool de conex\u00F5es. Exce\u00E7\u00E3o: {0}."},
            {"J2EE DS-00013","Ocorreu uma exce\u00E7\u00E3o de SQL durante a interrup\u00E7\u00E3o do OracleDataSource. Exce\u00E7\u00E3o: {0}."},
            {"J2EE DS-00014","NoSuchMethodError ocorrido durante a interrup\u00E7\u00E3o do OracleDataSource.  Provavelmente isso ocorre devido a uma vers\u00E3o anterior do driver que n\u00E3o implementa o m\u00E9todo de interrup\u00E7\u00E3o."},
            {"J2EE DS-00015","Evento desconhecido encontrado: {0}"},
            {"J2EE DS-00008", "Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o da capacidade inicial. Exce\u00E7\u00E3o: {0}."},
            {"J2EE DS-00020", "Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o da propriedade ''{0}'' na Origem de Dados. Exce\u00E7\u00E3o: {1}"},		  
            {"J2EE DS-00021", "Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o da propriedade ''{0}'' para ''{1}'' em ''{2}''. Exce\u00E7\u00E3o: {3}"},
            {"J2EE DS-00022", "Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o do usu\u00E1rio em ''{0}''. Exce\u00E7\u00E3o: {1}"},
            {"J2EE DS-00023", "Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o da senha em ''{0}''. Exce\u00E7\u00E3o: {1}"},
            {"J2EE DS-00024", "Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o do URL em ''{0}''. Exce\u00E7\u00E3o: {1}"},
            {"J2EE DS-00025", "Ocorreu uma exce\u00E7\u00E3o de SQL ao criar NativeDataSource nomeado ''{0}''. Exce\u00E7\u00E3o: {1}"},
            {"J2EE DS-00026", "Ocorreu uma exce\u00E7\u00E3o ao definir o n\u00FAmero m\u00EDnimo de conex\u00F5es no pool de conex\u00F5es do conector ''{0}''. Exce\u00E7\u00E3o: {1}"},
            {"J2EE DS-00027", "Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o do n\u00FAmero m\u00E1ximo de conex\u00F5es no pool de conex\u00F5es do conector ''{0}''. Exce\u00E7\u00E3o: {1}"},
            {"J2EE DS-00028", "Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o do timeout de espera no pool de conex\u00F5es do conector ''{0}''. Exce\u00E7\u00E3o: {1}"},
            {"J2EE DS-00029", "Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o do timeout de inatividade no pool de conex\u00E3o do conector  ''{0}''. Exce\u00E7\u00E3o: {1}"},
            {"J2EE DS-00030", "Ocorreu uma exce\u00E7\u00E3o durante a defini\u00E7\u00E3o do esquema do pool de conex\u00F5es no pool de conex\u00F5es do conector  ''{0}''. Exce\u00E7\u00E3o: {1}"},
            {"J2EE DS-00031", "Exce\u00E7\u00E3o durante a defini\u00E7\u00E3o da capacidade inicial no pool de conex\u00F5es do conector ''{0}''. Exce\u00E7\u00E3o: {1}"},
            {"J2EE DS-00040", "Ocorreu uma exce\u00E7\u00E3o durante o processamento das propriedades do driver: Exce\u00E7\u00E3o: {0}"},
            {"J2EE DS-00041", "Definindo a propriedade do driver...A chave ou valor da propriedade do driver \u00E9 nulo."},
            {"J2EE DS-00042", "Definindo a propriedade do driver {0} para {1}."},
            {"J2EE DS-00050", "Ocorreu uma exce\u00E7\u00E3o durante a cria\u00E7\u00E3o do DriverDataSource para o factory de conex\u00E3o ''{0}''. Exce\u00E7\u00E3o: ''{1}''."},
            {"J2EE DS-00051", "Ocorreu uma exce\u00E7\u00E3o ao definir o Timeout de log-in na Origem de Dados ''{0}''. Exce\u00E7\u00E3o: ''{1}''."},
            {"J2EE DS-00052", "Ocorreu uma exce\u00E7\u00E3o ao definir o Timeout de log-in em ConnectionPoolDataSource ''{0}''. Exce\u00E7\u00E3o: ''{1}''."},
            {"J2EE DS-00053", "Ocorreu uma exce\u00E7\u00E3o ao definir o Timeout de log-in em XADataSource ''{0}''. Exce\u00E7\u00E3o: ''{1}''."},
            {"J2EE DS-00054", "Objeto de proxy SQL desconhecido ''{0}''. N\u00E3o \u00E9 poss\u00EDvel definir a interface de proxy ''{1}''."},
            {"J2EE DS-00055", "ClassNotFoundException durante a cria\u00E7\u00E3o da interface de proxy ''{0}''. Exce\u00E7\u00E3o: ''{1}''."},
            {"J2EE DS-00060", "O n\u00F3-raiz n\u00E3o pode ser nulo."},
            {"J2EE DS-00061", "Ocorreu uma exce\u00E7\u00E3o durante a an\u00E1lise da origem de dados do legado.  Exce\u00E7\u00E3o: ''{0}''."},
            {"J2EE DS-00062", "Ocorreu uma exce\u00E7\u00E3o durante a an\u00E1lise do mapa de origens de dados do legado.  Exce\u00E7\u00E3o: \"{0}''."},
            {"J2EE DS-00070", "Ocorreu uma exce\u00E7\u00E3o durante a cria\u00E7\u00E3o de ObjectName para ''{0}''.  Exce\u00E7\u00E3o: ''{1}''."},		  
            {"J2EE DS-00080", "Ocorreu uma exce\u00E7\u00E3o durante a obten\u00E7\u00E3o do n\u00FAmero m\u00E1ximo de conex\u00F5es do pool de conex\u00F5es da origem de dados ''{0}''. Exce\u00E7\u00E3o: ''{1}''."},
            {"J2EE DS-00081", "Ocorreu uma exce\u00E7\u00E3o durante o obten\u00E7\u00E3o do n\u00FAmero m\u00EDnimo de conex\u00F5es do pool de conex\u00F5es da origem de dados ''{0}''. Exce\u00E7\u00E3o: ''{1}''."},
            {"J2EE DS-00082", "Ocorreu uma exce\u00E7\u00E3o durante o obten\u00E7\u00E3o dos tamanhos do pool de conex\u00F5es de origem de dados ''{0}''. Exce\u00E7\u00E3o: ''{1}''."},
            {"J2EE DS-00083", "Ocorreu uma exce\u00E7\u00E3o durante a obten\u00E7\u00E3o das estat\u00EDsticas do Cache de Conex\u00E3o Impl\u00EDcita nomeado ''{0}''. Exce\u00E7\u00E3o: ''{1}''."},
            {"J2EE DS-00090", "O nome da estat\u00EDstica DMS n\u00E3o pode ser nulo"},
            {"J2EE DS-00091", "O tipo de DMS n\u00E3o pode ser nulo."},
            {"J2EE DS-00100", "Construindo JDBCConnectionStatsImpl: O mbean da origem de dados jdbc n\u00E3o pode ser nulo."},
            {"J2EE DS-00101", "Construindo JDBCConnectionStatsImpl: As estat\u00EDsticas de conex\u00F5es DMS n\u00E3o podem ser nulas."},
            {"J2EE DS-00102", "MalformedObjectNameException durante a obten\u00E7\u00E3o de mbean para ''{0}''."},
            {"J2EE DS-00110", "Construindo um ManagedJDBCDataSource.  O nome do pool de conex\u00F5es n\u00E3o pode ser nulo."},
            {"J2EE DS-00111", "Construindo um ManagedJDBCDataSource. O callback n\u00E3o pode ser nulo."},
            {"J2EE DS-00112", "Construindo um ManagedJDBCDataSource. O callback da aplica\u00E7\u00E3o n\u00E3o pode ser nulo."},
            {"J2EE DS-00113", "Construindo uma ManagedJDBCDataSource. A origem de dados gerenciada n\u00E3o pode ser nula."},
            {"J2EE DS-00114", "Construindo uma ManagedJDBCDataSource. A configura\u00E7\u00E3o de origem de dados gerenciada n\u00E3o pode ser nula."},
            {"J2EE DS-00115", "Ocorreu uma exce\u00E7\u00E3o durante o teste da conex\u00E3o da origem de dados gerenciada. Exce\u00E7\u00E3o: ''{0}''."},
            {"J2EE DS-00116", "Ocorreu uma exce\u00E7\u00E3o durante o fechamento da Conex\u00E3o da origem de dados gerenciada durante a Conex\u00E3o de teste. Exce\u00E7\u00E3o: ''{0}''."},
            {"J2EE DS-00120", "Construindo uma ManagedJDBCDataSourceCallBackImpl. A origem de dados gerenciada n\u00E3o pode ser nula."},
            {"J2EE DS-00121", "Construindo uma ManagedJDBCDataSourceCallBackImpl. A configura\u00E7\u00E3o de origem de dados gerenciada n\u00E3o pode ser nula."},
            {"J2EE DS-00130", "Ocorreu uma exce\u00E7\u00E3o durante o teste de conex\u00E3o da origem de dados nativa. Exce\u00E7\u00E3o: ''{0}''."},
            {"J2EE DS-00131", "Ocorreu uma exce\u00E7\u00E3o durante o fechamento da Conex\u00E3o da origem de dados nativa durante a Conex\u00E3o de teste. Exce\u00E7\u00E3o: ''{0}''."},	
            {"J2EE DS-00140", "O adaptador de recursos deve ser uma implementa\u00E7\u00E3o de ''{0}''."},
            {"J2EE DS-00141", "O pool de conex\u00F5es nomeado ''{0}'' n\u00E3o p\u00F4de ser encontrado durante a defini\u00E7\u00E3o da configura\u00E7\u00E3o da origem de dados gerenciada."},
            {"J2EE DS-00142", "O pool de conex\u00F5es da origem de dados n\u00E3o pode ser nulo."},
            {"J2EE DS-00150", "Exce\u00E7\u00E3o ao remover o pool de conex\u00F5es da origem de dados durante a interrup\u00E7\u00E3o do adaptador de recursos para o pool nomeado ''{0}''. Exce\u00E7\u00E3o: ''{1}''."},
            {"J2EE DS-00160", "A\u00E7\u00E3o inv\u00E1lida ''{0}'' para o estado ''{1}''."},
            {"J2EE DS-00170", "isSameRM chamado em XAResourceWrapper."},
            {"J2EE DS-00180", "Durante o commit o xid \u00E9 nulo."},
            {"J2EE DS-00181", "Falha de commit."},
            {"J2EE DS-00182", "Durante o final o xid \u00E9 nulo."},
            {"J2EE DS-00183", "\u00C9 inv\u00E1lido para esquecimento de chamada em um XAResource emulado."},
            {"J2EE DS-00184", "Durante a prepara\u00E7\u00E3o o xid \u00E9 nulo."},
            {"J2EE DS-00185", "Durante a prepara\u00E7\u00E3o houve falha de commit na conex\u00E3o f\u00EDsica. Exce\u00E7\u00E3o: ''{0}''."},
            {"J2EE DS-00186", "\u00C9 inv\u00E1lido para recupera\u00E7\u00E3o de chamada em um XAResource emulado."},
            {"J2EE DS-00187", "Durante o rollback o xid \u00E9 nulo."},
            {"J2EE DS-00188", "Durante o rollback, houve falha de rollback na conex\u00E3o f\u00EDsica. Exce\u00E7\u00E3o:  ''{0}''."},
            {"J2EE DS-00191", "Durante a inicializa\u00E7\u00E3o o xid \u00E9 nulo."},
            {"J2EE DS-00189", "A conex\u00E3o f\u00EDsica \u00E9 nula."},
            {"J2EE DS-00190", "Falha na defini\u00E7\u00E3o de commit autom\u00E1tico na conex\u00E3o. Exce\u00E7\u00E3o: \"{0}"},
            {"J2EE DS-00210", "A OracleXADataSource ativada por ICC n\u00E3o pode ser nula."},
            {"J2EE DS-00211", "Ocorreu uma exce\u00E7\u00E3o ao obter XAResource. O driver n\u00E3o suporta a obten\u00E7\u00E3o de XAResource do objeto de conex\u00E3o. Exce\u00E7\u00E3o: ''{0}''"},
            {"J2EE DS-00212", "Ocorreu uma exce\u00E7\u00E3o durante a execu\u00E7\u00E3o do m\u00E9todo getXAResource.  Exce\u00E7\u00E3o: ''{0}''"},
            {"J2EE DS-00220", "O OracleXADataSource n\u00E3o pode ser nulo."},
            {"J2EE DS-00230", "Em initStatementCache ocorreu uma Exce\u00E7\u00E3o de SQL durante o fechamento da instru\u00E7\u00E3o preparada. Exce\u00E7\u00E3o: ''{0}''"},
            {"J2EE DS-00231", "Em destroyStatementCache ocorreu uma Exce\u00E7\u00E3o de SQL durante o fechamento da instru\u00E7\u00E3o preparada. Exce\u00E7\u00E3o: ''{0}''"},
            {"J2EE DS-00232", "activateOracleSQLTrace - Ocorreu uma Exce\u00E7\u00E3o de SQL durante a ativa\u00E7\u00E3o do rastreamento do Oracle SQL. Exce\u00E7\u00E3o: ''{0}''"},		  
            {"J2EE DS-00233", "activateOracleSQLTrace - Ocorreu uma Exce\u00E7\u00E3o de SQL durante o fechamento da instru\u00E7\u00E3o, ap\u00F3s a ativa\u00E7\u00E3o do rastreamento do Oracle SQL. Exce\u00E7\u00E3o: ''{0}''"},
            {"J2EE DS-00234", "deactivateOracleSQLTrace - Ocorreu uma Exce\u00E7\u00E3o de SQL durante a desativa\u00E7\u00E3o do rastreamento do Oracle SQL. Exce\u00E7\u00E3o: ''{0}''"},
            {"J2EE DS-00235", "deactivateOracleSQLTrace - Ocorreu uma Exce\u00E7\u00E3o de SQL durante o fechamento da instru\u00E7\u00E3o, ap\u00F3s a desativa\u00E7\u00E3o do rastreamento do Oracle SQL. Exce\u00E7\u00E3o: ''{0}''"},
            {"J2EE DS-00240", "Classe do encapsulador de proxy din\u00E2mico ''{0}'' criada : superclasse  ''{1}'' : alvo  ''{2}''."},
            {"J2EE DS-00241", "Ocorreu uma exce\u00E7\u00E3o durante a cria\u00E7\u00E3o da classe do encapsulador de proxy din\u00E2mico : ''{0}''. Exce\u00E7\u00E3o: ''{1}''."},		  
            {"J2EE DS-00250", "O m\u00E9todo de pr\u00E9-chamada deve retornar vazio e ter a mesma assinatura do m\u00E9todo alvo:''{0}''."},		  
            {"J2EE DS-00260", "N\u00E3o \u00E9 poss\u00EDvel chamar em uma conex\u00E3o: ''{0}''."},
            {"J2EE DS-00261", "Ocorreu uma exce\u00E7\u00E3o durante a associa\u00E7\u00E3o de handles de conex\u00E3o: ''{0}''."},
            {"J2EE DS-00262", "O m\u00E9todo ''{0}'' n\u00E3o pode ser chamado quando uma transa\u00E7\u00E3o global est\u00E1 ativa."},
            {"J2EE DS-00263", "Tentativa de usar um handle fechado: ''{0}''."},
            {"J2EE DS-00264", "Tentativa de usar um handle inv\u00E1lido : ''{0}''."},
            {"J2EE DS-00265", "Conex\u00E3o n\u00E3o encerrada detectada: ''{0}'' : ''{1}''."},
            {"J2EE DS-00266", "C\u00F3digo de erro fatal : ''{0}'' detectou tratamento de SQLException : ''{1}''."},
            {"J2EE DS-00267", "Ocorreu uma exce\u00E7\u00E3o durante o processamento do erro fatal. Exce\u00E7\u00E3o: ''{0}''."},
            {"J2EE DS-00270", "Transa\u00E7\u00E3o local n\u00E3o submetida a commit : Efetuando commit impl\u00EDcito! : Se o commit autom\u00E1tico for falso, a conex\u00E3o deve ser submetida a commit explicitamente antes do encerramento da chamada."},
            {"J2EE DS-00280", "Ocorreu uma exce\u00E7\u00E3o durante a cria\u00E7\u00E3o do XML de configura\u00E7\u00E3o do objeto: ''{0}''.  Exce\u00E7\u00E3o: ''{1}''."},
            {"J2EE DS-00310", "Obtendo conex\u00E3o do factory de conex\u00E3o: {0}"},
            {"J2EE DS-00311", "Retornado ao obter a conex\u00E3o do factory de conex\u00E3o: {0}"},
            {"J2EE DS-00312", "Ocorreu Exce\u00E7\u00E3o de SQL ao chamar getTransactionIsolation: {0}"},
            {"J2EE DS-00313", "Ocorreu Exce\u00E7\u00E3o de SQL ao chamar setTransactionIsolation: {0}"},
    };

    /**
     * Returns the key/pattern rows for this locale unchanged, with no filtering, sorting or
     * copying. Row order in the table does not follow key order: DS-00008 comes after DS-00015,
     * and DS-00191 comes before DS-00189. The numbering also has gaps, such as DS-00016 to
     * DS-00019. Nothing in this class depends on order or gaps, because the rows pass through
     * exactly as written.
     */
    protected Object[][] getContents() {
        // Hands back the single static array itself rather than a copy, so every instance and
        // every call shares one array object, and a change made to any row through it would be
        // seen by all of them.
        return CONTENTS;
    }

}
