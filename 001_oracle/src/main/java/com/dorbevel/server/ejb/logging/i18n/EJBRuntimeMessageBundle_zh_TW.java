/*
 * Holds the traditional-Chinese templates for the same sixteen EJB runtime message IDs as a
 * constant two-column table, which getContents returns unchanged. Each key is a literal "J2EE
 * EJB-020nn" string. Each value keeps the {n} placeholder layout of its zh_CN counterpart, so an
 * argument list built for one ID suits both bundles.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Only getContents is overridden, and this class uses no field or constant from EJBMessageIDs.
 */
public class EJBRuntimeMessageBundle_zh_TW extends LogMessageBundle
    implements EJBMessageIDs 
{
    private static final Object[][] CONTENTS = {
      { "J2EE EJB-02001", // "[{0}:{1}:{2}] \u7121\u6CD5\u53D6\u5F97\u672C\u4F4D\u76EE\u9304\u57F7\u884C\u8655\u7406."
        "[{0}:{1}:{2}] \u7121\u6cd5\u53d6\u5f97\u672c\u4f4d\u76ee\u9304\u57f7\u884c\u8655\u7406." },
      { "J2EE EJB-02002", // "[{0}] \u627E\u4E0D\u5230\u91CD\u8907\u7684\u72C0\u614B\u6027\u968E\u6BB5\u4F5C\u696D Bean \u7269\u4EF6"
        "[{0}] \u627E\u4E0D\u5230\u91CD\u8907\u7684\u72C0\u614B\u6027\u968E\u6BB5\u4F5C\u696D Bean \u7269\u4EF6"},
      { "J2EE EJB-02003", // "[{0}] \u91CD\u8907\u7684\u5FFD\u7565\u8868\u683C\u5EFA\u7ACB\u7570\u5E38\u72C0\u6CC1."
        "[{0}] \u91cd\u8907\u7684\u5ffd\u7565\u8868\u683c\u5efa\u7acb\u7570\u5e38\u72c0\u6cc1."},
      { "J2EE EJB-02004", // "[{0}] \u7B49\u5F85\u4F5C\u7528\u4E2D\u547C\u53EB\u5B8C\u6210\u6642\u903E\u6642 ({1} \u547C\u53EB\u4ECD\u5728\u9032\u884C\u4E2D)."
        "[{0}] \u7b49\u5f85\u4f5c\u7528\u4e2d\u547c\u53eb\u5b8c\u6210\u6642\u903e\u6642 ({1} \u547c\u53eb\u4ecd\u5728\u9032\u884c\u4e2d)."},
      { "J2EE EJB-02005", // "[{0}:{1}:{2}] \u5DF2\u9054\u72C0\u614B\u6027\u968E\u6BB5\u4F5C\u696D\u57F7\u884C\u8655\u7406\u81E8\u754C\u503C\u4E0A\u9650 ({3}/{4})."
        "[{0}:{1}:{2}] \u5df2\u9054\u72c0\u614b\u6027\u968e\u6bb5\u4f5c\u696d\u57f7\u884c\u8655\u7406\u81e8\u754c\u503c\u4e0a\u9650 ({3}/{4})."},
      { "J2EE EJB-02006", // "[{0}:{1}:{2}] \u5DF2\u9054\u72C0\u614B\u6027\u968E\u6BB5\u4F5C\u696D\u8A18\u61B6\u9AD4\u81E8\u754C\u503C\u4E0A\u9650 ({3}/{4})."
        "[{0}:{1}:{2}] \u5df2\u9054\u72c0\u614b\u6027\u968e\u6bb5\u4f5c\u696d\u8a18\u61b6\u9ad4\u81e8\u754c\u503c\u4e0a\u9650 ({3}/{4})."},
      { "J2EE EJB-02007", // "[{0}:{1}:{2}] \u67E5\u8A62\u76F8\u95DC\u8CC7\u8A0A\u74B0\u5883\u503C java:comp/env/{3} \u6642\u767C\u751F\u7570\u5E38\u72C0\u6CC1."
        "[{0}:{1}:{2}] \u67e5\u8a62\u76f8\u95dc\u8cc7\u8a0a\u74b0\u5883\u503c java:comp/env/{3} \u6642\u767c\u751f\u7570\u5e38\u72c0\u6cc1."},
      { "J2EE EJB-02008", // "[{0}:{1}:{2}] \u5DF2\u8D85\u904E\u4EA4\u6613\u4E4B\u8A0A\u606F {3} \u7684\u50B3\u905E\u8A08\u6578\u4E0A\u9650."
        "[{0}:{1}:{2}] \u5df2\u8d85\u904e\u4ea4\u6613\u4e4b\u8a0a\u606f {3} \u7684\u50b3\u905e\u8a08\u6578\u4e0a\u9650."},
      { "J2EE EJB-02009", // "[{0}:{1}:{2}] JMS \u63D0\u4F9B\u8005\u767C\u751F\u672A\u9810\u671F\u7684\u7570\u5E38\u72C0\u6CC1: {3}."
        "[{0}:{1}:{2}] JMS \u63d0\u4f9b\u8005\u767c\u751f\u672a\u9810\u671f\u7684\u7570\u5e38\u72c0\u6cc1: {3}."},
      { "J2EE EJB-02010", // "[{0}:{1}:{2}] \u57F7\u884C {3} \u6642\u767C\u751F\u672A\u9810\u671F\u7684\u7570\u5E38\u72C0\u6CC1: {4}."
        "[{0}:{1}:{2}] \u57f7\u884c {3} \u6642\u767c\u751f\u672a\u9810\u671f\u7684\u7570\u5e38\u72c0\u6cc1: {4}."},
      { "J2EE EJB-02011", // "[{0}:{1}:{2}] \u6536\u5230\u8A0A\u606F {3}."
        "[{0}:{1}:{2}] \u6536\u5230\u8a0a\u606f {3}."},
      { "J2EE EJB-02012", // "[{0}:{1}:{2}] \u91CD\u8A66 JMS \u9023\u7DDA (\u5617\u8A66\u7B2C {3} \u6B21, \u5171 {4} \u6B21)."
        "[{0}:{1}:{2}] \u91cd\u8a66 JMS \u9023\u7dda (\u5617\u8a66\u7b2c {3} \u6b21, \u5171 {4} \u6b21)."},
      { "J2EE EJB-02013", // "[{0}:{1}:{2}] \u95DC\u9589\u8A0A\u606F\u7528\u6236 {3} \u6642\u767C\u751F\u7570\u5E38\u72C0\u6CC1."
        "[{0}:{1}:{2}] \u95dc\u9589\u8a0a\u606f\u7528\u6236 {3} \u6642\u767c\u751f\u7570\u5e38\u72c0\u6cc1."},
      { "J2EE EJB-02014", // "[{0}:{1}:{2}] \u767C\u751F\u63D0\u4F9B\u8005\u932F\u8AA4, \u5DF2\u7D42\u6B62\u6240\u6709\u8A0A\u606F\u7528\u6236\u7E6B\u7DDA, \u505C\u6B62 MDB."
        "[{0}:{1}:{2}] \u767c\u751f\u63d0\u4f9b\u8005\u932f\u8aa4, \u5df2\u7d42\u6b62\u6240\u6709\u8a0a\u606f\u7528\u6236\u7e6b\u7dda, \u505c\u6b62 MDB."},
      { "J2EE EJB-02015", // "[{0}:{1}:{2}] \u4F11\u7720 {3} \u79D2, \u518D\u91CD\u8A66 JMS \u9023\u7DDA."
        "[{0}:{1}:{2}] \u4f11\u7720 {3} \u79d2, \u518d\u91cd\u8a66 JMS \u9023\u7dda."},
  	{ "J2EE EJB-02020", // "[{0}:{1}:{2}] \u5DF2\u7121\u6CD5\u5F9E CMT Bean \u5B58\u53D6 UserTransaction. \u8ACB\u6539\u7528\u5BB9\u5668\u7BA1\u7406\u7684\u4EA4\u6613\u5340\u5206."
      "[{0}:{1}:{2}] \u5df2\u7121\u6cd5\u5f9e CMT Bean \u5b58\u53d6 UserTransaction. \u8acb\u6539\u7528\u5bb9\u5668\u7ba1\u7406\u7684\u4ea4\u6613\u5340\u5206."},
  	}; 
    
    /**
     * Hands back the shared static array rather than a copy, so any write into it would change the
     * messages seen by every later caller of this bundle.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
