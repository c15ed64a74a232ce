/*
 * Supplies the Simplified Chinese texts for the EJB RMI/IIOP log messages, under the same twelve
 * keys as the other variants of this bundle. Each message is picked by its key, and its numbered
 * slots are filled from the log call's arguments.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBIiopMessageBundle_zh_CN extends LogMessageBundle implements EJBMessageIDs {
	/**
	 * Slot numbers follow the shared argument order: 09001 to 09007 each use {0} for the
	 * application, bean or home, and 09002 also uses {1} to {3}.
	 */
	private static final Object[][] CONTENTS = new Object[][] {
			{ "J2EE EJB-09001", 
			"可以通过 RMI/IIOP 使用与应用程序 {0} 关联的 Bean" },
			{ "J2EE EJB-09002", 
			"不能通过 RMI/IIOP 使用与应用程序 {0} 关联的 Bean: GenerateIIOP 系统属性={1}, enableIIOP 应用程序设置={2}, 为 IIOP 配置的 server.xml={3}" },
			{ "J2EE EJB-09003", 
			"无法为 bean {0} 创建 Corba 主目录引用" },
			{ "J2EE EJB-09004", 
			"无法从主目录 {0} 为 bean 创建 Corba 引用" },
			{ "J2EE EJB-09005", 
			"无法解析命名服务引用 - 无法在 CORBA 应用程序上下文中注册 {0} 的 EJB 主目录" },
			{ "J2EE EJB-09006", 
			"无法解析命名服务引用 - 无法注销应用程序 {0} 的 EJB 主目录" },
			{ "J2EE EJB-09007", 
			"取消部署应用程序 {0} 时出错" },
			{ "J2EE EJB-09008", 
			"创建 POA 时出错" },
			{ "J2EE EJB-09009", 
			"设置 servant locator 时出错" },
			{ "J2EE EJB-09010", 
			"创建伺服对象时出错" },
			{ "J2EE EJB-09011", 
			"读取 EJB 对象 ID 时出错" },
			{ "J2EE EJB-09012", 
			"检查 CORBA 对象标识时出错" }
	};

	/**
	 * Returns the static table itself, built once per class load.
	 */
	protected Object[][] getContents() {
		return CONTENTS;
	}
}
