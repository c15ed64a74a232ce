/*
 * Danish text for the connector log messages, mirroring the 26 keys of JCACommonMessageBundle,
 * 01001 to 01026, with translated patterns. Each pattern keeps the base file's placeholder
 * numbers, so one argument array fits every language. When a message changes in the base class,
 * the matching row here needs the same key and the same set of {n} slots to stay in step.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

// Needs to be public for the bundle to be found by reflection.
public class JCACommonMessageBundle_da
  extends LogMessageBundle implements ConnectorMessageIDs {

  /**
   * Rows 01024 and 01026 pass a single caller string through unchanged. Row 01025 joins two caller
   * strings with a period and a space, so the arguments "A" and "B" give "A. B". The 01023 row has
   * a trailing comma inside its braces, which Java allows without adding an element.
   */
  private final static Object[][] contents  = {
    {"J2EE JCA-01001",
     "Kan ikke finde ConnectionPool-implementeringsklassen {0}"},

    {"J2EE JCA-01002",
     "{0} implementerer ikke oracle.j2ee.connector.ConnectionPool-grænsefladen"},

    {"J2EE JCA-01003",
     "Kan ikke oprette en forbindelsespulje for CF ved JNDI-lok: {0}"},

    {"J2EE JCA-01004",
     "{0}"},

    {"J2EE JCA-01005",
     "setLogWriter fejlede ved MCF-klassen. OC4J vil prøve igen, så snart forbindelsen er etableret igen."},

    {"J2EE JCA-01006",
     "Fejl ved initialisering af en ApplicationConnectionManager - ConnectorArchive og Application kan ikke være NULL"},

    {"J2EE JCA-01007",
     "Der er ikke defineret nogen ressourceadapter-elementer i distributions-descriptoren til {0}"},

    {"J2EE JCA-01008",
     "Resourceadapteren understøtter ikke udgående kommunikation" },

    {"J2EE JCA-01009",
     "Fejl ved definitionen af JavaBean-egenskaben \'\'{0}\'\' til \'\'{1}\'\' til {2}"},

    {"J2EE JCA-01010",
     "Fejl ved konfiguration af ressourceadapteren til {0}. Den delte forbindelsespulje \'\'{1}\'\' er ikke defineret." },

    {"J2EE JCA-01011",
     "Fejl ({2}) under oprettelse af MCF ({1}) til {0}" },

    {"J2EE JCA-01012",
     "Fejl ({1}) under tilknytning af {0} til JNDI" },

    {"J2EE JCA-01013",
     "Fejl ({2}) under konfiguration af RA til MCF ({1}) til {0}" },

    {"J2EE JCA-01014",
     "Kan ikke oprette ManagedConnection - ConnectionPoolConnectionFactoryContext er NULL" },

    {"J2EE JCA-01015",
     "kan ikke oprette ManagedConnection - der blev ikke angivet en instans af ManagedConectionFactory"},

    {"J2EE JCA-01016",
     "stop kaldt på ACM" },

    {"J2EE JCA-01017",
     "ødelæggefunktion kaldt på ACM" },

    {"J2EE JCA-01018",
     "lazyEnlist() kaldt for ManagedConnection: {0}" },

    {"J2EE JCA-01019",
     "Undtagelse {1} ved forsøg på oprydning af forbindelse til CF ved JNDI-lokation {0}"},

    {"J2EE JCA-01020",
     "Undtagelse {1} ved forsøg på konfiguration af config-egenskaben til CF ved JNDI-lokation {0}" },

    {"J2EE JCA-01021",
     "Undtagelse {1} ved forsøg på indstilling af log-writer til CF ved JNDI-lokation {0}" },

    {"J2EE JCA-01022",
     "Undtagelse {1} ved forsøg på at angive log-writer til CF for loggen {0}"},

    {"J2EE JCA-01023",
     "Undtagelse {1} ved konfiguration af overordnet mapping-instans til skemaet {0}",},

    {"J2EE JCA-01024",
     "{0}" },
    
    {"J2EE JCA-01025",
     "{0}. {1}" },    
    
    {"J2EE JCA-01026",    "{0}"}
  };

  /**
   * Returns the same static table on every call; it is built once, when the class loads.
   */
  protected Object[][] getContents() {
    return contents;
  }

}
