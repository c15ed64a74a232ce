package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Messages resource bundle for RMI (Norwegian)
 *
 * @see <code>RMIMessageBundle</code>
 */
 public class RMIMessageBundle_no extends LogMessageBundle implements RMIMessageIDs {
     /**
      * The contents of the message bundle.
      *
      * {@codenotranslate} Do not translate the parameter identifiers (e.g. {0}) in the message text
      */
     private static final Object [][] CONTENTS = {
        { "J2EE RMI-00001", "Oppdaget unntak som frigir objektet n\u00e5r tilkoblingen er p\u00e5 vei ned: {0}" },
        { "J2EE RMI-00002", "Feil ved start av ORMI-tjeneren {0} port {1}: {2}" },
        { "J2EE RMI-00003", "Ugyldig navn eller passord for {0} ({1}). Autentiseringen mislyktes." },
        { "J2EE RMI-00004", "Ugyldig navn eller passord for {0} ({1}). Autentiseringen mislyktes." },
        { "J2EE RMI-00005", "P\u00e5loggingstillatelse er ikke gitt for {0} ({1})" },
        { "J2EE RMI-00006", "Kan ikke binde {0} med verdien {1}: {2}" },
        { "J2EE RMI-00007", "{0}, {1}" },
        { "J2EE RMI-00008", "{0}" },
        { "J2EE RMI-00009", "Unntak returnert av ekstern tjener: {0}" },

        { "J2EE RMI-01001", "Sender en tunnelert RMI-foresp\u00f8rsel til {0}" },
        { "J2EE RMI-01002", "Sender en tunnelert RMI-foresp\u00f8rsel til {0}\n{1}" },

        { "J2EE RMI-01003", "Mottok tunnelert RMI-svar fra {0}" },
        { "J2EE RMI-01004", "Mottok tunnelert RMI-svar fra {0}\n{1}" },
        { "J2EE RMI-01005", "Sender tunnelert RMI-autorisasjon: {0}" },
        { "J2EE RMI-01006", "Kunne ikke sette opp engangsp\u00e5loggingskonfigurasjon for tunnelering: {0}" },
    };

     /**
      * @return the contents of the message bundle
      */
    protected Object[][] getContents() {
        // No pattern here contains a single quote, so no doubling is needed, and row 00006 shows
        // {1} bare. Rows 01002 and 01004 place {1} after a \n, so the second argument prints on
        // its own line. Each call returns the same static array.
        return CONTENTS;
    }
}
