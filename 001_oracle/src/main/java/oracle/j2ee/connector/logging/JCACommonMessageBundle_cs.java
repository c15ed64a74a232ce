/*
 * Czech text for the connector log messages, with the same 26 keys as JCACommonMessageBundle and
 * translated patterns. Word order may differ from the English, but each placeholder keeps its
 * number. For example, 01013 still uses {2} for the error, {1} for the MCF and {0} for the target,
 * so callers pass arguments in one order for every language.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

// Needs to be public for the bundle to be found by reflection.
public class JCACommonMessageBundle_cs
  extends LogMessageBundle implements ConnectorMessageIDs {

  /**
   * The 01023 row ends with a trailing comma inside its braces, which Java's array initializer
   * allows, so that row still has exactly two elements like every other. The base file has the
   * same comma in its 01023 row. The \'\' pairs in 01009 and 01010 are MessageFormat's escape for
   * one literal quote.
   */
  private final static Object[][] contents  = {

    {"J2EE JCA-01001",
     "Nelze najít třídu implementace ConnectionPool {0}"},

    {"J2EE JCA-01002",
     "{0} neimplementuje rozhraní oracle.j2ee.connector.ConnectionPool"},

    {"J2EE JCA-01003",
     "Nelze vytvořit fond připojení pro CF v umístění JNDI: {0}"},

    {"J2EE JCA-01004",
     "{0}"},

    {"J2EE JCA-01005",
     "Selhala položka setLogWriter u třídy MCF. OC4J bude opakovat pokus při příštím načtení připojení."},

    {"J2EE JCA-01006",
     "Chyba inicializace ApplicationConnectionManager - hodnoty ConnectorArchive a Application nemohou mít hodnotu null"},

    {"J2EE JCA-01007",
     "V deskriptoru rozmístění {0} nebyl definován prvek resourceadapter"},

    {"J2EE JCA-01008",
     "Zdrojový adaptér nepodporuje odchozí komunikaci" },

    {"J2EE JCA-01009",
     "Chyba nastavení vlastnosti JavaBean \'\'{0}\'\' pro \'\'{1}\'\' pro {2}"},

    {"J2EE JCA-01010",
     "Chyba nastavení zdrojového adaptéru pro {0}. Nebyl definován sdílený fond připojení \'\'{1}\'\'." },

    {"J2EE JCA-01011",
     "Chyba ({2}) při vytváření MCF ({1}) pro {0}" },

    {"J2EE JCA-01012",
     "Chyba ({1}) při vytváření vazby {0} k JNDI" },

    {"J2EE JCA-01013",
     "Chyba ({2}) při nastavení RA pro MCF ({1}) pro {0}" },

    {"J2EE JCA-01014",
     "Nelze vytvořit ManagedConnection - ConnectionPoolConnectionFactoryContext má hodnotu null" },

    {"J2EE JCA-01015",
     "Nelze vytvořit ManagedConnection - není poskytnuta žádná instance ManagedConectionFactory" },

    {"J2EE JCA-01016",
     "zastavení spuštěno z ACM" },

    {"J2EE JCA-01017",
     "zrušení spuštěno z ACM" },

    {"J2EE JCA-01018",
     "lazyEnlist() spuštěno pro ManagedConnection: {0}" },

    {"J2EE JCA-01019",
     "Výjimka {1} při pokusu o vymazání připojení pro CF v umístění JNDI {0}"},

    {"J2EE JCA-01020",
     "Výjimka {1} při pokusu o nastavení vlastnosti konfigurace pro CF v umístění JNDI {0}" },

    {"J2EE JCA-01021",
     "Výjimka {1} při pokusu o nastavení zapisovače protokolu pro CF v umístění JNDI {0}"},

    {"J2EE JCA-01022",
     "Výjimka {1} při pokusu o nastavení zapisovače protokolu pro CF pro protokol {0}"},

    {"J2EE JCA-01023",
     "Výjimka {1} při nastavení hlavní instance mapování pro schéma {0}",},

    {"J2EE JCA-01024",
     "{0}" },
    
    {"J2EE JCA-01025",
     "{0}. {1}" },
    
    {"J2EE JCA-01026",    "{0}"}
  };

  /**
   * Returns the static table that was built once when the class loaded; every call gets the same
   * array.
   */
  protected Object[][] getContents() {
    return contents;
  }

}
