/*
 * Holds Slovak wording for server log and error messages as a fixed table of key and text pairs,
 * and returns that table from getContents. The _sk suffix on the class name is the Java
 * resource-bundle naming convention for the Slovak locale, so a bundle lookup by base name and
 * locale can resolve to this class. The class keeps no per-instance state: the constructor is
 * empty and every instance returns the one static CONTENTS array. Message texts mark their
 * variable parts with numbered braces such as {0} and {1}, the pattern form of
 * java.text.MessageFormat, and the number of such slots differs from row to row.
 */
package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Extends LogMessageBundle and implements ServerMessageIDs, yet the only behaviour defined here is
 * handing out the table below, and the class adds no field besides that static table. Every key is
 * the literal prefix J2EE OJR- with its single space, followed by a zero-padded five-digit number.
 * A key spelled with another prefix, without the space or without the padding is a different
 * string from every key present. If these texts are run through MessageFormat, a single apostrophe
 * added to a row would begin quoted text and hide any placeholders after it. No current row
 * contains one.
 */
public class ServerMessageBundle_sk extends LogMessageBundle
    implements ServerMessageIDs
{

    /**
     * Stays public and parameterless so the bundle can be instantiated by class name without
     * arguments. It sets nothing because all message data sits in the static CONTENTS array. That
     * array is built once when the class is initialised rather than on each construction, so
     * creating several instances makes no extra copies of the table. Because the array initialiser
     * runs during class initialisation, the table is already complete before this constructor body
     * first runs.
     */
    public ServerMessageBundle_sk()
    {
    }

    /**
     * Keeps protected access, so it is reachable only from subclasses and from classes in package
     * com.dorbevel.server. Each returned row holds two elements: index 0 is the key string and
     * index 1 is the Slovak text, both typed as Object by the array. To add or change a message,
     * edit a row of CONTENTS; this method needs no change. Worked example: the row for J2EE
     * OJR-00007 holds Nie je možné získať aplikáciu {0} na pridanie hlavného kontextu {1}.
     * MessageFormat with the arguments shop and root would give Nie je možné získať aplikáciu shop
     * na pridanie hlavného kontextu root.
     */
    protected Object[][] getContents()
    {
        // Returns the static array itself, not a copy, so every call and every instance receives
        // the same reference and the same row objects. Anything written into the returned array or
        // its rows would be visible to all later callers on any instance, because the final
        // modifier fixes only the field's reference and not its elements. The method does no work
        // beyond this return, so repeated calls are cheap and always yield the identical array.
        return CONTENTS;
    }

    /**
     * Rows are {key, text} pairs. Keys 00000 to 00088 cover server startup, shutdown, thread pools
     * and startup classes. Keys 00100 to 00129 cover data sources and connection pools, and keys
     * 00200 to 00221 cover application start, stop and initialisation. Keys 00089 to 00099 and
     * 00130 to 00199 are absent. Order is not numeric: 00010 precedes 00009, 00206 precedes 00205,
     * and 00000 follows 00088. Each key appears once. OJR-00102 uses {0} to {2}, while OJR-00009
     * uses none. The texts for 00030, 00031 and 00201 end with \n, which stays part of the text.
     * The Slovak letters need the source file encoding to match the compiler's.
     */
    private static final Object CONTENTS[][] = {
        {
            "J2EE OJR-00001", "Chýbajúca hodnota voľby príkazového riadka -ports."
        }, {
            "J2EE OJR-00002", "Neplatná voľba príkazového riadka -ports: : {0}"
        }, {
            "J2EE OJR-00003", "Nie je možné inicializovať DMS: {0}"
        }, {
            "J2EE OJR-00004", "Chyba web lokality: {0}"
        }, {
            "J2EE OJR-00005", "Aplikácia sa nenašla: {0}"
        }, {
            "J2EE OJR-00006", "Nemožno zapisovať do konfiguračného súboru web lokality: {0}"
        }, {
            "J2EE OJR-00007", "Nie je možné získať aplikáciu {0} na pridanie hlavného kontextu {1}"
        }, {
            "J2EE OJR-00008", "Zlyhalo vytvorenie globálneho cache TLD v: {0}"
        }, {
            "J2EE OJR-00010", "Výnimka pri spustení servera HTTP: {0}"
        }, {
            "J2EE OJR-00009", "Výnimka pri spustení servera OC4J. Činnosť servera sa ukončuje."
        }, {
            "J2EE OJR-00011", "Výnimka pri spustení servera JMS: {0}"
        }, {
            "J2EE OJR-00012", "Výnimka pri spustení servera RMI: {0}"
        }, {
            "J2EE OJR-00013", "Výnimka pri inicializovaní nasadenej aplikácie: {0}. {1}"
        }, {
            "J2EE OJR-00014", "Výnimka pri inicializovaní Server XAResource: {0}. Všetky transakcie propagované do tohto servera z iného procesu OC4J zlyhajú. Ak medzi procesmi OC4J nie sú propagované žiadne transakcie, môžete toto upozornenie ignorovať."
        }, {
            "J2EE OJR-00015", "Množina atribútov check-for-Updates v súbore server.xml alebo systémová vlastnosť checkForUpdates je nastavená na hodnotu Žiadne. Nevykonajú sa žiadne aktualizácie!"
        }, {
            "J2EE OJR-00016", "Množina atribútov check-for-Updates v súbore server.xml alebo systémová vlastnosť checkForUpdates je nastavená na neplatnú hodnotu. Keď server beží v režime IAS, predvolí sa na režim adminClientOnly."
        }, {
            "J2EE OJR-00017", "Množina atribútov check-for-Updates v súbore server.xml alebo systémová vlastnosť checkForUpdates je nastavená na neplatnú hodnotu. Keď server beží v samostatnom režime, predvolí sa na režim Všetko."
        }, {
            "J2EE OJR-00018", "Výnimka pri aktualizovaní konfigurácie aplikačného servera {0}"
        }, {
            "J2EE OJR-00019", "Aplikácia: {0} už bola definovaná. V súbore server.xml sa našla duplicitná definícia aplikácie. Ignoruje sa..."
        }, {
            "J2EE OJR-00020", "Služba kontajnera je aktivovaná. Spúšťa sa správca služby kontajnera."
        }, {
            "J2EE OJR-00021", "Spúšťa sa služba kontajnera {0}."
        }, {
            "J2EE OJR-00022", "Spustil sa správca služby kontajnera."
        }, {
            "J2EE OJR-00023", "JAVACACHE aktivované. Spúšťa sa Java Cache."
        }, {
            "J2EE OJR-00024", "Java Cache spustené."
        }, {
            "J2EE OJR-00025", "JAVACACHE nie je dostupné (ClassNotFound) {0}."
        }, {
            "J2EE OJR-00026", "Nemožno spustiť JAVACACHE {0}"
        }, {
            "J2EE OJR-00027", "Vyvoláva sa pre init pre poskytovateľa rozšírenia servera: {0}."
        }, {
            "J2EE OJR-00028", "Vyvoláva sa post init pre poskytovateľa rozšírenia servera: {0}."
        }, {
            "J2EE OJR-00029", "Zachytená výnimka IOException počas nastavenia adresára automatického nasadenia. {0}."
        }, {
            "J2EE OJR-00030", "Inicializuje sa zavádzač triedy knižnice \n"
        }, {
            "J2EE OJR-00031", "Inicializuje sa zavádzač triedy knižnice {0} \n"
        }, {
            "J2EE OJR-00032", "Inicializujú sa zavádzače zdieľanej knižnice."
        }, {
            "J2EE OJR-00033", "Inicializuje sa zdieľaná knižnica {0}. "
        }, {
            "J2EE OJR-00034", "Spúšťa sa server JMS"
        }, {
            "J2EE OJR-00035", "Server JMS spustený."
        }, {
            "J2EE OJR-00036", "Spúšťa sa server RMI"
        }, {
            "J2EE OJR-00037", "Server RMI spustený"
        }, {
            "J2EE OJR-00038", "Server RMI pripravený"
        }, {
            "J2EE OJR-00039", "Vykonáva sa štartovacia trieda pred nasadením: {0}"
        }, {
            "J2EE OJR-00040", "Výnimka počas vykonávania štartovacích tried pred nasadením. {0}. Zastavuje sa server OC4J"
        }, {
            "J2EE OJR-00041", "Vykonáva sa štartovacia trieda po nasadení: {0}"
        }, {
            "J2EE OJR-00042", "Výnimka počas vykonávania štartovacích tried po nasadení. {0}. Zastavuje sa server OC4J"
        }, {
            "J2EE OJR-00043", "Systémové položky MBeans registrované"
        }, {
            "J2EE OJR-00044", "Spúšťa sa server Http"
        }, {
            "J2EE OJR-00045", " Server Http spustený"
        }, {
            "J2EE OJR-00046", "Správca úloh spustený"
        }, {
            "J2EE OJR-00047", "Inicializácia spoločných oblastí vlákien aplikačného servera"
        }, {
            "J2EE OJR-00048", "Prebieha inicializácia {0}"
        }, {
            "J2EE OJR-00049", "Scenár jednej spoločnej oblasti. Spoločná oblasť vlákien pripojenia je rovnaká ako spoločná oblasť systémových vlákien."
        }, {
            "J2EE OJR-00050", "Inicializácia spoločnej oblasti vlákien dokončená"
        }, {
            "J2EE OJR-00051", "Bezpečnostná výnimka počas opätovného priradenia systemOut alebo systemErr. {0}"
        }, {
            "J2EE OJR-00052", "Výnimka počas pridávania rozhrania vypnutia do JVM. {0}"
        }, {
            "J2EE OJR-00053", "Spustenie servera ApplicationServer za {0} sekúnd."
        }, {
            "J2EE OJR-00054", "Rušenie zavádzačov tried servera"
        }, {
            "J2EE OJR-00055", "Uzavretý zavádzač zdieľanej knižnice: {0}"
        }, {
            "J2EE OJR-00056", "Uzavretý zavádzač triedy knižnice: {0}"
        }, {
            "J2EE OJR-00057", "Zrušenie zavádzačov tried dokončené."
        }, {
            "J2EE OJR-00058", "Spúšťa sa správca transakcií"
        }, {
            "J2EE OJR-00059", "Správca transakcií spustený"
        }, {
            "J2EE OJR-00060", "Správca úloh aktuálne nevykonáva žiadne úlohy"
        }, {
            "J2EE OJR-00061", "Správca úloh práve vykonáva úlohu: {0}."
        }, {
            "J2EE OJR-00062", "Vykonávanie úlohy: {0} dokončené"
        }, {
            "J2EE OJR-00063", "Zastavuje sa služba kontajnera: {0}"
        }, {
            "J2EE OJR-00064", "Spúšťa sa vypnutie servera OC4J"
        }, {
            "J2EE OJR-00065", "Server OC4J prijal príkaz CTRL-C"
        }, {
            "J2EE OJR-00066", "Zastavuje sa server RMI."
        }, {
            "J2EE OJR-00067", "Spúšťa sa zrušenie servera RMI"
        }, {
            "J2EE OJR-00068", "Zrušenie servera RMI dokončené"
        }, {
            "J2EE OJR-00069", "Spúšťa sa zrušenie servera HTTP"
        }, {
            "J2EE OJR-00070", "Zrušenie servera HTTP dokončené"
        }, {
            "J2EE OJR-00071", "Spúšťa sa zrušenie servera JMS"
        }, {
            "J2EE OJR-00072", "Zrušenie servera JMS dokončené"
        }, {
            "J2EE OJR-00073", "Zastavuje sa správca úloh"
        }, {
            "J2EE OJR-00074", "Správca úloh zastavený"
        }, {
            "J2EE OJR-00075", "Zastavujú sa služby kontajnera"
        }, {
            "J2EE OJR-00076", "Služby kontajnera zastavené"
        }, {
            "J2EE OJR-00077", "Vyvoláva sa stav pred zrušením pre poskytovateľa rozšírenia servera: {0}"
        }, {
            "J2EE OJR-00078", "Vyvoláva sa stav po zrušení pre poskytovateľa rozšírenia servera: {0}."
        }, {
            "J2EE OJR-00079", "Správca transakcií sa vypína"
        }, {
            "J2EE OJR-00080", "Spúšťa sa vypnutie servera IIOP"
        }, {
            "J2EE OJR-00081", "Vypnutie servera IIOP dokončené"
        }, {
            "J2EE OJR-00082", "Vypnutie servera OC4J dokončené"
        }, {
            "J2EE OJR-00083", "Prebieha zrušenie spoločných oblastí vlákien servera"
        }, {
            "J2EE OJR-00084", "Zrušenie spoločných oblastí vlákien servera dokončené"
        }, {
            "J2EE OJR-00085", "Prebieha zrušenie {0}"
        }, {
            "J2EE OJR-00086", "Vypínajú sa konfigurované triedy: {0}"
        }, {
            "J2EE OJR-00087", "Spúšťa sa inicializácia servera OC4J"
        }, {
            "J2EE OJR-00088", "Inicializácia servera OC4J dokončená"
        }, {
            "J2EE OJR-00000", "Zistila sa výnimka:"
        }, {
            "J2EE OJR-00100", "Výnimka pri vytváraní {0}. Dátový zdroj s názvom {1} už existuje."
        }, {
            "J2EE OJR-00101", "Výnimka pri vytváraní {0}.  Umiestnenie {1} sa už používa."
        }, {
            "J2EE OJR-00102", "Výnimka pomenovávania počas viazania {0} v umiestnení {1}.  Výnimka: {2}."
        }, {
            "J2EE OJR-00103", "Výnimka počas vytvárania mbean pre {0}.  Výnimka: {1}."
        }, {
            "J2EE OJR-00104", "Výnimka počas inicializácie riadeného dátového zdroja.  Nepodarilo sa nájsť názov spoločnej oblasti pripojenia dátového zdroja s názvom {0}."
        }, {
            "J2EE OJR-00105", "Výnimka pri vytváraní ConnectorPropertySet riadeného dátového zdroja.  Výnimka: {0} "
        }, {
            "J2EE OJR-00106", "Nemožno vytvoriť spoločnú oblasť pripojení.  Spoločná oblasť pripojení s názvom {0} už existuje. "
        }, {
            "J2EE OJR-00107", "Výnimka pri vytváraní spoločnej oblasti pripojení.  Výnimka: {0}"
        }, {
            "J2EE OJR-00108", "Výnimka pri kopírovaní dátového zdroja {0}.  Dátový zdroj {1} nie je existujúcim dátovým zdrojom {0}."
        }, {
            "J2EE OJR-00109", "Výnimka pri získavaní dátového zdroja {0} z JNDI.  Výnimka: {1}."
        }, {
            "J2EE OJR-00110", "Výnimka pri premenovávaní dátového zdroja. Názov nemôže byť null."
        }, {
            "J2EE OJR-00111", "Výnimka pri premenovávaní dátového zdroja.  Nový názov nemôže byť prázdny."
        }, {
            "J2EE OJR-00112", "Výnimka pri premenovávaní dátového zdroja.  Dátový zdroj s názvom {0} už existuje."
        }, {
            "J2EE OJR-00113", "Nemožno získať konfiguráciu dátového zdroja pre {0}."
        }, {
            "J2EE OJR-00114", "Výnimka pri odstraňovaní spoločnej oblasti pripojení dátového zdroja. Nepodarilo sa nájsť spoločnú oblasť pripojení dátového zdroja s názvom: {0}."
        }, {
            "J2EE OJR-00115", "Všetky riadené dátové zdroje, ktoré používajú túto spoločnú oblasť pripojení, sa musia odstrániť pred odstránením spoločnej oblasti pripojení."
        }, {
            "J2EE OJR-00116", "Výnimka pri odstraňovaní spoločnej oblasti pripojení dátového zdroja. Výnimka: {0}"
        }, {
            "J2EE OJR-00117", "Výnimka pri odstraňovaní {0}.  {1} nie je existujúcim {0}."
        }, {
            "J2EE OJR-00118", "Objekt s umiestnením {0} nie je inštanciou javax.sql.DataSource.  Je to inštancia {1}."
        }, {
            "J2EE OJR-00119", "Výnimka pri odstraňovaní {0}. Počas vyhľadávania umiestnenia JNDI {1} sa vyskytla výnimka NamingException. Výnimka: {2}"
        }, {
            "J2EE OJR-00120", "Nemožno kopírovať spoločnú oblasť pripojení dátového zdroja. Spoločná oblasť pripojení {0} neexistuje."
        }, {
            "J2EE OJR-00121", "Výnimka pri odstraňovaní factory pripojenia z konektora dátového zdroja pre dátový zdroj s názvom {0}.  Výnimka: {1}"
        }, {
            "J2EE OJR-00122", "Nemožno vytvoriť {0}."
        }, {
            "J2EE OJR-00123", "Nemožno odstrániť {0}."
        }, {
            "J2EE OJR-00124", "Nemožno kopírovať {0}."
        }, {
            "J2EE OJR-00125", "Nemožno premenovať {0}."
        }, {
            "J2EE OJR-00126", "Výnimka pri registrovaní {0} mbean {1}. Výnimka: {2}"
        }, {
            "J2EE OJR-00127", "Výnimka pri zrušení registrácie {0} mbean {1}. Výnimka: {2}"
        }, {
            "J2EE OJR-00128", "Nemožno odstrániť mbean riadeného dátového zdroja. Nepodarilo sa nájsť factory riadeného pripojenia pre dátový zdroj s názvom {0}."
        }, {
            "J2EE OJR-00129", "Počas zachovávania dátových zdrojov sa vyskytla výnimka. Výnimka: {0}."
        }, {
            "J2EE OJR-00200", "Spúšťa sa aplikácia: {0}"
        }, {
            "J2EE OJR-00201", "Aplikácia: {0} spustená \n"
        }, {
            "J2EE OJR-00202", "Vykonáva sa zrušenie aplikácie: {0}"
        }, {
            "J2EE OJR-00203", "Zrušenie aplikácie: {0} dokončené"
        }, {
            "J2EE OJR-00204", "Zavádzač triedy: {0} inicializovaný"
        }, {
            "J2EE OJR-00206", "Prebieha inicializácia poskytovateľa prostriedku: {0}"
        }, {
            "J2EE OJR-00205", "Poskytovatelia prostriedkov inicializovaní"
        }, {
            "J2EE OJR-00207", "Prebieha inicializácia kontajnera EJB"
        }, {
            "J2EE OJR-00208", "Kontajner EJB inicializovaný"
        }, {
            "J2EE OJR-00209", "Prebieha inicializácia konektorov"
        }, {
            "J2EE OJR-00210", "Prebieha inicializácia konektora: {0}"
        }, {
            "J2EE OJR-00211", "Prebieha inicializácia dátových zdrojov"
        }, {
            "J2EE OJR-00212", "Prebieha inicializácia dátového zdroja: {0}"
        }, {
            "J2EE OJR-00213", "Prebieha inicializácia klientov aplikácie"
        }, {
            "J2EE OJR-00214", "Potvrdzuje sa zavádzač triedy {0}"
        }, {
            "J2EE OJR-00215", "Zavádzač triedy priradený k tomuto vláknu je: {0}. Prebieha jeho opätovné nastavenie na: {1}"
        }, {
            "J2EE OJR-00216", "Spúšťa sa aplikácia, ktorá už beží."
        }, {
            "J2EE OJR-00217", "Komponent aplikácie {0} v aplikácii: {1} má stav FAILED."
        }, {
            "J2EE OJR-00218", "Nemožno spustiť aplikáciu: {0}"
        }, {
            "J2EE OJR-00219", "Nemožno registrovať MBean poskytovateľa zabezpečenia  pre {0}:"
        }, {
            "J2EE OJR-00220", "Nástroj User Manager nie je pre túto aplikáciu definovaný."
        }, {
            "J2EE OJR-00221", "Nástroj User Manager nie je požadovaným typom pre túto aplikáciu"
        }
    };

}
