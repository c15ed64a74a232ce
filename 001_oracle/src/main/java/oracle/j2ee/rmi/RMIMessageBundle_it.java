/*
 * Holds the Italian texts of the RMI log messages as one static table of fifteen rows. Each row
 * pairs a key such as "J2EE RMI-00002" with a pattern whose {0}, {1} and {2} slots are filled in
 * when the message is built. The table is handed out through getContents. Apostrophes are doubled,
 * as in "un''eccezione": under MessageFormat-style rules a lone single quote opens a quoted span,
 * and any {n} inside it would print as is instead of being replaced.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Messages resource bundle for RMI (Italian)
 *
 * @see <code>RMIMessageBundle</code>
 */
 public class RMIMessageBundle_it extends LogMessageBundle implements RMIMessageIDs {
     /**
      * The contents of the message bundle.
      */
     private static final Object [][] CONTENTS = {
        { "J2EE RMI-00001", "Rilevata un''eccezione durante il rilascio dell''oggetto all''interruzione della connessione: {0}" },
        { "J2EE RMI-00002", "Errore durante l''avvio del server ORMI {0} porta {1}: {2}" },
        { "J2EE RMI-00003", "Nome utente o password non validi per l''utente {0} ({1}). Autenticazione non riuscita." },
        { "J2EE RMI-00004", "Nome utente o password non validi per l''utente {0} ({1}). Autenticazione non riuscita." },
        { "J2EE RMI-00005", "Autorizzazione di login non concessa per {0} ({1})" },
        { "J2EE RMI-00006", "Impossibile associare {0} con il valore ''{1}'': {2}" },
        { "J2EE RMI-00007", "{0}, {1}" },
        { "J2EE RMI-00008", "{0}" },
        { "J2EE RMI-00009", "Restituita eccezione dal server remoto: {0}" },

        { "J2EE RMI-01001", "Invio di una richiesta RMI in tunnel a {0}" },
        { "J2EE RMI-01002", "Invio di una richiesta RMI in tunnel a {0}\n{1}" },

        { "J2EE RMI-01003", "Ricevuta una risposta RMI in tunnel da {0}" },
        { "J2EE RMI-01004", "Ricevuta una risposta RMI in tunnel da {0}\n{1}" },
        { "J2EE RMI-01005", "Invio autorizzazione RMI in tunnel: {0}" },
        { "J2EE RMI-01006", "Impossibile impostare la configurazione SSL per il tunneling: {0}" },
    };

     /**
      * @return the contents of the message bundle
      */
    protected Object[][] getContents() {
        // Every call returns the same static array, so the rows and their order are fixed once the
        // class loads.
        return CONTENTS;
    }
}
