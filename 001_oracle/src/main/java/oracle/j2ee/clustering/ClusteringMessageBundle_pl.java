package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Rows are {ID, pattern} pairs whose IDs must match the other locale bundles character for
 * character. Long patterns are split with + only to keep lines short, because the constant pieces
 * are joined into one string at compile time. Placeholder indexes keep their meaning across
 * languages. In 00004, {0} names the clustering service, {1} the application, {2} the channel and
 * {3} the protocol, and {4}:{5} is the colon-joined pair after "na".
 */
public class ClusteringMessageBundle_pl extends LogMessageBundle implements
        ClusteringMessageIDs {

    //
    // This is the list of IDs and Messages
    //
    static final private Object[][] CONTENTS = {
            {"J2EE CLSTR-00001", "B\u0142\u0105d podczas uzyskiwania listy serwer\u00F3w z OPMN na ho\u015Bcie "
                    + "{0}:{1}. Prosz\u0119 sprawdzi\u0107, czy OPMN dzia\u0142a."},
            {"J2EE CLSTR-00002", "Napotkano wyj\u0105tek"},
            {"J2EE CLSTR-00003", "Konfiguracja klasterowania: {0}"},
            {"J2EE CLSTR-00004", "Us\u0142uga klasterowania {0} zosta\u0142a uruchomiona dla aplikacji {1} - replikacja "
                    + "stanu w\u0142\u0105czona przez kana\u0142 {2} z u\u017Cyciem protoko\u0142u {3} na {4}:{5}"},
            {"J2EE CLSTR-00005", "Utworzono sesj\u0119 klasterowania HTTP o id = {0}"},
            {"J2EE CLSTR-00006", "Utworzono sesj\u0119 klasterowania EJB o id = {0}"},
            {"J2EE CLSTR-00007", "Utworzono sesj\u0119 klasterowania trwa\u0142ego o id = {0}"},
            {"J2EE CLSTR-00008", "Zaktualizowano sesj\u0119 {0} klasterowania HTTP"},
            {"J2EE CLSTR-00009", "Zaktualizowano sesj\u0119 {0} klasterowania EJB"},
            {"J2EE CLSTR-00010", "Nast\u0105pi\u0142o awaryjne przej\u0119cie sesji HTTP - id {0}"},
            {"J2EE CLSTR-00011", "Nast\u0105pi\u0142o awaryjne przej\u0119cie sesji EJB - id {0}"},
            {"J2EE CLSTR-00012", "Uniewa\u017Cnianie sesji HTTP - {0}"},
            {"J2EE CLSTR-00013", "Uniewa\u017Cnianie/usuwanie sesji EJB - {0}"},
            {"J2EE CLSTR-00014", "Utrwalanie sesji {0} w bazie danych"},
            {"J2EE CLSTR-00015", "Pobieranie sesji {0} z bazy danych"},
            {"J2EE CLSTR-00016", "Znaleziono r\u00F3wnorz\u0119dne serwery ORMI w klasterze: {0}"},
            {"J2EE CLSTR-00017", "Znaleziono r\u00F3wnorz\u0119dne serwery Secure ORMI w klasterze: {0}"},
            {"J2EE CLSTR-00022", "Us\u0142uga klasterowania {0} zosta\u0142a uruchomiona dla aplikacji {1} - replikacja "
                    + "stanu w\u0142\u0105czona przez \u017Ar\u00F3d\u0142o danych o nazwie {2} z u\u017Cyciem protoko\u0142u {3}"}
    };

    //
    // Implement the LogMessageBundle method getContents()
    //
    protected Object[][] getContents() {
        // Hands back the static array itself rather than a copy, so any change made through the
        // returned reference is seen by all later lookups.
        return CONTENTS;
    }
}
