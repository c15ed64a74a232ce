/*
 * Supplies a fixed table of Norwegian-language log and error texts for server start-up and
 * shutdown, data sources and connection pools, and the application life cycle, each row keyed by a
 * message ID string. One static array holds the table, and the only way it leaves the class is
 * through the overridden getContents hook. The class name ends in the language code no, which
 * matches the Java resource bundle rule that ties a bundle class to a locale by its name suffix.
 * Nothing in this class writes to the table after static initialization, so all instances and
 * threads see the same rows.
 */
package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Carries only data: it overrides a single method and declares no constructor, so the compiler
 * supplies a public no-argument one, which Java's standard lookup of a bundle by class name
 * requires when it creates the instance reflectively. Message texts are added or changed only by
 * editing the table below.
 */
public class ServerMessageBundle_no extends LogMessageBundle
  implements ServerMessageIDs {

  private static final Object[][] CONTENTS = { 
    { "J2EE OJR-00001", "Mangler porter for kommandolinjeparameterverdien: " },
    { "J2EE OJR-00002", "Ugyldige porter for kommandolinjeparameter: {0}" },
    { "J2EE OJR-00003", "Kan ikke initialisere DMS: {0}" },
    { "J2EE OJR-00004", "Web-områdefeil: {0}" },
    { "J2EE OJR-00005", "Finner ikke applikasjonen: {0}" },
    { "J2EE OJR-00006", "Kan ikke skrive konfigurasjonsfil for Web-område: {0}" },
    { "J2EE OJR-00007", "Kan ikke hente applikasjonen {0} for å legge til kontekstrot {1}" },
    { "J2EE OJR-00008", "Kunne ikke bygge global tld-hurtigbuffer ved: {0}" },
    { "J2EE OJR-00010", "Unntak ved start av HTTP-tjeneren {0}" },
    { "J2EE OJR-00009", "Unntak ved oppstart av OC4J-tjener. Tjeneren finnes." },
    { "J2EE OJR-00011", "Unntak ved start av JMS-tjeneren {0}" },
    { "J2EE OJR-00012", "Unntak ved start av RMI-tjeneren {0}" },
    { "J2EE OJR-00013", "Unntak ved initialisering av implementert applikasjon: {0}. {1}" },
    { "J2EE OJR-00014", "Unntak ved initialisering av Server XAResource: {0}. Dette vil føre til at alle transaksjonene som er overført til denne tjeneren fra en annen OC4J-prosess, mislykkes. Hvis ingen transaksjoner er overført mellom OC4J-prosesser, kan du ignorere denne advarselen." },
    { "J2EE OJR-00015", "Attributtet check-for-Updates som er angitt i server.xml eller i systemegenskapen checkForUpdates, er angitt til ingen. Ingen oppdateringer blir utført!" },
    { "J2EE OJR-00016", "Attributtet check-for-Updates som er angitt i server.xml eller i systemegenskapen checkForUpdates, er angitt til en ugyldig verdi. Siden tjeneren kjører i IAS-modus, går den som standard til adminClientOnly-modus." },
    { "J2EE OJR-00017", "Attributtet check-for-Updates som er angitt i server.xml eller i systemegenskapen checkForUpdates, er angitt til en ugyldig verdi. Siden tjeneren kjører i frittstående modus, går den som standard til alle-modus" },
    { "J2EE OJR-00018", "Unntak ved oppdatering av applikasjonstjenerkonfigurasjonen {0}" },
    { "J2EE OJR-00019", "Applikasjonen {0} har allerede definert. Fant duplikat applikasjonsdefinisjon i server.xml. Ignorerer..." },
    { "J2EE OJR-00020", "Beholdertjeneste aktivert. Starter beholdertjenestebehandler." },
    { "J2EE OJR-00021", "Starter beholdertjenesten {0}." },
    { "J2EE OJR-00022", "Beholdertjenestebehandler er startet." },
    { "J2EE OJR-00023", "JAVACACHE er aktivert. Starter Java Cache." },
    { "J2EE OJR-00024", "Java Cache er startet." },
    { "J2EE OJR-00025", "JAVACACHE er ikke tilgjengelig (ClassNotFound) {0}." },
    { "J2EE OJR-00026", "Kan ikke starte JAVACACHE {0}" },
    { "J2EE OJR-00027", "Aktiverer før init. for tjenerutvidelsesleverandøren {0}." },
    { "J2EE OJR-00028", "Aktiverer etter init. for tjenerutvidelsesleverandøren {0}." },
    { "J2EE OJR-00029", "IOException ble oppfanget ved angivelse av autoimplementeringskatalog. {0}." },
    { "J2EE OJR-00030", "Initialiserer bibliotekklasselaster \n" },
    { "J2EE OJR-00031", "Initialiserer bibliotekklasselasteren {0} \n" },
    { "J2EE OJR-00032", "Initialiserer felles biblioteklastere." },
    { "J2EE OJR-00033", "Initialiserer fellesbiblioteket {0}. " },
    { "J2EE OJR-00034", "Starter JMS-tjener" },
    { "J2EE OJR-00035", "JMS-tjeneren er startet." },
    { "J2EE OJR-00036", "Starter RMI-tjener" },
    { "J2EE OJR-00037", "RMI-tjeneren er startet" },
    { "J2EE OJR-00038", "RMI-tjeneren er klar" },
    { "J2EE OJR-00039", "Utfører før-implementering for oppstartsklasse: {0}" },
    { "J2EE OJR-00040", "Unntak ved utføring av før-implementering for oppstartsklasser. {0}. Stopper OC4J-tjener" },
    { "J2EE OJR-00041", "Utfører etter-implementering for oppstartsklasse: {0}" },
    { "J2EE OJR-00042", "Unntak ved utføring av etter-implementering for oppstartsklasser. {0}. Stopper OC4J-tjener" },
    { "J2EE OJR-00043", "System MBeans er registrert" },
    { "J2EE OJR-00044", "Starter Http-tjener" },
    { "J2EE OJR-00045", " Http-tjeneren er startet" },
    { "J2EE OJR-00046", "Oppgavebehandleren er startet" },
    { "J2EE OJR-00047", "Initialiserer trådreserver for applikasjonstjener" },
    { "J2EE OJR-00048", "{0} initialiserer" },
    { "J2EE OJR-00049", "Engruppescenario. Tilkoblingstrådreserven er den samme som systemtrådreserven" },
    { "J2EE OJR-00050", "Trådreserveinitialisering er fullført" },
    { "J2EE OJR-00051", "Sikkerhetsunntak ved ny tilordning av systemOut og/eller systemErr. {0}" },
    { "J2EE OJR-00052", "Unntak ved tilføying av en avslutningssetning i JVM. {0}" },
    { "J2EE OJR-00053", "ApplicationServer-oppstart om {0} sekunder." },
    { "J2EE OJR-00054", "Ødelegger tjenerens klasselastere" },
    { "J2EE OJR-00055", "Lukket felles biblioteklaster: {0}" },
    { "J2EE OJR-00056", "Lukket bibliotekklasselaster: {0}" },
    { "J2EE OJR-00057", "Ødelegging av klasselastere er fullført." },
    { "J2EE OJR-00058", "Starter transaksjonsbehandleren" },
    { "J2EE OJR-00059", "Transaksjonsbehandleren er startet" },
    { "J2EE OJR-00060", "Oppgavebehandleren utfører for øyeblikket ingen oppgaver" },
    { "J2EE OJR-00061", "Oppgavebehandleren utfører for øyeblikket oppgaven {0}." },
    { "J2EE OJR-00062", "Utfører oppgave: {0} fullført" },
    { "J2EE OJR-00063", "Stopper beholdertjenesten {0}" },
    { "J2EE OJR-00064", "Starter avslutning av OC4J-tjeneren" },
    { "J2EE OJR-00065", "OC4J-tjeneren mottok CTRL-C" },
    { "J2EE OJR-00066", "Stopper RMI-tjener." },
    { "J2EE OJR-00067", "Starter ødelegging av RMI-tjener" },
    { "J2EE OJR-00068", "Ødelegging av RMI-tjeneren er fullført" },
    { "J2EE OJR-00069", "Starter ødelegging av HTTP-tjener" },
    { "J2EE OJR-00070", "Ødelegging av HTTP-tjeneren er fullført" },
    { "J2EE OJR-00071", "Starter ødelegging av JMS-tjener" },
    { "J2EE OJR-00072", "Ødelegging av JMS-tjeneren er fullført" },
    { "J2EE OJR-00073", "Stopper oppgavebehandler" },
    { "J2EE OJR-00074", "Oppgavebehandleren er stoppet" },
    { "J2EE OJR-00075", "Stopper beholdertjenester" },
    { "J2EE OJR-00076", "Beholdertjenester er stoppet" },
    { "J2EE OJR-00077", "Aktiverer før-ødeleggelse for tjenerutvidelsesleverandøren {0}" },
    { "J2EE OJR-00078", "Aktiverer etter-ødeleggelse for tjenerutvidelsesleverandøren {0}." },
    { "J2EE OJR-00079", "Avslutter transaksjonsbehandleren" },
    { "J2EE OJR-00080", "Starter avslutning av IIOP-tjeneren" },
    { "J2EE OJR-00081", "Avslutning av IIOP-tjeneren er fullført" },
    { "J2EE OJR-00082", "Avslutning av OC4J-tjeneren er fullført" },
    { "J2EE OJR-00083", "Ødelegger tjenertrådreserver" },
    { "J2EE OJR-00084", "Ødeleggelse av tjenertrådreserver er fullført" },
    { "J2EE OJR-00085", "Ødelegger {0}" },
    { "J2EE OJR-00086", "Avslutter konfigurerte klasser: {0}" },
    { "J2EE OJR-00087", "Starter initialisering av OC4J-tjener" },
    { "J2EE OJR-00088", "Initialisering av OC4J-tjeneren er fullført" },
    { "J2EE OJR-00000", "Det ble funnet et unntak:" },
    { "J2EE OJR-00100", "Unntak ved oppretting av {0}. Det finnes allerede en datakilde med navnet {1}." },
    { "J2EE OJR-00101", "Unntak ved oppretting av {0}. Plasseringen {1} er allerede i bruk." },
    { "J2EE OJR-00102", "Navngivingsunntak i setningen {0} på {1}. Unntak: {2}." },
    { "J2EE OJR-00103", "Unntak ved oppretting av mbean for {0}. Unntak: {1}." },
    { "J2EE OJR-00104", "Unntak ved initialisering av en administrert datakilde. Finner ikke tilkoblingsreservenavnet for datakilden med navnet {0}." },
    { "J2EE OJR-00105", "Unntak ved oppretting av administrert DataSource ConnectorPropertySet. Unntak: {0} " },
    { "J2EE OJR-00106", "Kan ikke opprette tilkoblingsreserve. En tilkoblingsreserve med navnet {0} finnes allerede. " },
    { "J2EE OJR-00107", "Unntak ved oppretting av tilkoblingsreserve. Unntak: {0}" },
    { "J2EE OJR-00108", "Unntak ved kopiering av {0} datakilde. Datakilden {1} er ikke en eksisterende {0}-datakilde." },
    { "J2EE OJR-00109", "Unntak ved henting av {0} datakilde fra JNDI. Unntak: {1}." },
    { "J2EE OJR-00110", "Unntak ved endring av navn på datakilde. Navnet kan ikke være null." },
    { "J2EE OJR-00111", "Unntak ved endring av navn på datakilde. Det nye navnet kan ikke være tomt." },
    { "J2EE OJR-00112", "Unntak ved endring av navn på datakilde. En datakilde med navnet {0} finnes allerede." },
    { "J2EE OJR-00113", "Kan ikke hente datakildekonfigurasjonen for {0}." },
    { "J2EE OJR-00114", "Unntak ved fjerning av en tilkoblingsreserve for datakilde. Finner ikke tilkoblingsreserven for datakilde med navnet {0}." },
    { "J2EE OJR-00115", "Alle administrerte datakilder som bruker denne tilkoblingsreserven, må fjernes før denne tilkoblingsreserven kan fjernes." },
    { "J2EE OJR-00116", "Unntak ved fjerning av en tilkoblingsreserve for datakilde. Unntak: {0}" },
    { "J2EE OJR-00117", "Unntak ved fjerning av {0}. {1} er ikke en eksisterende {0}." },
    { "J2EE OJR-00118", "Objektet på plasseringen {0} er ikke en forekomst av javax.sql.DataSource. Det er en forekomst av {1}." },
    { "J2EE OJR-00119", "Unntak ved fjerning av {0}.  NamingException oppstod ved oppslag på JNDI-plasseringen {1}. Unntak: {2}" },
    { "J2EE OJR-00120", "Kan ikke kopiere tilkoblingsreserve for datakilde. Tilkoblingsreserven {0} finnes ikke." },
    { "J2EE OJR-00121", "Unntak ved fjerning av tilkoblingsfabrikk fra datakildekobler for datakilden med navnet {0}. Unntak: {1}" },
    { "J2EE OJR-00122", "Kan ikke opprette {0}." },
    { "J2EE OJR-00123", "kan ikke fjerne {0}." },
    { "J2EE OJR-00124", "Kan ikke kopiere {0}." },
    { "J2EE OJR-00125", "Kan ikke endre navn på {0}." },
    { "J2EE OJR-00126", "Unntak ved registrering av {0} mbean {1}. Unntak: {2}" },
    { "J2EE OJR-00127", "Unntak ved avregistrering av {0} mbean {1}. Unntak: {2}" },
    { "J2EE OJR-00128", "Kan ikke flytte administrert datakilde-mbean. Finner ikke administrert tilkoblingsfabrikk for datakilden med navnet {0}." },
    { "J2EE OJR-00129", "Det oppstod et unntak i varige datakilder. Unntak: {0}." },
    { "J2EE OJR-00200", "Starter applikasjonen {0}" },
    { "J2EE OJR-00201", "Applikasjonen {0} er startet \n" },
    { "J2EE OJR-00202", "Ødelegger applikasjonen {0}" },
    { "J2EE OJR-00203", "Ødeleggingen av applikasjonen {0} er fullført" },
    { "J2EE OJR-00204", "ClassLoader: {0} initialisert" },
    { "J2EE OJR-00206", "Initialiserer ressursleverandøren {0}" },
    { "J2EE OJR-00205", "Ressursleverandører er initialisert" },
    { "J2EE OJR-00207", "Initialiserer EJB-beholder" },
    { "J2EE OJR-00208", "EJB-beholderen er initialisert" },
    { "J2EE OJR-00209", "Initialiserer koblere" },
    { "J2EE OJR-00210", "Initialiserer kobleren {0}" },
    { "J2EE OJR-00211", "Intialiserer datakilder" },
    { "J2EE OJR-00212", "Initialiserer datakilden {0}" },
    { "J2EE OJR-00213", "Initialiserer applikasjonsklienter" },
    { "J2EE OJR-00214", "Lagrer klasselasteren {0}" },
    { "J2EE OJR-00215", "Klasselasteren som er tilordnet denne tråden, er {0}. Tilbakestiller den til {1}" },
    { "J2EE OJR-00216", "Starter en applikasjon som allerede kjører." },
    { "J2EE OJR-00217", "Applikasjonskomponenten {0} i applikasjonen {1} er i FAILED-tilstand." },
    { "J2EE OJR-00218", "Kan ikke starte applikasjonen {0}" },
    { "J2EE OJR-00219", "Kan ikke registrere sikkerhetsleverandøren MBean for {0}:" },
    { "J2EE OJR-00220", "User Manager er ikke definert for denne applikasjonen." },
    { "J2EE OJR-00221", "User Manager er ikke av nødvendig type for denne applikasjonen" },

  };

  /**
   * Returns the static array itself rather than a copy, so every call yields the same instance,
   * shared by all objects of this class. A caller that wrote into a row would therefore change the
   * text seen by every later lookup in the process. The protected modifier keeps the hook
   * reachable from the base class, subclasses and this package, but not from arbitrary outside
   * code.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
