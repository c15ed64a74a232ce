/*
 * Supplies the Swedish text of the server's log and error messages as a fixed table of key/text
 * pairs. The table is a single static two-dimensional array, built once when the class is
 * initialized. The one method hands that array to the LogMessageBundle superclass whenever it
 * asks. Keys are strings made of "J2EE OJR-" and five digits, and a text may hold numbered
 * placeholders such as {0}, {1} and {2}, which the caller supplies values for. The class does no
 * formatting or checking of its own and holds no state beyond the array.
 */
package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The class declares no constructor, so Java gives it a public no-argument one. Its only behaviour
 * is the getContents override below, so all of its content is the data in CONTENTS.
 */
public class ServerMessageBundle_sv extends LogMessageBundle
        implements ServerMessageIDs {
    /**
     * Each row is a two-element pair: the message key first, then its Swedish text. A key must
     * match character for character, including the single space after "J2EE", or no row is found
     * for it. The keys fall in three runs: OJR-00000 to 00088, 00100 to 00129, and 00200 to 00221.
     * Rows are not kept in numeric order: 00010 comes before 00009, 00206 before 00205, and 00000
     * after 00088. No code may assume the array is sorted. Trailing "\n" in 00030, 00031 and
     * 00201, and trailing spaces in 00033, 00105 and 00106, belong to the text and appear in the
     * output.
     */
    private static final Object[][] CONTENTS = {
            { "J2EE OJR-00001",
                    "Värde saknas för kommandoradsalternativet -ports." },

            { "J2EE OJR-00002",
                    "Kommandoradsalternativet -ports är ogiltigt: {0}" },

            { "J2EE OJR-00003", "Kan inte initiera DMS: ({0})" },

            { "J2EE OJR-00004", "Webbplatsfel: {0}" },

            { "J2EE OJR-00005", "Kunde inte hitta applikationen: {0}" },

            { "J2EE OJR-00006",
                    "Kan inte skriva till webbplatsens konfigurationsfil: {0}" },

            { "J2EE OJR-00007",
                    "Kan inte hämta applikationen {0} för att lägga till rotkontext {1}" },

            { "J2EE OJR-00008",
                    "Fel när global tld-cache skulle skapas på: {0}" },

            { "J2EE OJR-00010",
                    "Ett undantag inträffade vid start av HTTP-servern: {0}" },

            { "J2EE OJR-00009",
                    "Ett undantag inträffade vid start av OC4J-servern. Servern avslutas." },

            { "J2EE OJR-00011",
                    "Ett undantag inträffade vid start av JMS-servern: {0}" },

            { "J2EE OJR-00012",
                    "Ett undantag inträffade vid start av RMI-servern: {0}" },

            { "J2EE OJR-00013",
                    "Ett undantag inträffade vid initiering av den distribuerade applikationen: {0}. {1}" },

            { "J2EE OJR-00014",
                    "Ett undantag inträffade vid initiering av Server XAResource: {0}. Det orsakar att alla transaktioner som sprids till denna server från en annan OC4J-process misslyckas. Om inga transaktioner sprids mellan OC4J-processer kan varningen ignoreras." },

            { "J2EE OJR-00015",
                    "Attributet check-for-Updates som anges i server.xml, eller systemegenskapen 'checkForUpdates' har angetts till 'none'. Inga uppdateringar kommer att utföras!" },

            { "J2EE OJR-00016",
                    "Attributet check-for-Updates som anges i server.xml, eller systemegenskapen 'checkForUpdates' har angetts ett ogiltigt värde. Återgår till standardläget 'adminClientOnly' eftersom servern körs i IAS-läge" },

            { "J2EE OJR-00017",
                    "Attributet check-for-Updates som anges i server.xml, eller systemegenskapen 'checkForUpdates' har angetts ett ogiltigt värde. Återgår till standardläget 'all' eftersom servern körs i fristående läge" },

            { "J2EE OJR-00018",
                    "Ett undantag inträffade vid uppdatering av applikationsserverns konfiguration {0}" },

            { "J2EE OJR-00019",
                    "Applikationen: {0} har redan definierats. Duplicerad applikationsdefinition hittades i server.xml. Ignorerar..." },

            { "J2EE OJR-00020",
                    "Containertjänsten har aktiverats. Startar hanteraren för containertjänsten." },

            { "J2EE OJR-00021", "Startar containertjänst {0}." },

            { "J2EE OJR-00022", "Hanteraren för containertjänsten har startats." },

            { "J2EE OJR-00023",
                    "JAVACACHE har aktiverats. Startar Java Cache." },

            { "J2EE OJR-00024", "Java Cache har startats." },

            { "J2EE OJR-00025",
                    "JAVACACHE är inte tillgängligt (ClassNotFound) {0}." },

            { "J2EE OJR-00026", "Kan inte starta JAVACACHE {0}" },

            { "J2EE OJR-00027",
                    "Anropar förinitiering för servertilläggsleverantören: {0}." },

            { "J2EE OJR-00028",
                    "Anropar efterinitiering för servertilläggsleverantören: {0}." },

            { "J2EE OJR-00029",
                    "Påträffade IOException vid inställning av automatisk distribueringskatalog. {0}." },

            { "J2EE OJR-00030", "Initierar biblioteksklassladdare \n" },

            { "J2EE OJR-00031", "Initierar biblioteksklassladdaren {0} \n" },

            { "J2EE OJR-00032", "Initierar laddare för delade bibliotek." },

            { "J2EE OJR-00033", "Initierar delat bibliotek {0}. " },

            { "J2EE OJR-00034", "Startar JMS-servern" },

            { "J2EE OJR-00035", "JMS-servern har startats." },

            { "J2EE OJR-00036", "Startar RMI-servern" },

            { "J2EE OJR-00037", "RMI-servern har startats" },

            { "J2EE OJR-00038", "RMI-servern är klar" },

            { "J2EE OJR-00039", "Kör fördistributionens startklass: {0}" },

            { "J2EE OJR-00040",
                    "Ett undantag inträffade vid körning av fördistributionens startklasser. {0}. Stoppar OC4J-servern" },

            { "J2EE OJR-00041", "Kör efterdistributionens startklass: {0}" },

            { "J2EE OJR-00042",
                    "Ett undantag inträffade vid körning av efterdistributionens startklasser. {0}. Stoppar OC4J-servern" },

            { "J2EE OJR-00043", "System-MBeans har registrerats" },

            { "J2EE OJR-00044", "Startar Http-servern" },

            { "J2EE OJR-00045", "Http-servern har startats" },

            { "J2EE OJR-00046", "Uppgiftshanteraren har startats" },

            { "J2EE OJR-00047", "Initierar applikationsserverns trådpooler" },

            { "J2EE OJR-00048", "Initierar {0}" },

            { "J2EE OJR-00049",
                    "Situation med enstaka pool. Anslutningstrådpoolen är samma som systemtrådpoolen" },

            { "J2EE OJR-00050", "Initiering av trådpool är klar" },

            { "J2EE OJR-00051",
                    "Ett säkerhetsundantag inträffade vid vidarebefordran av systemOut och/eller systemErr. {0}" },

            { "J2EE OJR-00052",
                    "Ett undantag inträffade vid tillägg av en hook-funktion för avstängning i JVM. {0}" },

            { "J2EE OJR-00053", "Start av ApplicationServer om {0} sekunder." },

            { "J2EE OJR-00054", "Raderar serverns klassladdare" },

            { "J2EE OJR-00055", "Stängd laddare för delat bibliotek: {0}" },

            { "J2EE OJR-00056", "Stängd biblioteksklassladdare: {0}" },

            { "J2EE OJR-00057", "Radering av klassladdare är klar." },

            { "J2EE OJR-00058", "Startar transaktionshanteraren" },

            { "J2EE OJR-00059", "Transaktionshanteraren har startats" },

            { "J2EE OJR-00060",
                    "Uppgiftshanteraren kör för närvarande inga uppgifter" },

            { "J2EE OJR-00061",
                    "Uppgiftshanteraren kör för närvarande uppgiften {0}." },

            { "J2EE OJR-00062", "Körning av uppgiften {0} är klar" },

            { "J2EE OJR-00063", "Stoppar containertjänsten {0}" },

            { "J2EE OJR-00064", "Startar avstängning av OC4J-servern" },

            { "J2EE OJR-00065", "OC4J-server mottog CTRL-C" },

            { "J2EE OJR-00066", "Stoppar RMI-servern." },

            { "J2EE OJR-00067", "Startar RMI-serverradering" },

            { "J2EE OJR-00068", "RMI-serverradering är klar" },

            { "J2EE OJR-00069", "Startar HTTP-serverradering" },

            { "J2EE OJR-00070", "HTTP-serverradering är klar" },

            { "J2EE OJR-00071", "Startar JMS-serverradering" },

            { "J2EE OJR-00072", "JMS-serverradering är klar" },

            { "J2EE OJR-00073", "Stoppar uppgiftshanteraren" },

            { "J2EE OJR-00074", "Uppgiftshanteraren har stoppats" },

            { "J2EE OJR-00075", "Stoppar containertjänster" },

            { "J2EE OJR-00076", "Containertjänsterna har stoppats" },

            { "J2EE OJR-00077",
                    "Anropar förradering för servertilläggsleverantören: {0}" },

            { "J2EE OJR-00078",
                    "Anropar efterradering för servertilläggsleverantören: {0}." },

            { "J2EE OJR-00079", "Stänger av transaktionshanteraren" },

            { "J2EE OJR-00080", "Startar avstängning av IIOP-servern" },

            { "J2EE OJR-00081", "Avstängning av IIOP-servern är klar" },

            { "J2EE OJR-00082", "Avstängning av OC4J-servern är klar" },

            { "J2EE OJR-00083", "Raderar serverns trådpooler" },

            { "J2EE OJR-00084", "Radering av serverns trådpooler är klar" },

            { "J2EE OJR-00085", "Raderar {0}" },

            { "J2EE OJR-00086", "Stänger av konfigurerade klasser: {0}" },

            { "J2EE OJR-00087", "Startar initiering av OC4J-servern" },

            { "J2EE OJR-00088", "Initiering av OC4J-servern är klar" },

            { "J2EE OJR-00000", "Ett undantag påträffades:" },

            { "J2EE OJR-00100",
                    "Ett undantag inträffade när {0} skulle skapas. Det finns redan en datakälla med namnet \'\'{1}\'\'." },

            { "J2EE OJR-00101",
                    "Ett undantag inträffade när {0} skulle skapas. Platsen \'\'{1}\'\' används redan." },

            { "J2EE OJR-00102",
                    "Ett NamingException uppstod vid bindningen {0} på platsen {1}. Undantag: {2}." },

            { "J2EE OJR-00103",
                    "Ett undantag inträffade när mbean för \'\'{0}\'\' skulle skapas. Undantag: {1}." },

            { "J2EE OJR-00104",
                    "Ett undantag inträffade vid initiering av en hanterad datakälla. Det gick inte att hitta datakällans anslutningspools namn, \'\'{0}\'\'." },

            { "J2EE OJR-00105",
                    "Ett undantag inträffade när Managed DataSource ConnectorPropertySet skulle skapas. Undantag: {0} " },

            { "J2EE OJR-00106",
                    "Kan inte skapa anslutningspoolen. En anslutningspool med namnet \'\'{0}\'\' finns redan. " },

            { "J2EE OJR-00107",
                    "Ett undantag inträffade när anslutningspoolen skulle skapas. Undantag: {0}" },

            { "J2EE OJR-00108",
                    "Ett undantag inträffande vid kopiering av {0}-datakällan. Datakällan \'\'{1}\'\' är inte en befintlig {0}-datakälla." },

            { "J2EE OJR-00109",
                    "Ett undantag inträffande när {0}-datakällan skulle hämtas från JNDI. Undantag: {1}." },

            { "J2EE OJR-00110",
                    "Ett undantag inträffade vid ändring av datakällans namn. Namnet kan inte vara null." },

            { "J2EE OJR-00111",
                    "Ett undantag inträffade vid ändring av datakällans namn. Det nya namnet kan inte vara tomt." },

            { "J2EE OJR-00112",
                    "Ett undantag inträffade vid ändring av datakällans namn. En datakälla med namnet \'\'{0}\'\' finns redan." },

            { "J2EE OJR-00113",
                    "Kan inte hämta datakällans konfiguration för \'\'{0}\'\'." },

            { "J2EE OJR-00114",
                    "Fel vid borttagning av en datakällas anslutningspool. Det gick inte att hitta datakällans anslutningspool med namnet: \'\'{0}\'\'." },

            { "J2EE OJR-00115",
                    "Alla hanterade datakällor som använder anslutningspoolen måste tas bort innan det går att ta bort anslutningspoolen." },

            { "J2EE OJR-00116",
                    "Ett undantag inträffade vid borttagning av en datakällas anslutningspool. Undantag: {0}" },

            { "J2EE OJR-00117",
                    "Ett undantag inträffade vid borttagning av {0}. \'\'{1}\'\' är inte en befintlig {0}." },

            { "J2EE OJR-00118",
                    "Objektet på platsen \'\'{0}\'\' är inte en instans av javax.sql.DataSource. Det är en instans av \'\'{1}\'\'." },

            { "J2EE OJR-00119",
                    "Ett undantag inträffade vid borttagning av \'\'{0}\'\'. NamingException inträffade vid sökning efter JNDI-platsen \'\'{1}\'\'. Undantag: {2}" },

            { "J2EE OJR-00120",
                    "Kan inte kopiera datakällans anslutningspool. Anslutningspoolen \'\'{0}\'\' finns inte." },

            { "J2EE OJR-00121",
                    "Ett undantag inträffade vid borttagning av anslutningsfabriken från datakälleanslutningen för datakällan med namnet \'\'{0}\'\'. Undantag: {1}" },

            { "J2EE OJR-00122", "Kan inte skapa {0}." },

            { "J2EE OJR-00123", "Kan inte ta bort {0}." },

            { "J2EE OJR-00124", "Kan inte kopiera {0}." },

            { "J2EE OJR-00125", "Kan inte ändra namn på {0}." },

            { "J2EE OJR-00126",
                    "Ett undantag inträffade vid registrering av {0}-mbean \'\'{1}\'\'. Undantag: {2}" },

            { "J2EE OJR-00127",
                    "Ett undantag inträffade vid avregistrering av {0}-mbean \'\'{1}\'\'. Undantag: {2}" },

            { "J2EE OJR-00128",
                    "Kan inte ta bort den hanterade mbean-datakällan. Det gick inte att hitta en hanterad anslutningsfabrik för datakällan med namnet \'\'{0}\'\'." },

            { "J2EE OJR-00129",
                    "Ett undantag inträffade vid kvarhållning av datakällor. Undantag: {0}." },

            { "J2EE OJR-00200", "Startar applikationen: {0}" },

            { "J2EE OJR-00201", "Applikation {0} har startats \n" },

            { "J2EE OJR-00202", "Raderar applikationen: {0}" },

            { "J2EE OJR-00203", "Radering av applikationen {0} är färdig" },

            { "J2EE OJR-00204", "ClassLoader: {0} har initierats" },

            { "J2EE OJR-00206", "Initierar resursleverantören {0}" },

            { "J2EE OJR-00205", "Resursleverantörer har initierats" },

            { "J2EE OJR-00207", "Initierar EJB-container" },

            { "J2EE OJR-00208", "EJB-containern har initierats" },

            { "J2EE OJR-00209", "Initiera anslutningar" },

            { "J2EE OJR-00210", "Initierar anslutningen: {0}" },

            { "J2EE OJR-00211", "Initiera datakällor" },

            { "J2EE OJR-00212", "Initierar datakällan: {0}" },

            { "J2EE OJR-00213", "Initiera applikationsklienter" },

            { "J2EE OJR-00214", "Sparar klassladdare {0}" },

            { "J2EE OJR-00215",
                    "Klassladdaren som har associerats med den här tråden är: {0}. Återställer den till: {1}" },

            { "J2EE OJR-00216", "Start av en applikation som redan körs." },

            { "J2EE OJR-00217",
                    "Applikationskomponenten {0} i applikationen {1} har statusen FAILED." },

            { "J2EE OJR-00218", "Kan inte starta applikationen: {0}" },

            { "J2EE OJR-00219",
                    "Kan inte registrera MBean-säkerhetsleverantören för {0}:" },

            { "J2EE OJR-00220",
                    "Ingen User Manager har definierats för den här applikationen." },

            { "J2EE OJR-00221",
                    "User Manager är inte av den typ som krävs för den här applikationen" } };

    /**
     * Returns the same static array on every call, never null and never empty, rather than
     * building a new one. Each caller therefore gets the shared instance. Writing into a row of
     * the returned array changes that message for every later lookup in the process. Because the
     * method is protected, only subclasses and code in the same package can call it directly.
     */
    protected Object[][] getContents() {
        return ServerMessageBundle_sv.CONTENTS;
    }
}
