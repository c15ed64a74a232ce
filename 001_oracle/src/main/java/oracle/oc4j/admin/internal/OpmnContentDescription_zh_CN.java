/*
 * Holds the Simplified Chinese ("zh_CN") text for the same configuration keys used by the other
 * locale bundles. getBundle selects it from the Locale's language and country. Its values are raw
 * UTF-8 characters, so compiling with a different source encoding garbles them.
 */
package oracle.oc4j.admin.internal;

import java.util.ListResourceBundle;

/**
 * getBundle finds this class by its name and creates it reflectively, so it must stay public with
 * a no-arg constructor.
 */
public class OpmnContentDescription_zh_CN extends ListResourceBundle {

  /**
   * Some rows begin with extra indentation, which has no effect on the pairs. Both the key and the
   * value of every row must stay non-null Strings.
   */
  private Object[][]  contents =
  {
    { "notification-server.attr-interface",
        "网络接口类型: 任意, ipv4, 或 ipv6"},
    { "notification-server.node-ip-addr",
        "ONS 监听程序的主机"},
    { "ip-addr.attr-remote",
        "远程主机名或 IP"},
    { "ip-addr.attr-request",
        "请求主机名或 IP"},
    { "notification-server.node-port",
        "ONS 监听程序的端口"},
    { "port.attr-local",
        "本地端口号"},
    { "port.attr-remote",
        "远程端口号"},
    { "port.attr-request",
        "请求端口号"},
    { "notification-server.node-ssl",
        "ONS 的 SSL 设置"},
    { "ssl.attr-enabled",
        "是否启用 SSL"},
    { "ssl.attr-wallet-file",
        "wallet 文件名"},
    { "ssl.attr-wallet-password",
        "wallet 文件口令"},
    { "notification-server.node-tune",
        "ONS 可优化参数"},
    { "tune.attr-io-timeout",
        "IO 超时值, 0 或 4-3600"},
    { "tune.attr-timeout",
        "超时值, 1-3600"},
    { "topology.node-nodes",
        "OPMN 节点列表"},
    { "topology.node-discover",
        "OPMN 搜索节点列表"},
    { "topology.node-gateway",
        "OPMN 网关列表"},
    { "ias-component.attr-id",
        "ias 组件 ID"},
    { "ias-component.attr-id-matching",
        "在 OPMN 请求中是否要求 ias 组件 ID"},
     { "ias-component.attr-status",
        "启用或禁用 ias 组件"},
    { "oc4j-start-parameters",
        "oc4j 启动参数"},
    { "oc4j-start-parameters-java-options",
        "用于启动 oc4j 的 jvm 选项"},
    { "oc4j-start-parameters-oc4j-options",
        "用于启动 oc4j 的 oc4j 选项"},
    { "oc4j-start-parameters-config-file",
        "oc4j 配置文件 (server.xml)"},
    { "oc4j-start-parameters-java-bin",
        "带有路径的 java 命令"},
    { "oc4j-start-parameters-routing-id",
        "默认路由 ID"},
    { "oc4j-stop-parameters",
        "oc4j 停止参数"},
    { "oc4j-stop-parameters-java-options",
        "用于停止 oc4j 的 jvm 选项"},
    { "oc4j-restart-parameters",
        "oc4j 重新启动参数"},
    { "oc4j-restart-parameters-reverseping-timeout",
        "反向试通超时"},
    { "oc4j-restart-parameters-no-reverseping-failed-ping-limit",
        "在反向试通也失败的情况下, 如果正向试通的失败次数达到此限制, 则将该进程视为死进程"},
    { "oc4j-restart-parameters-reverseping-failed-ping-limit",
        "在反向试通成功的情况下, 如果正向试通的失败次数达到此限制, 则将该进程视为死进程"},
    { "oc4j-urlping-parameters",
        "指向 oc4j 进程的 OPMN 正向试通 URL"},
    { "oc4j-security-parameters",
        "oc4j 安全参数"},
    { "oc4j-security-parameters-wallet-file",
        "带有路径的 oracle wallet 文件名"},
    { "oc4j-security-parameters-wallet-password",
        "oracle wallet 文件口令"},
    { "env-id",
        "环境变量名"},
    { "env-value",
        "环境变量值"},
    { "env-append",
        "附加或覆盖"},
    { "env-process-conversion",
        "是否为目标操作系统转换路径分隔符"},
    { "port.attr-range",
        "端口范围"},
    { "port.attr-protocol",
        "网络协议"},
    { "xmlnodeattrs",
        "XML 节点属性"},
    { "moduleparams",
        "模块参数"},
    { "envvariable",
        "环境变量"},
    { "portinfo",
        "端口信息"},
    { "description",
        "说明"}
  };

  /**
   * ListResourceBundle reads this array once per bundle instance. Because getBundle caches
   * bundles, this array is normally read only once for each class loader.
   */
  public Object[][] getContents()
  {
    // Returns the array as is; ListResourceBundle keeps its own copy of the pairs once it has
    // built its table.
    return contents;
  }
}
