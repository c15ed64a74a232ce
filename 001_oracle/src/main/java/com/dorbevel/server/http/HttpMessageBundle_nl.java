/*
 * Supplies Dutch text for the HTTP server's log messages as a fixed table of message-key and text
 * pairs, which getContents hands to the LogMessageBundle superclass. A text may carry numbered
 * slots such as {0} that the logging caller fills with arguments, so each key must keep the same
 * slot numbers as in the other language tables.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _nl suffix follows Java resource bundle naming for a language variant. The class holds no
 * state beyond the static table and adds no behaviour beyond getContents.
 */
public class HttpMessageBundle_nl extends LogMessageBundle implements HttpMessageIDs {
  /**
   * Each row is a two-element array: the key string at index 0 and the Dutch text at index 1. The
   * same 23 keys appear in the sibling bundles, listed out of numeric order (00005 first, 00001
   * tenth). Key 00004 takes three arguments, so logging it with "shop", "default" and "detail"
   * reads "...webapplicatie shop, gedefinieerd in website default. detail".
   */
  private static final Object[][] CONTENTS = {
    { "J2EE HTTP-00005", "Er is een interne serverfout opgetreden tijdens het verwerken van HTTP-aanvraag van {0}."
    }, { "J2EE HTTP-00002", "Er is een interne fout opgetreden tijdens het vastleggen van HTTP-respons."
    }, { "J2EE HTTP-00006", "Interne fout in HTTP-server"
    }, { "J2EE HTTP-00007", "Er is een interne fout opgetreden bij het instantiëren van de standaardwebapplicatie voor site {0}."
    }, { "J2EE HTTP-00003", "Er is een interne fout opgetreden tijdens het instantiëren van een webapplicatie. {0}"
    }, { "J2EE HTTP-00004", "Er is een interne fout opgetreden tijdens het instantiëren van webapplicatie {0}, gedefinieerd in website {1}. {2}"
    }, { "J2EE HTTP-00008", "Er is een fout opgetreden tijdens het bijwerken van de configuratie van site {0}."
    }, { "J2EE HTTP-00009", "Er is een fout opgetreden tijdens het opbouwen van de TLD-cache voor een applicatie {0}."
    }, { "J2EE HTTP-00020", "Aanvraag voor wijziging van koptekst is afgewezen omdat de instelmethode is aangeroepen vanuit een INCLUDE-servlet. Dit is beperkt door SRV.8.3 van servletspecificatie 2.4. : {0}"
    }, { "J2EE HTTP-00001", "Er is een uitzondering opgetreden."
    }, { "J2EE HTTP-00010", "Er is een interne fout opgetreden tijdens het starten van website {0}. Controleer de gegevens in bestand {1}."
    }, { "J2EE HTTP-00011", "Listener van HTTP-server is geïnitialiseerd op poort {0}."
    }, { "J2EE HTTP-00012", "Website {0} wordt gestart."
    }, { "J2EE HTTP-00013", "Website {0} is gestart."
    }, { "J2EE HTTP-00014", "Webapplicatie {0} wordt gestart."
    }, { "J2EE HTTP-00015", "Webapplicatie {0} is gestart."
    }, { "J2EE HTTP-10001", "Wegens {0} kan er geen beveiligde HTTP-listener worden aangemaakt."
    }, { "J2EE HTTP-00016", "Opschonen van verlopen objecten is mislukt omdat SQLException optreedt tijdens uitvoering van SQL-statement. Applicatie: {0} gegevensbron: {1}"
    }, { "J2EE HTTP-00017", "Afsluiten van SQL-statement is mislukt wegens SQLException tijdens het opschonen van verlopen objecten in de databasesessietabel. Applicatie: {0} gegevensbron: {1}"
    }, { "J2EE HTTP-00018", "Sluiten van databaseverbinding is mislukt wegens SQLException tijdens het opschonen van verlopen objecten in de databasesessietabel. Applicatie: {0} gegevensbron: {1}"
    }, { "J2EE HTTP-00019", "Opzoeken van gegevensbronobject is mislukt wegens NameNotFoundException tijdens het opschonen van verlopen objecten in de databasesessietabel. Applicatie: {0} gegevensbron: {1}"
    }, { "J2EE HTTP-00021", "Het instellen van een inhoudtype voor aanvraagpad {0} is mislukt."
    }, { "J2EE HTTP-00022 ", "Het instellen van een volledig inhoudtype, {0}, voor aanvraagpad {1} is mislukt."
    }  
  };

  /**
   * Returns the static array itself rather than a copy, so every call shares one table and callers
   * must not change its rows.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
