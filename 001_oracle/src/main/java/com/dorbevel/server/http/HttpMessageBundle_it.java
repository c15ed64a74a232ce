/*
 * Supplies the Italian texts for the HTTP server's log messages, using the same message ID strings
 * as the other language bundles. A given ID therefore yields the matching wording in each
 * language. The table is exposed to the LogMessageBundle base only through the getContents
 * override.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class HttpMessageBundle_it extends LogMessageBundle
  implements HttpMessageIDs {
  /**
   * The doubled apostrophes, as in un''istanza and l''applicazione, follow the
   * java.text.MessageFormat escape rule, under which two apostrophes print as one. Under that rule
   * a lone apostrophe would instead open a quoted span, so a placeholder such as {0} after it
   * would print literally instead of being replaced. Although declared before getContents, this
   * static final field is set when the class is initialised, so the order of members has no effect
   * on what getContents returns.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE HTTP-00005", "\"Errore interno del server durante la gestione delle richieste HTTP di {0}" }, 

    { "J2EE HTTP-00002", "Errore interno durante il commit della risposta HTTP" }, 

    { "J2EE HTTP-00006", "Errore interno in HttpServer" }, 

    { "J2EE HTTP-00007", "\"Errore interno durante il tentativo di creare un''istanza per l''applicazione Web predefinita del sito {0}" }, 

    { "J2EE HTTP-00003", "Errore interno durante il tentativo di creare un''istanza per l''applicazione Web. {0}" }, 

    { "J2EE HTTP-00004", "Errore interno durante il tentativo di creare un''istanza per l''applicazione Web {0} definita nel sito Web {1}. {2}" }, 

    { "J2EE HTTP-00008", "Errore durante l''aggiornamento della configurazione per il sito {0}" }, 

    { "J2EE HTTP-00009", "Errore durante la creazione della cache TLD per l''applicazione {0}" }, 

    { "J2EE HTTP-00020", "La richiesta di modifica dell''intestazione è stata rifiutata poiché il metodo setter è stato richiamato dal servlet incluso. Limitato da  SRV.8.3 della specifica servlet 2.4. {0}" }, 

    { "J2EE HTTP-00001", "Rilevata eccezione" }, 

    { "J2EE HTTP-00010", "Errore interno durante il tentativo di avviare il sito Web {0}. Verificare i dati immessi nel file {1}" }, 

    { "J2EE HTTP-00011", "Listener del server HTTP inizializzato sulla porta {0}" }, 

    { "J2EE HTTP-00012", "Avvio del sito Web {0}" }, 

    { "J2EE HTTP-00013", "Sito Web {0} avviato" }, 

    { "J2EE HTTP-00014", "Avvio dell''applicazione Web {0}" }, 

    { "J2EE HTTP-00015", "Applicazione Web {0} avviata" }, 

    { "J2EE HTTP-10001", "Impossibile creare un listener http sicuro a causa di {0}" }, 

    { "J2EE HTTP-00016", "Cleanup degli oggetti scaduti non riuscito a causa di una SQLException durante l''esecuzione dell''istruzione SQL. Applicazione: {0}, origine dati: {1}" }, 

    { "J2EE HTTP-00017", "Chiusura dell''istruzione SQL non riuscita a causa di una SQLException durante il cleanup degli oggetti scaduti nella tabella della sessione del database. Applicazione: {0}, origine dati: {1}" }, 

    { "J2EE HTTP-00018", "Chiusura della connessione al database non riuscita a causa di una SQLException durante il cleanup degli oggetti scaduti nella tabella della sessione del database. Applicazione: {0}, origine dati: {1}" }, 

    { "J2EE HTTP-00019", "Ricerca di un oggetto dell''origine dati non riuscita a causa di una NameNotFoundException durante il cleanup degli oggetti scaduti nella tabella della sessione del database. Applicazione: {0}, origine dati: {1}" }, 

    { "J2EE HTTP-00021", "L''applicazione non è stata in grado di impostare il tipo di contenuto per il percorso della richiesta: {0}." }, 

    { "J2EE HTTP-00022 ", "L''applicazione non è stata in grado di impostare il tipo di contenuto completo {0} per il percorso della richiesta: {1}." } };

  /**
   * Hands back the one static table shared by every instance, so all lookups through this bundle
   * see the same rows.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
