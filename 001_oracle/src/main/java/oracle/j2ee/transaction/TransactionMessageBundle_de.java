/*
 * German-language table of transaction messages, each keyed by a J2EE JTA identifier and handed to
 * the LogMessageBundle superclass through getContents. The keys fall into bands by topic.
 * 00001–00019 trace per-thread operations such as begin, commit, rollback, suspend, resume and
 * prepare. The 001xx keys cover enlistment and rollback failures, and 003xx reports timeout,
 * concurrency and retry settings. 004xx covers coordinator errors, 006xx the transaction log
 * files, 007xx XA resources and database links, 008xx recovery, and 009xx XAExceptions caught
 * during an action. JTA-99999 passes its single argument through as the whole message.
 */
package oracle.j2ee.transaction;

import oracle.j2ee.logging.TransactionMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The class holds no instance state, since all its text lives in the static CONTENTS array. Every
 * instance therefore serves the same messages.
 */
public class TransactionMessageBundle_de extends LogMessageBundle implements
		TransactionMessageIDs {

	private static final Object[][] CONTENTS = {
			{ "J2EE JTA-00001",
					"Beginn der R\u00fcckgabe von Transaktion : {0} f\u00fcr Thread: [{1}], " },
			{ "J2EE JTA-00002",
					"Begin konnte keine Transaktion f\u00fcr Thread [{0}] starten" },
			{
					"J2EE JTA-00003",
					"Konfigurations\u00e4nderungen von transaction-manager.xml konnten nicht gespeichert werden : {0}" },
			{
					"J2EE JTA-00004",
					"Warten, bis folgende {0}-in-doubt-Transaktion {1} abgeschlossen ist : {2}" },
			{ "J2EE JTA-00005",
					"Administratives Rollback von Transaktion: {0}" },
			{ "J2EE JTA-00006",
					"Rollback von Transaktion: {0} f\u00fcr Thread: {1}" },
			{
					"J2EE JTA-00007",
					"Festschreiben von Transaktion: {0} f\u00fcr Thread: {1}" },
			{
					"J2EE JTA-00008",
					"Setzen des Transaktions-Timeouts auf: {0} f\u00fcr Thread: {1}" },
			{
					"J2EE JTA-00009",
					"Nur Markieren von Transaktions-Rollback: {0} f\u00fcr Thread: {1}" },
			{
					"J2EE JTA-00010",
					"Fortsetzen von Transaktion: {0} f\u00fcr Thread: {1}" },
			{
					"J2EE JTA-00011",
					"Anhalten von Transaktion: {0} f\u00fcr Thread: {1}" },
			{
					"J2EE JTA-00012",
					"Forget aufgerufen f\u00fcr Xid: {0} f\u00fcr Thread: {1}" },
			{
					"J2EE JTA-00013",
					"End aufgerufen f\u00fcr Transaction: {0} mit Flag: {1} f\u00fcr Thread: {2}" },
			{
					"J2EE JTA-00014",
					"Vorbereiten von Transaktion: {0} f\u00fcr Thread: {1}" },
			{
					"J2EE JTA-00015",
					"Benachrichtigung vor Abschluss f\u00fcr Transaktion: {0} f\u00fcr Thread: {1}" },
			{
					"J2EE JTA-00016",
					"Commit eingeflossen f\u00fcr Transaktion: {0} onePhase: {1} f\u00fcr Thread: {2}" },
			{
					"J2EE JTA-00017",
					"Rollback eingeflossen f\u00fcr Transaktion: {0} f\u00fcr Thread: {1}" },
			{ "J2EE JTA-00018",
					"Heuristisches Rollback f\u00fcr Transaktion: {0}" },
			{ "J2EE JTA-00019",
					"Heuristischer Rollback f\u00fcr Transaktion: {0}" },
			{ "J2EE JTA-00101",
					"Transaktion konnte erfolgreich begonnen werden" },
			{ "J2EE JTA-00102",
					"Es wird versucht, Single Phase Commit-Ressource einzutragen" },
			{ "J2EE JTA-00103",
					"Single Phase Commit-Ressource wurde erfolgreich eingetragen" },
			{ "J2EE JTA-00104",
					"{0} : Eintrag der Ressource war nicht erfolgreich. {1}" },
			{ "J2EE JTA-00106",
					"Rollback von Transaktion: {0} auf Grund von {1}" },
			{ "J2EE JTA-00107",
					"Fehler im Ressourcentreiber beim Rollback: {0}" },
			{
					"J2EE JTA-00108",
					"F\u00fcr den Vorgang muss sich die Transaktion im Status ACTIVE befinden, es handelt sich jedoch um eine {1}-Transaktion: {0} " },
			{ "J2EE JTA-00109",
					"Transaktion wurde f\u00fcr Rollback markiert: {0}" },
			{ "J2EE JTA-00110", "Rollback auf Grund von {0}" },
			{ "J2EE JTA-00112", "Fehler beim Rollback von Transaktion {0}" },
			{
					"J2EE JTA-00113",
					"Kein Rekonstruieren der Transaktion nach einem Protokollfehler m\u00f6glich: {0} \n xid : {1}" },
			{ "J2EE JTA-00114", "{0} Zustand = {1}" },
			{ "J2EE JTA-00115",
					"Eine Exception ist bei afterCompletion-Benachrichtigungen aufgetreten: {0}" },
			{ "J2EE JTA-00116", "Modus: {0}" },
			{ "J2EE JTA-00117",
					"Fehler bei der Synchronisation von.beforeCompletion() {0}" },
			{
					"J2EE JTA-00118",
					"Rollback auf Grund einer Exception beim Erstellen von Coordinator nicht erfolgreich bei mindestens einer Ressource {0}" },
			{ "J2EE JTA-00119",
					"Eine ung\u00fcltige Xid ist in Transaction Manager eingeflossen: {0}" },
			{
					"J2EE JTA-00120",
					"Eintragen von Ressource: {0}, Ressource ohne Umbruch: {1}, Transaktion: {2}, Zweig: {3}, Factory: {4} f\u00fcr Thread: {5}" },
			{ "J2EE JTA-00121",
					"Eine Exception ist bei ProtocolError-Benachrichtigungen aufgetreten: {0}" },
			{
					"J2EE JTA-00122",
					"Festlegen des Isolation Levels der Transaktion: {0}, auf {1}, bei Thread: {2}" },
			{ "J2EE JTA-00111", "Fehler in XAResource beim Ende: {0}" },
			{ "J2EE JTA-00301", "Setzen des Transaktions-Timeouts auf {0}" },
			{
					"J2EE JTA-00302",
					"Kein Timeout-Wert angegeben, Verwendung des Timeout-Werts von {0}" },
			{ "J2EE JTA-00303",
					"Ung\u00fcltiger Timeout-Wert, {0}, angegeben, Verwendung des Timeout-Werts {1}" },
			{ "J2EE JTA-00304",
					"Einstellen von max. gleichzeitigen Transaktionen auf {0}" },
			{
					"J2EE JTA-00305",
					"Kein Wert f\u00fcr max. gleichzeitige Transaktionen angegeben, Verwendung des Werts von {0}" },
			{
					"J2EE JTA-00306",
					"Ung\u00fcltige Wert, {0}, f\u00fcr die Anzahl der Wiederholungen angegeben. Verwendung des existierenden Werts {1} f\u00fcr die Anzahl der Wiederholungen." },
			{
					"J2EE JTA-00401",
					"Coordinator kann auf Grund eines xaerr-Fehlercodes nicht mit Transaktion {0} fortfahren." },
			{
					"J2EE JTA-00402",
					"Coordinator versucht, Transaktion {0} auf Grund eines unerwarteten Fehlercodes zur\u00fcckzurollen." },
			{
					"J2EE JTA-00403",
					"Zustand INVALID kann wegen einer Protokollverletzung bei Transaktion {0} nicht protokolliert werden" },
			{
					"J2EE JTA-00404",
					"Recovery Manager zum Abschlie\u00dfen {0} folgenden Kommunikationsausfalls f\u00fcr Zweig {1} konnte nicht gefunden werden" },
			{ "J2EE JTA-00405",
					"Zweig {0} f\u00fcr Transaktion {1} konnte nicht vergessen werden" },
			{
					"J2EE JTA-00406",
					"Transaktion wird auf Grund von RMFAIL oder RMERR: TX={0} Zweig={1} an RecoveryManager gesendet" },
			{ "J2EE JTA-00601", "Kein Transaktions-Log-Pfad angegeben, {0} wird verwendet" },
			{ "J2EE JTA-00602",
					"Eingabe f\u00fcr Datei :{0} f\u00fcr xid:{1} konnte nicht geschlossen werden" },
			{ "J2EE JTA-00601", "Kein Transaktions-Log-Pfad angegeben, Dateipfad {0} wird verwendet" },
			{
					"J2EE JTA-00603",
					"Transaktion kann wegen IOException nicht verarbeitet werden: {0}" },
			{
					"J2EE JTA-00604",
					"Leere oder besch\u00e4digte Datei hat StoreException verarbeitet: {0}" },
			{
					"J2EE JTA-00605",
					"Unerwartete Datei im Transaktions-Log-Verzeichnis wird ignoriert: {0}" },
			{
					"J2EE JTA-00606",
					"Batch Forget Thread f\u00fcr Transaktions-Log-Datei ist Null, es wird ein Rekonstruktionsversuch vorgenommen: {0}" },
			{
					"J2EE JTA-00607",
					"IOException beim Archivieren alter Transaktions-Logs, Dateikennung m\u00f6glicherweise noch ge\u00f6ffnet: {0}" },
			{
					"J2EE JTA-00608",
					"Beim Batch-L\u00f6schen der Transaktions-Logs ist ein Fehler aufgetreten: {0}" },
			{
					"J2EE JTA-0060",
					"Der Wert {0} von max-open-files wurde \u00fcberschritten. Wenn diese Meldung weiterhin bestehen bleibt, sollte der Wert f\u00fcr optimale Performance erh\u00f6ht werden." },
			{
					"J2EE JTA-00701",
					"{0} ist keine Instanz von OracleXAResource. Damit Oracle-fremde XAResources an Two-Phase Commits teilnehmen k\u00f6nnen, muss der Koordinator vom Typ middle-tier in transaction-manager.xml angegeben werden." },
			{ "J2EE JTA-00702", "{0} ist keine Instanz von XAResourceWrapper" },
			{ "J2EE JTA-00703", "XAResource ist Null" },
			{ "J2EE JTA-00704", "dblink = {0}" },
			{ "J2EE JTA-00705",
					"Keine Datenquelle gefunden f\u00fcr OracleTwoPhaseCommitDriver {0}" },
			{ "J2EE JTA-00706",
					"Datenquelle von OracleTwoPhaseCommitDriver = {0}" },
			{ "J2EE JTA-00707",
					"Es wird versucht, eine Verbindung abzurufen: {0} {1}" },
			{ "J2EE JTA-00708",
					"Prim\u00e4rer Fehler = {0} und Sekund\u00e4rer Fehler = {1}" },
			{ "J2EE JTA-00709", "Ressourcen-Xid hinzugef\u00fcgt f\u00fcr {0}" },
			{
					"J2EE JTA-00710",
					"XAException OracleTwoPhaseCommitDriver.rollbackResource beim Bereinigen des Rollbacks {0}" },
			{
					"J2EE JTA-00711",
					"SQLException beim Erstellen einer datenbankinternen Coordinator-Verbindung = {0}" },
			{ "J2EE JTA-00712",
					"XAException beim Bereinigen von XAResource Wrapper {0} : {1}" },
			{ "J2EE JTA-00713", "dblink in OracleMultiPhaseArgs = {0}" },
			{ "J2EE JTA-00714", "{0}" },
			{ "J2EE JTA-00715", "Element {0} in dblinks hinzugef\u00fcgt" },
			{
					"J2EE JTA-00801",
					"Rekonstruktion aller Zweige f\u00fcr Transaktion nicht m\u00f6glich: {0} - {1}" },
			{
					"J2EE JTA-00802",
					"Transaktion {0} ist nicht aufl\u00f6sbar, da mindestens ein Zweig nicht rekonstruiert werden kann und wieder zur Recovery Queue hinzugef\u00fcgt wird: {1}" },
			{ "J2EE JTA-00803",
					"Transaktion {0} ist nicht aufl\u00f6sbar auf Grund von {1}" },
			{
					"J2EE JTA-00804",
					"Protokollfehler beim Versuch, {0} wiederherzustellen, Protokollfehler: {1}" },
			{
					"J2EE JTA-00805",
					"Durchsuchen von Recovery f\u00fcr {0} nicht erfolgreich. Die Ursache k\u00f6nnen ungeeignete Berechtigungen sein. Um sicherzustellen, dass k\u00fcnftige Wiederherstellungsversuche erfolgreich sind, pr\u00fcfen Sie in diesem Fall, ob die angegebene xa-recovery-config \u00fcber geeignete Berechtigungen verf\u00fcgt, um einen Aufruf XAResource.recover auszuf\u00fchren (w\u00e4hlen Sie beispielsweise bei Oracle die Berechtigungen DBA_PENDING_TRANSACTIONS): {1}" },
			{ "J2EE JTA-00806",
					"Es existiert kein geeigneter Protocol Handler" },
			{
					"J2EE JTA-00901",
					"Coordinator hat w\u00e4hrend der Aktion {0} XAException von der Ressource abgefangen. Exception-Meldung: {1} - Fehlercode: {2} - Zweig: {3} - Thread: {4}. Diese XAException ist w\u00e4hrend des Recoverys zu erwarten) " },
			{ "J2EE JTA-99999", "{0}" }, };

	/**
	 * Returns the whole key/text table for the LogMessageBundle superclass; this class adds
	 * nothing else to the lookup.
	 */
	protected Object[][] getContents() {
		// The same static array is returned on every call. A caller that writes into it changes
		// the text seen by all later users of this class.
		return CONTENTS;
	}
}
