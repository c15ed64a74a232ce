/*
 * Simplified Chinese patterns for the four connector security message IDs.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_zh_CN extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * JCA-04002 places {0}, the implementation class name, mid-sentence and {1}, the error text, at
   * the end.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} 不实施 oracle.j2ee.connector.PrincipalMapping 接口" }, 
       { "J2EE JCA-04002", 
      "无法将 PrincipalMapping 实施类 {0} 实例化。错误为: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "当 {1} 尝试登录到 JAAS 配置 {0} 时出现异常错误" } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
