/*
 * Holds Norwegian wording for the same HTTP server log messages, keyed by the shared message IDs
 * and returned to the LogMessageBundle superclass from getContents. The class keeps no other
 * state.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Only the locale suffix and the table differ from the other HttpMessageBundle classes. Adding a
 * message therefore means adding the same key, with matching placeholders, to every one of them.
 */
public class HttpMessageBundle_no extends LogMessageBundle implements HttpMessageIDs {
  /**
   * Each row holds the key at index 0 and the text at index 1. Placeholders keep the numbering of
   * the other tables: 00010 expects a site name in {0} and a file name in {1}. With "default" and
   * "site.xml" it reads "...starte Web-området default. Kontroller oppføringene i filen site.xml".
   */
  private static final Object[][] CONTENTS = {
    { "J2EE HTTP-00005", "Intern tjenerfeil under betjening av HTTP-forespørsel av {0}"
    }, { "J2EE HTTP-00002", "Intern feil ved bekreftelse av HTTP-svar"
    }, { "J2EE HTTP-00006", "Intern feil i HttpServer"
    }, { "J2EE HTTP-00007", "Intern feil forårsaket ved forsøk på å opprette standard Web-applikasjon for området: {0}"
    }, { "J2EE HTTP-00003", "Intern feil forårsaket ved forsøk på å opprette Web-applikasjonen. {0}"
    }, { "J2EE HTTP-00004", "Intern feil forårsaket ved forsøk på å opprette Web-applikasjonen {0} som er definert i Web-området {1}. {2}"
    }, { "J2EE HTTP-00008", "Feil ved oppdatering av konfigurasjon for området {0}"
    }, { "J2EE HTTP-00009", "Feil ved bygging av tldcache for applikasjonen {0}"
    }, { "J2EE HTTP-00020", "Forespørsel om endring av hode ble avvist fordi angivermetoden ble kalt fra en inkludert servlet. Den er begrenset av SRV.8.3 i Servlet-spesifikasjon 2.4. : {0}"
    }, { "J2EE HTTP-00001", "Fant unntak"
    }, { "J2EE HTTP-00010", "Intern feil forårsaket ved forsøk på å starte Web-området {0}. Kontroller oppføringene i filen {1}"
    }, { "J2EE HTTP-00011", "Http-tjenerlytter initialisert på porten {0}"
    }, { "J2EE HTTP-00012", "Starter Web-området {0}"
    }, { "J2EE HTTP-00013", "Web-området {0} er startet"
    }, { "J2EE HTTP-00014", "Starter Web-applikasjonen {0}"
    }, { "J2EE HTTP-00015", "Web-applikasjonen {0} er startet"
    }, { "J2EE HTTP-10001", "Kan ikke opprette sikker HTTP-lytter på grunn av {0}"
    }, { "J2EE HTTP-00016", "Kan ikke rydde opp i utløpte objekter fordi det oppstod et SQLException ved utføring av SQL-setningen. Applikasjon: {0}, datakilde: {1}"
    }, { "J2EE HTTP-00017", "Kan ikke lukke SQL-setningen på grunn av SQLException ved opprydding i utløpte objekter i databaseøkttabellen. Applikasjon: {0}, datakilde: {1}"
    }, { "J2EE HTTP-00018", "Kan ikke lukke databasetilkoblingen på grunn av SQLException ved oppryddig i utløpte objekter i databaseøkttabellen. Applikasjon: {0}, datakilde: {1}"
    }, { "J2EE HTTP-00019", "Kan ikke slå opp et datakildeobjekt på grunn av NameNotFoundException ved opprydding i utløpte objekter i databaseøkttabellen. Applikasjon: {0}, datakilde: {1}"
    }, { "J2EE HTTP-00021", "Applikasjonen kan ikke angi en innholdstype for forespørselsbanen {0}."
    }, { "J2EE HTTP-00022 ", "Applikasjonen kan ikke angi en fullstendig innholdstype, {0}, for forespørselsbanen {1}."
    }  
  };

  /**
   * Hands out the single static table on each call, not a copy, so its contents must be treated as
   * read-only.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
