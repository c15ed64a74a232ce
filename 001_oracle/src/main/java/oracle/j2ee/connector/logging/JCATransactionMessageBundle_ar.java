/*
 * Arabic table for the five JCA transaction-recovery messages; the _ar suffix follows the
 * ResourceBundle locale naming.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCATransactionMessageBundle_ar extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * The placeholders stay the same as in the default table, so callers pass the same arguments
	 * whatever the locale.
	 */
	private static final Object[][] contents = { { "J2EE JCA-05001", "تم استدعاء استعادة عملية JCA مع oc4jUserInfo: {0}" }, { "J2EE JCA-05002", "تم استدعاء استعادة عملية JCA مع الوسيطة {0} غير الصالحة. الخطأ هو {1}" }, { "J2EE JCA-05003", "تعذر الحصول على XAResource  لـ {0}" }, { "J2EE JCA-05004", "فشل استعادة 2PC لـ {0}" }, { "J2EE JCA-05005", "ResourceException من ProtocolErrorNotification {0}" } };

	protected Object[][] getContents() {
		return contents;
	}
}
