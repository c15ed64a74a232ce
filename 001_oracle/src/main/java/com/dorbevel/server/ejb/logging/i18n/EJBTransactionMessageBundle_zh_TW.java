/*
 * Traditional Chinese patterns for the same seven transaction message IDs, exposed through
 * getContents as one static array.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBTransactionMessageBundle_zh_TW extends LogMessageBundle
		implements EJBMessageIDs {

	private static final Object[][] CONTENTS = new Object[][] {
			{
					"J2EE EJB-08001",
					"標記要倒回的交易時發生異常狀況: {0}" },
			{
					"J2EE EJB-08002",
					"[{0}] \u7e6b\u7dda {1} \u5728\u5617\u8a66\u7d50\u675f\u4ea4\u6613\u6642\u767c\u751f\u7570\u5e38\u72c0\u6cc1: {2}" },
			{
					"J2EE EJB-08003",
					"[{0}] \u7e6b\u7dda {1} \u5728\u5617\u8a66\u7e7c\u7e8c\u4ea4\u6613\u6642\u767c\u751f\u7570\u5e38\u72c0\u6cc1: {2}" },
			{
					"J2EE EJB-08004",
					"Thr[{0}]-ApplicationServerTransactionSynchronization. {1});" },
			{
					"J2EE EJB-08005",
					"[{0}:{1}] 重試交易 (嘗試第 {2} 次, 共 {3} 次)" },
			{
					"J2EE EJB-08006",
					"[{0}:{1}] 呼叫方法時發生異常狀況: {2}" },
			{
					"J2EE EJB-08007",
					"[{0}:{1}:{2}] 倒回未確認之 Bean 管理的交易 {3}" } };

	protected Object[][] getContents() {
		return CONTENTS;
	}
}
