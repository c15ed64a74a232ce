package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Each row is an {ID, pattern} pair whose ID must match the other locale bundles exactly. In 00004
 * and 00022, Romanian word order puts {0} before "Serviciul", but the index still refers to the
 * same argument, so the caller's argument order is unchanged. The continuation pieces start with a
 * space, such as " pe canalul", so that the joined string keeps a gap between words. In 00007 the
 * doubled apostrophes around {0} are meant to print as single quotes once formatted.
 */
public class ClusteringMessageBundle_ro extends LogMessageBundle implements
        ClusteringMessageIDs {

    //
    // This is the list of IDs and Messages
    //
    static final private Object[][] CONTENTS = {
            {"J2EE CLSTR-00001", "Eroare la ob\u0163inerea listei de servere din OPMN pentru gazda {0}:"
                    + " {1}. Asigura\u0163i-v\u0103 c\u0103 OPMN ruleaz\u0103."},
            {"J2EE CLSTR-00002", "A survenit o excep\u0163ie"},
            {"J2EE CLSTR-00003", "Configura\u0163ie cluster: {0}"},
            {"J2EE CLSTR-00004", "{0} Serviciul de clusterizare a pornit pt. aplica\u0163ia {1} - replicarea st\u0103rii este activat\u0103"
                    + " pe canalul {2}, utiliz\u00E2nd protocolul {3} pe {4}:{5}"},
            {"J2EE CLSTR-00005", "A fost creat\u0103 sesiunea de clusterizare HTTP cu ID-ul = {0}"},
            {"J2EE CLSTR-00006", "A fost creat\u0103 sesiunea de clusterizare EJB cu ID-ul = {0}"},
            {"J2EE CLSTR-00007", "A fost creat\u0103 sesiunea de clusterizare pentru persisten\u0163\u0103 cu ID-ul = ''{0}''"},
            {"J2EE CLSTR-00008", "Sesiunea de clusterizare HTTP {0} a fost actualizat\u0103"},
            {"J2EE CLSTR-00009", "Sesiunea de clusterizare EJB {0} a fost actualizat\u0103"},
            {"J2EE CLSTR-00010", "A survenit failover-ul sesiunii HTTP pentru ID-ul {0}"},
            {"J2EE CLSTR-00011", "A survenit failover-ul sesiunii EJB pentru ID-ul {0}"},
            {"J2EE CLSTR-00012", "Se invalideaz\u0103 sesiunea HTTP {0}"},
            {"J2EE CLSTR-00013", "Se invalideaz\u0103/elimin\u0103 sesiunea EJB {0}"},
            {"J2EE CLSTR-00014", "Se marcheaz\u0103 ca persistent\u0103 sesiunea {0} \u00EEn baza de date"},
            {"J2EE CLSTR-00015", "Se preia sesiunea {0} din baza de date"},
            {"J2EE CLSTR-00016", "Au fost g\u0103site peer-uri ORMI \u00EEn cluster-ul: {0}"},
            {"J2EE CLSTR-00017", "Au fost g\u0103site peer-uri ORMI securizate \u00EEn cluster-ul: {0}"},
            {"J2EE CLSTR-00022", "{0} Serviciul de clusterizare a pornit pt. aplica\u0163ia {1} - replicarea st\u0103rii este activat\u0103"
                    + " pe numele {2} pt. sursa de date, utiliz\u00E2nd protocolul {3}"}
    };

    //
    // Implement the LogMessageBundle method getContents()
    //
    protected Object[][] getContents() {
        // Returns the shared static array directly rather than a copy, so modifying the returned
        // array would change the messages for every later lookup.
        return CONTENTS;
    }
}
