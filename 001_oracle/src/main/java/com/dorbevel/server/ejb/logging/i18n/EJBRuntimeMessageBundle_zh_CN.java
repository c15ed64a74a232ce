/*
 * Supplies the simplified-Chinese text for sixteen EJB runtime log messages as one fixed key/value
 * table (zh_CN is the java.util.ResourceBundle locale suffix). Each row pairs a literal ID string
 * such as "J2EE EJB-02005" with a template whose {n} placeholders are filled by position.
 * getContents hands that table out. The keys and the placeholder layout match the zh_TW and pt_BR
 * runtime bundles, so one ID and one argument list fit each language's version of a message.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Its only behaviour is the getContents override below, and this class refers to nothing from
 * EJBMessageIDs.
 */
public class EJBRuntimeMessageBundle_zh_CN extends LogMessageBundle
    implements EJBMessageIDs 
{
    /**
     * Rows are {key, template}, and each trailing comment repeats the value's escapes exactly. The
     * IDs run from 02001 to 02015 and then jump to 02020. Rows 02002 to 02004 start with only
     * [{0}], while the others start with [{0}:{1}:{2}], so the number of arguments depends on the
     * ID. For example, 02005 uses {0} to {4}, and a MessageFormat-style fill with
     * {"a","b","c",3,10} makes its tail read (3/10). The comma after the last row is legal Java
     * and adds no empty entry.
     */
    private static final Object[][] CONTENTS = {
      { "J2EE EJB-02001", // "[{0}:{1}:{2}] \u65E0\u6CD5\u83B7\u53D6\u4E3B\u76EE\u5F55\u5B9E\u4F8B\u3002"
        "[{0}:{1}:{2}] \u65E0\u6CD5\u83B7\u53D6\u4E3B\u76EE\u5F55\u5B9E\u4F8B\u3002" },
      { "J2EE EJB-02002", // "[{0}] \u627E\u4E0D\u5230\u590D\u5236\u7684\u6709\u72B6\u6001\u4F1A\u8BDD Bean \u5BF9\u8C61"
        "[{0}] \u627E\u4E0D\u5230\u590D\u5236\u7684\u6709\u72B6\u6001\u4F1A\u8BDD Bean \u5BF9\u8C61"},
      { "J2EE EJB-02003", // "[{0}] \u521B\u5EFA\u91CD\u590D\u7684\u5FFD\u7565\u8868\u65F6\u51FA\u73B0\u5F02\u5E38\u9519\u8BEF\u3002"
        "[{0}] \u521B\u5EFA\u91CD\u590D\u7684\u5FFD\u7565\u8868\u65F6\u51FA\u73B0\u5F02\u5E38\u9519\u8BEF\u3002"},
      { "J2EE EJB-02004", // "[{0}] \u7B49\u5F85\u6D3B\u52A8\u8C03\u7528\u5B8C\u6210\u65F6\u8D85\u65F6 ({1} \u4E2A\u8C03\u7528\u4ECD\u5728\u8FDB\u884C\u4E2D)\u3002"
        "[{0}] \u7B49\u5F85\u6D3B\u52A8\u8C03\u7528\u5B8C\u6210\u65F6\u8D85\u65F6 ({1} \u4E2A\u8C03\u7528\u4ECD\u5728\u8FDB\u884C\u4E2D)\u3002"},
      { "J2EE EJB-02005", // "[{0}:{1}:{2}] \u8FBE\u5230\u4E86\u6700\u5927\u6709\u72B6\u6001\u4F1A\u8BDD\u5B9E\u4F8B\u9608\u503C ({3}/{4})\u3002"
        "[{0}:{1}:{2}] \u8FBE\u5230\u4E86\u6700\u5927\u6709\u72B6\u6001\u4F1A\u8BDD\u5B9E\u4F8B\u9608\u503C ({3}/{4})\u3002"},
      { "J2EE EJB-02006", // "[{0}:{1}:{2}] \u8FBE\u5230\u4E86\u6700\u5927\u6709\u72B6\u6001\u4F1A\u8BDD\u5185\u5B58\u9608\u503C ({3}/{4})\u3002"
        "[{0}:{1}:{2}] \u8FBE\u5230\u4E86\u6700\u5927\u6709\u72B6\u6001\u4F1A\u8BDD\u5185\u5B58\u9608\u503C ({3}/{4})\u3002"},
      { "J2EE EJB-02007", // "[{0}:{1}:{2}] \u67E5\u627E\u4E0A\u4E0B\u6587\u503C java:comp/env/{3} \u65F6\u51FA\u73B0\u5F02\u5E38\u9519\u8BEF\u3002"
        "[{0}:{1}:{2}] \u67E5\u627E\u4E0A\u4E0B\u6587\u503C java:comp/env/{3} \u65F6\u51FA\u73B0\u5F02\u5E38\u9519\u8BEF\u3002"},
      { "J2EE EJB-02008", // "[{0}:{1}:{2}] \u5904\u7406\u7684\u6D88\u606F\u7684\u6700\u5927\u4F20\u9001\u8BA1\u6570 {3} \u8D85\u8FC7\u9650\u5236\u3002"
        "[{0}:{1}:{2}] \u5904\u7406\u7684\u6D88\u606F\u7684\u6700\u5927\u4F20\u9001\u8BA1\u6570 {3} \u8D85\u8FC7\u9650\u5236\u3002"},
      { "J2EE EJB-02009", // "[{0}:{1}:{2}] JMS \u63D0\u4F9B\u7A0B\u5E8F\u51FA\u73B0\u610F\u5916\u7684\u5F02\u5E38\u9519\u8BEF: {3}\u3002"
        "[{0}:{1}:{2}] JMS \u63D0\u4F9B\u7A0B\u5E8F\u51FA\u73B0\u610F\u5916\u7684\u5F02\u5E38\u9519\u8BEF: {3}\u3002"},
      { "J2EE EJB-02010", // "[{0}:{1}:{2}] \u6267\u884C {3} \u65F6\u51FA\u73B0\u610F\u5916\u7684\u5F02\u5E38\u9519\u8BEF: {4}\u3002"
        "[{0}:{1}:{2}] \u6267\u884C {3} \u65F6\u51FA\u73B0\u610F\u5916\u7684\u5F02\u5E38\u9519\u8BEF: {4}\u3002"},
      { "J2EE EJB-02011", // "[{0}:{1}:{2}] \u6536\u5230\u6D88\u606F {3}\u3002"
        "[{0}:{1}:{2}] \u6536\u5230\u6D88\u606F {3}\u3002"},
      { "J2EE EJB-02012", // "[{0}:{1}:{2}] \u6B63\u5728\u91CD\u8BD5 JMS \u8FDE\u63A5 (\u7B2C {3} \u6B21\u5C1D\u8BD5, \u6700\u591A {4} \u6B21\u5C1D\u8BD5)\u3002"
        "[{0}:{1}:{2}] \u6B63\u5728\u91CD\u8BD5 JMS \u8FDE\u63A5 (\u7B2C {3} \u6B21\u5C1D\u8BD5, \u6700\u591A {4} \u6B21\u5C1D\u8BD5)\u3002"},
      { "J2EE EJB-02013", // "[{0}:{1}:{2}] \u5173\u95ED\u6D88\u606F\u4F7F\u7528\u8005 {3} \u65F6\u51FA\u73B0\u5F02\u5E38\u9519\u8BEF\u3002"
        "[{0}:{1}:{2}] \u5173\u95ED\u6D88\u606F\u4F7F\u7528\u8005 {3} \u65F6\u51FA\u73B0\u5F02\u5E38\u9519\u8BEF\u3002"},
      { "J2EE EJB-02014", // "[{0}:{1}:{2}] \u7531\u4E8E\u63D0\u4F9B\u65B9\u9519\u8BEF, \u6D88\u606F\u4F7F\u7528\u8005\u7EBF\u7A0B\u5DF2\u7EC8\u6B62, \u6B63\u5728\u505C\u6B62 MDB\u3002"
        "[{0}:{1}:{2}] \u7531\u4E8E\u63D0\u4F9B\u65B9\u9519\u8BEF, \u6D88\u606F\u4F7F\u7528\u8005\u7EBF\u7A0B\u5DF2\u7EC8\u6B62, \u6B63\u5728\u505C\u6B62 MDB\u3002"},
      { "J2EE EJB-02015", // "[{0}:{1}:{2}] \u5728\u91CD\u8BD5 JMS \u8FDE\u63A5\u524D\u4F11\u7720 {3} \u79D2\u3002"
        "[{0}:{1}:{2}] \u5728\u91CD\u8BD5 JMS \u8FDE\u63A5\u524D\u4F11\u7720 {3} \u79D2\u3002"},
  	{ "J2EE EJB-02020", // "[{0}:{1}:{2}] \u6765\u81EA CMT Bean \u7684 UserTransaction \u8BBF\u95EE\u5DF2\u88AB\u5E9F\u5F03\u3002\u8BF7\u6539\u7528\u5BB9\u5668\u7BA1\u7406\u7684\u4E8B\u52A1\u5904\u7406\u5206\u754C\u3002"
      "[{0}:{1}:{2}] \u6765\u81EA CMT Bean \u7684 UserTransaction \u8BBF\u95EE\u5DF2\u88AB\u5E9F\u5F03\u3002\u8BF7\u6539\u7528\u5BB9\u5668\u7BA1\u7406\u7684\u4E8B\u52A1\u5904\u7406\u5206\u754C\u3002"},
  	}; 
    
    /**
     * Returns the static array itself, not a copy, so every caller shares one table and must treat
     * it as read-only.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
