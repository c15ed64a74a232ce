/*
 * Danish table for the five JCA transaction-recovery messages, picked by the _da suffix under
 * ResourceBundle locale naming.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCATransactionMessageBundle_da extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * Only the text is translated: the IDs and the {0}/{1} slots match the default table, so one
	 * call works for every locale.
	 */
	private static final Object[][] contents = { { "J2EE JCA-05001", "Retablering af JCA-transaktion kaldt med oc4jUserInfo: {0}" }, { "J2EE JCA-05002", "Retablering af JCA-transaktion kaldt med ugyldigt argument {0}. Fejlen er {1}" }, { "J2EE JCA-05003", "Kunne ikke hente XAResource for {0}" }, { "J2EE JCA-05004", "2PC-retablering fejlede for {0}" }, { "J2EE JCA-05005", "ResourceException fra ProtocolErrorNotification {0}" } };

	protected Object[][] getContents() {
		return contents;
	}
}
