/*
 * Supplies Czech-language text for server log and error messages as a table of key/value pairs,
 * where each key is a "J2EE OJR-" code and each value is the message pattern for that code. The
 * class holds no logic of its own. The table lives in one static array built once when the class
 * is initialized, and getContents hands that same array to the LogMessageBundle base class. Values
 * containing {0}, {1} or {2} expect arguments to be filled in when the message is produced, so
 * each placeholder index must match what is supplied for that code.
 */
package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _cs suffix follows the locale-suffix naming that Java resource bundle lookup relies on,
 * where a base name plus _cs selects the Czech variant, so the class name has to keep that form
 * for such a lookup to find it. The class itself declares only the table, a constructor and
 * getContents; any other behaviour comes from LogMessageBundle and ServerMessageIDs.
 */
public class ServerMessageBundle_cs extends LogMessageBundle
    implements ServerMessageIDs
{

    /**
     * Each row holds exactly two elements, the key string first and the message second. Rows are
     * not kept in numeric order (00010 comes before 00009, 00000 follows 00088, 00206 precedes
     * 00205), so a code is found by its key text, not by its position. Placeholders use
     * MessageFormat syntax, where a lone apostrophe opens a quoted section; that is why names
     * appear as ''{1}''. For example, 00112 with argument jdbcDs renders as "...s názvem 'jdbcDs'
     * již existuje.", and 00053 with argument 12 gives "ApplicationServer - spuštění za 12
     * sekund." Leading spaces (00045), trailing spaces (00033) and trailing \n (00030, 00031,
     * 00201) are part of the emitted text.
     */
    private static final Object CONTENTS[][] = {
        {
            "J2EE OJR-00001", "Chybí hodnota volby příkazového řádku -ports."
        }, {
            "J2EE OJR-00002", "Neplatná volba příkazového řádku -ports: {0}"
        }, {
            "J2EE OJR-00003", "Nelze inicializovat službu DMS: {0}"
        }, {
            "J2EE OJR-00004", "Chyba webového serveru: {0}"
        }, {
            "J2EE OJR-00005", "Aplikace nebyla nalezena: {0}"
        }, {
            "J2EE OJR-00006", "Nelze zapsat konfigurační soubor na webovém serveru: {0}"
        }, {
            "J2EE OJR-00007", "Nelze získat aplikaci {0} pro přidání kořene kontextu {1}"
        }, {
            "J2EE OJR-00008", "Selhalo vytvoření globální paměti cache TLD v: {0}"
        }, {
            "J2EE OJR-00010", "Výjimka při spuštění serveru HTTP: {0}"
        }, {
            "J2EE OJR-00009", "Výjimka při spuštění serveru OC4J. Ukončení činnosti serveru."
        }, {
            "J2EE OJR-00011", "Výjimka při spuštění serveru JMS: {0}"
        }, {
            "J2EE OJR-00012", "Výjimka při spuštění serveru RMI: {0}"
        }, {
            "J2EE OJR-00013", "Výjimka při inicializaci rozmístěné aplikace: {0}. {1}"
        }, {
            "J2EE OJR-00014", "Výjimka při inicializaci třídy XAResource na serveru: {0}. Tato chyba způsobí selhání všech transakcí propagovaných na tento server z jiného procesu OC4J. Jestliže mezi procesy OC4J žádné transakce propagovány nejsou, můžete toto varování ignorovat."
        }, {
            "J2EE OJR-00015", "Atribut check-for-Updates je v souboru server.xml nebo ve vlastnosti systému 'checkForUpdates' nastaven na hodnotu 'none'. Nebudou provedeny žádné aktualizace!"
        }, {
            "J2EE OJR-00016", "Atribut check-for-Updates je v souboru server.xml nebo ve vlastnosti systému 'checkForUpdates' nastaven na neplatnou hodnotu. Server je spuštěn v režimu IAS, jako výchozí proto bude nastaven režim 'adminClientOnly'"
        }, {
            "J2EE OJR-00017", "Atribut check-for-Updates je v souboru server.xml nebo ve vlastnosti systému 'checkForUpdates' nastaven na neplatnou hodnotu. Server je spuštěn v samostatném režimu, jako výchozí proto bude nastaven režim 'all'"
        }, {
            "J2EE OJR-00018", "Výjimka při aktualizaci konfigurace aplikačního serveru {0}"
        }, {
            "J2EE OJR-00019", "Aplikace {0} již byla definována. V souboru server.xml byla nalezena duplicitní definice aplikace. Bude ignorováno..."
        }, {
            "J2EE OJR-00020", "Služba kontejneru byla aktivována. Spuštění správce služby kontejneru."
        }, {
            "J2EE OJR-00021", "Spuštění služby kontejneru {0}."
        }, {
            "J2EE OJR-00022", "Správce služby kontejneru byl spuštěn."
        }, {
            "J2EE OJR-00023", "Služba JAVACACHE byla aktivována. Spuštění služby Java Cache."
        }, {
            "J2EE OJR-00024", "Služba Java Cache byla spuštěna."
        }, {
            "J2EE OJR-00025", "Služba JAVACACHE není k dispozici (výjimka ClassNotFound) {0}."
        }, {
            "J2EE OJR-00026", "Službu JAVACACHE {0} nelze spustit"
        }, {
            "J2EE OJR-00027", "Vyvolání akce před inicializací pro poskytovatele rozšíření serveru: {0}."
        }, {
            "J2EE OJR-00028", "Vyvolání akce po inicializaci pro poskytovatele rozšíření serveru: {0}."
        }, {
            "J2EE OJR-00029", "Při nastavení adresáře pro automatické rozmístění byla zachycena výjimka IOException. {0}."
        }, {
            "J2EE OJR-00030", "Inicializace zavaděče tříd knihovny \n"
        }, {
            "J2EE OJR-00031", "Inicializace zavaděče tříd knihovny {0} \n"
        }, {
            "J2EE OJR-00032", "Inicializace zavaděčů sdílených knihoven."
        }, {
            "J2EE OJR-00033", "Inicializace sdílené knihovny {0}. "
        }, {
            "J2EE OJR-00034", "Spuštění serveru JMS"
        }, {
            "J2EE OJR-00035", "Server JMS byl spuštěn."
        }, {
            "J2EE OJR-00036", "Spuštění serveru RMI"
        }, {
            "J2EE OJR-00037", "Server RMI byl spuštěn"
        }, {
            "J2EE OJR-00038", "Server RMI je připraven"
        }, {
            "J2EE OJR-00039", "Spuštění třídy před rozmístěním: {0}"
        }, {
            "J2EE OJR-00040", "Výjimka při spuštění tříd před rozmístěním. {0}. Ukončení serveru OC4J"
        }, {
            "J2EE OJR-00041", "Spuštění třídy po rozmístění: {0}"
        }, {
            "J2EE OJR-00042", "Výjimka při spuštění tříd po rozmístění. {0}. Ukončení serveru OC4J"
        }, {
            "J2EE OJR-00043", "Registrace komponent MBean v systému"
        }, {
            "J2EE OJR-00044", "Spuštění serveru HTTP"
        }, {
            "J2EE OJR-00045", " Server HTTP byl spuštěn"
        }, {
            "J2EE OJR-00046", "Správce úloh byl spuštěn"
        }, {
            "J2EE OJR-00047", "Inicializace fondů vláken aplikačního serveru"
        }, {
            "J2EE OJR-00048", "Inicializace {0}"
        }, {
            "J2EE OJR-00049", "Scénář pro jeden fond. Fond vláken připojení je shodný s fondem vláken systému"
        }, {
            "J2EE OJR-00050", "Inicializace fondu vláken byla dokončena"
        }, {
            "J2EE OJR-00051", "Výjimka zabezpečení při novém přiřazení položek systemOut nebo systemErr. {0}"
        }, {
            "J2EE OJR-00052", "Výjimka při přidání vlákna shutdown hook do JVM. {0}"
        }, {
            "J2EE OJR-00053", "ApplicationServer - spuštění za {0} sekund."
        }, {
            "J2EE OJR-00054", "Odstranění zavaděčů tříd ze serveru"
        }, {
            "J2EE OJR-00055", "Zavaděč sdílené knihovny byl ukončen: {0}"
        }, {
            "J2EE OJR-00056", "Zavaděč tříd knihovny byl ukončen: {0}"
        }, {
            "J2EE OJR-00057", "Odstranění zavaděčů tříd bylo dokončeno."
        }, {
            "J2EE OJR-00058", "Spuštění správce transakcí"
        }, {
            "J2EE OJR-00059", "Správce transakcí byl spuštěn"
        }, {
            "J2EE OJR-00060", "Správce úloh aktuálně neprovádí žádné úlohy"
        }, {
            "J2EE OJR-00061", "Správce úloh aktuálně provádí úlohu: {0}."
        }, {
            "J2EE OJR-00062", "Provedení úlohy {0} bylo dokončeno"
        }, {
            "J2EE OJR-00063", "Ukončení služby kontejneru: {0}"
        }, {
            "J2EE OJR-00064", "Zahájení ukončení serveru OC4J"
        }, {
            "J2EE OJR-00065", "Server OC4J přijal klávesovou zkratku CTRL+C"
        }, {
            "J2EE OJR-00066", "Ukončení serveru RMI."
        }, {
            "J2EE OJR-00067", "Zahájení odstranění serveru RMI"
        }, {
            "J2EE OJR-00068", "Odstranění serveru RMI bylo dokončeno"
        }, {
            "J2EE OJR-00069", "Zahájení odstranění serveru HTTP"
        }, {
            "J2EE OJR-00070", "Odstranění serveru HTTP bylo dokončeno"
        }, {
            "J2EE OJR-00071", "Zahájení odstranění serveru JMS"
        }, {
            "J2EE OJR-00072", "Odstranění serveru JMS bylo dokončeno"
        }, {
            "J2EE OJR-00073", "Ukončení správce úloh"
        }, {
            "J2EE OJR-00074", "Správce úloh byl ukončen"
        }, {
            "J2EE OJR-00075", "Ukončení služeb kontejneru"
        }, {
            "J2EE OJR-00076", "Služby kontejneru byly ukončeny"
        }, {
            "J2EE OJR-00077", "Vyvolání akce před odstraněním pro poskytovatele rozšíření serveru: {0}"
        }, {
            "J2EE OJR-00078", "Vyvolání akce po odstranění pro poskytovatele rozšíření serveru: {0}."
        }, {
            "J2EE OJR-00079", "Ukončení správce transakcí"
        }, {
            "J2EE OJR-00080", "Zahájení ukončení serveru IIOP"
        }, {
            "J2EE OJR-00081", "Činnost serveru IIOP byla ukončena"
        }, {
            "J2EE OJR-00082", "Činnost serveru OC4J byla ukončena"
        }, {
            "J2EE OJR-00083", "Odstranění fondů vláken serveru"
        }, {
            "J2EE OJR-00084", "Odstranění fondů vláken serveru bylo dokončeno"
        }, {
            "J2EE OJR-00085", "Odstranění {0}"
        }, {
            "J2EE OJR-00086", "Ukončení konfigurovaných tříd: {0}"
        }, {
            "J2EE OJR-00087", "Zahájení inicializace serveru OC4J"
        }, {
            "J2EE OJR-00088", "Inicializace serveru OC4J byla dokončena"
        }, {
            "J2EE OJR-00000", "Došlo k výjimce:"
        }, {
            "J2EE OJR-00100", "Výjimka při vytváření {0}. Datový zdroj s názvem ''{1}'' již existuje."
        }, {
            "J2EE OJR-00101", "Výjimka při vytváření {0}. Umístění ''{1}'' se již používá."
        }, {
            "J2EE OJR-00102", "Výjimka pojmenování při vazbě {0} v umístění {1}. Výjimka: {2}."
        }, {
            "J2EE OJR-00103", "Výjimka při vytváření komponenty MBean pro ''{0}''. Výjimka: {1}."
        }, {
            "J2EE OJR-00104", "Výjimka při inicializaci datového zdroje, u kterého je prováděna správa. Nelze nalézt fond připojení datového zdroje s názvem ''{0}''."
        }, {
            "J2EE OJR-00105", "Výjimka při vytváření položky ConnectorPropertySet datového zdroje, u kterého je prováděna správa. Výjimka: {0} "
        }, {
            "J2EE OJR-00106", "Nelze vytvořit fond připojení. Fond připojení s názvem ''{0}'' již existuje. "
        }, {
            "J2EE OJR-00107", "Výjimka při vytváření fondu připojení. Výjimka: {0}"
        }, {
            "J2EE OJR-00108", "Výjimka při kopírování datového zdroje {0}. Datový zdroj ''{1}'' není existující datový zdroj {0}."
        }, {
            "J2EE OJR-00109", "Výjimka při získání datového zdroje {0} z JNDI. Výjimka: {1}."
        }, {
            "J2EE OJR-00110", "Výjimka při přejmenování datového zdroje. Název nemůže mít hodnotu null."
        }, {
            "J2EE OJR-00111", "Výjimka při přejmenování datového zdroje. Nový název nemůže být prázdný."
        }, {
            "J2EE OJR-00112", "Výjimka při přejmenování datového zdroje. Datový zdroj s názvem ''{0}'' již existuje."
        }, {
            "J2EE OJR-00113", "Nelze získat konfiguraci datového zdroje pro ''{0}''."
        }, {
            "J2EE OJR-00114", "Výjimka při odebrání fondu připojení datového zdroje. Nelze nalézt fond připojení datového zdroje s názvem: ''{0}''."
        }, {
            "J2EE OJR-00115", "Před odebráním tohoto fondu připojení je třeba odebrat všechny datové zdroje, u kterých je prováděna správa a které tento fond připojení používají."
        }, {
            "J2EE OJR-00116", "Výjimka při odebrání fondu připojení datového zdroje. Výjimka: {0}"
        }, {
            "J2EE OJR-00117", "Výjimka při odebrání {0}. ''{1}'' není existující {0}."
        }, {
            "J2EE OJR-00118", "Objekt v umístění ''{0}'' není instance objektu javax.sql.DataSource. Jde o instanci objektu ''{1}''."
        }, {
            "J2EE OJR-00119", "Výjimka při odebrání ''{0}''. Při hledání umístění JNDI ''{1}'' došlo k výjimce NamingException. Výjimka: {2}"
        }, {
            "J2EE OJR-00120", "Nelze kopírovat fond připojení datového zdroje. Fond připojení ''{0}'' neexistuje."
        }, {
            "J2EE OJR-00121", "Výjimka při odebrání generátoru připojení (connection factory) z konektoru datového zdroje pro datový zdroj s názvem ''{0}''. Výjimka: {1}"
        }, {
            "J2EE OJR-00122", "Nelze vytvořit {0}."
        }, {
            "J2EE OJR-00123", "Nelze odebrat {0}."
        }, {
            "J2EE OJR-00124", "Nelze kopírovat {0}."
        }, {
            "J2EE OJR-00125", "Nelze přejmenovat {0}."
        }, {
            "J2EE OJR-00126", "Výjimka při registraci komponenty MBean {0} - ''{1}''. Výjimka: {2}"
        }, {
            "J2EE OJR-00127", "Výjimka při rušení registrace komponenty MBean {0} - ''{1}''. Výjimka: {2}"
        }, {
            "J2EE OJR-00128", "Nelze odebrat datový zdroj MBean, u kterého je prováděna správa. Pro datový zdroj s názvem ''{0}'' nelze nalézt generátor připojení (connection factory), u kterého je prováděna správa."
        }, {
            "J2EE OJR-00129", "Při trvalém zápisu datových zdrojů došlo k výjimce. Výjimka: {0}."
        }, {
            "J2EE OJR-00200", "Spuštění aplikace: {0}"
        }, {
            "J2EE OJR-00201", "Aplikace {0} byla spuštěna \n"
        }, {
            "J2EE OJR-00202", "Odstranění aplikace: {0}"
        }, {
            "J2EE OJR-00203", "Aplikace {0} byla odstraněna"
        }, {
            "J2EE OJR-00204", "Zavaděč tříd {0} byl inicializován"
        }, {
            "J2EE OJR-00206", "Inicializace poskytovatele zdrojů: {0}"
        }, {
            "J2EE OJR-00205", "Poskytovatelé zdrojů byli inicializováni"
        }, {
            "J2EE OJR-00207", "Inicializace kontejneru EJB"
        }, {
            "J2EE OJR-00208", "Kontejner EJB byl inicializován"
        }, {
            "J2EE OJR-00209", "Inicializace konektorů"
        }, {
            "J2EE OJR-00210", "Inicializace konektoru: {0}"
        }, {
            "J2EE OJR-00211", "Inicializace datových zdrojů"
        }, {
            "J2EE OJR-00212", "Inicializace datového zdroje: {0}"
        }, {
            "J2EE OJR-00213", "Inicializace klientů aplikace"
        }, {
            "J2EE OJR-00214", "Potvrzení zavaděče tříd {0}"
        }, {
            "J2EE OJR-00215", "Zavaděč tříd přidružený k tomuto vláknu je: {0}. Obnovení nastavení na: {1}"
        }, {
            "J2EE OJR-00216", "Spuštění aplikace, která je již spuštěna."
        }, {
            "J2EE OJR-00217", "Komponenta aplikace {0} v aplikaci {1} je ve stavu FAILED (selhalo)."
        }, {
            "J2EE OJR-00218", "Nelze spustit aplikaci: {0}"
        }, {
            "J2EE OJR-00219", "Nelze registrovat komponentu MBean poskytovatele zabezpečení pro {0}:"
        }, {
            "J2EE OJR-00220", "Správce uživatelských účtů není pro tuto aplikaci definován."
        }, {
            "J2EE OJR-00221", "Správce uživatelských účtů nemá pro tuto aplikaci požadovaný typ."
        }
    };

    /**
     * Reflective loading of a resource bundle class, as done by ResourceBundle.getBundle, needs a
     * public no-argument constructor to create an instance. Making this one non-public, or
     * replacing it with one that takes arguments, would stop that kind of loading. Instances carry
     * no state of their own, so every instance serves the same shared table.
     */
    public ServerMessageBundle_cs()
    {
    }

    /**
     * Returns the pair table for the base class to read. The contract is the Object[][] shape,
     * with the key String at index 0 and the message at index 1 of each row; a row with a
     * different length or order would not fit it. Being protected, the method is reached from the
     * base class, subclasses or code in this package, not by arbitrary callers.
     */
    protected Object[][] getContents()
    {
        // The static array itself is returned, not a copy. Every instance and every call therefore
        // share one table, and a write into a returned row would change the text seen by all later
        // readers for the life of the loaded class.
        return CONTENTS;
    }

}
