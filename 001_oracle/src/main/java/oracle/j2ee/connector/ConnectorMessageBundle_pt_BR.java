/*
 * Gives a second set of Portuguese texts, worded differently from the pt table, for the same seven
 * connector log messages, held as static key and text rows that getContents returns.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_pt_BR extends LogMessageBundle implements ConnectorMessageIDs
{
    /**
     * JCA-00005 and JCA-00006 take only {0}, the thread named in the message. JCA-00004 adds {1}
     * for the wait in milliseconds, and the double space in JCA-00007 is kept as written.
     */
    private static final Object[][] CONTENTS =
    {
        { "J2EE JCA-00001", "Não é possível configurar o objeto admin. na localização {0} para um adaptador de recursos disponibilizado como stand-alone: {1}" },
        { "J2EE JCA-00002", "Não é possível configurar o objeto admin. na localização {0} para um adaptador de recursos em {1}: {2}" },
        { "J2EE JCA-00003", "Conexão JCA não encerrada detectada." },
        { "J2EE JCA-00004", "Thread: {0}...Pool de Conexões JCA aguardando {1} milissegundos por uma conexão." },
        { "J2EE JCA-00005", "Thread: {0}...Pool de Conexões JCA incapaz de alocar nova conexão - o pool está cheio e sofreu timeout aguardando a liberação de uma conexão." },
        { "J2EE JCA-00006", "Thread: {0}...O Pool de Conexões JCA obteve conexão." },
        { "J2EE JCA-00007", "O tamanho mínimo do pool de thread deve ser >= {0}.  Ajustando automaticamente os tamanhos mínimo e máximo do pool de thread." },
    };

    protected Object[][] getContents() { return CONTENTS; }
}
