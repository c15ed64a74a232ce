/*
 * Supplies Italian text for clustering log messages as a static table of key and pattern pairs,
 * returned by the protected getContents override. Keys are "J2EE CLSTR-" codes, and each pattern's
 * numbered {n} slots receive the message arguments. Doubled quotes in words such as "sull''host"
 * print as one apostrophe under MessageFormat quoting.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_it extends LogMessageBundle implements ClusteringMessageIDs
{

    public ClusteringMessageBundle_it()
    {
    }

    protected Object[][] getContents()
    {
        // Returns the static array itself; no copy is made, so every instance and caller shares
        // it.
        return contents;
    }

    /**
     * Rows are {key, pattern} for codes 00001 to 00017 and 00022. Here row 00007 leaves {0} bare,
     * so {0} = x prints x with no quotes around it. Row 00004 with {4} = h and {5} = 7 ends "su
     * h:7", and row 00022 takes four arguments, {0} to {3}.
     */
    private static final Object contents[][] = {
        {
            "J2EE CLSTR-00001", "Errore durante il recupero della lista di server da OPMN sull\'\'host {0}:{1}. Verificare che OPMN sia in esecuzione."
        }, {
            "J2EE CLSTR-00002", "Rilevata eccezione"
        }, {
            "J2EE CLSTR-00003", "Configurazione cluster {0}"
        }, {
            "J2EE CLSTR-00004", "{0} Servizio configurazione cluster avviato per l\'\'applicazione {1} - replica dello stato abilitata sul canale {2} mediante il protocollo {3} su {4}:{5}"
        }, {
            "J2EE CLSTR-00005", "Sessione configurazione cluster HTTP creata con ID = {0}"
        }, {
            "J2EE CLSTR-00006", "Sessione configurazione cluster EJB creata con ID = {0}"
        }, {
            "J2EE CLSTR-00007", "Sessione configurazione cluster di persistenza creata con ID = {0}"
        }, {
            "J2EE CLSTR-00008", "Sessione configurazione cluster HTTP {0} aggiornata"
        }, {
            "J2EE CLSTR-00009", "Sessione configurazione cluster EJB {0} aggiornata"
        }, {
            "J2EE CLSTR-00010", "Si \u00E8 verificato un failover della sessione HTTP per l\'\'ID {0}"
        }, {
            "J2EE CLSTR-00011", "Si \u00E8 verificato un failover della sessione EJB per l\'\'ID {0}"
        }, {
            "J2EE CLSTR-00012", "Annullamento della convalida della sessione HTTP {0}"
        }, {
            "J2EE CLSTR-00013", "Annullamento della convalida/rimozione della sessione EJB {0}"
        }, {
            "J2EE CLSTR-00014", "Operazione per rendere persistente la sessione {0} nel database"
        }, {
            "J2EE CLSTR-00015", "Recupero della sessione {0} dal database"
        }, {
            "J2EE CLSTR-00016", "Trovati peer ORMI nel cluster {0}"
        }, {
            "J2EE CLSTR-00017", "Trovati peer ORMI sicuri nel cluster {0}"
        },        {
            "J2EE CLSTR-00022", "{0} Servizio configurazione cluster avviato per l\'\'applicazione {1} - replica dello stato abilitata sul nome dell\'\'origine dati {2} mediante il protocollo {3}"
        }
    };



}
