/*
 * Supplies Swedish text for the transaction manager's log messages as a fixed table that pairs
 * each "J2EE JTA-" message key with a message pattern. The table is built once, as a static
 * constant, when the class initialises, and getContents hands it out. Keys cluster by number
 * range, and the texts show what each range covers: 000xx traces per-thread transaction calls,
 * 001xx core begin, enlist and rollback events, 003xx configuration values, 004xx coordinator
 * errors, 006xx the transaction log files, 007xx the Oracle two-phase commit driver, 008xx
 * recovery and 009xx XAException reports. Patterns carry numbered placeholders such as {0} and {1}
 * that mark where arguments go.
 */
package oracle.j2ee.transaction;

import oracle.j2ee.logging.TransactionMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The class holds no instance state, and none of its own code uses a member of the implemented
 * interface. The _sv suffix follows the java.util.ResourceBundle naming convention for Swedish
 * locale variants, so a lookup for that locale can find this class by its name alone.
 */
public class TransactionMessageBundle_sv extends LogMessageBundle implements TransactionMessageIDs {
    /**
     * Each row is a two-element pair: a String key first, then a String pattern. Rows are not in
     * numeric key order (00111 comes after 00122, and 00601 appears twice), so find an entry by
     * searching for its key text, not by counting rows. A placeholder's index, not its place in
     * the sentence, picks the argument: 00108 puts {1} before {0}, and 00120 runs {0} through {5}
     * in order. A new or edited translation may reorder the placeholders, but each index must keep
     * its meaning, because the index names the argument and not its position. Tokens such as
     * onePhase, Xid, ACTIVE, INVALID, xaerr, RMFAIL, RMERR and the Java class and method names are
     * left in English because they name code or protocol values. Patterns that are only "{0}", as
     * in 00714 and 99999, pass one argument through with no added text.
     */
    private static final Object[][] CONTENTS = new Object[][]{
        {"J2EE JTA-00001", "Startfunktionen returnerade transaktionen : {0} för tråden: [{1}], "},
        {"J2EE JTA-00002", "Startfunktionen kunde inte starta en transaktion för tråden: [{0}]"},
        {"J2EE JTA-00003", "Kan inte lagra konfigurationsändringar i transaction-manager.xml : {0}"},
        {"J2EE JTA-00004", "Väntar på att följande {0} osäkra transaktion {1} ska slutföras : {2}"},
        {"J2EE JTA-00005", "Återställer transaktionen administrativt: {0}"},
        {"J2EE JTA-00006", "Återställer transaktionen {0} för tråden: {1}"},
        {"J2EE JTA-00007", "Sparar transaktionen {0} för tråden: {1}"},
        {"J2EE JTA-00008", "Ställer in transaktionens tidsgräns på: {0} för tråden: {1}"},
        {"J2EE JTA-00009", "Markerar transaktionen för endast återställning: {0} för tråden: {1}"},
        {"J2EE JTA-00010", "Återupptar transaktionen {0} för tråden: {1}"},
        {"J2EE JTA-00011", "Gör uppehåll i transaktionen {0} för tråden: {1}"},
        {"J2EE JTA-00012", "Forget anropades för Xid: {0} för tråden: {1}"},
        {"J2EE JTA-00013", "End anropades i transaktionen: {0} med flaggan {1} för tråden: {2}"},
        {"J2EE JTA-00014", "Förbereder transaktion: {0} för tråden: {1}"},
        {"J2EE JTA-00015", "Före slutförande-avisering gjord för transaktionen: {0} för tråden: {1}"},
        {"J2EE JTA-00016", "Bekräftelseinflöde för transaktionen: {0} onePhase: {1} för tråden: {2}"},
        {"J2EE JTA-00017", "Återställningsinflöde för transaktionen: {0} för tråden: {1}"},
        {"J2EE JTA-00018", "Automatisk återställning för transaktionen: {0}"},
        {"J2EE JTA-00019", "Automatisk bekräftelse för transaktionen: {0}"},
        {"J2EE JTA-00101", "Påbörjande av transaktionen utfördes"},
        {"J2EE JTA-00102", "Försöker registrera Single Phase Commit Resource"},
        {"J2EE JTA-00103", "Registrering av Single Phase Commit Resource utfördes"},
        {"J2EE JTA-00104", "{0} : Registrering av resurs utfördes inte. {1}"},
        {"J2EE JTA-00106", "Återställer transaktionen : {0} på grund av {1}"},
        {"J2EE JTA-00107", "Fel i resursdrivrutin vid återställning: {0}"},
        {"J2EE JTA-00108", "Åtgärden kräver att transaktionen har statusen ACTIVE, men den är {1}. Transaktion: {0} "},
        {"J2EE JTA-00109", "Transaktionen har markerats för återställning: {0}"},
        {"J2EE JTA-00110", "Återställer på grund av {0}"},
        {"J2EE JTA-00112", "Fel vid återställning av transaktionen {0}"},
        {"J2EE JTA-00113", "Kunde inte återskapa transaktionen från lager efter protokollfelet: {0} \n xid : {1}"},
        {"J2EE JTA-00114", "{0} Status = {1}"},
        {"J2EE JTA-00115", "Ett undantag inträffade vid utförande av afterCompletion-aviseringar: {0}"},
        {"J2EE JTA-00116", "läget är {0}"},
        {"J2EE JTA-00117", "Fel i Synchronization.beforeCompletion() {0}"},
        {"J2EE JTA-00118",
            "Återställningen pga. ett undantag när koordinering skapades utfördes inte i en eller flera resurser {0}"},
        {"J2EE JTA-00119", "Ett ogiltigt Xid förekom i flöde till transaktionshanteraren: {0}"},
        {"J2EE JTA-00120",
            "Registrerar resurs: {0}, resurs utan wrapper: {1}, transaktion: {2}, gren: {3}, fabrik: {4} för tråden: {5}"},
        {"J2EE JTA-00121", "Ett undantag inträffade vid utförande av ProtocolError-aviseringar: {0}"},
        {"J2EE JTA-00122", "Ställer in isoleringsnivå för transaktion: {0}, till {1}, för tråden: {2}"},
        {"J2EE JTA-00111", "Fel i XAResource i slutskedet: {0}"},
        {"J2EE JTA-00301", "Ställer in tidsgräns för transaktionen på {0}"},
        {"J2EE JTA-00302", "Inget tidsgränsvärde har angivits, använder tidsgränsvärdet {0}"},
        {"J2EE JTA-00303", "Ett ogiltigt tidsgränsvärde, {0}, har angivits, använder tidsgränsvärdet {1} för transaktionen"},
        {"J2EE JTA-00304", "Anger största värdet för antal samtidiga transaktioner till {0}"},
        {"J2EE JTA-00305", "Inget största värde för antalet samtidiga transaktioner har angivits, använder värdet {0}"},
        {"J2EE JTA-00306",
            "Ett ogiltigt värde för antalet återförsök, {0}, har angivits, använder befintligt återförsöksvärde på {1}"},
        {"J2EE JTA-00401", "Koordinatorn kan inte fortsätta med transaktionen {0} på grund av felkoden xaerr."},
        {"J2EE JTA-00402",
            "Koordinatorn försöker återställa transaktionen {0} på grund av en oväntad felkod."},
        {"J2EE JTA-00403",
            "Kan inte logga statusen INVALID för protokollöverträdelsen för transaktionen {0}"},
        {"J2EE JTA-00404",
            "Kunde inte hitta återskapandehanteraren för att åtgärda {0} efter kommunikationsfelet för grenen {1}"},
        {"J2EE JTA-00405", "Kunde inte glömma grenen {0} för transaktionen {1}"},
        {"J2EE JTA-00406",
            "Skickar transaktionen till RecoveryManager på grund av RMFAIL eller RMERR: TX={0} Gren={1}"},
        {"J2EE JTA-00601", "Ingen sökväg till transaktionsloggen har angivits, använder {0}"},
        {"J2EE JTA-00602", "Kan inte stänga indata för filen: {0}, för xid: {1}"},
        {"J2EE JTA-00601", "Ingen sökväg till transaktionsloggen har angivits, använder filsökvägen {0}"},
        {"J2EE JTA-00603", "Kan inte bearbeta transaktionen på grund av IOException : {0}"},
        {"J2EE JTA-00604", "Tom eller skadad fil bearbetade StoreException : {0}"},
        {"J2EE JTA-00605", "Ignorerar oväntad fil i transaktionsloggens katalog : {0}"},
        {"J2EE JTA-00606",
            "Tråden för att glömma satsen för transaktionsloggfilens lager är null, ett försök görs att återskapa : {0}"},
        {"J2EE JTA-00607",
            "IOException vid arkivering av gamla transaktionsloggar, filreferensen kanske fortfarande är öppet : {0}"},
        {"J2EE JTA-00608", "Ett fel inträffade vid batchrensning av transaktionsloggar : {0}"},
        {"J2EE JTA-0060",
            "Värdet {0} för största antalet öppna filer har överskridits. Om detta meddelande kvarstår bör värdet ökas för optimal prestanda."},
        {"J2EE JTA-00701",
            "{0} är inte en instans i OracleXAResource. För att XAResources från andra än Oracle ska kunna delta i tvåfasbekräftelse, måste mellannivåns koordinator specificeras i transaction-manager.xml"},
        {"J2EE JTA-00702", "{0} är inte en instans i XAResourceWrapper"},
        {"J2EE JTA-00703", "XAResource är null"},
        {"J2EE JTA-00704", "dblink = {0}"},
        {"J2EE JTA-00705", "Kunde inte hitta en datakälla för OracleTwoPhaseCommitDriver {0}"},
        {"J2EE JTA-00706", "OracleTwoPhaseCommitDriver-datakälla = {0}"},
        {"J2EE JTA-00707", "Försöker upprätta anslutningen : {0} {1}"},
        {"J2EE JTA-00708", "Primärt fel = {0} och Sekundärt fel = {1}"},
        {"J2EE JTA-00709", "Resurs-Xid för {0} har lagts till"},
        {"J2EE JTA-00710",
            "XAException i OracleTwoPhaseCommitDriver.rollbackResource vid återställningsrensning {0}"},
        {"J2EE JTA-00711", "SQLException när koordinatoranslutning skapades inom databasen = {0}"},
        {"J2EE JTA-00712", "XAException vid rensning av XAResource-wrapper {0} : {1}"},
        {"J2EE JTA-00713", "dblink i OracleMultiPhaseArgs = {0}"},
        {"J2EE JTA-00714", "{0}"},
        {"J2EE JTA-00715", "Lade till elementet {0} i dblinks"},
        {"J2EE JTA-00801", "Kan inte återskapa alla grenar fullständigt för transaktionen : {0} - {1}"},
        {"J2EE JTA-00802",
            "Transaktionen {0} går inte att åtgärda på grund av oförmågan att återskapa en eller flera grenar, så den kommer att läggas tillbaka i kön för återskapande: {1}"},
        {"J2EE JTA-00803", "Transaktionen {0} går inte att åtgärda på grund av {1}"},
        {"J2EE JTA-00804", "Protokollfel vid försök att återställa {0} Protocoleror : {1}"},
        {"J2EE JTA-00805",
            "Återskapandeavsökning utfördes inte för {0}. Det kan bero på otillräcklig behörighet. Om så är fallet kan du se till att framtida försök till återskapande inte misslyckas genom att verifiera att angiven xa-recovery-config har tillräcklig behörighet att genomföra ett XAResource.recover-anrop (t.ex. välja DBA_PENDING_TRANSACTIONS-behörighet vad gäller Oracle) : {1}"},
        {"J2EE JTA-00806", "Det finns ingen lämplig protokollhanterare"},
        {"J2EE JTA-00901",
            "Koordinatorn påträffade XAException som orsakades av resursen under åtgärden: {0}. Undantagsmeddelande.: {1} - Felkod: {2} - Gren: {3} - Tråd: {4} . Detta XAException kan förväntas vid återskapande) "},
        {"J2EE JTA-99999", "{0}"}
    };

    /**
     * Protected visibility limits callers to subclasses and classes in this package. The method
     * takes no input, has no branches and cannot fail, so every call gives the same result.
     */
    protected Object[][] getContents() {
        // The static CONTENTS array itself is returned, not a copy, so each caller receives the
        // same instance that holds every row of the table.
        return CONTENTS;
    }
}
