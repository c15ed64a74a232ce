/*
 * Czech table for the five JCA transaction-recovery messages, selected by the _cs suffix in
 * ResourceBundle locale naming.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCATransactionMessageBundle_cs extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * The IDs must stay identical to the default table's, or a lookup by message ID finds no Czech
	 * text for that entry.
	 */
	private static final Object[][] contents = { { "J2EE JCA-05001", "Bylo vyvoláno obnovení transakce JCA s oc4jUserInfo: {0}" }, { "J2EE JCA-05002", "Bylo vyvoláno obnovení transakce JCA s neplatným argumentem {0}. Chyba je {1}" }, { "J2EE JCA-05003", "Nelze získat XAResource pro {0}" }, { "J2EE JCA-05004", "Obnovení 2PC selhalo pro {0}" }, { "J2EE JCA-05005", "ResourceException v rámci ProtocolErrorNotification {0}" } };

	protected Object[][] getContents() {
		return contents;
	}
}
