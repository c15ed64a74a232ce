/*
 * Supplies Simplified Chinese text for connector deployment messages JCA-02001 to JCA-02012, keyed
 * by message ID. Numbered placeholders are filled from the caller's arguments, and each number
 * refers to the same argument in every locale.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCADeploymentMessageBundle_zh_CN extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * Several templates reorder placeholders to fit Chinese word order. For example, JCA-02008 with
   * arguments (w, n, app, err) reads the application app from {2} before the adapter name n from
   * {1}.
   */
  private static final Object[][] contents = { { "J2EE JCA-02001", "无法将连接工厂设置到独立部署的资源适配器上的位置 {0}: {1}" }
                                             , { "J2EE JCA-02002", "无法将连接工厂设置到 {1} 中资源适配器上的位置 {0}: {2}" }
                                             , { "J2EE JCA-02003", "没有为独立部署的资源适配器定义 JNDI 位置: {0}" }
                                             , { "J2EE JCA-02004", "没有为应用程序 {1} 中名为 {0} 的资源适配器定义 JNDI 位置" }
                                             , { "J2EE JCA-02005", "无法绑定独立部署的资源适配器的资源适配器包装 {0} (位置 {1} 已被占用): {2}" }
                                             , { "J2EE JCA-02006", "无法绑定应用程序 {3} 中名为 {2} 的资源适配器的资源适配器包装 {0} (位置 {1} 已被占用)" }
                                             , { "J2EE JCA-02007", "无法绑定独立部署的资源适配器的资源适配器包装 {0}: {1}  {2}" }
                                             , { "J2EE JCA-02008", "无法绑定应用程序 {2} 中名为 {1} 的资源适配器的资源适配器包装 {0}: {3}" }
                                             , { "J2EE JCA-02009", "在 ra.xml 中检测到重复的 messagelistener-type, messagelistener-type 元素的内容在 messageadapter 中必须唯一。" }
                                             , { "J2EE JCA-02010", "activationspec 类不实施 javax.resource.spi.ActivationSpec 接口: {0}" }
                                             , { "J2EE JCA-02011", "activationspec 类必须包含空构造器: {0}" }
                                             , { "J2EE JCA-02012", "activationspec 类必须提供获取方法或设置方法才能访问 JavaBean 实例的公共属性: {0}" } };

  /**
   * Returns the shared static table, not a copy, so all callers see the same array.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
