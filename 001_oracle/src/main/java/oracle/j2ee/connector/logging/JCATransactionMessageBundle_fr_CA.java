/*
 * French table for Canada, under the _fr_CA suffix; its rows match the _fr table exactly,
 * including the doubled apostrophes.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCATransactionMessageBundle_fr_CA extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * Because this copies the _fr table, edits to French text have to be made in both, and each
	 * apostrophe must stay doubled.
	 */
	private static final Object[][] contents = { { "J2EE JCA-05001", "Récupération de transaction JCA appelée avec oc4jUserInfo : {0}" }, { "J2EE JCA-05002", "Récupération de transaction JCA appelée avec l''argument non valide {0}. Erreur : {1}" }, { "J2EE JCA-05003", "Impossible d''obtenir XAResource pour {0}" }, { "J2EE JCA-05004", "Echec de la récupération 2PC pour {0}" }, { "J2EE JCA-05005", "ResourceException à partir de ProtocolErrorNotification {0}" } };

	protected Object[][] getContents() {
		return contents;
	}
}
