package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Brazilian Portuguese patterns for the EJB runtime log IDs. Lookup is by exact key string, so
 * each key must keep the "J2EE EJB-" form character for character. IDs need not be contiguous: the
 * table goes from 02015 straight to 02020.
 */
public class EJBRuntimeMessageBundle_pt_BR extends LogMessageBundle
    implements EJBMessageIDs 
{
    /**
     * Argument shapes differ by ID. 02002 to 02004 open with a single [{0}], while the rest open
     * with [{0}:{1}:{2}]. 02005, 02006, 02010 and 02012 reach {4}. A translation must keep every
     * index of its row. The trailing comment on each row repeats the pattern and is edited with
     * it. In row 02001 the comment uses uppercase hex escapes and the pattern lowercase; both
     * denote the same characters.
     */
    private static final Object[][] CONTENTS = {
      { "J2EE EJB-02001", // "[{0}:{1}:{2}] N\u00E3o foi poss\u00EDvel obter a inst\u00E2ncia do home."
        "[{0}:{1}:{2}] N\u00e3o foi poss\u00edvel obter a inst\u00e2ncia do home." },
      { "J2EE EJB-02002", // "[{0}] Objeto de bean da sess\u00E3o stateful replicada n\u00E3o encontrado"
        "[{0}] Objeto de bean da sess\u00E3o stateful replicada n\u00E3o encontrado"},
      { "J2EE EJB-02003", // "[{0}] Duplicar ignorar exce\u00E7\u00E3o de cria\u00E7\u00E3o de tabela."
        "[{0}] Duplicar ignorar exce\u00E7\u00E3o de cria\u00E7\u00E3o de tabela."},
      { "J2EE EJB-02004", // "[{0}] Timeout aguardando conclus\u00E3o de chamadas ativas (as chamadas {1} ainda est\u00E3o em andamento)."
        "[{0}] Timeout aguardando conclus\u00E3o de chamadas ativas (as chamadas {1} ainda est\u00E3o em andamento)."},
      { "J2EE EJB-02005", // "[{0}:{1}:{2}] Limite m\u00E1ximo de inst\u00E2ncia de sess\u00E3o stateful alcan\u00E7ado ({3}/{4})."
        "[{0}:{1}:{2}] Limite m\u00E1ximo de inst\u00E2ncia de sess\u00E3o stateful alcan\u00E7ado ({3}/{4})."},
      { "J2EE EJB-02006", // "[{0}:{1}:{2}] Limite m\u00E1ximo de mem\u00F3ria de sess\u00E3o stateful alcan\u00E7ado ({3}/{4})."
        "[{0}:{1}:{2}] Limite m\u00E1ximo de mem\u00F3ria de sess\u00E3o stateful alcan\u00E7ado ({3}/{4})."},
      { "J2EE EJB-02007", // "[{0}:{1}:{2}] Exce\u00E7\u00E3o ao examinar valor de contexto java:comp/env/{3}."
        "[{0}:{1}:{2}] Exce\u00E7\u00E3o ao examinar valor de contexto java:comp/env/{3}."},
      { "J2EE EJB-02008", // "[{0}:{1}:{2}] A contagem de entrega m\u00E1xima para a mensagem transicionada {3} foi excedida."
        "[{0}:{1}:{2}] A contagem de entrega m\u00E1xima para a mensagem transicionada {3} foi excedida."},
      { "J2EE EJB-02009", // "[{0}:{1}:{2}] Exce\u00E7\u00E3o inesperada pelo provedor JMS: {3}."
        "[{0}:{1}:{2}] Exce\u00E7\u00E3o inesperada pelo provedor JMS: {3}."},
      { "J2EE EJB-02010", // "[{0}:{1}:{2}] Exce\u00E7\u00E3o inesperada durante a execu\u00E7\u00E3o de {3}: {4}."
        "[{0}:{1}:{2}] Exce\u00E7\u00E3o inesperada durante a execu\u00E7\u00E3o de {3}: {4}."},
      { "J2EE EJB-02011", // "[{0}:{1}:{2}] Mensagem recebida {3}."
        "[{0}:{1}:{2}] Mensagem recebida {3}."},
      { "J2EE EJB-02012", // "[{0}:{1}:{2}] Repetindo conex\u00E3o JMS (tentativa {3} de {4})."
        "[{0}:{1}:{2}] Repetindo conex\u00E3o JMS (tentativa {3} de {4})."},
      { "J2EE EJB-02013", // "[{0}:{1}:{2}] Exce\u00E7\u00E3o durante shutdown de consumidor de mensagem {3}."
        "[{0}:{1}:{2}] Exce\u00E7\u00E3o durante shutdown de consumidor de mensagem {3}."},
      { "J2EE EJB-02014", // "[{0}:{1}:{2}] Todos os threads de consumidores de mensagens foram encerrados devido a erros do provedor, interrompendo MDB."
        "[{0}:{1}:{2}] Todos os threads de consumidores de mensagens foram encerrados devido a erros do provedor, interrompendo MDB."},
      { "J2EE EJB-02015", // "[{0}:{1}:{2}] Inativo {3} segundos antes de tentar nova conex\u00E3o JMS"
        "[{0}:{1}:{2}] Inativo {3} segundos antes de tentar nova conex\u00E3o JMS"},
  	{ "J2EE EJB-02020", // "[{0}:{1}:{2}] O acesso UserTransaction do bean CMT tornou-se obsoleto. Use a demarca\u00E7\u00E3o de transa\u00E7\u00E3o gerenciada por container."
      "[{0}:{1}:{2}] O acesso UserTransaction do bean CMT tornou-se obsoleto. Use a demarca\u00E7\u00E3o de transa\u00E7\u00E3o gerenciada por container."},
  	}; 
    
    /**
     * Every call returns this shared static array itself, not a copy.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
