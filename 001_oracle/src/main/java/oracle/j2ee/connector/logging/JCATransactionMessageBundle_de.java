/*
 * German table for the five JCA transaction-recovery messages, chosen through the _de suffix under
 * ResourceBundle locale naming.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCATransactionMessageBundle_de extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * The 05002 text keeps both {0} and {1}; dropping either would silently leave out the argument
	 * or the error that the caller passes.
	 */
	private static final Object[][] contents = { { "J2EE JCA-05001", "Recovery der JCA-Transaktion mit oc4jUserInfo aufgerufen: {0}" }, { "J2EE JCA-05002", "Recovery der JCA-Transaktion mit ungültigem Argument {0} aufgerufen. Fehler: {1}" }, { "J2EE JCA-05003", "Abrufen von XAResource für {0} nicht möglich" }, { "J2EE JCA-05004", "2PC-Recovery für {0} nicht erfolgreich" }, { "J2EE JCA-05005", "ResourceException von ProtocolErrorNotification {0}" } };

	protected Object[][] getContents() {
		return contents;
	}
}
