package oracle.j2ee.transaction;

import oracle.j2ee.logging.TransactionMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The logging message bundle for Localized Strings.  This bundle file is
 * named TransactionMessageBundle_xx.java, where xx is the standard 2-character
 * code for the corresponding language.
 */
public class TransactionMessageBundle_no
    extends LogMessageBundle
    implements TransactionMessageIDs
{
    /**
     * Two-column table in which every row holds the message key first and the localized pattern
     * second. Adjacent literals joined with + form a single compile-time constant string.
     * Placeholders are numbered from {0}, and the trailing comment on a row names the argument
     * expected at each index, in order. A number's position in the sentence need not follow
     * argument order. For JTA-00108 the comment gives tx,status, so the arguments ("tx1",
     * "ROLLEDBACK") produce "...men er ROLLEDBACK transaksjon: tx1". Rows whose comment says no
     * params contain no placeholder.
     */
    private static final Object[][] CONTENTS =
        {
            { "J2EE JTA-00001", // "{0}" - begin return transaction manager
              "Begynn returnering av transaksjonen {0} på tråden [{1}], " },

            { "J2EE JTA-00002", // "{0}" - begin could not start transaction
              "Begynn kunne ikke starte en transaksjon på tråden [{0}]" },

            { "J2EE JTA-00003", // "{0}" - could not persist changes
              "Kan ikke lagre konfigurasjonsendringer for " +
              "transaction-manager.xml: {0}" },

            { "J2EE JTA-00004", // transactions
              "Venter på at følgende {0} tvilsomme transaksjon {1} " +
              "skal fullføre: {2}" },

            { "J2EE JTA-00005", // status
              "Tilbakestiller transaksjonen administrativt: {0}" },
              
            { "J2EE JTA-00006", // tm,thread
              "Tilbakestiller transaksjonen: {0} på tråden {1}" },
              
            { "J2EE JTA-00007", // tm,thread
              "Bekrefter transaksjonen: {0} på tråden {1}" },
              
            { "J2EE JTA-00008", // value,thread
              "Angir tidsavbrudd for transaksjonen til: {0} på tråden {1}" },
              
            { "J2EE JTA-00009", // tx,thread
              "Markerer bare tilbakestilling av transaksjonen: {0} på tråden {1}" },

            { "J2EE JTA-00010", // tx,thread
              "Gjenopptar transaksjonen: {0} på tråden {1}" },

            { "J2EE JTA-00011", // tx,thread
              "Innstiller transaksjonen: {0} på tråden {1}" },

            { "J2EE JTA-00012", // xid,thread
              "Glem kalt med Xid: {0} på tråden {1}" },

            { "J2EE JTA-00013", // xid,flags,thread
              "Avslutt kalt på transaksjonen: {0} med flagget {1} på tråden " +
              "{2}" },

            { "J2EE JTA-00014", // xid,thread
              "Forbereder transaksjon: {0} på tråden {1}" },

            { "J2EE JTA-00015", // transaction,thread
              "Før fullføringsvarsel utstedes for transaksjonen: {0} på " +
              "tråden {1}" },

            { "J2EE JTA-00016", // transaction,onePhase,thread
              "Lagring tilført for transaksjonen: {0} onePhase: {1} på " +
              "tråden {2}" },

            { "J2EE JTA-00017", // transaction,thread
              "Tilbakestilling tilført for transaksjonen: {0} på " +
              "tråden {1}" },

            { "J2EE JTA-00018", // transactions
              "Heuristisk tilbakestilling på transaksjonen: {0}" },

            { "J2EE JTA-00019", // transactions
              "Heuristsk lagring på transaksjonen: {0}" },

            { "J2EE JTA-00101", // no params
              "Transaksjonen startet" },

            { "J2EE JTA-00102", // no params
              "Forsøker å listeføre enkeltfaset lagringsressurs" },

            { "J2EE JTA-00103", // no params
              "Enkeltfaset lagringsressurs ble listeført" },

            { "J2EE JTA-00104", // throwable,thread
              "{0}: Listeføringen av ressursen mislyktes. {1}" },

            { "J2EE JTA-00106", // manager,throwable
              "Tilbakestiller transaksjonen: {0} på grunn av {1}" },

            { "J2EE JTA-00107", // message
              "Feil i ressursdriver under tilbakestilling: {0}" },

            { "J2EE JTA-00108", // tx,status
              "Operasjonen krever at transaksjonen er aktiv, men er " +
              "{1} transaksjon: {0} " },

            { "J2EE JTA-00109", // reason
              "Transaksjonen er merket for tilbakestilling: {0}" },

            { "J2EE JTA-00110", // reason
              "Tilbakestiller på grunn av {0}" },

            { "J2EE JTA-00112", // string
              "Feil under tilbakestilling av transaksjonen {0}" },

            { "J2EE JTA-00113", // reason,xid
              "Kunne ikke rekonstruere transaksjonen fra lageret etter " +
              "protokollfeil: {0} \n xid: {1}" },

            { "J2EE JTA-00114", // method,status
              "{0} tilstand = {1}" },

            { "J2EE JTA-00115", // throwable
              "Det oppstod et unntak ved utføring av etter-fullføring-varsler: {0}" },

            { "J2EE JTA-00116", // flags
              "modus er {0}" },

            { "J2EE JTA-00117", // throwable
              "Feil ved synkronisering før fullføring() {0}" },

            { "J2EE JTA-00118", // reason
              "Tilbakestilling på grunn av unntak under opprettelse av " +
              "koordinator mislyktes i en eller flere ressurser {0}" },

            { "J2EE JTA-00119", // xid
              "En ugyldig Xid ble tilført til transaksjonsstyreren: {0}" },

            { "J2EE JTA-00120", // resource,unwrapped,tx,xid,factory,thread
              "Listef\u00f8rer ressurs: {0}, utpakket ressurs: {1}, " +
              "transaksjon: {2}, gren: {3}, fabrikk: {4} på tråden {5}" },

            { "J2EE JTA-00121", // throwable
              "Det oppstod et unntak ved utføring av protokollfeilvarsler: {0}" },
              
            { "J2EE JTA-00122", // string
              "Angir isolasjonsnivå for transaksjon: {0}, til {1}, " +
              "på tråden {2}" },
              
            { "J2EE JTA-00111", // message
              "Feil i XA-ressurs under avslutting: {0}" },

            { "J2EE JTA-00301", // value
              "Angir tidsavbruddet for transaksjoner til {0}" },

            { "J2EE JTA-00302", // value
              "Ingen verdi for tidsavbrudd er angitt, bruker tidsavbruddsverdien {0}" },

            { "J2EE JTA-00303", // value, value
              "Det er spesifisert en ugyldig tidsavbruddsverdi, {0}, bruker tidsavbruddsverdien for transaksjoner {1}" },

            { "J2EE JTA-00304", // value
              "Angir maksimalt antall samtidige transaksjoner til {0}" },

            { "J2EE JTA-00305", // value
              "Ingen verdi er angitt for maksimalt antall samtidige transaksjoner, bruker verdien {0}" },

            { "J2EE JTA-00306", // value, value
              "Det er spesifisert en ugyldig verdi for antall nye forsøk, {0}, bruker den eksisterende verdien for antall nye forsøk {1}" },
              
            { "J2EE JTA-00401",      // xaException
              "Koordinatoren kan ikke fortsette med transaksjonen {0} p\u00e5 " +
              "grunn av feilkoden xaerr." },
              
            { "J2EE JTA-00402", 
              "Koordinatoren fors\u00f8ker \u00e5 tilbakestille " +
              "transaksjonen {0} p\u00e5 grunn av en uventet " +
              "feilkode." },
              
            { "J2EE JTA-00403",
              "Kan ikke logge tilstanden UGYLDIG for protokolloverskridelse " +
              "p\u00e5 transaksjonen {0}"},
              
            { "J2EE JTA-00404",
              "Fant ikke gjenopprettingsstyreren for \u00e5 fullf\u00f8re {0} " +
              "etter svikt i kommunikasjonen for grenen {1}" },

            { "J2EE JTA-00405",
              "Kunne ikke glemme grenen {0} for transaksjonen {1}" },

            { "J2EE JTA-00406",
              "Sender transaksjonen til gjenopprettingsstyreren p\u00e5 " +
              "grunn av RMFAIL eller RMERR: TX = {0} Gren = {1}" },

            { "J2EE JTA-00601",
              "Det er ikke spesifisert noen transaksjonsloggbane, " +
              "bruker {0}" },

            { "J2EE JTA-00602",
              "Kan ikke lukke inndata for filen {0} for xid {1}" },

            { "J2EE JTA-00601",
              "Det er ikke spesifisert noen transaksjonsloggbane, " +
              "bruker filbanen {0}" },

            { "J2EE JTA-00603",
              "Kunne ikke behandle transaksjonen p\u00e5 grunn av et " +
              "I/U-unntak: {0}" },

            { "J2EE JTA-00604",
              "Tom eller \u00f8delagt fil behandlet StoreException: {0}" },

            { "J2EE JTA-00605",
              "Ignorerer uventet fil i transaksjonsloggkatalogen: {0}" },

            { "J2EE JTA-00606",
              "Bunke glemmer tr\u00e5d siden transaksjonsloggfillager " +
              "er null, det vil bli gjort et fors\u00f8k p\u00e5 \u00e5 " +
              "rekonstruere: {0}" },

            { "J2EE JTA-00607",
              "IOException under arkivering av gamle transaksjonslogger, " +
              "filreferansen er kanskje \u00e5pen: {0}" },

            { "J2EE JTA-00608",
              "Det oppstod en feil ved bunkerydding av transaksjonslogger: {0}" },
              
           { "J2EE JTA-0060",
              "max-open-files-verdien p\u00e5 {0} er overskredet. " +
              "Hvis denne meldingen vedvarer, b\u00f8r verdien heves for " +
              "optimal ytelse" },
              
           { "J2EE JTA-00701",
              "{0} er ikke en forekomst av OracleXAResource. " +
              "Hvis ikke-Oracle XAResources skal delta i tofaselagring, " +
              "m\u00e5 mellomlagskoordinatoren v\u00e6re angitt i " +
              "transaction-manager.xml" },

           { "J2EE JTA-00702",
              "{0} er ikke en forekomst av XAResourceWrapper" },
              
           { "J2EE JTA-00703",
              "XAResource er null" },

           { "J2EE JTA-00704",
              "dblink = {0}" },
              
           { "J2EE JTA-00705",
              "Fant ingen datakilde for OracleTwoPhaseCommitDriver {0}" },

           { "J2EE JTA-00706",
              "OracleTwoPhaseCommitDriver-datakilde = {0}" },

              { "J2EE JTA-00707",
              "Pr\u00f8ver \u00e5 oppn\u00e5 tilkobling: {0} {1}" },

           { "J2EE JTA-00708",
              "Prim\u00e6rfeil = {0} og sekund\u00e6rfeil = {1}" },

           { "J2EE JTA-00709",
              "Ekstra ressurs Xid lagt til for {0}" },

           { "J2EE JTA-00710",
              "OracleTwoPhaseCommitDriver.rollbackResource " +
              "XAException ved tilbakestillingsopprydding {0}" },
              
           { "J2EE JTA-00711",
              "SQLException under opprettelse av koordinatortilkobling " +
              "i database = {0}" },

           { "J2EE JTA-00712",
              "XAException ved opprydding av XAResource-innpakker {0} : {1}" },

           { "J2EE JTA-00713",
              "dblink i OracleMultiPhaseArgs = {0}" },

           { "J2EE JTA-00714",
              "{0}" },
              
           { "J2EE JTA-00715",
              "Elementet {0} lagt til i databasekoblinger" },
              
           { "J2EE JTA-00801",
           "Kan ikke rekonstruere helt alle grener for transaksjon: " +
           "{0} - {1}" },
              
           { "J2EE JTA-00802",
           "Transaksjonen {0} kan ikke l\u00f8ses p\u00e5 grunn av at den " +
           "ikke er i stand til \u00e5 rekonstruere \u00e9n eller flere " +
           "grener, og blir lagt tilbake til gjenopprettingsk\u00f8en: {1}" },
              
           { "J2EE JTA-00803",
               "Transaksjonen {0} kan ikke l\u00f8ses p\u00e5 grunn av {1}" },
              
               { "J2EE JTA-00804",
               "Protokollfeil ved fors\u00f8k p\u00e5 \u00e5 gjenopprette " +
               "{0}  Protocoleror:  {1}" },
              
                { "J2EE JTA-00805",
              "Gjenopprettingsskanning mislyktes for {0}. Dette kan " +
              "v\u00e6re p\u00e5 grunn av manglende privilegier. Hvis det " +
              "er tilfellet, m\u00e5 du for \u00e5 sikre at fremtidige " + 
              "fors\u00f8k p\u00e5 \u00e5 gjenopprette ikke skal mislykkes, " +
              "verifisere at xa-recovery-config som er angitt, har riktige " +
              "privilegier til \u00e5 utf\u00f8re et XAResource.recover-kall " +
              "(som velge p\u00e5 DBA_PENDING_TRANSACTIONS-privilegier " +
              "n\u00e5r det gjelder Oracle): {1}" },
              
           { "J2EE JTA-00806",
              "Det finnes ingen riktig protokollbehandler" },
              
           { "J2EE JTA-00901",
            "Koordinatoren oppfanget XAException som oppstod fra ressursen " +
            "under handlingen {0}. Unntaksmelding: {1} - Feilkode: {2} - " +
            "Gren: {3} - Tr\u00e5d: {4} .  Dette XAException kan forekomme " +
            "under gjenoppretting) " },
              
            { "J2EE JTA-99999",       // use for catch-all diagnostic
              "{0}" },
        };

    /**
     * Hook through which LogMessageBundle obtains the key and pattern pairs. It takes no
     * arguments, computes nothing and has no side effects; all content is fixed in the CONTENTS
     * initializer above.
     */
    protected Object[][] getContents(  )
    {
        // Returns the shared static array itself rather than a copy, so every call yields the same
        // reference. A change one caller makes to a row would therefore be visible through every
        // later call.
        return CONTENTS;
    }
}
