/*
 * Traditional Chinese text for the three database EJB log keys, given to the LogMessageBundle base
 * as a key/message table from getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBDatabaseMessageBundle_zh_TW
	extends LogMessageBundle
	implements EJBMessageIDs
{

	private static final Object CONTENTS[][] = {
	 { "J2EE EJB-04001", "[{0}:{1}:{2}] \u5617\u8A66\u53D6\u5F97\u9810\u8A2D\u9078\u53D6\u7684\u8CC7\u6599\u4F86\u6E90\u985E\u578B\u6642\u767C\u751F\u7570\u5E38\u72C0\u6CC1 {3}\u002E" }, 
	 { "J2EE EJB-04002", "\u6E05\u9664\u6558\u8FF0\u53E5\u6279\u6B21\u6642\u767C\u751F\u932F\u8AA4 : {0}\u002E" }, 
	 { "J2EE EJB-04003", "\u5075\u6E2C\u5230\u672A\u95DC\u9589\u7684\u9023\u7DDA : {0}\u002E" }, 
	};

	protected Object[][] getContents()
	{
		return CONTENTS;
	}
}
