/*
 * Default table of the JCA transaction-recovery log messages, keyed by the IDs J2EE JCA-05001 to
 * JCA-05005, and handed to LogMessageBundle through getContents.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCATransactionMessageBundle extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * Each row pairs a message ID with a pattern whose {0} and {1} are filled from the logging
	 * call's arguments; every locale table shown uses the same five IDs.
	 */
	private static final Object[][] contents = { { "J2EE JCA-05001", "JCA Transaction recovery invoked with oc4jUserInfo: {0}" }, { "J2EE JCA-05002", "JCA Transaction recovery invoked with invalid argument {0}. Error is {1}" }, { "J2EE JCA-05003", "Could not get XAResource for {0}" }, { "J2EE JCA-05004", "2PC recovery failed for {0}" }, { "J2EE JCA-05005", "ResourceException from ProtocolErrorNotification {0}" } };

	protected Object[][] getContents() {
		return contents;
	}
}
