package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_pt_BR extends LogMessageBundle implements
        ClusteringMessageIDs {

    //
    // This is the list of IDs and Messages
    //
    static final private Object[][] CONTENTS = {
            {"J2EE CLSTR-00001", "Erro ao obter lista do servidor do OPMN no host {0}:{1}. "
                    + " Verifique se o OPMN est\u00E1 sendo executado."},
            {"J2EE CLSTR-00002", "Exce\u00E7\u00E3o encontrada"},
            {"J2EE CLSTR-00003", "Configura\u00E7\u00E3o de Cluster: {0}"},
            {"J2EE CLSTR-00004", "Servi\u00E7o de Clusteriza\u00E7\u00E3o {0} iniciado para a Aplica\u00E7\u00E3o {1}"
                    + " - replica\u00E7\u00E3o de estado ativada pelo canal {2} usando o protocolo {3} em {4}:{5}"},
            {"J2EE CLSTR-00005", "Sess\u00E3o de Clusteriza\u00E7\u00E3o HTTP criada com id = {0}"},
            {"J2EE CLSTR-00006", "Sess\u00E3o de Clusteriza\u00E7\u00E3o EJB criada com id = {0}"},
            {"J2EE CLSTR-00007", "Sess\u00E3o de Clusteriza\u00E7\u00E3o de Persist\u00EAncia criada com id = ''{0}''"},
            {"J2EE CLSTR-00008", "Sess\u00E3o de Clusteriza\u00E7\u00E3o HTTP {0} atualizada"},
            {"J2EE CLSTR-00009", "Sess\u00E3o de Clusteriza\u00E7\u00E3o EJB {0} atualizada"},
            {"J2EE CLSTR-00010", "Ocorreu um failover na Sess\u00E3o HTTP para id {0}"},
            {"J2EE CLSTR-00011", "Ocorreu um failover na Sess\u00E3o EJB para id {0}"},
            {"J2EE CLSTR-00012", "Invalidando Sess\u00E3o HTTP {0}"},
            {"J2EE CLSTR-00013", "Invalidando/Removendo Sess\u00E3o EJB {0}"},
            {"J2EE CLSTR-00014", "Persistindo Sess\u00E3o {0} no Banco de Dados"},
            {"J2EE CLSTR-00015", "Recuperando Sess\u00E3o {0} do Banco de Dados"},
            {"J2EE CLSTR-00016", "ORMI de mesmo n\u00EDvel encontrados no cluster: {0}"},
            {"J2EE CLSTR-00017", "ORMI de mesmo n\u00EDvel seguro encontrado no cluster: {0}"},
            {"J2EE CLSTR-00022", "Servi\u00E7o de Clusteriza\u00E7\u00E3o {0} iniciado para a Aplica\u00E7\u00E3o {1}"
                    + " - replica\u00E7\u00E3o de estado ativada no nome da origem de dados {2} usando o protocolo {3}"}
    };

    //
    // Implement the LogMessageBundle method getContents()
    //
    protected Object[][] getContents() {
        // Gives out the static array itself, not a copy, so any write into the returned array
        // alters what every later lookup returns.
        return CONTENTS;
    }
}
