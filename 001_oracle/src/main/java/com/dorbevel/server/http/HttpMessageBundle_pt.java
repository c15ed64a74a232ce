/*
 * Gives Portuguese texts for the HTTP server's log messages as a static table of message-ID keys
 * and translated strings. getContents exposes the table to the LogMessageBundle superclass. The
 * argument slots {0}, {1} and {2} match the numbering used for each key in the other language
 * bundles.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The plain _pt suffix marks the language-only Portuguese variant. HttpMessageBundle_pt_BR carries
 * its own table for the same keys.
 */
public class HttpMessageBundle_pt extends LogMessageBundle implements HttpMessageIDs {
  /**
   * Rows are [key, text] pairs in the same order as the sibling bundles. Key 00022 takes two
   * arguments: {0} is the content type and {1} the request path. With "text/html; charset=UTF-8"
   * and "/index.jsp" it gives "...tipo de conteúdo completo, text/html; charset=UTF-8, do percurso
   * do pedido: /index.jsp."
   */
  private static final Object[][] CONTENTS = {
    { "J2EE HTTP-00005", "\"Erro interno do servidor ao servir o pedido de HTTP de: {0}"
    }, { "J2EE HTTP-00002", "Erro interno durante a confirmação da resposta de HTTP"
    }, { "J2EE HTTP-00006", "Erro interno no HttpServer"
    }, { "J2EE HTTP-00007", "\"Foi gerado um erro interno durante a tentativa de colocação em instâncias da aplicação da Web por omissão do local: {0}"
    }, { "J2EE HTTP-00003", "Foi gerado um erro interno durante a tentativa de colocação em instâncias da aplicação da Web. {0}"
    }, { "J2EE HTTP-00004", "Foi gerado um erro interno durante a tentativa de colocação em instâncias da aplicação da Web: {0} definida no local na Web {1}. {2}"
    }, { "J2EE HTTP-00008", "Erro na actualização da configuração do local: {0}"
    }, { "J2EE HTTP-00009", "Erro na criação da tldcache da aplicação: {0}"
    }, { "J2EE HTTP-00020", "O pedido de modificação do cabeçalho foi rejeitado, porque o método do definidor foi chamado a partir do servlet incluído. É restringido pelo SRV.8.3 da Especificação do Servlet 2.4.: {0}"
    }, { "J2EE HTTP-00001", "Foi encontrada uma excepção"
    }, { "J2EE HTTP-00010", "Foi gerado um erro interno durante a tentativa de inicialização do local na Web: {0}. Verifique as entradas no ficheiro: {1}"
    }, { "J2EE HTTP-00011", "O listener do servidor de HTTP foi inicializado na porta: {0}"
    }, { "J2EE HTTP-00012", "A iniciar o local na Web: {0}"
    }, { "J2EE HTTP-00013", "O local na Web {0} foi iniciado"
    }, { "J2EE HTTP-00014", "A iniciar a aplicação da Web: {0}"
    }, { "J2EE HTTP-00015", "A aplicação da Web {0} foi iniciada"
    }, { "J2EE HTTP-10001", "Não foi possível criar o listener de HTTP restrito devido a {0}"
    }, { "J2EE HTTP-00016", "Falha na limpeza dos objectos expirados, porque foi gerada uma SQLException na execução da instrução de SQL. Aplicação: {0}; origem de dados: {1}"
    }, { "J2EE HTTP-00017", "Falha no fecho da instrução de SQL, devido à SQLException na limpeza dos objectos expirados na tabela de sessões da base de dados. Aplicação: {0}; origem de dados: {1}"
    }, { "J2EE HTTP-00018", "Falha no fecho da ligação à base de dados, devido à SQLException na limpeza dos objectos expirados na tabela de sessões da base de dados. Aplicação: {0}; origem de dados: {1}"
    }, { "J2EE HTTP-00019", "Falha na procura do objecto da base de dados, devido à NameNotFoundException na limpeza dos objectos expirados na tabela de sessões da base de dados. Aplicação: {0}; origem de dados: {1}"
    }, { "J2EE HTTP-00021", "A aplicação não conseguiu definir o tipo de conteúdo do percurso do pedido: {0}."
    }, { "J2EE HTTP-00022 ", "A aplicação não conseguiu definir o tipo de conteúdo completo, {0}, do percurso do pedido: {1}."
    }  
  };

  /**
   * The same static array is returned each time, never a copy, so callers share it and must leave
   * it unchanged.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
