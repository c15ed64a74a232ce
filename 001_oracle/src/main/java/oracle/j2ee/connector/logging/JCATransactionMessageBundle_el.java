/*
 * Greek table for the five JCA transaction-recovery messages, chosen through the _el suffix under
 * ResourceBundle locale naming.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCATransactionMessageBundle_el extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * Unlike most of the tables, the patterns wrap {0} in double quotes, and 05005 puts it after
	 * an equals sign, so the logged output differs in punctuation.
	 */
	private static final Object[][] contents = { { "J2EE JCA-05001", "Κλήση ανάκτησης συναλλαγών JCA με oc4jUserInfo: {0}" }, { "J2EE JCA-05002", "Κλήση ανάκτησης συναλλαγών JCA με μη αποδεκτό όρισμα \"{0}\". Προέκυψε το εξής σφάλμα: {1}" }, { "J2EE JCA-05003", "Δεν ήταν δυνατή η λήψη XAResource για \"{0}\"" }, { "J2EE JCA-05004", "Η ανάκτηση 2PC απέτυχε για \"{0}\"" }, { "J2EE JCA-05005", "Παρουσιάστηκε εξαίρεση τύπου \"ResourceException\" από ProtocolErrorNotification={0}" } };

	protected Object[][] getContents() {
		return contents;
	}
}
