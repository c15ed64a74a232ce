package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/** 
  *  This class contains Chinese version messages for the HTTP Container.
  */
public class HttpMessageBundle_zh_TW extends oracle.j2ee.util.LogMessageBundle implements HttpMessageIDs {
    
	/**
	 * Each row pairs a key with its Traditional Chinese text, and the keys must stay identical to
	 * those in the other language bundles. Each {n} is chosen by argument index, so HTTP-00004 can
	 * place the site {1} ahead of the application {0} without changing what callers pass.
	 */
	private static final Object[][] CONTENTS =
	{

    // J2EE HTTP-00001
	{"J2EE HTTP-00001", "發生異常狀況"},
    
    // J2EE HTTP-00002
	{"J2EE HTTP-00002", "確認 HTTP 回應時發生內部錯誤"},
    
    // J2EE HTTP-00003
	{"J2EE HTTP-00003", "嘗試建立 Web 應用程式時發生內部錯誤. {0}"},
	
	// J2EE HTTP-00004
	{"J2EE HTTP-00004", "嘗試建立網站 {1} 中定義的 Web 應用程式 {0} 時發生內部錯誤. {2}"},
	
	// J2EE HTTP-00005
	{"J2EE HTTP-00005", "\"進行服務右列項目的 HTTP 要求時發生內部伺服器錯誤: {0}"},
	
	// J2EE HTTP-00006
	{"J2EE HTTP-00006", "HttpServer 發生內部錯誤"},
	
	// J2EE HTTP-00007
	{"J2EE HTTP-00007", "\"嘗試建立右列網站的預設 Web 應用程式時發生內部錯誤: {0}"},
	
	// J2EE HTTP-00008
	{"J2EE HTTP-00008", "更新右列網站的組態時發生錯誤: {0}"},
	
	// J2EE HTTP-00009
	{"J2EE HTTP-00009", "建立右列應用程式的 tldcache 時發生錯誤: {0}"},
	
	// J2EE HTTP-00010
	{"J2EE HTTP-00010", "嘗試啟動右列網站時發生內部錯誤: {0}. 請檢查右列檔案中的項目: {1}."},
	
	// J2EE HTTP-00011
	{"J2EE HTTP-00011", "已在右列連接埠起始 Http 伺服器監聽器: {0}"},
	
	// J2EE HTTP-00012
	{"J2EE HTTP-00012", "正在啟動網站: {0}"},
	
	// J2EE HTTP-00013
	{"J2EE HTTP-00013", "已啟動網站: {0}"},
	
	// J2EE HTTP-00014
	{"J2EE HTTP-00014", "正在啟動 Web 應用程式: {0}"},
	
	// J2EE HTTP-00015
	{"J2EE HTTP-00015", "已啟動 Web 應用程式: {0}"},

	// Java 2 Enterprise Edition Revised Messages
	{"J2EE HTTP-10001", "無法建立安全的 HTTP 監聽器, 原因: {0}"},
	
    // J2EE HTTP-00016
    {"J2EE HTTP-00016",  "無法清除過期的物件, 因為執行 SQL 敘述句時發生 SQLException. 應用程式: {0} 資料來源: {1}"},

    // J2EE HTTP-00017
    {"J2EE HTTP-00017",  "無法關閉 SQL 敘述句, 因為清除資料庫階段作業表格中的過期物件時發生 SQLException. 應用程式: {0} 資料來源: {1}"},

    // J2EE HTTP-00018
    {"J2EE HTTP-00018",  "無法關閉資料庫連線, 因為清除資料庫階段作業表格中的過期物件時發生 SQLException. 應用程式: {0} 資料來源: {1}"},

    // J2EE HTTP-00019
    {"J2EE HTTP-00019",  "無法查詢資料來源物件, 因為清除資料庫階段作業表格中的過期物件時發生 NameNotFoundException. 應用程式: {0} 資料來源: {1}"},
    
    // J2EE J2EE HTTP-00020 (Invalid setter usage in an included servlet)
    { "J2EE HTTP-00020", "標頭修改要求被拒. 因為已從內含的 Servlet 呼叫 setter 方法. 這是 Servlet Specification 2.4. 之 SRV.8.3 的限制: {0}" },
	
    // J2EE J2EE HTTP-00021 (Setting the content type for an application, when the request was made to a directory)
    { "J2EE HTTP-00021", "應用程式無法設定下列要求路徑的內容類型: {0}."},

    // J2EE HTTP-00022 (Setting the content type for an application, when the request was made to a directory)
    { "J2EE HTTP-00022 ", "應用程式無法設定下列要求路徑的完整內容類型 {0}: {1}."}
    };

   /**
    * Hands out the single static table, not a copy. Writing into the returned rows alters the
    * messages seen by every later lookup.
    */
   protected Object [][] getContents() {
		return CONTENTS ;
	 }
}
