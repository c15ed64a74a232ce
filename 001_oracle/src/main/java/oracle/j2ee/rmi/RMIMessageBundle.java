/*
 * Maps each "J2EE RMI-" message key to its English text with numbered placeholders. getContents
 * hands this table to LogMessageBundle. Keys in the 00001 to 00009 range cover errors, and keys in
 * the 01001 to 01006 range cover tunneled request and reply messages. Translated bundles use the
 * same keys.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class RMIMessageBundle extends LogMessageBundle implements RMIMessageIDs {
    /**
     * Each row is a key and a text pair. The {n} placeholders take the caller's arguments in
     * order. If MessageFormat fills them, the doubled quotes in RMI-00006 give one literal quote
     * around {1}. Keys 00003 and 00004 have the same text.
     */
    private static final Object[][] CONTENTS = {
            {"J2EE RMI-00001",
             "Caught exception releasing the object when the connection is going down: {0}"},

            {"J2EE RMI-00002",
             "Error starting ORMI server {0} port {1}: {2}"},
            {"J2EE RMI-00003",
             "Invalid username or password for {0} ({1}). Authentication failed."},

            {"J2EE RMI-00004",
             "Invalid username or password for {0} ({1}). Authentication failed."},

            {"J2EE RMI-00005",
             "Login permission not granted for {0} ({1})"},

            {"J2EE RMI-00006",
             "Unable to bind {0} with value ''{1}'': {2}"},

            {"J2EE RMI-00007",
             "{0}, {1}"},

            {"J2EE RMI-00008",
             "{0}"},

            {"J2EE RMI-00009",
             "Exception returned by remote server: {0}"},

            {"J2EE RMI-01001",
             "Sending a tunneled RMI request to {0}"},

            {"J2EE RMI-01002",
             "Sending a tunneled RMI request to {0}\n{1}"},

            {"J2EE RMI-01003",
             "Received tunneled RMI reply from {0}"},

            {"J2EE RMI-01004",
             "Received tunneled RMI reply from {0}\n{1}"},

            {"J2EE RMI-01005",
             "Sending tunneled RMI authorization: {0}"},

            {"J2EE RMI-01006",
             "Unable to set up SSL Config for tunneling: {0}"}};

    /**
     * Returns the shared static array itself, so every instance and every call sees the same rows.
     */
    protected Object[][] getContents() {
        return CONTENTS;
    }
}
