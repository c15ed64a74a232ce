package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Messages resource bundle for RMI (Polish)
 *
 * @see <code>RMIMessageBundle</code>
 */
 public class RMIMessageBundle_pl extends LogMessageBundle implements RMIMessageIDs {
     /**
      * The contents of the message bundle.
      *
      * {@codenotranslate} Do not translate the parameter identifiers (e.g. {0}) in the message text
      */
     private static final Object [][] CONTENTS = {
        { "J2EE RMI-00001", "Wychwycono wyj\u0105tek podczas zwalniania obiektu przy zamykaniu po\u0142\u0105czenia: {0}" },
        { "J2EE RMI-00002", "B\u0142\u0105d podczas uruchamiania serwera ORMI {0}, port {1}: {2}" },
        { "J2EE RMI-00003", "Niepoprawna nazwa lub has\u0142o u\u017cytkownika dla {0} ({1}). Niepowodzenie identyfikacji." },
        { "J2EE RMI-00004", "Niepoprawna nazwa lub has\u0142o u\u017cytkownika dla {0} ({1}). Niepowodzenie identyfikacji." },
        { "J2EE RMI-00005", "Nie zezwolono na zalogowanie: {0} ({1})" },
        { "J2EE RMI-00006", "Nie mo\u017cna powi\u0105za\u0107 {0} o warto\u015bci \"{1}\": {2}" },
        { "J2EE RMI-00007", "{0}, {1}" },
        { "J2EE RMI-00008", "{0}" },
        { "J2EE RMI-00009", "Wyj\u0105tek zwr\u00f3cony przez serwer odleg\u0142y: {0}" },

        { "J2EE RMI-01001", "Wysy\u0142anie tunelowanego \u017c\u0105dania RMI do {0}" },
        { "J2EE RMI-01002", "Wysy\u0142anie tunelowanego \u017c\u0105dania RMI do {0}\n{1}" },

        { "J2EE RMI-01003", "Otrzymano tunelowan\u0105 odpowied\u017a RMI z {0}" },
        { "J2EE RMI-01004", "Otrzymano tunelowan\u0105 odpowied\u017a RMI z {0}\n{1}" },
        { "J2EE RMI-01005", "Wysy\u0142anie tunelowanej autoryzacji RMI: {0}" },
        { "J2EE RMI-01006", "Nie mo\u017cna ustanowi\u0107 konfiguracji SSL dla tunelowania: {0}" },
    };

     /**
      * @return the contents of the message bundle
      */
    protected Object[][] getContents() {
        // Row 00006 wraps {1} in \" escapes. A double quote has no special meaning in the pattern,
        // so it needs only Java string escaping, whereas a single quote would have to be doubled.
        // The same static array is returned on every call.
        return CONTENTS;
    }
}
