/*
 * Provides Portuguese texts for seven connector log messages as a static two-column table of keys
 * and texts returned by getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_pt extends LogMessageBundle implements ConnectorMessageIDs
{
    /**
     * Keys keep the exact form used by every sibling table, including the space in "J2EE
     * JCA-00004". A key changed here alone would no longer line up with the same message in the
     * other tables.
     */
    private static final Object[][] CONTENTS =
    {
        { "J2EE JCA-00001", "Incapaz de configurar o objecto de admin para a localização {0} do Resource Adapter distribuído como independente: {1}" },
        { "J2EE JCA-00002", "Incapaz de configurar o objecto de admin para a localização {0} do Resource Adapter em {1}: {2}" },
        { "J2EE JCA-00003", "Foi detectada uma ligação de JCA não fechada." },
        { "J2EE JCA-00004", "Processo leve: {0}... O Pool de Ligações de JCA aguarda há {1} milésimos de segundo por uma ligação." },
        { "J2EE JCA-00005", "Processo leve: {0}... Não é possível ao Pool de Ligações de JCA atribuir uma nova ligação; o pool está cheio e o tempo de espera foi esgotado ao aguardar a libertação de uma ligação." },
        { "J2EE JCA-00006", "Processo leve: {0}... O Pool de Ligações de JCA obteve uma ligação." },
        { "J2EE JCA-00007", "É necessário que a dimensão mínima do pool de processos leves seja >= {0}. A ajustar automaticamente as dimensões mínima e máxima do pool de processos leves." },
    };

    /**
     * Hands back the shared static array, not a copy.
     */
    protected Object[][] getContents() { return CONTENTS; }
}
