package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Each row is an {ID, pattern} pair keyed by the same IDs as the other locale bundles, and these
 * texts are kept apart from the pt_BR wording. In 00007 the apostrophes around {0} are doubled. If
 * the pattern goes through java.text.MessageFormat, each doubled pair prints as one apostrophe, so
 * argument 7 yields "...ID = '7'". A lone apostrophe there would begin a quoted run and print {0}
 * literally. Split patterns such as 00022 rely on the leading space in each later piece to
 * separate words.
 */
public class ClusteringMessageBundle_pt extends LogMessageBundle implements
        ClusteringMessageIDs {

    //
    // This is the list of IDs and Messages
    //
    static final private Object[][] CONTENTS = {
            {"J2EE CLSTR-00001", "Erro na obten\u00E7\u00E3o da lista de servidores a partir do OPMN no host {0}:{1}."
                    + " Verifique se o OPMN est\u00E1 em execu\u00E7\u00E3o."},
            {"J2EE CLSTR-00002", "Foi encontrada uma excep\u00E7\u00E3o"},
            {"J2EE CLSTR-00003", "Configura\u00E7\u00E3o de Cluster: {0}"},
            {"J2EE CLSTR-00004", "O Servi\u00E7o em Cluster {0} foi iniciado para a Aplica\u00E7\u00E3o {1}"
                    + " - a replica\u00E7\u00E3o do estado foi activada no canal {2} atrav\u00E9s da utiliza\u00E7\u00E3o do protocolo {3} em {4}:{5}"},
            {"J2EE CLSTR-00005", "Sess\u00E3o em Cluster de HTTP criada com a ID = {0}"},
            {"J2EE CLSTR-00006", "Sess\u00E3o em Cluster de EJB criada com a ID = {0}"},
            {"J2EE CLSTR-00007", "Sess\u00E3o em Cluster de Persist\u00EAncia criada com a ID = ''{0}''"},
            {"J2EE CLSTR-00008", "A Sess\u00E3o em Cluster de HTTP {0} foi actualizada"},
            {"J2EE CLSTR-00009", "A Sess\u00E3o em Cluster de EJB {0} foi actualizada"},
            {"J2EE CLSTR-00010", "Ocorr\u00EAncia de failover da Sess\u00E3o de HTTP para a ID {0}"},
            {"J2EE CLSTR-00011", "Ocorr\u00EAncia de failover da Sess\u00E3o de EJB para a ID {0}"},
            {"J2EE CLSTR-00012", "A Invalidar a Sess\u00E3o de HTTP {0}"},
            {"J2EE CLSTR-00013", "A Invalidar/Retirar a Sess\u00E3o de EJB {0}"},
            {"J2EE CLSTR-00014", "A Tornar a Sess\u00E3o {0} Persistente na Base de Dados"},
            {"J2EE CLSTR-00015", "A Obter a Sess\u00E3o {0} da Base de Dados"},
            {"J2EE CLSTR-00016", "Foram encontrados Peers de ORMI no cluster: {0}"},
            {"J2EE CLSTR-00017", "Foram encontrados Peers de ORMI restritos no cluster: {0}"},
            {"J2EE CLSTR-00022", "O Servi\u00E7o em Cluster {0} foi iniciado para a Aplica\u00E7\u00E3o {1}"
                    + " - a replica\u00E7\u00E3o do estado foi activada no nome da origem de dados {2}"
                    + " atrav\u00E9s da utiliza\u00E7\u00E3o do protocolo {3}"}
    };

    //
    // Implement the LogMessageBundle method getContents()
    //
    protected Object[][] getContents() {
        // Returns the static array itself, not a copy, so edits through the returned reference
        // would change the text for all later lookups.
        return CONTENTS;
    }
}
