/*
 * Provides the Simplified Chinese templates for the clustering log message IDs as a static table
 * that getContents returns. It uses the same key and template layout as the other language
 * bundles.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_zh_CN extends LogMessageBundle
                                           implements ClusteringMessageIDs {
    /**
     * Keys must stay identical to those in the other tables, including the gap after 00017. In
     * 00016 and 00017 the {0} value sits inside the sentence rather than after a colon, which
     * works because only its number binds it.
     */
    private static final Object[][] CONTENTS = {
         { "J2EE CLSTR-00001", "从主机 {0}:{1} 上的 OPMN 获取服务器列表时出错。请检查 OPMN 是否正在运行。"}
        ,{ "J2EE CLSTR-00002", "遇到异常错误"}
        ,{ "J2EE CLSTR-00003", "集群配置: {0}" }
        ,{ "J2EE CLSTR-00004", "{0} 已为应用程序启动集群服务 {1} - 已在 {4}:{5} 上使用 {3} 协议通过通道 {2} 启用状态复制" }
        ,{ "J2EE CLSTR-00005", "已创建 ID = {0} 的 HTTP 集群会话" }
        ,{ "J2EE CLSTR-00006", "已创建 ID = {0} 的 EJB 集群会话" }
        ,{ "J2EE CLSTR-00007", "已创建 ID = ''{0}'' 的持久性集群会话" }
        ,{ "J2EE CLSTR-00008", "已更新 HTTP 集群会话 {0}" }
        ,{ "J2EE CLSTR-00009", "已更新 EJB 集群会话 {0}" }
        ,{ "J2EE CLSTR-00010", "ID 为 {0} 的 HTTP 会话发生故障转移" }
        ,{ "J2EE CLSTR-00011", "ID 为 {0} 的 EJB 会话发生故障转移" }
        ,{ "J2EE CLSTR-00012", "使 HTTP 会话 {0} 失效" }
        ,{ "J2EE CLSTR-00013", "使 EJB 会话 {0} 失效或将其删除" }
        ,{ "J2EE CLSTR-00014", "将会话 {0} 保存到数据库" }
        ,{ "J2EE CLSTR-00015", "从数据库中检索会话 {0}" }
        ,{ "J2EE CLSTR-00016", "在集群 {0} 中发现 ORMI 对等" }
        ,{ "J2EE CLSTR-00017", "在集群 {0} 中发现安全 ORMI 对等" }
        ,{ "J2EE CLSTR-00022", "{0} 已为应用程序启动集群服务 {1} - 已通过数据源名称 {2} 使用 {3} 协议启用状态复制" }
       };
    /**
     * Returns the static table itself on every call.
     */
    protected Object[][] getContents()
    { return CONTENTS; }
}
