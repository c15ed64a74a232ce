/*
 * Spanish table for the five JCA transaction-recovery messages, chosen through the _es suffix
 * under ResourceBundle locale naming.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCATransactionMessageBundle_es extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * The IDs and placeholders mirror the default table; only the text after each ID changes, so
	 * an edit here must leave the braces alone.
	 */
	private static final Object[][] contents = { { "J2EE JCA-05001", "Recuperación de transacciones de JCA llamada con oc4jUserInfo: {0}" }, { "J2EE JCA-05002", "Recuperación de transacciones de JCA llamada con el argumento no válido {0}. El error es {1}" }, { "J2EE JCA-05003", "No se ha podido obtener ningún recurso XA para {0}" }, { "J2EE JCA-05004", "Fallo de recuperación de 2PC para {0}" }, { "J2EE JCA-05005", "ResourceException de ProtocolErrorNotification {0}" } };

	protected Object[][] getContents() {
		return contents;
	}
}
