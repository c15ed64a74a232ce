/*
 * Supplies the Brazilian Portuguese text for the server's log and error messages as a constant
 * table of identifier/message pairs. The static CONTENTS array holds every row, and getContents
 * hands that same array to the inherited LogMessageBundle code. This class does no formatting or
 * message selection of its own. The identifiers fall into three numbered ranges: 00000–00088 for
 * server startup and shutdown, 00100–00129 for data sources, connection pools and their mbeans,
 * and 00200–00221 for starting and destroying applications. There is no mutable state, so there is
 * no call order to respect.
 */
package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Under java.util.ResourceBundle's naming rule, a _pt_BR suffix ties a bundle class to the
 * Portuguese (Brazil) locale, and every message below is written in that language to match.
 * Bundles for other locales are looked up by the same keys, so a row's key must stay exactly as it
 * is for its text to line up with theirs. The only behaviour this class adds is getContents.
 */
public class ServerMessageBundle_pt_BR extends LogMessageBundle implements ServerMessageIDs {
    /**
     * Each row is a two-element {key, message} pair, and each key is "J2EE OJR-" followed by a
     * five-digit number. The rows are not in numeric order: 00010 comes before 00009, 00000
     * follows 00088, and 00206 precedes 00205. Anything that reads the array by position therefore
     * cannot assume the keys are sorted, though no key appears twice. Messages split with + are
     * constant expressions joined at compile time, so the split is only source layout. Trailing
     * "\n" characters, as in 00030, 00031 and 00201, and trailing spaces, as in 00033 and 00105,
     * are part of the stored text.
     */
    private static final Object[][] CONTENTS = {
        {
            "J2EE OJR-00001", "Valor de opção da linha de comando das portas não encontrado."
        }
        , {
            "J2EE OJR-00002", "Opção de linha de comando das portas inválida: : {0}"
        }
        , {
            "J2EE OJR-00003", "Não é possível inicializar o DMS: {0}"
        }
        , {
            "J2EE OJR-00004", "Erro no Website: {0}"
        }
        , {
            "J2EE OJR-00005", "Aplicação não encontrada: {0}"
        }
        , {
            "J2EE OJR-00006", "Não é possível gravar o arquivo de configuração do web-site: {0}"
        }
        , {
            "J2EE OJR-00007", "Não é possível obter a aplicação {0} para adicionar raiz de contexto {1}"
        }
        , {
            "J2EE OJR-00008", "Falha ao criar cache tld global em: {0}"
        }
        , {
            "J2EE OJR-00010", "Exceção ao iniciar o servidor HTTP: {0}"
        }
        , {
            "J2EE OJR-00009", "Exceção ao iniciar o servidor do OC4J. Servidor saindo."
        }
        , {
            "J2EE OJR-00011", "Exceção ao iniciar o servidor JMS: {0}"
        }
        , {
            "J2EE OJR-00012", "Exceção ao iniciar o servidor RMI: {0}"
        }
        , {
            "J2EE OJR-00013", "Exceção ao iniciar a aplicação disponibilizada: {0}. {1}"
        }
        , {
            "J2EE OJR-00014", "Exceção ao iniciar o Server XAResource: {0}. Isso causará falha em todas as transações propagadas " + "neste servidor de outro processo do OC4J.  Se nenhuma transação for propagada entre processos " + "do OC4J, este aviso pode ser ignorado."
        }
        , {
            "J2EE OJR-00015", "O atributo de verificação de atualizações definido no server.xml ou a propriedade do sistema 'checkForUpdates' é " + "definida como 'none'. Nenhuma atualização será realizada!"
        }
        , {
            "J2EE OJR-00016", "O atributo de verificação de atualizações definido no server.xml ou a propriedade do sistema 'checkForUpdates' está definida como um valor inválido. " + "Definindo o modo 'adminClientOnly', pois o servidor está sendo executado no modo IAS"
        }
        , {
            "J2EE OJR-00017", "O atributo de verificação de atualizações definido no server.xml ou a propriedade do sistema 'checkForUpdates' está definida como um valor inválido. Definindo o modo 'all', pois o servidor está sendo executado no modo stand-alone"
        }
        , {
            "J2EE OJR-00018", "Exceção ao atualizar a configuração do servidor de aplicações {0}"
        }
        , {
            "J2EE OJR-00019", "Aplicação: {0} já foi definida. Foi encontrada uma definição de aplicação duplicada no server.xml. Ignorando..."
        }
        , {
            "J2EE OJR-00020", "Serviço de Container ativado. Iniciando o gerenciador do Serviço de Container."
        }
        , {
            "J2EE OJR-00021", "Acionando o serviço de container {0}."
        }
        , {
            "J2EE OJR-00022", "Gerenciador do Serviço de Container iniciado."
        }
        , {
            "J2EE OJR-00023", "JAVACACHE ativado. Iniciando o Java Cache."
        }
        , {
            "J2EE OJR-00024", "Java Cache iniciado."
        }
        , {
            "J2EE OJR-00025", "JAVACACHE não está disponível (ClassNotFound) {0}."
        }
        , {
            "J2EE OJR-00026", "Não é possível iniciar o JAVACACHE {0}"
        }
        , {
            "J2EE OJR-00027", "Chamando pré-iniciação do provedor de extensão do servidor: {0}."
        }
        , {
            "J2EE OJR-00028", "Chamando pós-iniciação do provedor de extensão do servidor: {0}."
        }
        , {
            "J2EE OJR-00029", "IOException detectada ao definir o diretório de disponibilização automática. {0}."
        }
        , {
            "J2EE OJR-00030", "Iniciando o carregador de classes da biblioteca \n"
        }
        , {
            "J2EE OJR-00031", "Iniciando o carregador de classes da biblioteca {0} \n"
        }
        , {
            "J2EE OJR-00032", "Iniciando carregadores de bibliotecas compartilhadas."
        }
        , {
            "J2EE OJR-00033", "Iniciando biblioteca compartilhada {0}. "
        }
        , {
            "J2EE OJR-00034", "Iniciando o servidor JMS"
        }
        , {
            "J2EE OJR-00035", "Servidor JMS iniciado."
        }
        , {
            "J2EE OJR-00036", "Iniciando o servidor RMI"
        }
        , {
            "J2EE OJR-00037", "Servidor RMI iniciado"
        }
        , {
            "J2EE OJR-00038", "Servidor RMI pronto"
        }
        , {
            "J2EE OJR-00039", "Executando classe de inicialização pré-disponibilização: {0}"
        }
        , {
            "J2EE OJR-00040", "Exceção ao executar classes de inicialização pré-disponibilização. " + "{0}. Interrompendo o servidor OC4J"
        }
        , {
            "J2EE OJR-00041", "Executando classe de inicialização pós-disponibilização: {0}"
        }
        , {
            "J2EE OJR-00042", "Exceção ao executar classe de inicialização pós-disponibilização. " + "{0}. Interrompendo o servidor OC4J"
        }
        , {
            "J2EE OJR-00043", "MBeans do Sistema registrados"
        }
        , {
            "J2EE OJR-00044", "Iniciando o servidor Http"
        }
        , {
            "J2EE OJR-00045", "Servidor Http iniciado"
        }
        , {
            "J2EE OJR-00046", "Gerenciador de Tarefas iniciado"
        }
        , {
            "J2EE OJR-00047", "Pools de threads do servidor de aplicações iniciando"
        }
        , {
            "J2EE OJR-00048", "{0} iniciando"
        }
        , {
            "J2EE OJR-00049", "Cenário de um único pool. O pool de threads da conexão é o mesmo que o do sistema"
        }
        , {
            "J2EE OJR-00050", "Inicialização do pool de thread concluída"
        }
        , {
            "J2EE OJR-00051", "Exceção de segurança ao reatribuir systemOut e/ou systemErr. {0}"
        }
        , {
            "J2EE OJR-00052", "Exceção ao adicionar elemento de shutdown ao JVM. {0}"
        }
        , {
            "J2EE OJR-00053", "Inicialização do ApplicationServer em {0} segs."
        }
        , {
            "J2EE OJR-00054", "Destruindo carregadores de classes do servidor"
        }
        , {
            "J2EE OJR-00055", "Carregador de biblioteca compartilhada fechado: {0}"
        }
        , {
            "J2EE OJR-00056", "Carregador de classe de biblioteca fechado: {0}"
        }
        , {
            "J2EE OJR-00057", "Destruição dos carregadores de classes concluída."
        }
        , {
            "J2EE OJR-00058", "Iniciando o gerenciador de transações"
        }
        , {
            "J2EE OJR-00059", "Gerenciador de Transações iniciado"
        }
        , {
            "J2EE OJR-00060", "O Gerenciador de Tarefas não está executando tarefas no momento"
        }
        , {
            "J2EE OJR-00061", "O Gerenciador de Tarefas está executando a tarefa: {0}."
        }
        , {
            "J2EE OJR-00062", "Execução da tarefa: {0} concluída"
        }
        , {
            "J2EE OJR-00063", "Interrompendo o serviço de container: {0}"
        }
        , {
            "J2EE OJR-00064", "Iniciando shutdown do servidor OC4J"
        }
        , {
            "J2EE OJR-00065", "O servidor OC4J recebeu CTRL-C"
        }
        , {
            "J2EE OJR-00066", "Interrompendo o servidor RMI."
        }
        , {
            "J2EE OJR-00067", "Iniciando destruição do servidor RMI"
        }
        , {
            "J2EE OJR-00068", "Destruição do servidor RMI concluída"
        }
        , {
            "J2EE OJR-00069", "Iniciando destruição do servidor HTTP"
        }
        , {
            "J2EE OJR-00070", "Destruição do servidor HTTP concluída"
        }
        , {
            "J2EE OJR-00071", "Iniciando destruição do servidor JMS"
        }
        , {
            "J2EE OJR-00072", "Destruição do servidor JMS concluída"
        }
        , {
            "J2EE OJR-00073", "Interrompendo gerenciador de tarefas"
        }
        , {
            "J2EE OJR-00074", "Gerenciador de Tarefas Interrompido"
        }
        , {
            "J2EE OJR-00075", "Interrompendo serviços de container"
        }
        , {
            "J2EE OJR-00076", "Serviços de Container interrompido"
        }
        , {
            "J2EE OJR-00077", "Chamando pré-destruição do provedor de extensão do servidor: {0}"
        }
        , {
            "J2EE OJR-00078", "Chamando pós-destruição do provedor de extensão do servidor: {0}."
        }
        , {
            "J2EE OJR-00079", "Desativando o gerenciador de transações"
        }
        , {
            "J2EE OJR-00080", "Iniciando o shutdown do servidor IIOP"
        }
        , {
            "J2EE OJR-00081", "Shutdown do servidor IIOP concluído"
        }
        , {
            "J2EE OJR-00082", "Shutdown do servidor OC4J concluído"
        }
        , {
            "J2EE OJR-00083", "Destruindo pools de thread do servidor"
        }
        , {
            "J2EE OJR-00084", "Destruição dos pools de thread do servidor concluída"
        }
        , {
            "J2EE OJR-00085", "Destruindo {0}"
        }
        , {
            "J2EE OJR-00086", "Desativando classes configuradas: {0}"
        }
        , {
            "J2EE OJR-00087", "Inicializando o servidor OC4J"
        }
        , {
            "J2EE OJR-00088", "Inicialização do servidor OC4J concluída"
        }
        , {
            "J2EE OJR-00000", "Exceção encontrada:"
        }
        , {
            "J2EE OJR-00100", "Exceção ao criar {0}.  Já existe uma origem de dados chamada ''{1}''."
        }
        , {
            "J2EE OJR-00101", "Exceção ao criar {0}.  O local ''{1}'' já está em uso."
        }
        , {
            "J2EE OJR-00102", "Bind de Exceção de Nomeação {0} no local {1}.  Exceção: {2}."
        }
        , {
            "J2EE OJR-00103", "Exceção ao criar mbean para ''{0}''.  Exceção: {1}."
        }
        , {
            "J2EE OJR-00104", "Exceção ao inicializar uma origem de dados gerenciada.  Não foi " + "possível encontrar o pool de conexões da origem de dados chamado ''{0}''."
        }
        , {
            "J2EE OJR-00105", "Exceção ao criar Managed DataSource ConnectorPropertySet.  Exceção: {0} "
        }
        , {
            "J2EE OJR-00106", "Não é possível criar pool de conexões.  Já existe um pool de " + "conexões chamado ''{0}''. "
        }
        , {
            "J2EE OJR-00107", "Exceção ao criar pool de conexões.  Exceção: {0}"
        }
        , {
            "J2EE OJR-00108", "Exceção ao copiar origem de dados {0}.  A ''{1}'' não é uma " + "origem de dados {0} existente."
        }
        , {
            "J2EE OJR-00109", "Exceção ao obter a origem de dados {0} do JNDI.  Exceção: {1}."
        }
        , {
            "J2EE OJR-00110", "Exceção ao renomear a origem de dados.  O nome não pode ser nulo."
        }
        , {
            "J2EE OJR-00111", "Exceção ao renomear origem de dados.  O novo nome não pode estar " + "vazio."
        }
        , {
            "J2EE OJR-00112", "Exceção ao renomear origem de dados.  Já existe uma origem de dados chamada ''{0}''."
        }
        , {
            "J2EE OJR-00113", "Não é possível obter a configuração da origem de dados para ''{0}''."
        }
        , {
            "J2EE OJR-00114", "Exceção ao remover o pool de conexões de um origem de dados.  Não foi possível encontrar o pool de conexões de origem de dados chamado: ''{0}''."
        }
        , {
            "J2EE OJR-00115", "Todas as origens de dados que usam esse pool de conexões devem ser removidas antes do pool de conexões."
        }
        , {
            "J2EE OJR-00116", "Exceção ao remover o pool de conexões de uma origem de dados.  Exceção: {0}"
        }
        , {
            "J2EE OJR-00117", "Exceção ao remover {0}.  ''{1}'' não é um {0} existente."
        }
        , {
            "J2EE OJR-00118", "O objeto no local ''{0}'' não é uma instância do javax.sql.DataSource.  É uma instância do ''{1}''."
        }
        , {
            "J2EE OJR-00119", "Exceção ao remover ''{0}''.  Ocorreu uma NamingException durante " + "a pesquisa do local JNDI ''{1}''.  Exceção: {2}"
        }
        , {
            "J2EE OJR-00120", "Não é possível copiar pool de conexões de origem de dados.  O pool de conexões ''{0}'' não existe."
        }
        , {
            "J2EE OJR-00121", "Exceção ao remover factory de conexão do conector da origem de dados para a origem de dados chamada ''{0}''.  Exceção: {1}"
        }
        , {
            "J2EE OJR-00122", "Não é possível criar {0}."
        }
        , {
            "J2EE OJR-00123", "Não é possível remover {0}."
        }
        , {
            "J2EE OJR-00124", "Não é possível copiar {0}."
        }
        , {
            "J2EE OJR-00125", "Não é possível renomear {0}."
        }
        , {
            "J2EE OJR-00126", "Exceção ao registrar mbean {0} ''{1}''.  Exceção: {2}"
        }
        , {
            "J2EE OJR-00127", "Exceção ao cancelar o registro do mbean {0} ''{1}''.  Exceção: {2}"
        }
        , {
            "J2EE OJR-00128", "Não é possível remover o mbean da origem de dados gerenciada.  Não " + "foi possível encontrar factory de conexão gerenciada para a origem de dados chamada ''{0}''."
        }
        , {
            "J2EE OJR-00129", "Ocorreu uma exceção ao persistir origem de dados.  Exceção: {0}."
        }
        , {
            "J2EE OJR-00200", "Iniciando aplicação: {0}"
        }
        , {
            "J2EE OJR-00201", "Aplicação: {0} iniciada \n"
        }
        , {
            "J2EE OJR-00202", "Destruindo aplicação: {0}"
        }
        , {
            "J2EE OJR-00203", "Aplicação: {0} destruição concluída"
        }
        , {
            "J2EE OJR-00204", "ClassLoader: {0} inicializado"
        }
        , {
            "J2EE OJR-00206", "Inicializando provedor de recursos: {0}"
        }
        , {
            "J2EE OJR-00205", "Provedores de recursos inicializado"
        }
        , {
            "J2EE OJR-00207", "Inicializando container EJB"
        }
        , {
            "J2EE OJR-00208", "Container EJB inicializado"
        }
        , {
            "J2EE OJR-00209", "Inicializando conectores"
        }
        , {
            "J2EE OJR-00210", "Inicializando o conector: {0}"
        }
        , {
            "J2EE OJR-00211", "Inicializando origens de dados"
        }
        , {
            "J2EE OJR-00212", "Inicializando a origem de dados: {0}"
        }
        , {
            "J2EE OJR-00213", "Inicializando aplicações-clientes"
        }
        , {
            "J2EE OJR-00214", "Commit de carregador de classes {0}"
        }
        , {
            "J2EE OJR-00215", "O carregador de classes associado a este thread é: {0}. Redefinindo-o para: {1}"
        }
        , {
            "J2EE OJR-00216", "Iniciando uma aplicação que já está em execução."
        }
        , {
            "J2EE OJR-00217", "O componente {0} na aplicação: {1} está no estado FAILED."
        }
        , {
            "J2EE OJR-00218", "Não é possível iniciar a aplicação: {0}"
        }
        , {
            "J2EE OJR-00219", "Não é possível registrar o MBean do provedor de segurança para {0}:"
        }
        , {
            "J2EE OJR-00220", "Gerenciador de Usuários não definido para esta aplicação."
        }
        , {
            "J2EE OJR-00221", "O Gerenciador de Usuário não é do tipo exigido para esta aplicação"
        }
    };

    /**
     * Returns the table as raw patterns rather than finished text. The {n} markers are zero-based
     * argument slots. For example, formatting 00007 with the arguments "app" and "/ctx" fills {0}
     * with app and {1} with /ctx. Under java.text.MessageFormat rules, a doubled apostrophe, as in
     * ''{1}'', prints one literal apostrophe on each side of the argument. A lone apostrophe
     * instead starts quoted text, so editing a pattern needs care with quotes.
     */
    protected Object[][] getContents() {
      // Hands back the single static array built when the class is initialized. No per-call copy
      // is made, so every call returns the same reference with the rows in the same order.
      return CONTENTS;
    }
}
