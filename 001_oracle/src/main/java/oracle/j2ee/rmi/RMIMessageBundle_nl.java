/*
 * Holds the Dutch texts of the RMI log messages as a static table of fifteen rows, returned by
 * getContents. The keys run from "J2EE RMI-00001" to "J2EE RMI-00009" and from "J2EE RMI-01001" to
 * "J2EE RMI-01006", with the same {n} slots as the other bundles. For example, row 00002 fills {0}
 * with a server, {1} with a port and {2} with a detail text.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Messages resource bundle for RMI (Dutch)
 *
 * @see <code>RMIMessageBundle</code>
 */
 public class RMIMessageBundle_nl extends LogMessageBundle implements RMIMessageIDs {
     /**
      * The contents of the message bundle.
      *
      * {@codenotranslate} Do not translate the parameter identifiers (e.g. {0}) in the message text
      */
     private static final Object [][] CONTENTS = {
        { "J2EE RMI-00001", "Er is een uitzondering opgetreden bij het vrijgeven van het object terwijl de verbinding werd verbroken: {0}" },
        { "J2EE RMI-00002", "Er is een fout opgetreden bij het starten van ORMI-server {0}, poort {1}: {2}" },
        { "J2EE RMI-00003", "Ongeldige gebruikersnaam of ongeldig wachtwoord voor {0} ({1}). Verificatie is mislukt." },
        { "J2EE RMI-00004", "Ongeldige gebruikersnaam of ongeldig wachtwoord voor {0} ({1}). Verificatie is mislukt." },
        { "J2EE RMI-00005", "Inlogrechten zijn niet toegekend aan {0} ({1})." },
        { "J2EE RMI-00006", "{0} kan niet worden gebonden met waarde {1}: {2}" },
        { "J2EE RMI-00007", "{0}, {1}" },
        { "J2EE RMI-00008", "{0}" },
        { "J2EE RMI-00009", "Er is een uitzondering geretourneerd door de externe server: {0}" },

        { "J2EE RMI-01001", "RMI-aanvraag wordt via tunnel verstuurd aan {0}." },
        { "J2EE RMI-01002", "RMI-aanvraag wordt via tunnel verstuurd aan {0}.\n{1}" },

        { "J2EE RMI-01003", "RMI-antwoord is via tunnel ontvangen van {0}." },
        { "J2EE RMI-01004", "RMI-antwoord is via tunnel ontvangen van {0}.\n{1}" },
        { "J2EE RMI-01005", "RMI-autorisatie wordt via tunnel verstuurd: {0}" },
        { "J2EE RMI-01006", "SSL-configuratie voor tunneling kan niet worden ingesteld: {0}" },
    };

     /**
      * @return the contents of the message bundle
      */
    protected Object[][] getContents() {
        // No Dutch pattern contains a single quote, so nothing needs doubling, unlike the Italian
        // bundle. Row 00006 therefore shows {1} bare. Rows 01002 and 01004 append {1} after a \n,
        // placing the second argument on its own line. The same static array comes back on every
        // call.
        return CONTENTS;
    }
}
