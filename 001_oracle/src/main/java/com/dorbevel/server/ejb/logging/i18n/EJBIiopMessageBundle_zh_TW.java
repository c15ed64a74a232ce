/*
 * Supplies the Traditional Chinese texts for the EJB RMI/IIOP log messages. It uses the same
 * twelve keys as the other locale variants, so a lookup by key yields this wording when this
 * locale is selected.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBIiopMessageBundle_zh_TW extends LogMessageBundle implements EJBMessageIDs {
	/**
	 * Each row is {key, text}. The slots must keep the numbers used in the other locales, because
	 * the same argument array fills every language. The last four rows take no arguments.
	 */
	private static final Object[][] CONTENTS = new Object[][] {
			{ "J2EE EJB-09001", 
			"與應用程式 {0} 關聯的 Bean 可以透過 RMI/IIOP 取得" },
			{ "J2EE EJB-09002", 
			"與應用程式 {0} 關聯的 Bean 無法透過 RMI/IIOP 取得: GenerateIIOP 系統特性={1}, enableIIOP 應用程式設定={2}, 已為 IIOP={3} 設定 server.xml" },
			{ "J2EE EJB-09003", 
			"無法建立 Bean {0} 的「Corba 本位目錄參照」" },
			{ "J2EE EJB-09004", 
			"無法從本位目錄 {0} 建立 Bean 的「Corba 參照」" },
			{ "J2EE EJB-09005", 
			"無法解析「名稱服務」參照 - 無法在 CORBA 應用程式相關資訊環境中註冊 {0} 的 EJB 本位目錄" },
			{ "J2EE EJB-09006", 
			"無法解析「名稱服務」參照 - 無法取消註冊應用程式 {0} 的 EJB 本位目錄" },
			{ "J2EE EJB-09007", 
			"取消建置應用程式 {0} 時發生錯誤" },
			{ "J2EE EJB-09008", 
			"建立 POA 時發生錯誤" },
			{ "J2EE EJB-09009", 
			"設定 Servant 定位器時發生錯誤"},
			{ "J2EE EJB-09010", 
			"建立 Servant 時發生錯誤"},
			{ "J2EE EJB-09011", 
			"讀取 EJB 物件 ID 時發生錯誤"},
			{ "J2EE EJB-09012", 
			"檢查 CORBA 物件識別時發生錯誤"}
	};

	/**
	 * Returns the shared static table, with no copy made.
	 */
	protected Object[][] getContents() {
		return CONTENTS;
	}
}
