/*
 * Finnish table for the five JCA transaction-recovery messages, chosen through the _fi suffix
 * under ResourceBundle locale naming.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCATransactionMessageBundle_fi extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * Word order differs from English, so in 05003 {0} opens the sentence; placeholders are
	 * matched by number, not by position, so this is allowed.
	 */
	private static final Object[][] contents = { { "J2EE JCA-05001", "JCA-tapahtuman palautus kutsuttu oc4jUserInfo-tiedoilla: {0}" }, { "J2EE JCA-05002", "Tapahtuman palautus kutsuttu virheellisellä argumentilla {0}. Virhe: {1}" }, { "J2EE JCA-05003", "Kohteelle {0} ei voi hakea kohdetta XAResource" }, { "J2EE JCA-05004", "2PC-palautus ei onnistunut kohteelle {0}" }, { "J2EE JCA-05005", "ProtocolErrorNotification-virheilmoituksen ResourceException-poikkeus  {0}" } };

	protected Object[][] getContents() {
		return contents;
	}
}
