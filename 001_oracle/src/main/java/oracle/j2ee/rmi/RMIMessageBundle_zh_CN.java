/*
 * Provides Simplified Chinese texts for the RMI log message keys, as key and pattern rows handed
 * to the LogMessageBundle base class.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class RMIMessageBundle_zh_CN extends LogMessageBundle
  implements RMIMessageIDs
{
  /**
   * Placeholders are matched by number, not position, so a pattern may place {0} after other text,
   * as the remote-server and SSL messages here do.
   */
  private static final Object[][] CONTENTS = { { "J2EE RMI-00001", "在关闭连接的过程中释放对象时捕获到异常错误: {0}" }, 
    { "J2EE RMI-00002", "启动 ORMI 服务器 {0} 端口 {1}: {2} 时出错" }, 
    { "J2EE RMI-00003", "{0} ({1}) 的用户名或口令无效。验证失败。" }, 
    { "J2EE RMI-00004", "{0} ({1}) 的用户名或口令无效。验证失败。" }, 
    { "J2EE RMI-00005", "未授予 {0} ({1}) 登录权限" }, 
    { "J2EE RMI-00006", "无法将 {0} 与值 ''{1}'' 绑定: {2}" }, 
    { "J2EE RMI-00007", "{0}, {1}" }, 
    { "J2EE RMI-00008", "{0}" }, 
    { "J2EE RMI-00009", "远程服务器 {0} 返回异常错误" }, 
    { "J2EE RMI-01001", "将隧道 RMI 请求发送到 {0}" }, 
    { "J2EE RMI-01002", "将隧道 RMI 请求发送到 {0}\n{1}" }, 
    { "J2EE RMI-01003", "从 {0} 接收到隧道 RMI 答复" }, 
    { "J2EE RMI-01004", "从 {0} 接收到隧道 RMI 答复\n{1}" }, 
    { "J2EE RMI-01005", "发送隧道 RMI 授权: {0}" }, 
    { "J2EE RMI-01006", "无法为隧道 {0} 设置 SSL 配置" } };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
