package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Messages resource bundle for RMI (Hebrew)
 *
 * @see <code>RMIMessageBundle</code>
 */
 public class RMIMessageBundle_iw extends LogMessageBundle implements RMIMessageIDs {
     /**
      * The contents of the message bundle.
      *
      * {@codenotranslate} Do not translate the parameter identifiers (e.g. {0}) in the message text
      */
     private static final Object [][] CONTENTS = {
        { "J2EE RMI-00001", "\u05e0\u05ea\u05d2\u05dc\u05d4 \u05d7\u05e8\u05d9\u05d2 \u05d1\u05e9\u05d7\u05e8\u05d5\u05e8 \u05d4\u05d0\u05d5\u05d1\u05d9\u05d9\u05e7\u05d8 \u05d1\u05e2\u05ea \u05d4\u05e9\u05d1\u05ea\u05ea \u05d4\u05d7\u05d9\u05d1\u05d5\u05e8: {0}" },
        { "J2EE RMI-00002", "\u05e9\u05d2\u05d9\u05d0\u05d4 \u05d1\u05d4\u05e4\u05e2\u05dc\u05ea \u05e9\u05e8\u05ea ORMI {0} \u05d9\u05e6\u05d9\u05d0\u05d4 {1}: {2}" },
        { "J2EE RMI-00003", "\u05e9\u05dd \u05de\u05e9\u05ea\u05de\u05e9 \u05d0\u05d5 \u05e1\u05d9\u05e1\u05de\u05d4 \u05d1\u05dc\u05ea\u05d9 \u05ea\u05e7\u05e4\u05d9\u05dd \u05e2\u05d1\u05d5\u05e8 {0} ({1}). \u05e0\u05db\u05e9\u05dc \u05d0\u05d9\u05de\u05d5\u05ea \u05de\u05e9\u05ea\u05de\u05e9." },
        { "J2EE RMI-00004", "\u05e9\u05dd \u05de\u05e9\u05ea\u05de\u05e9 \u05d0\u05d5 \u05e1\u05d9\u05e1\u05de\u05d4 \u05d1\u05dc\u05ea\u05d9 \u05ea\u05e7\u05e4\u05d9\u05dd \u05e2\u05d1\u05d5\u05e8 {0} ({1}). \u05e0\u05db\u05e9\u05dc \u05d0\u05d9\u05de\u05d5\u05ea \u05de\u05e9\u05ea\u05de\u05e9." },
        { "J2EE RMI-00005", "\u05dc\u05d0 \u05d4\u05d5\u05e2\u05e0\u05e7\u05d4 \u05d4\u05e8\u05e9\u05d0\u05ea \u05d4\u05ea\u05d7\u05d1\u05e8\u05d5\u05ea \u05e2\u05d1\u05d5\u05e8 {0} ({1})" },
        { "J2EE RMI-00006", "\u05d0\u05d9\u05df \u05d0\u05e4\u05e9\u05e8\u05d5\u05ea \u05dc\u05db\u05e8\u05d5\u05da \u05d0\u05ea {0} \u05e2\u05dd \u05e2\u05e8\u05da ''{1}'': {2}" },
        { "J2EE RMI-00007", "{0}, {1}" },
        { "J2EE RMI-00008", "{0}" },
        { "J2EE RMI-00009", "\u05d4\u05d5\u05d7\u05d6\u05e8 \u05d7\u05e8\u05d9\u05d2 \u05de\u05d4\u05e9\u05e8\u05ea \u05d4\u05de\u05e8\u05d5\u05d7\u05e7: {0}" },

        { "J2EE RMI-01001", "\u05e9\u05d5\u05dc\u05d7 \u05d1\u05e7\u05e9\u05ea RMI \u05e2\u05dd tunneling \u05d0\u05dc {0}" },
        { "J2EE RMI-01002", "\u05e9\u05d5\u05dc\u05d7 \u05d1\u05e7\u05e9\u05ea RMI \u05e2\u05dd tunneling \u05d0\u05dc {0}\n{1}" },

        { "J2EE RMI-01003", "\u05d4\u05ea\u05e7\u05d1\u05dc\u05d4 \u05ea\u05e9\u05d5\u05d1\u05ea RMI \u05e2\u05dd tunneling \u05de-{0}" },
        { "J2EE RMI-01004", "\u05d4\u05ea\u05e7\u05d1\u05dc\u05d4 \u05ea\u05e9\u05d5\u05d1\u05ea RMI \u05e2\u05dd tunneling \u05de-{0}\n{1}" },
        { "J2EE RMI-01005", "\u05e9\u05d5\u05dc\u05d7 \u05d4\u05e8\u05e9\u05d0\u05ea RMI \u05e2\u05dd tunneling: {0}" },
        { "J2EE RMI-01006", "\u05d0\u05d9 \u05d0\u05e4\u05e9\u05e8 \u05dc\u05d4\u05d2\u05d3\u05d9\u05e8 \u05ea\u05e6\u05d5\u05e8\u05ea SSL \u05e2\u05d1\u05d5\u05e8 tunneling: {0}" },
    };

     /**
      * @return the contents of the message bundle
      */
    protected Object[][] getContents() {
        // Rows 00007 and 00008 are the bare patterns "{0}, {1}" and "{0}", so those messages show
        // only what the caller passes in. The doubled quotes around {1} in row 00006 follow the
        // same quoting rule as the other bundles, so the slot is still replaced. The same static
        // array is returned on every call.
        return CONTENTS;
    }
}
