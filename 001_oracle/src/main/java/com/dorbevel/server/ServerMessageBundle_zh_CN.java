/*
 * Maps message-ID strings to Simplified Chinese text for server log messages, as a subclass of
 * LogMessageBundle that also implements ServerMessageIDs. A single static two-dimensional array
 * holds every pair, and getContents hands it to the superclass, which does the lookup. The ID
 * ranges follow the server's subsystems. 00000 to 00088 cover server startup and shutdown: ports,
 * HTTP, JMS, RMI, thread pools, class loaders and container services. 00100 to 00129 cover data
 * source and connection pool management. 00200 to 00221 cover the application lifecycle.
 */
package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 *
 * ServerMessageBundle_zh_CN:  Chinese message bundle derived from oracle.j2ee.util.LogMessageBundle 
 * with a message ID associated with each message. 
 * 
 */
public class ServerMessageBundle_zh_CN extends LogMessageBundle implements ServerMessageIDs {

  /**
   * Each row is a two-element pair: first the key, which is "J2EE OJR-" plus a five-digit number,
   * then the message text. Row order does not follow numeric order in places: 00010 comes before
   * 00009, 00206 before 00205, and 00000 sits after 00088. So a new row can be placed anywhere,
   * but check first that its key is not already used, since a repeat leaves two texts for one ID.
   * Numbered placeholders {0} to {2} mark where the caller's arguments go, and a text must keep
   * the same placeholder numbers as its counterparts for the same ID. For example, 00102 uses {1}
   * before {0}, so the argument order stays fixed even though the Chinese word order differs.
   * Under java.text.MessageFormat rules, a doubled single quote yields one literal quote, so
   * ''{0}'' prints the argument inside quotes, while a lone quote would stop the placeholder after
   * it from being substituted. A few texts, such as 00030, 00031 and 00201, end in a newline
   * escape that becomes part of the logged text.
   */
  private static final Object[][] CONTENTS =
  { 
		  { "J2EE OJR-00001", "缺失 -ports 命令行选项值。" },
		  { "J2EE OJR-00002", "无效的 -ports 命令行选项: : {0}" }, 
		  { "J2EE OJR-00003", "无法初始化 DMS: {0}" }, 
		  { "J2EE OJR-00004", "Web 站点错误: {0}" }, 
		  { "J2EE OJR-00005", "未找到应用程序: {0}" }, 
		  { "J2EE OJR-00006", "无法写入 Web 站点配置文件: {0}" }, 
		  { "J2EE OJR-00007", "无法获取应用程序 {0} 以添加上下文根 {1}" }, 
		  { "J2EE OJR-00008", "在 {0} 构建全局 tld 高速缓存失败" }, 
		  { "J2EE OJR-00010", "启动 HTTP 服务器时出现异常错误: {0}" },
		  { "J2EE OJR-00009", "启动 OC4J 服务器时出现异常错误。服务器正在退出。" },
		  { "J2EE OJR-00011", "启动 JMS 服务器时出现异常错误: {0}" }, 
		  { "J2EE OJR-00012", "启动 RMI 服务器时出现异常错误: {0}" },
		  { "J2EE OJR-00013", "初始化已部署的应用程序时出现异常错误: {0}。{1}" }, 
		  { "J2EE OJR-00014", "初始化服务器 XAResource 时出现异常错误: {0}。这将导致从其他 OC4J 进程传播到此服务器的所有事务处理都失败。如果在 OC4J 进程之间未传播任何事务处理, 则可以忽略此警告。" }, 
		  { "J2EE OJR-00015", "在 server.xml 中设置的 check-for-Updates 属性或系统属性 'checkForUpdates' 设置为 'none'。将不执行任何更新!" }, 
		  { "J2EE OJR-00016", "在 server.xml 中设置的 check-for-Updates 属性或系统属性 'checkForUpdates' 设置为无效值。当服务器在 IAS 模式下运行时, 默认为 'adminClientOnly' 模式" }, 
		  { "J2EE OJR-00017", "在 server.xml 中设置的 check-for-Updates 属性或系统属性 'checkForUpdates' 设置为无效值。当服务器在独立模式下运行时, 默认为 'all' 模式" }, 
		  { "J2EE OJR-00018", "更新应用程序服务器配置 {0} 时出现异常错误" }, 
		  { "J2EE OJR-00019", "应用程序: {0} 已定义。在 server.xml 中找到了重复的应用程序定义。正在忽略..." }, 
		  { "J2EE OJR-00020", "容器服务已启用。正在启动容器服务管理器。" },
		  { "J2EE OJR-00021", "启动容器服务 {0}。" },
		  { "J2EE OJR-00022", "容器服务管理器已启动。" },
		  { "J2EE OJR-00023", "JAVACACHE 已启用。正在启动 Java 高速缓存。" },
		  { "J2EE OJR-00024", "Java 高速缓存已启动。" },
		  { "J2EE OJR-00025", "JAVACACHE 不可用 (ClassNotFound) {0}。" },
		  { "J2EE OJR-00026", "无法启动 JAVACACHE {0}" },
		  { "J2EE OJR-00027", "服务器扩展的提供程序 {0} 的初始化前调用。" }, 
		  { "J2EE OJR-00028", "服务器扩展的提供程序 {0} 的初始化后调用。" }, 
		  { "J2EE OJR-00029", "在设置自动部署目录时捕获到 IOException。{0}。" }, 
		  { "J2EE OJR-00030", "初始化库类加载程序 \n" }, 
		  { "J2EE OJR-00031", "初始化库类加载程序 {0} \n" }, 
		  { "J2EE OJR-00032", "初始化共享库加载程序。" }, 
		  { "J2EE OJR-00033", "初始化共享库 {0}。" }, 
		  { "J2EE OJR-00034", "启动 JMS 服务器" }, 
		  { "J2EE OJR-00035", "JMS 服务器已启动。" }, 
		  { "J2EE OJR-00036", "启动 RMI 服务器" }, 
		  { "J2EE OJR-00037", "RMI 服务器已启动" }, 
		  { "J2EE OJR-00038", "RMI 服务器已就绪" }, 
		  { "J2EE OJR-00039", "执行部署前启动类: {0}" }, 
		  { "J2EE OJR-00040", "在执行部署前启动类时出现异常错误。{0}。正在停止 OC4J 服务器" }, 
		  { "J2EE OJR-00041", "执行部署后启动类: {0}" }, 
		  { "J2EE OJR-00042", "在执行部署后启动类时出现异常错误。{0}。正在停止 OC4J 服务器" }, 
		  { "J2EE OJR-00043", "系统 MBean 已注册" }, 
		  { "J2EE OJR-00044", "启动 Http 服务器" }, 
		  { "J2EE OJR-00045", " Http 服务器已启动" }, 
		  { "J2EE OJR-00046", "任务管理器已启动" }, 
		  { "J2EE OJR-00047", "应用程序服务器线程池正在初始化" }, 
		  { "J2EE OJR-00048", "{0} 正在初始化" }, 
		  { "J2EE OJR-00049", "单个池方案。连接线程池与系统线程池相同" }, 
		  { "J2EE OJR-00050", "线程池初始化完成" }, 
		  { "J2EE OJR-00051", "在重新分配 systemOut 和/或 systemErr 时出现安全异常错误。{0}" }, 
		  { "J2EE OJR-00052", "向 JVM 添加关闭挂钩时出现异常错误。{0}" }, 
		  { "J2EE OJR-00053", "ApplicationServer 将在 {0} 秒后启动。" }, 
		  { "J2EE OJR-00054", "销毁服务器的类加载程序" }, 
		  { "J2EE OJR-00055", "已关闭共享库加载程序: {0}" }, 
		  { "J2EE OJR-00056", "已关闭库类加载程序: {0}" }, 
		  { "J2EE OJR-00057", "类加载程序销毁完成。" }, 
		  { "J2EE OJR-00058", "启动事务处理管理器" }, 
		  { "J2EE OJR-00059", "事务处理管理器已启动" }, 
		  { "J2EE OJR-00060", "任务管理器当前未执行任何任务" }, 
		  { "J2EE OJR-00061", "任务管理器当前正执行任务: {0}。" }, 
		  { "J2EE OJR-00062", "执行任务: {0} 已完成" }, 
		  { "J2EE OJR-00063", "停止容器服务: {0}" }, 
		  { "J2EE OJR-00064", "开始关闭 OC4J 服务器" }, 
		  { "J2EE OJR-00065", "OC4J 服务器已接收到 CTRL-C" }, 
		  { "J2EE OJR-00066", "停止 RMI 服务器。" }, 
		  { "J2EE OJR-00067", "开始销毁 RMI 服务器" }, 
		  { "J2EE OJR-00068", "RMI 服务器销毁完成" }, 
		  { "J2EE OJR-00069", "开始销毁 HTTP 服务器" }, 
		  { "J2EE OJR-00070", "HTTP 服务器销毁完成" }, 
		  { "J2EE OJR-00071", "开始销毁 JMS 服务器" }, 
		  { "J2EE OJR-00072", "JMS 服务器销毁完成" }, 
		  { "J2EE OJR-00073", "停止任务管理器" }, 
		  { "J2EE OJR-00074", "任务管理器已停止" }, 
		  { "J2EE OJR-00075", "停止容器服务" }, 
		  { "J2EE OJR-00076", "容器服务已停止" }, 
		  { "J2EE OJR-00077", "服务器扩展的提供程序 {0} 的销毁前调用" }, 
		  { "J2EE OJR-00078", "为服务器扩展提供方调用后销毁: {0}。" }, 
		  { "J2EE OJR-00079", "关闭事务处理管理器" }, 
		  { "J2EE OJR-00080", "开始关闭 IIOP 服务器" }, 
		  { "J2EE OJR-00081", "IIOP 服务器关闭完成" }, 
		  { "J2EE OJR-00082", "OC4J 服务器关闭完成" }, 
		  { "J2EE OJR-00083", "销毁服务器线程池" }, 
		  { "J2EE OJR-00084", "服务器线程池销毁完成" }, 
		  { "J2EE OJR-00085", "销毁 {0}" }, 
		  { "J2EE OJR-00086", "关闭已配置的类: {0}" }, 
		  { "J2EE OJR-00087", "开始初始化 OC4J 服务器" }, 
		  { "J2EE OJR-00088", "OC4J 服务器初始化完成" }, 
		  { "J2EE OJR-00000", "遇到异常错误:" },
		  { "J2EE OJR-00100", "创建 {0} 时出现异常错误。已存在名为 ''{1}'' 的数据源。" }, 
		  { "J2EE OJR-00101", "创建 {0} 时出现异常错误。位置 ''{1}'' 已在使用中。" }, 
		  { "J2EE OJR-00102", "在位置 {1} 绑定 {0} 时出现命名异常错误。异常错误: {2}。" }, 
		  { "J2EE OJR-00103", "为 ''{0}'' 创建 mbean 时出现异常错误。异常错误: {1}。" }, 
		  { "J2EE OJR-00104", "初始化受管数据源时出现异常错误。找不到名为 ''{0}'' 的数据源连接池。" }, 
		  { "J2EE OJR-00105", "创建受管数据源 ConnectorPropertySet 时出现异常错误。异常错误: {0} " }, 
		  { "J2EE OJR-00106", "无法创建连接池。名为 ''{0}'' 的连接池已存在。" }, 
		  { "J2EE OJR-00107", "创建连接池时出现异常错误。异常错误: {0}" }, 
		  { "J2EE OJR-00108", "复制 {0} 数据源时出现异常错误。数据源 ''{1}'' 不是现有的 {0} 数据源。" }, 
		  { "J2EE OJR-00109", "从 JNDI 获取 {0} 数据源时出现异常错误。异常错误: {1}。" }, 
		  { "J2EE OJR-00110", "重命名数据源时出现异常错误。该名称不能为空值。" }, 
		  { "J2EE OJR-00111", "重命名数据源时出现异常错误。新名称不能为空。" }, 
		  { "J2EE OJR-00112", "重命名数据源时出现异常错误。名为 ''{0}'' 的数据源已存在。" }, 
		  { "J2EE OJR-00113", "无法为 ''{0}'' 获取数据源配置。" }, 
		  { "J2EE OJR-00114", "删除数据源连接池时出现异常错误。找不到名为 ''{0}'' 的数据源连接池。" }, 
		  { "J2EE OJR-00115", "必须先删除使用此连接池的所有受管数据源, 然后才能删除此连接池。" }, 
		  { "J2EE OJR-00116", "删除数据源连接池时出现异常错误。异常错误: {0}" }, 
		  { "J2EE OJR-00117", "删除 {0} 时出现异常错误。''{1}'' 不是现有的 {0}。" }, 
		  { "J2EE OJR-00118", "位置 ''{0}'' 上的对象不是 javax.sql.DataSource 的实例。它是 ''{1}'' 的实例。" }, 
		  { "J2EE OJR-00119", "删除 ''{0}'' 时出现异常错误。在查找 JNDI 位置 ''{1}'' 时发生 NamingException。异常错误: {2}" }, 
		  { "J2EE OJR-00120", "无法复制数据源连接池。连接池 ''{0}'' 不存在。" }, 
		  { "J2EE OJR-00121", "从名为 ''{0}'' 的数据源的数据源连接器删除连接工厂时出现异常错误。异常错误: {1}" }, 
		  { "J2EE OJR-00122", "无法创建 {0}。" }, 
		  { "J2EE OJR-00123", "无法删除 {0}。" }, 
		  { "J2EE OJR-00124", "无法复制 {0}。" }, 
		  { "J2EE OJR-00125", "无法重命名 {0}。" }, 
		  { "J2EE OJR-00126", "注册 {0} mbean ''{1}'' 时出现异常错误。异常错误: {2}" }, 
		  { "J2EE OJR-00127", "注销 {0} mbean ''{1}'' 时出现异常错误。异常错误: {2}" }, 
		  { "J2EE OJR-00128", "无法删除受管数据源 mbean。找不到名为 ''{0}'' 的数据源的受管连接工厂。" }, 
		  { "J2EE OJR-00129", "保存数据源时出现异常错误。异常错误: {0}。" }, 
          { "J2EE OJR-00200", "启动应用程序: {0}" }, 
          { "J2EE OJR-00201", "应用程序 {0} 已启动 \n" }, 
          { "J2EE OJR-00202", "销毁应用程序: {0}" }, 
          { "J2EE OJR-00203", "应用程序 {0} 销毁完成" }, 
          { "J2EE OJR-00204", "类加载程序 {0} 已初始化" },
          { "J2EE OJR-00206", "初始化资源提供方: {0}" },
          { "J2EE OJR-00205", "资源提供方已初始化" }, 
          { "J2EE OJR-00207", "初始化 EJB 容器" }, 
          { "J2EE OJR-00208", "EJB 容器已初始化" }, 
          { "J2EE OJR-00209", "初始化连接器" }, 
          { "J2EE OJR-00210", "初始化连接器: {0}" }, 
          { "J2EE OJR-00211", "初始化数据源" }, 
          { "J2EE OJR-00212", "初始化数据源: {0}" }, 
          { "J2EE OJR-00213", "初始化应用程序客户机" }, 
          { "J2EE OJR-00214", "提交类加载程序 {0}" }, 
          { "J2EE OJR-00215", "与此线程关联的类加载程序是: {0}。正在将它重置为: {1}" }, 
          { "J2EE OJR-00216", "启动已在运行的应用程序。" }, 
          { "J2EE OJR-00217", "应用程序 {1} 中的应用程序组件 {0} 处于失败状态。" }, 
          { "J2EE OJR-00218", "无法启动应用程序: {0}" }, 
		  { "J2EE OJR-00219", "无法为 {0} 注册安全提供方 MBean:" },
		  { "J2EE OJR-00220", "没有为此应用程序定义用户管理器。" },
		  { "J2EE OJR-00221", "用户管理器不是此应用程序要求的类型" }



  };

  /**
   * Supplies the key/text table to the LogMessageBundle superclass. This protected override is the
   * class's only method and holds no state beyond the static table.
   */
  protected Object[][] getContents()
  {
    // Returns the same static array on every call, not a copy, so any caller that changed a row
    // would change it for every later lookup through this class.
    return CONTENTS;
  }


}
