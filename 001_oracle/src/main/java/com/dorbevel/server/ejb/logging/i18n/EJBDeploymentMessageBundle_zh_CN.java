/*
 * Supplies Simplified Chinese text for the same EJB deployment message IDs, with the same layout
 * as the Portuguese bundle: one static table of ID and pattern pairs, returned through
 * getContents. The table is fixed when the class loads and is shared by all instances.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _zh_CN suffix follows the ResourceBundle naming pattern for Simplified Chinese as used in
 * China, and that suffix is what ties this table to that locale.
 */
public class EJBDeploymentMessageBundle_zh_CN extends LogMessageBundle implements EJBMessageIDs
{

	/**
	 * Placeholders keep their indices even where Chinese word order moves them. In entry 03036,
	 * {2} comes before {1}, so arguments are matched by index and not by where they sit in the
	 * sentence. Entry 03005 doubles its apostrophes so that, under MessageFormat rules, single
	 * quotes print around name.
	 */
	private static final Object[][] CONTENTS = {
	  { "J2EE EJB-03001", "[{0}] EJB 模块不包含 Bean。"}
	 ,
	  { "J2EE EJB-03002", "[{0}] 不支持同时定义多个持久性管理器条目。持久性管理器已设置为 {1}。"}
	 ,
	  { "J2EE EJB-03003", "[{0}] 通知持久性管理器时出现异常错误 (操作 {1}): {2}。"}
	 ,
	  { "J2EE EJB-03004", "[{0}] 获取默认数据源名称时出现异常错误: {1}。"}
	 ,
	  { "J2EE EJB-03005", "[{0}] 不支持使用 pm-name。请改用 <persistence-manager> ''name'' 指定 pm 的用法。"}
	 ,
	  { "J2EE EJB-03006", "已废弃 'native_cmp' 值, 将来的发行版中将删除它。请改用 'orion'。"}
	 ,
	  { "J2EE EJB-03007", "[{0}] {1} 标记仅对有状态的会话 Bean 有效。"}
	 ,
	  { "J2EE EJB-03008", "[{0}:{1}] 正在部署模块 {2}: {3}。"}
	 ,
	  { "J2EE EJB-03009", "[{0}:{1}] 加载模块 {2} 时出错: {3}。"}
	 ,
	  { "J2EE EJB-03010", "无法加载持久性管理器类 {0}。"}
	 ,
	  { "J2EE EJB-03011", "实例化持久性管理器类时出现非法访问: {0}。"}
	 ,
	  { "J2EE EJB-03012", "PM 类不实施 PersistenceManager 接口: {0}。"}
	 ,
	  { "J2EE EJB-03013", "[{0}] 正在创建消息驱动的主目录。"}
	 ,
	  { "J2EE EJB-03014", "[{0}] 正在将远程主目录绑定到 JNDI 位置 {1}。"}
	 ,
	  { "J2EE EJB-03015", "[{0}] 正在将远程 Bean 工厂绑定到 JNDI 位置 {1}。"}
	 ,
	  { "J2EE EJB-03016", "[{0}] 正在将本地主目录绑定到 JNDI 位置: {1}。"}
	 ,
	  { "J2EE EJB-03017", "[{0}] 正在将本地 Bean 工厂绑定到 JNDI 位置 {1}。"}
	 ,
	  { "J2EE EJB-03018", "[{0}] 正在取消绑定 {1}。"}
	 ,
	  { "J2EE EJB-03019", "[{0}] 正在通知持久性管理器 (操作 {1})。"}
	 ,
	  { "J2EE EJB-03020", "[{0}] 无法加载类文件: {1}。"}
	 ,
	  { "J2EE EJB-03021", "[{0}] 由于签名是已知的, 因此当前忽略了 {1} 标记的 <method-params> 标记。"}
	 ,
	  { "J2EE EJB-03022", "[{0}:{1}] ejbTimeout 仅支持事务处理类型 NOTSUPPORTED 和 REQUIRESNEW。默认值为 NOTSUPPORTED。"}
	 ,
	  { "J2EE EJB-03023", "[{0}:{1}] 忽略会话主目录创建方法的事务处理属性。"}
	 ,
	  { "J2EE EJB-03024", "[{0}] 不支持使用 old_pessimistic 锁定模式。将改用默认的锁定模式。"}
	 ,
	  { "J2EE EJB-03025", "[{0}] jar 不包含 CMP 实体 Bean。将忽略指定的 <persistence-manager> 节点。"}
	 ,
	  { "J2EE EJB-03026", "[{0}:] 不再支持 ejbdeploy.batch 系统属性。可以在 orion-application.xml 中使用 batch-compile 属性对每个应用程序指定成批编译模式。"}
	 ,
	  { "J2EE EJB-03027", "[{0}] 部署 EJB 模块时出错: {1}"}
	 ,
	  { "J2EE EJB-03028", "[{0}] 持久性管理器将覆盖所选的 {1}。已启用测试模式。请勿在生产环境中使用。"}
	 ,
	  { "J2EE EJB-03029", "[{0}] 持久性管理器将覆盖所选内容。正在忽略 {1} 配置。"}
	 ,
	  { "J2EE EJB-03030", "Orion 测试模式: 正在忽略不支持的或无效的 EJQ-QL 字符串: {0}。"}
	 ,
	  { "J2EE EJB-03031", "[{0}] Orion 测试模式: 正在禁用查找器 {1}。"}
	 ,
	  { "J2EE EJB-03032", "[{0}] Orion 测试模式: 正在禁用选择方法 {1}。"}
	 ,
	  { "J2EE EJB-03033", "[{0}] 已废弃 USE_JAAS 标记。请在 orion-application.xml 中使用 <jazn> 标记来配置 JAAS 支持。"}
	 ,
	  { "J2EE EJB-03034", "[{0}] 正在实例化 PersistenceUnitManager。"}
	 ,
	  { "J2EE EJB-03035", "[{0}] 正在从持久性根 {1} 对 META-INF/persistence.xml 文件进行语法分析。"}
	 ,
	  { "J2EE EJB-03036", "[{0}] 正在初始化具有持久性提供方 {2}, 名为 {1} 的 EntityManagerFactory。"}
	 ,
	  { "J2EE EJB-03037", "[{0}] 正在销毁 PersistenceUnitManager。"}
	 ,
	  { "J2EE EJB-03038", "[{0}] 正在关闭名为 {1} 的 EntityManagerFactory。"}
	 ,
	  { "J2EE EJB-03039", "TopLink 预览持久性提供方已启用且不支持 persistence.xml。"}
	 ,
	  { "J2EE EJB-03040", "[{0}] 正在将名为 {1} 的 EntityManagerFactory 绑定到应用程序在 {2} 处的 JNDI 名称空间。"}
	 ,
	  { "J2EE EJB-03041", "[{0}] 已废弃 @Interceptor 注释。请改用 @Interceptors。"}
	 ,
	  { "J2EE EJB-03042", "[{0}] - 此发行版中不支持 <{1}> 子标记: <{2}>, 该子标记将被假定为组件类。"}
	 ,
	  { "J2EE EJB-03043", "不支持 <{0}> 子标记: <{1}>, 将忽略它。"}
	 ,
	  { "J2EE EJB-03044", "[{0}] - Bean, {1}, 未声明会话 Bean 类型 (无状态或有状态)"}
	 ,
	  { "J2EE EJB-03045", "[{0}] - {1} 中错误地将 Bean 类型重新定义为 {2}。"}
	 ,
	  { "J2EE EJB-03046", "[{0}] - 会话 Bean 不包含至少一个为客户访问定义的业务接口。此 Bean 在运行时不可访问且不可用。"}
	 ,
	  { "J2EE EJB-03047", "[{0}] - 此 Bean 的事务处理管理类型在 XML 中被 {1} 错误地覆盖。因此该 Bean 的运行时行为未定义。"}
	 ,
	  { "J2EE EJB-03049", "复制触发器从 {0} 重置为 {1}。"}
	};

	/**
	 * Hands back the same static array on each call rather than a copy, so changing its rows would
	 * change the text for every user of this locale.
	 */
	protected Object[][] getContents() {
		return CONTENTS;
	}
}
