/*
 * Supplies the Italian text for EJB deployment log messages as a fixed table that pairs each
 * message ID string with a pattern in which numbered placeholders such as {0} and {1} take the
 * caller's arguments. The table is a static constant, and getContents is the only member that
 * hands it out, in the Object[][] form that java.util.ListResourceBundle uses. The _it suffix
 * follows the ResourceBundle naming scheme for the Italian locale, so lookups by the same base
 * name and an Italian locale resolve to this class.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Keeps no instance state, so every instance reads the same static table. Lookups succeed only
 * when a key matches a row's first element exactly, including the space after "J2EE" and the
 * five-digit number.
 */
public class EJBDeploymentMessageBundle_it extends LogMessageBundle implements EJBMessageIDs {

    /**
     * Returns the shared static array itself, so every call yields the same object. Changing a row
     * through the returned reference would change the text for every later lookup in this class.
     */
    protected Object[][] getContents() {
        return CONTENTS;
    }
    private static final Object[][] CONTENTS = {
        {"J2EE EJB-03001", "[{0}] Il modulo EJB non contiene bean."},
        {"J2EE EJB-03002", "[{0}] La definizione di pi\u00f9 voci per il persistence manager non \u00e8 supportata. Il "
            + "persistence manager \u00e8 gi\u00e0 stato impostato su {1}."},
        {"J2EE EJB-03003", "[{0}] Si \u00e8 verificata un''eccezione durante la notifica al persistence manager"
            + " (operazione {1}): {2}."},
        {"J2EE EJB-03004", "[{0}] Si \u00e8 verificata un''eccezione durante il recupero del nome predefinito"
            + " dell''origine dati: {1}."},
        {"J2EE EJB-03005", "[{0}] Uso di pm-name non supportato. Specificare l''uso di pm usando invece "
            + "<persistence-manager> ''name''."},
        {"J2EE EJB-03006", "Il valore di 'native_cmp' non \u00e8 pi\u00f9 valido e verr\u00e0 rimosso "
            + "nelle release future. Utilizzare invece 'orion'."},
        {"J2EE EJB-03007", "[{0}] La tag {1} \u00e8 valida solo per i bean di sessione con conservazione dello stato."},
        {"J2EE EJB-03008", "[{0}:{1}] Distribuzione del modulo {2}: {3} in corso."},
        {"J2EE EJB-03009", "[{0}:{1}] Errore durante il caricamento del modulo {2}: {3}."},
        {"J2EE EJB-03010", "Impossibile caricare la classe persistence manager {0}."},
        {"J2EE EJB-03011", "Accesso non valido durante la creazione dell''istanza della classe persistence manager: {0}."},
        {"J2EE EJB-03012", "La classe PM non implementa l''interfaccia PersistenceManager {0}."},
        {"J2EE EJB-03013", "[{0}] Creazione della home basata su messaggi."},
        {"J2EE EJB-03014", "[{0}] Associazione della home remota nella posizione JNDI {1}."},
        {"J2EE EJB-03015", "[{0}] Associazione del bean factory remoto nella posizione JNDI {1}."},
        {"J2EE EJB-03016", "[{0}] Associazione della home locale nella posizione JNDI: {1}."},
        {"J2EE EJB-03017", "[{0}] Associazione del bean factory locale nella posizione JNDI {1}."},
        {"J2EE EJB-03018", "[{0}] Annullamento dell''associazione di {1}."},
        {"J2EE EJB-03019", "[{0}] Notifica al persistence manager (operazione {1})."},
        {"J2EE EJB-03020", "[{0}] Impossibile caricare il file di classe {1}."},
        {"J2EE EJB-03021", "[{0}] Al momento, la tag <method-params> \u00e8 ignorata per la tag {1} poich\u00e9"
            + " la firma \u00e8 nota."},
        {"J2EE EJB-03022", "[{0}:{1}] ejbTimeout supporta solo i tipi di transazione NOTSUPPORTED e REQUIRESNEW."
            + " Per impostazione predefinita, verr\u00e0 utilizzato NOTSUPPORTED."},
        {"J2EE EJB-03023", "[{0}:{1}] Attributo della transazione per il metodo create della home di sessione ignorato."},
        {"J2EE EJB-03024", "[{0}] L''uso di old_pessimistic per la modalit\u00e0 di lock non \u00e8 supportato. "
            + "Verr\u00e0 invece utilizzata la modalit\u00e0 di lock predefinita."},
        {"J2EE EJB-03025", "[{0}] Il file jar non contiene bean entit\u00e0 CMP. Il nodo <persistence-manager>"
            + " specificato verr\u00e0 ignorato."},
        {"J2EE EJB-03026", "[{0}:] La propriet\u00e0 di sistema ejbdeploy.batch non \u00e8 pi\u00f9 supportata."
            + " \u00c8 possibile specificare la modalit\u00e0 di compilazione batch per singola applicazione utilizzando"
            + " l''attributo batch-compile in orion-application.xml."},
        {"J2EE EJB-03027", "[{0}] Si \u00e8 verificato un errore durante la distribuzione del modulo EJB: {1}"},
        {"J2EE EJB-03028", "[{0}] Sostituzione {1} del persistence manager selezionata. Modalit\u00e0 di test"
            + " abilitata. Non utilizzare in produzione."},
        {"J2EE EJB-03029", "[{0}] Sostituzione del persistence manager selezionata. Configurazione {1} ignorata."},
        {"J2EE EJB-03030", "Modalit\u00e0 di test Orion: stringa EJQ-QL non supportata o non valida ignorata: {0}."},
        {"J2EE EJB-03031", "[{0}] Modalit\u00e0 di test Orion: disabilitazione dello strumento di ricerca {1}."},
        {"J2EE EJB-03032", "[{0}] Modalit\u00e0 di test Orion: disabilitazione del metodo select {1}."},
        {"J2EE EJB-03033", "[{0}] Il flag USE_JAAS non \u00e8 pi\u00f9 valido. Utilizzare la tag <jazn> "
            + "in orion-application.xml per configurare il supporto di JAAS."},
        {"J2EE EJB-03034", "[{0}] Inizializzazione di PersistenceUnitManager."},
        {"J2EE EJB-03035", "[{0}] Analisi del file META-INF/persistence.xml dalla radice persistenza {1}."},
        {"J2EE EJB-03036", "[{0}] Inizializzazione di EntityManagerFactory denominato {1} con provider di "
            + "persistenza {2}."},
        {"J2EE EJB-03037", "[{0}] Eliminazione di PersistenceUnitManager."},
        {"J2EE EJB-03038", "[{0}] Chiusura EntityManagerFactory denominato {1}."},
        {"J2EE EJB-03039", "Il provider di persistenza per l'anteprima TopLink \u00e8 abilitato e "
            + "persistence.xml non \u00e8 supportato."},
        {"J2EE EJB-03040", "[{0}] Associazione EntityManagerFactory denominato {1} nello spazio di nomi JNDI dell''applicazione in corrispondenza di {2}."},
        {"J2EE EJB-03041", "[{0}] L''annotazione @Interceptor non \u00e8 pi\u00f9 valida. Utilizzare invece @Interceptors."},
        {"J2EE EJB-03042", "[{0}] - La tag secondaria <{1}>: <{2}> non \u00e8 supportata in questa release e verr\u00e0 utilizzata come classe di componente."}, 
        {"J2EE EJB-03043", "La tag secondaria <{0}>: <{1}> non \u00e8 supportata e verr\u00e0 ignorata."}, 
        {"J2EE EJB-03044", "[{0}] - Bean {1} mancante. Dichiarare il tipo di bean sessione (Senza conservazione dello stato o Con conservazione dello stato)."}, 
        {"J2EE EJB-03045", "[{0}] - Il tipo di bean \u00e8 stato ridefinito impropriamente in {1} come {2}."}, 
        {"J2EE EJB-03046", "[{0}] - Per il bean sessione non \u00e8 stata definita almeno una interfaccia business per l''accesso client. Il bean non \u00e8 accessibile e non pu\u00f2 essere utilizzato in fase di esecuzione."}, 
        {"J2EE EJB-03047", "[{0}] - Il tipo di gestione delle transazioni del bean \u00e8 stato sostituito impropriamente in xml con {1}, di conseguenza il comportamento in fase di esecuzione del bean non \u00e8 definito."}, 
        {"J2EE EJB-03049", "Reimpostazione del trigger di replica da {0} a {1}."}
    };
}
