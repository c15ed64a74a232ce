/*
 * Japanese table for the five JCA transaction-recovery messages, chosen through the _ja suffix
 * under ResourceBundle locale naming.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCATransactionMessageBundle_ja extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * Placeholders sit mid-sentence here, for example {0} first in 05003, which works because each
	 * is bound by its number.
	 */
	private static final Object[][] contents = { { "J2EE JCA-05001", "oc4jUserInfoで起動されたJCAトランザクション・リカバリ: {0}" }, { "J2EE JCA-05002", "無効な引数{0}で起動されたJCAトランザクション・リカバリ。エラーは{1}です" }, { "J2EE JCA-05003", "{0}のXAResourceを取得できませんでした" }, { "J2EE JCA-05004", "{0}のため2PCリカバリに失敗しました" }, { "J2EE JCA-05005", "ProtocolErrorNotification {0}からのResourceException" } };

	protected Object[][] getContents() {
		return contents;
	}
}
