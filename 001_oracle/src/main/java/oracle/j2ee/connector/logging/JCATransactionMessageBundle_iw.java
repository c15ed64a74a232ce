/*
 * Hebrew table for the five JCA transaction-recovery messages, under the older iw language code
 * that Java locales use.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCATransactionMessageBundle_iw extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * The right-to-left text embeds left-to-right names and {0}/{1} slots, which are kept the same
	 * as in the default table.
	 */
	private static final Object[][] contents = { { "J2EE JCA-05001", "הופעל שחזור תנועת JCA עם oc4jUserInfo: {0}" }, { "J2EE JCA-05002", "הופעל שחזור תנועת JCA עם ארגומנט לא תקף {0}. השגיאה היא {1}" }, { "J2EE JCA-05003", "לא הובא XAResource עבור {0}" }, { "J2EE JCA-05004", "נכשל שחזור 2PC עבור {0}" }, { "J2EE JCA-05005", "ResourceException מתוך ProtocolErrorNotification {0}" } };

	protected Object[][] getContents() {
		return contents;
	}
}
