/*
 * Hungarian table for the five JCA transaction-recovery messages, chosen through the _hu suffix
 * under ResourceBundle locale naming.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCATransactionMessageBundle_hu extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * In 05005 the {0} comes before ProtocolErrorNotification, unlike the default table; numbered
	 * placeholders let each language move the argument wherever it reads naturally.
	 */
	private static final Object[][] contents = { { "J2EE JCA-05001", "JCA-tranzakció helyreállításának meghívása a következő oc4jUserInfo használatával: {0}" }, { "J2EE JCA-05002", "JCA-tranzakció helyreállításának meghívása a következő érvénytelen argumantummal: {0}. Hiba: {1}" }, { "J2EE JCA-05003", "Nem olvasható be az XAResource a(z) {0} számára" }, { "J2EE JCA-05004", "A 2PC helyreállítása {0} esetén nem sikerült" }, { "J2EE JCA-05005", "ResourceException a következőből: {0} ProtocolErrorNotification" } };

	protected Object[][] getContents() {
		return contents;
	}
}
