/*
 * Arabic table for three JCA work-manager messages, keyed J2EE JCA-06001 to JCA-06003, served
 * through getContents.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCAWorkMessageBundle_ar extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * None of the three patterns has a placeholder, so each message logs as fixed text whatever
	 * arguments a caller supplies.
	 */
	private static final Object[][] contents = { { "J2EE JCA-06001", "تم اكتشاف تكوين work-manager-thread-pool غير صالح. استخدم القيمة الافتراضية بدلاً من ذلك." }, { "J2EE JCA-06002", "تم العثور على عدة إدخالات work-manager-thread-pool entries. استخدم الإدخال الأخير بدلاً من ذلك." }, { "J2EE JCA-06003", "تم اكتشاف قيمة لبدء انتهاء الوقت work-manager غير صالحة. استخدم WorkManager.IMMEDIATE بدلاً من ذلك." } };

	protected Object[][] getContents() {
		return contents;
	}
}
