package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Messages resource bundle for RMI (Korean)
 *
 * @see <code>RMIMessageBundle</code>
 */
 public class RMIMessageBundle_ko extends LogMessageBundle implements RMIMessageIDs {
     /**
      * The contents of the message bundle.
      *
      * {@codenotranslate} Do not translate the parameter identifiers (e.g. {0}) in the message text
      */
     private static final Object [][] CONTENTS = {
        { "J2EE RMI-00001", "\uc811\uc18d\uc744 \uc885\ub8cc\ud558\ub294 \uc911 \uac1d\uccb4\ub97c \ud574\uc81c\ud560 \ub54c \uc608\uc678 \uc0ac\ud56d \ubc1c\uc0dd: {0}" },
        { "J2EE RMI-00002", "ORMI \uc11c\ubc84 {0} \ud3ec\ud2b8 {1}\uc744(\ub97c) \uc2dc\uc791\ud558\ub294 \uc911 \uc624\ub958 \ubc1c\uc0dd: {2}" },
        { "J2EE RMI-00003", "{0}({1})\uc5d0 \ub300\ud55c \uc0ac\uc6a9\uc790 \uc774\ub984 \ub610\ub294 \ube44\ubc00\ubc88\ud638\uac00 \ubd80\uc801\ud569\ud569\ub2c8\ub2e4. \uc778\uc99d\uc744 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4." },
        { "J2EE RMI-00004", "{0}({1})\uc5d0 \ub300\ud55c \uc0ac\uc6a9\uc790 \uc774\ub984 \ub610\ub294 \ube44\ubc00\ubc88\ud638\uac00 \ubd80\uc801\ud569\ud569\ub2c8\ub2e4. \uc778\uc99d\uc744 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4." },
        { "J2EE RMI-00005", "{0}({1})\uc5d0 \ub300\ud55c \ub85c\uadf8\uc778 \uad8c\ud55c\uc774 \ubd80\uc5ec\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4." },
        { "J2EE RMI-00006", "{0}\uc744(\ub97c) ''{1}'' \uac12\uacfc \ubc14\uc778\ub4dc\ud560 \uc218 \uc5c6\uc74c: {2}" },
        { "J2EE RMI-00007", "{0}, {1}" },
        { "J2EE RMI-00008", "{0}" },
        { "J2EE RMI-00009", "\uc6d0\uaca9 \uc11c\ubc84\uc5d0\uc11c \uc608\uc678 \uc0ac\ud56d\uc744 \ubc18\ud658\ud568: {0}" },

        { "J2EE RMI-01001", "\ud130\ub110\ub9c1\ub41c RMI \uc694\uccad\uc744 {0}\uc5d0 \uc804\uc1a1\ud558\ub294 \uc911" },
        { "J2EE RMI-01002", "\ud130\ub110\ub9c1\ub41c RMI \uc694\uccad\uc744 {0}\uc5d0 \uc804\uc1a1\ud558\ub294 \uc911\n{1}" },

        { "J2EE RMI-01003", "{0}\uc5d0\uc11c \ud130\ub110\ub9c1\ub41c RMI \uc751\ub2f5\uc744 \uc218\uc2e0\ud588\uc2b5\ub2c8\ub2e4." },
        { "J2EE RMI-01004", "{0}\uc5d0\uc11c \ud130\ub110\ub9c1\ub41c RMI \uc751\ub2f5\uc744 \uc218\uc2e0\ud588\uc2b5\ub2c8\ub2e4.\n{1}" },
        { "J2EE RMI-01005", "\ud130\ub110\ub9c1\ub41c RMI \uad8c\ud55c \ubd80\uc5ec\ub97c \uc804\uc1a1\ud558\ub294 \uc911: {0}" },
        { "J2EE RMI-01006", "\ud130\ub110\ub9c1\uc5d0 \ub300\ud574 SSL \uad6c\uc131\uc744 \uc124\uc815\ud560 \uc218 \uc5c6\uc74c: {0}" },
    };

     /**
      * @return the contents of the message bundle
      */
    protected Object[][] getContents() {
        // Rows 00003 and 00004 hold identical text, as they do in every bundle shown, so the two
        // keys print the same message. Rows 00003, 00004 and 00005 put "{0}({1})" side by side,
        // and row 00006 quotes {1} with doubled single quotes. The one static array is returned on
        // every call.
        return CONTENTS;
    }
}
