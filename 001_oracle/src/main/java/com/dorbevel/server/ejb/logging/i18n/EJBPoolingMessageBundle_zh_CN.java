/*
 * Supplies Simplified Chinese log text for bean pooling events, keyed by message ID, with
 * getContents returning the table.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBPoolingMessageBundle_zh_CN extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Uses the same ten keys as the other pooling bundles; 06004 and 06005 each take a single extra
   * value {1} after {0}.
   */
  private static final Object[][] _contents = { { "J2EE EJB-06001", "{0} 正在初始化 Bean 池。最少实例数: {1}, 最大实例数: {2}, 池超时值: {3}, 最长等待时间: {4}。" }, { "J2EE EJB-06002", "{0} 正在关闭 Bean 池。" }, { "J2EE EJB-06003", "{0} 正在使池中的 Bean 实例失效。" }, { "J2EE EJB-06004", "{0} 最小实例数已更新为 {1}, 正在调整池大小。" }, { "J2EE EJB-06005", "{0} 最大实例数已更新为 {1}, 正在调整池大小。" }, { "J2EE EJB-06006", "{0} 正在分配 Bean 实例和上下文: {1}。" }, { "J2EE EJB-06007", "{0} 正在释放 Bean 实例和上下文: {1}。" }, { "J2EE EJB-06008", "{0} 正在创建新的 Bean 实例和上下文。" }, { "J2EE EJB-06009", "{0} 正在销毁 Bean 实例和上下文: {1}, 标记为废弃: {2}。" }, { "J2EE EJB-06010", "{0} 等待 Bean 实例时已达到超时值。" } };

  protected Object[][] getContents()
  {
    return _contents;
  }
}
