/*
 * Simplified Chinese text for the same three database EJB log keys, returned as a key/message
 * table through getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBDatabaseMessageBundle_zh_CN
	extends LogMessageBundle
	implements EJBMessageIDs
{

	private static final Object CONTENTS[][] = {
	 { "J2EE EJB-04001", "[{0}:{1}:{2}] \u5C1D\u8BD5\u83B7\u53D6\u6570\u636E\u6E90\u7C7B\u578B\u65F6\u6355\u83B7\u5230\u5F02\u5E38\u9519\u8BEF {3}, \u9ED8\u8BA4\u8BBE\u7F6E\u4E3A\u8FDB\u884C\u9009\u62E9\u3002" }, 
	 { "J2EE EJB-04002", "\u5728\u4EE5\u4E0B\u8BED\u53E5\u4E2D\u6E05\u9664\u6279\u6B21\u65F6\u51FA\u9519: {0}\u3002" }, 
	 { "J2EE EJB-04003", "\u68C0\u6D4B\u5230\u672A\u5173\u95ED\u7684\u8FDE\u63A5: {0}\u3002" }, 
	};

	protected Object[][] getContents()
	{
		return CONTENTS;
	}
}
