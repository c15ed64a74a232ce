/*
 * Carries Brazilian Portuguese texts for the HTTP server's log messages, stored as a static table
 * of message-ID keys and strings that getContents hands to the LogMessageBundle superclass. It
 * sits beside HttpMessageBundle_pt, which has its own wording for the same keys.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _pt_BR suffix adds a country to the language in Java resource bundle naming, giving a more
 * specific variant than _pt.
 */
public class HttpMessageBundle_pt_BR extends LogMessageBundle implements HttpMessageIDs {
  /**
   * Each of the 23 rows holds the key at index 0 and the text at index 1, and the key set matches
   * the other bundles. The 00004 text places application {0}, site {1} and trailing text {2}. With
   * "shop", "default" and "detail" it reads "...instanciar a aplicação web: shop definida no site
   * default. detail".
   */
  private static final Object[][] CONTENTS = {
    { "J2EE HTTP-00005", "\"Erro interno do servidor durante a solicitação de HTTP de: {0}"
    }, { "J2EE HTTP-00002", "Erro interno durante o commit da resposta do HTTP"
    }, { "J2EE HTTP-00006", "Erro interno no HttpServer"
    }, { "J2EE HTTP-00007", "\"Ocorreu um erro interno ao tentar instanciar a aplicação web default para o site: {0}"
    }, { "J2EE HTTP-00003", "Ocorreu um erro interno ao tentar instanciar a aplicação web. {0}"
    }, { "J2EE HTTP-00004", "Ocorreu um erro interno ao tentar instanciar a aplicação web: {0} definida no site {1}. {2}"
    }, { "J2EE HTTP-00008", "Erro ao atualizar configuração do site: {0}"
    }, { "J2EE HTTP-00009", "Erro ao criar tldcache para a aplicação: {0}"
    }, { "J2EE HTTP-00020", "A solicitação de modificação do cabeçalho foi rejeitada, pois o método de setter foi chamado do servlet incluído. Ele é restrito por SRV.8.3 da Especificação de Servlet 2.4. : {0}"
    }, { "J2EE HTTP-00001", "Exceção encontrada"
    }, { "J2EE HTTP-00010", "Ocorreu um erro interno ao tentar iniciar o site: {0}. Verifique as entradas no arquivo: {1}"
    }, { "J2EE HTTP-00011", "Listener do servidor HTTP inicializado na porta: {0}"
    }, { "J2EE HTTP-00012", "Iniciando o web site: {0}"
    }, { "J2EE HTTP-00013", "Web site: {0} iniciado"
    }, { "J2EE HTTP-00014", "Iniciando aplicação web: {0}"
    }, { "J2EE HTTP-00015", "Aplicação Web: {0} iniciada"
    }, { "J2EE HTTP-10001", "Não foi possível criar o listener http seguro devido ao {0}"
    }, { "J2EE HTTP-00016", "Falha durante a remoção dos objetos expirados porque a Exceção de SQL é elevada ao executar a instrução SQL. Aplicação: {0} origem de dados: {1}"
    }, { "J2EE HTTP-00017", "Falha ao fechar a instrução SQL porque a Exceção SQL ao remover objetos expirados na tabela da sessão do banco de dados. Aplicação: {0} origem de dados: {1}"
    }, { "J2EE HTTP-00018", "Falha ao fechar a conexão do banco de dados devido a Exceção do SQL ao remover os objetos expirados na tabela da sessão do banco de dados. Aplicação: {0} origem de dados {1}"
    }, { "J2EE HTTP-00019", "Falha ao pesquisar o objeto da origem de dados de NameNotFoundException ao remover objetos expirados na tabela da sessão do banco de dados. Aplicação: {0} origem de dados {1}"
    }, { "J2EE HTTP-00021", "A aplicação falhou ao definir o tipo de conteúdo para a solicitação de caminho: {0}."
    }, { "J2EE HTTP-00022 ", "A aplicação falhou ao definir o tipo de conteúdo completo, {0}, para a solicitação de caminho: {1}."
    }  
  };

  /**
   * Returns the shared static array directly, so every caller sees the same rows and none should
   * alter them.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
