package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_no extends LogMessageBundle implements
        ClusteringMessageIDs {

    //
    // This is the list of IDs and Messages
    //
    static final private Object[][] CONTENTS = {
            {"J2EE CLSTR-00001", "Feil ved innhenting av tjenerliste fra OPMN p\u00E5 vert {0}:{1}."
                    + "  Kontroller at OPMN kj\u00F8rer."},
            {"J2EE CLSTR-00002", "Fant unntak"},
            {"J2EE CLSTR-00003", "Konfigurasjon av klynge: {0}"},
            {"J2EE CLSTR-00004", "{0}-klyngetjenesten er startet for applikasjonen {1} - tilstandsreplikering er aktivert "
                    + "over kanal {2} ved hjelp av protokollen {3} p\u00E5 {4}:{5}"},
            {"J2EE CLSTR-00005", "HTTP-klynge\u00F8kt opprettet med ID = {0}"},
            {"J2EE CLSTR-00006", "EJB-klynge\u00F8kt opprettet med ID = {0}"},
            {"J2EE CLSTR-00007", "Vedvarende klynge\u00F8kt opprettet med ID = {0}"},
            {"J2EE CLSTR-00008", "HTTP-klynge\u00F8kt {0} oppdatert"},
            {"J2EE CLSTR-00009", "EJB-klynge\u00F8kt {0} oppdatert"},
            {"J2EE CLSTR-00010", "Det oppstod en failover i HTTP-\u00F8kten for ID {0}"},
            {"J2EE CLSTR-00011", "Det oppstod en failover i EJB-\u00F8kten for ID {0}"},
            {"J2EE CLSTR-00012", "Ugyldiggj\u00F8r HTTP-\u00F8kt {0}"},
            {"J2EE CLSTR-00013", "Ugyldiggj\u00F8r/fjerner EJB-\u00F8kt {0}"},
            {"J2EE CLSTR-00014", "Vedvarende \u00F8kt {0} til database"},
            {"J2EE CLSTR-00015", "Henter \u00F8kt {0} fra database"},
            {"J2EE CLSTR-00016", "Fant ORMI-tjenere i klyngen {0}"},
            {"J2EE CLSTR-00017", "Fant sikre ORMI-tjenere i klyngen {0}"},
            {"J2EE CLSTR-00022", "{0}-klyngetjenesten startet for applikasjonen {1} - tilstandsreplikering er aktivert "
                    + "over datakildenavnet {2} ved hjelp av protokollen {3}"}
    };

    //
    // Implement the LogMessageBundle method getContents()
    //
    protected Object[][] getContents() {
        // Returns the shared static array itself, not a copy, so a caller that writes into it
        // changes the text for every later lookup.
        return CONTENTS;
    }
}
