/*
 * Swedish table for the five JCA transaction-recovery messages, chosen through the _sv suffix
 * under ResourceBundle locale naming.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCATransactionMessageBundle_sv extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * The rows keep the same order and IDs as the default table; lookup goes by ID, so the order
	 * is for readability only.
	 */
	private static final Object[][] contents = { { "J2EE JCA-05001", "Återskapande av JCA-transaktionen anropades med oc4jUserInfo: {0}" }, { "J2EE JCA-05002", "Återskapande av JCA-transaktionen anropades med ett ogiltigt argument {0}. Felet är {1}" }, { "J2EE JCA-05003", "Kunde inte hämta XAResource för {0}" }, { "J2EE JCA-05004", "2PC-återställning utfördes inte för {0}" }, { "J2EE JCA-05005", "ResourceException från ProtocolErrorNotification {0}" } };

	protected Object[][] getContents() {
		return contents;
	}
}
