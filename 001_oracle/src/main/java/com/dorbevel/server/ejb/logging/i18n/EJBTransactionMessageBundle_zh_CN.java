/*
 * Simplified Chinese patterns for the seven EJB transaction messages, returned by getContents as
 * one shared static table.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBTransactionMessageBundle_zh_CN extends LogMessageBundle
		implements EJBMessageIDs {

	/**
	 * Values are bound by the number inside each brace, not by where the brace sits. A translation
	 * may therefore put {2} at a different point in the sentence than another language does.
	 */
	private static final Object[][] CONTENTS = new Object[][] {
			{
					"J2EE EJB-08001",
					"标记要回退的事务处理时出现异常错误: {0}" },
			{
					"J2EE EJB-08002",
					"[{0}] 线程 {1} 在尝试结束 {2} 事务处理时出现异常错误" },
			{
					"J2EE EJB-08003",
					"[{0}] 线程 {1} 在尝试恢复 {2} 事务处理时出现异常错误" },
			{
					"J2EE EJB-08004",
					"Thr[{0}]-ApplicationServerTransactionSynchronization。{1});" },
			{
					"J2EE EJB-08005",
					"[{0}:{1}] 正在重试事务处理 (第 {2} 次尝试, 最多 {3} 次尝试)" },
			{
					"J2EE EJB-08006",
					"[{0}:{1}] 在调用方法时出现异常错误: {2}" },
			{
					"J2EE EJB-08007",
					"[{0}:{1}:{2}] 正在回退未提交的 Bean 管理的事务处理 {3}" } };

	protected Object[][] getContents() {
		return CONTENTS;
	}
}
