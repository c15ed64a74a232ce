/*
 * Italian table for the five JCA transaction-recovery messages, chosen through the _it suffix
 * under ResourceBundle locale naming.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCATransactionMessageBundle_it extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * The IDs must match the default table exactly, including the space after J2EE, or this
	 * locale's entry will not be found.
	 */
	private static final Object[][] contents = { { "J2EE JCA-05001", "Richiamato recupero della transazione JCA con oc4jUserInfo: {0}" }, { "J2EE JCA-05002", "Richiamato recupero della transazione JCA con argomento {0} non valido. Errore {1}" }, { "J2EE JCA-05003", "Impossibile ottenere XAResource per {0}" }, { "J2EE JCA-05004", "Recupero 2PC non riuscito per {0}" }, { "J2EE JCA-05005", "ResourceException da ProtocolErrorNotification {0}" } };

	protected Object[][] getContents() {
		return contents;
	}
}
