/*
 * Supplies Simplified Chinese patterns for the message IDs J2EE JCA-01001 through 01026 that
 * JCACommonMessages logs, under the zh_CN locale suffix of the base name JCACommonMessageBundle.
 * getContents returns a single static table of ID and pattern pairs whose {n} placeholders take
 * the log call's parameters.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Log messages for Resource Adapters (JCA)
 */

//-----------------------------------------------------------------------------
public class JCACommonMessageBundle_zh_CN extends LogMessageBundle implements ConnectorMessageIDs
{
   
   /**
    * Hands back the shared static array, not a copy, so every caller reads the same rows built at
    * class initialization.
    */
   protected Object[][] getContents()
   {
     return contents;
   }
	
   /**
    * Rows keep the same IDs and placeholder indexes as the other locale tables, so one call with
    * one argument order works in every language. Here 01011 reads 为 {0} 创建 MCF ({1}) 时出错 ({2}), so
    * warningErrorCreatingMcf("A", "B", "C") gives 为 A 创建 MCF (B) 时出错 (C). The ''{1}'' in 01009
    * prints the argument between single quotes.
    */
   private static final Object[][] contents =
          {
              {"J2EE JCA-01001",
                 "找不到 ConnectionPool 实施类 {0}"},
              {"J2EE JCA-01002",
                 "{0} 不实施 oracle.j2ee.connector.ConnectionPool 接口"},
              {"J2EE JCA-01003",
                 "无法在 JNDI 位置 {0} 为 CF 创建连接池"},
              {"J2EE JCA-01004",
                 "{0}"},
              {"J2EE JCA-01005",
                 "MCF 类上的 setLogWriter 失败。OC4J 将在第一次连接检索时重试。"},
              {"J2EE JCA-01006",
                 "初始化 ApplicationConnectionManager 时出错 - ConnectorArchive 和应用程序不能为空值"},
              {"J2EE JCA-01007",
                 "未在 {0} 的部署描述符中定义 resourceadapter 元素"},
              {"J2EE JCA-01008",
                 "资源适配器不支持出站通信"},
              {"J2EE JCA-01009",
                 "为 {2} 的 ''{1}'' 设置 JavaBean 属性 ''{0}'' 时出错"},
              {"J2EE JCA-01010",
                 "为 {0} 设置资源适配器时出错。未定义共享连接池 ''{1}''。"},
              {"J2EE JCA-01011",
                 "为 {0} 创建 MCF ({1}) 时出错 ({2})"},
              {"J2EE JCA-01012",
                 "将 {0} 绑定到 JNDI 时出错 ({1})"},
              {"J2EE JCA-01013",
                 "为 {0} 的 MCF ({1}) 设置 RA 时出错 ({2})"},
              {"J2EE JCA-01014",
                 "无法创建 ManagedConnection - ConnectionPoolConnectionFactoryContext 为空值"},
              {"J2EE JCA-01015",
                 "无法创建 ManagedConnection - 未提供 ManagedConectionFactory 实例"},
              {"J2EE JCA-01016",
                 "已在 ACM 上调用 stop"},
              {"J2EE JCA-01017",
                 "已在 ACM 上调用 destroy"},
              {"J2EE JCA-01018",
                 "已为 ManagedConnection 调用 lazyEnlist(): {0}"},
              {"J2EE JCA-01019",
                 "尝试在 JNDI 位置 {0} 清除 CF 的连接时出现异常错误 {1}"},
              {"J2EE JCA-01020",
                 "尝试在 JNDI 位置 {0} 设置 CF 的配置属性时出现异常错误 {1}"},
              {"J2EE JCA-01021",
                 "尝试在 JNDI 位置 {0} 设置 CF 的日志写进程时出现异常错误 {1}"},
              {"J2EE JCA-01022",
                 "尝试为日志 {0} 的 CF 设置日志写进程时出现异常错误 {1}"},
              {"J2EE JCA-01023",
                 "为方案 {0} 设置主用户映射实例时出现异常错误 {1}"},
              {"J2EE JCA-01024",
                 "{0}"},
              {"J2EE JCA-01025",
                  "{0}. {1}"},
              {"J2EE JCA-01026",
                  "{0}"},
          };
}

//-----------------------------------------------------------------------------
