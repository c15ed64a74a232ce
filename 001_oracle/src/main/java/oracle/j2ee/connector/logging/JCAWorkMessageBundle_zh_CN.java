/*
 * Simplified Chinese texts for J2EE JCA-06001 to 06003, the work-manager warnings from
 * JCAWorkMessages. The class is found through the _zh_CN suffix on the JCAWorkMessageBundle base
 * name.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCAWorkMessageBundle_zh_CN extends LogMessageBundle implements ConnectorMessageIDs
{
  /*
   * The locale specific strings of this bundle
   */
  private static final Object[][] contents = { 
      {"J2EE JCA-06001", "检测到无效的工作管理器线程池配置, 将使用默认值。"},
      {"J2EE JCA-06002", "找到多个工作管理器线程池条目, 将使用最后一个条目。"},
      {"J2EE JCA-06003", "检测到无效的工作管理器起始超时值, 将使用默认的 WorkManager.IMMEDIATE。"}
  };

  /*
   * @see oracle.j2ee.util.LogMessageBundle#getContents()
   */
  protected Object[][] getContents() {
    // Returns the same array on every call.
    return contents;
  }

}
