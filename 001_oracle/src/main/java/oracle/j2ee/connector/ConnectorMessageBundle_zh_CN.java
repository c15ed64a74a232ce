/*
 * Holds the Simplified Chinese wording of the seven JCA connector log messages, a constant
 * key-to-pattern table returned to the LogMessageBundle base by getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_zh_CN extends LogMessageBundle implements ConnectorMessageIDs
{
  /**
   * Slot numbers match the other tables, so arguments need no change per locale.
   */
  private static final Object[][] CONTENTS = {
    {"J2EE JCA-00001", "无法将管理对象设置到独立部署的资源适配器上的位置 {0}: {1}"},
    {"J2EE JCA-00002", "无法将管理对象设置到 {1} 中资源适配器上的位置 {0}: {2}"},
    {"J2EE JCA-00003", "检测到未关闭的 JCA 连接。"},
    {"J2EE JCA-00004", "线程: {0}...JCA 连接池等待连接 {1} 毫秒。"},
    {"J2EE JCA-00005", "线程: {0}...JCA 连接池无法分配新连接 - 池已满并且等待连接释放超时。"},
    {"J2EE JCA-00006", "线程: {0}...JCA 连接池已获得连接。"},
    {"J2EE JCA-00007", "最小线程池大小必须 >= {0}。自动调整最小线程池大小和最大线程池大小。"}
  };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
