/*
 * Supplies Traditional Chinese texts for server log messages as a fixed table of key and text
 * pairs. Each key is a "J2EE OJR-" code with a five-digit number, and each text may hold numbered
 * slots such as {0} and {1} that are filled with values when the message is produced. The table
 * lives in one static array and is exposed only through the getContents override of the
 * LogMessageBundle base class.
 */
package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Holds no instance state, so every instance serves the same table, and getContents is the only
 * method overridden here.
 */
public class ServerMessageBundle_zh_TW extends LogMessageBundle
  implements ServerMessageIDs
{
  /**
   * Each row is a two-element array with the key at index 0 and the message text at index 1. The
   * codes fall in three runs: 00000 to 00088 cover server start and shutdown, thread pools, class
   * loaders and the JMS, RMI and HTTP servers; 00100 to 00129 cover data sources, connection pools
   * and their MBeans; 00200 to 00221 cover application start and teardown. Rows are not in numeric
   * order (00010 precedes 00009, 00206 precedes 00205, and 00000 follows 00088), so find entries
   * by key, not by position. Texts 00030, 00031 and 00201 end in an embedded \n, and 00045 begins
   * with a space.
   */
  private static final Object[][] CONTENTS =
  {
    { "J2EE OJR-00001", "遺漏 -ports 命令行選項值."},
    { "J2EE OJR-00002", "無效的 -ports 命令行選項: : {0}"  },
    { "J2EE OJR-00003", "無法起始 DMS: {0}"  },
    { "J2EE OJR-00004", "網站錯誤: {0}"  },
    { "J2EE OJR-00005", "找不到應用程式: {0}"  },
    { "J2EE OJR-00006", "無法寫入網站組態檔: {0}"  },
    { "J2EE OJR-00007", "無法取得要新增相關資訊環境根目錄 {1} 的應用程式 {0}"  },
    { "J2EE OJR-00008", "無法在右列位置建立全域 TLD 快取記憶體: {0}"  },
	{ "J2EE OJR-00010", "啟動 HTTP 伺服器時發生異常狀況: {0}"},
	{ "J2EE OJR-00009", "啟動 OC4J 伺服器時發生異常狀況. 正在結束伺服器."},
	{ "J2EE OJR-00011", "啟動 JMS 伺服器時發生異常狀況: {0}"},
	{ "J2EE OJR-00012", "啟動 RMI 伺服器時發生異常狀況: {0}"},
	{ "J2EE OJR-00013", "起始建置的應用程式時發生異常狀況: {0}. {1}"},
	{ "J2EE OJR-00014", "起始伺服器 XAResource 時發生異常狀況: {0}. 這會導致從其他 OC4J 處理作業傳輸到此伺服器的所有交易失敗.  如果未在 OC4J 處理作業之間傳輸交易, 則可以忽略此警告."},
	{ "J2EE OJR-00015", "server.xml 中設定 check-for-Updates 屬性, 或者系統特性 'checkForUpdates' 設成 'none'. 不會執行任何更新!"},
	{ "J2EE OJR-00016", "server.xml 中設定 check-for-Updates 屬性, 或者系統特性 'checkForUpdates' 設成無效的值. 因為伺服器的執行模式為 IAS, 因此預設成 'adminClientOnly' 模式."},
	{ "J2EE OJR-00017", "server.xml 中設定 check-for-Updates 屬性, 或者系統特性 'checkForUpdates' 設成無效的值. 因為伺服器的執行模式為獨立, 因此預設成 'all' 模式."},
	{ "J2EE OJR-00018", "更新應用程式伺服器組態 {0} 時發生異常狀況"},
	{ "J2EE OJR-00019", "已經定義應用程式: {0}. 在 server.xml 中發現重複的應用程式定義. 正在忽略..."},
    { "J2EE OJR-00020", "已啟用「容器服務」. 正在啟動「容器服務」管理程式."},
    { "J2EE OJR-00021", "正在啟動容器服務 {0}." },
    { "J2EE OJR-00022", "已啟動「容器服務」管理程式." },
    { "J2EE OJR-00023", "已啟用 JAVACACHE. 正在啟動「Java 快取」." },
    { "J2EE OJR-00024", "已啟動「Java 快取」." },
    { "J2EE OJR-00025", "無法使用 JAVACACHE (ClassNotFound) {0}." },
    { "J2EE OJR-00026", "無法啟動 JAVACACHE {0}" },
    { "J2EE OJR-00027", "正在呼叫預先初始化伺服器擴充功能提供者: {0}." },
    { "J2EE OJR-00028", "正在呼叫後續初始化伺服器擴充功能提供者: {0}." },
    { "J2EE OJR-00029", "設定自動建置目錄時發生 IOException. {0}."  },
    { "J2EE OJR-00030", "正在起始程式庫類別載入器 \n"  },
    { "J2EE OJR-00031", "正在起始程式庫類別載入器 {0} \n"  },
    { "J2EE OJR-00032", "正在起始共用程式庫載入器."  },
    { "J2EE OJR-00033", "正在起始共用程式庫 {0}. "  },
    { "J2EE OJR-00034", "正在啟動 JMS 伺服器."  },
    { "J2EE OJR-00035", "已啟動 JMS 伺服器." },
    { "J2EE OJR-00036", "正在啟動 RMI 伺服器." },
    { "J2EE OJR-00037", "已啟動 RMI 伺服器." },
    { "J2EE OJR-00038", "RMI 伺服器就緒" },
    { "J2EE OJR-00039", "正在執行預先建置啟動類別: {0}" },
    { "J2EE OJR-00040", "執行預先建置啟動類別時發生異常狀況. {0}. 正在停止 OC4J 伺服器." },
    { "J2EE OJR-00041", "正在執行後續建置啟動類別: {0}" },
    { "J2EE OJR-00042", "執行後續建置啟動類別時發生異常狀況. {0}. 正在停止 OC4J 伺服器." },
    { "J2EE OJR-00043", "已註冊系統 MBean"  },
    { "J2EE OJR-00044", "正在啟動 Http 伺服器" },
    { "J2EE OJR-00045", " 已啟動 Http 伺服器" },
    { "J2EE OJR-00046", "已啟動「工作管理程式」"  },
    { "J2EE OJR-00047", "正在起始應用程式伺服器繫線集區"  },
    { "J2EE OJR-00048", "正在起始 {0}"  },
    { "J2EE OJR-00049", "單一集區狀況. 連線繫線集區與系統繫線集區相同."  },
    { "J2EE OJR-00050", "繫線集區初始化完成"  },
    { "J2EE OJR-00051", "重新指定 systemOut 和 (或) systemErr 時發生安全異常狀況. {0}" },
    { "J2EE OJR-00052", "新增關閉掛載至 JVM 時發生異常狀況. {0}" },
    { "J2EE OJR-00053", "{0} 內啟動「應用程式伺服器」."  },
    { "J2EE OJR-00054", "正在毀棄伺服器的類別載入器"  },
    { "J2EE OJR-00055", "已關閉共用程式庫載入器: {0}" },
    { "J2EE OJR-00056", "已關閉程式庫類別載入器: {0}" },
    { "J2EE OJR-00057", "完成毀棄類別載入器."  },
    { "J2EE OJR-00058", "正在啟動交易管理程式" },
    { "J2EE OJR-00059", "已啟動「交易管理程式」" },
    { "J2EE OJR-00060", "「工作管理程式」目前未執行任何工作" },
    { "J2EE OJR-00061", "「工作管理程式」目前正在執行工作: {0}." },
    { "J2EE OJR-00062", "已完成執行工作: {0}" },
    { "J2EE OJR-00063", "正在停止容器服務: {0}" },
    { "J2EE OJR-00064", "正在開始關閉 OC4J 伺服器" },
    { "J2EE OJR-00065", "OC4J 伺服器收到 CTRL-C" },
    { "J2EE OJR-00066", "正在停止 RMI 伺服器." },
    { "J2EE OJR-00067", "正在開始毀棄 RMI 伺服器" },
    { "J2EE OJR-00068", "完成毀棄 RMI 伺服器" },
    { "J2EE OJR-00069", "正在開始毀棄 HTTP 伺服器" },
    { "J2EE OJR-00070", "完成毀棄 HTTP 伺服器" },
    { "J2EE OJR-00071", "正在開始毀棄 JMS 伺服器" },
    { "J2EE OJR-00072", "完成毀棄 JMS 伺服器" },
    { "J2EE OJR-00073", "正在停止工作管理程式" },
    { "J2EE OJR-00074", "已停止工作管理程式" },
    { "J2EE OJR-00075", "正在停止容器服務" },
    { "J2EE OJR-00076", "已停止容器服務" },
    { "J2EE OJR-00077", "正在呼叫預先毀棄伺服器擴充功能提供者: {0}" },
    { "J2EE OJR-00078", "正在呼叫後續毀棄伺服器擴充功能提供者: {0}." },
    { "J2EE OJR-00079", "正在關閉交易管理程式" },
    { "J2EE OJR-00080", "正在開始關閉 IIOP 伺服器" },
    { "J2EE OJR-00081", "完成關閉 IIOP 伺服器" },
    { "J2EE OJR-00082", "完成關閉 OC4J 伺服器" },
    { "J2EE OJR-00083", "正在毀棄伺服器繫線集區" },
    { "J2EE OJR-00084", "完成毀棄伺服器繫線集區" },
    { "J2EE OJR-00085", "正在毀棄 {0}" },
    { "J2EE OJR-00086", "正在關閉設定的類別: {0}" },
    { "J2EE OJR-00087", "正在開始初始化 OC4J 伺服器" },
    { "J2EE OJR-00088", "完成初始化 OC4J 伺服器" },
    { "J2EE OJR-00000", "發生異常狀況:" },
    { "J2EE OJR-00100", "建立 {0} 時發生異常狀況.  已經有一個名稱為 ''{1}'' 的資料來源存在." },
    { "J2EE OJR-00101", "建立 {0} 時發生異常狀況.  位置 ''{1}'' 已在使用中." },
    { "J2EE OJR-00102", "在位置 {1} 連結 {0} 時發生命名異常狀況.  異常狀況: {2}." },
    { "J2EE OJR-00103", "建立 ''{0}'' 的 Mbean 時發生異常狀況.  異常狀況: {1}." },
    { "J2EE OJR-00104", "起始管理的資料來源時發生異常狀況.  找不到名稱為 ''{0}'' 的資料來源連線集區." },
    { "J2EE OJR-00105", "建立管理的資料來源 ConnectorPropertySet 時發生異常狀況.  異常狀況: {0} " },
    { "J2EE OJR-00106", "無法建立連線集區.  已經有名稱為 ''{0}'' 的連線集區存在. " },
    { "J2EE OJR-00107", "建立連線集區時發生異常狀況.  異常狀況: {0}" },
    { "J2EE OJR-00108", "複製 {0} 資料來源時發生異常狀況.  資料來源 ''{1}'' 不是現有的 {0} 資料來源." },
    { "J2EE OJR-00109", "從 JNDI 取得 {0} 資料來源時發生異常狀況.  異常狀況: {1}." },
    { "J2EE OJR-00110", "重新命名資料來源時發生異常狀況.  名稱不能為空值." },
    { "J2EE OJR-00111", "重新命名資料來源時發生異常狀況.  新名稱不能空白." },
    { "J2EE OJR-00112", "重新命名資料來源時發生異常狀況.  已經有名稱為 ''{0}'' 的資料來源存在." },
    { "J2EE OJR-00113", "無法取得 ''{0}'' 的資料來源組態." },
    { "J2EE OJR-00114", "移除資料來源連線集區時發生異常狀況.  找不到右列名稱的資料來源連線集區: ''{0}''." },
    { "J2EE OJR-00115", "必須先移除使用此連線集區的所有管理的資料來源, 才能移除此連線集區." },
    { "J2EE OJR-00116", "移除資料來源連線集區時發生異常狀況.  異常狀況: {0}" },
    { "J2EE OJR-00117", "移除 {0} 時發生異常狀況.  ''{1}'' 不是現有的 {0}." },
    { "J2EE OJR-00118", "位置在 ''{0}'' 的物件不是 javax.sql.DataSource 的執行處理.  它是 ''{1}'' 的執行處理." },
    { "J2EE OJR-00119", "移除 ''{0}'' 時發生異常狀況.  查詢 JNDI 位置 ''{1}'' 時發生 NamingException.  異常狀況: {2}" },
    { "J2EE OJR-00120", "無法複製資料來源連線集區.  連線集區 ''{0}'' 不存在." },
    { "J2EE OJR-00121", "自資料來源連線器移除名稱為 ''{0}'' 之資料來源的連線處理站時發生異常狀況.  異常狀況: {1}"  },
    { "J2EE OJR-00122", "無法建立 {0}." },
    { "J2EE OJR-00123", "無法移除 {0}." }, 
    { "J2EE OJR-00124", "無法複製 {0}."},
    { "J2EE OJR-00125", "無法重新命名 {0}."},
    { "J2EE OJR-00126", "註冊 {0} Mbean ''{1}'' 時發生異常狀況.  異常狀況: {2}"},
    { "J2EE OJR-00127", "取消註冊 {0} Mbean ''{1}'' 時發生異常狀況.  異常狀況: {2}"},
    { "J2EE OJR-00128", "無法移除管理的資料來源 Mbean.  找不到名稱為 ''{0}'' 之資料來源的管理的連線處理站."},
    { "J2EE OJR-00129", "保存資料來源時發生異常狀況.  異常狀況: {0}."},
	{ "J2EE OJR-00200", "正在啟動應用程式: {0}"},
	{ "J2EE OJR-00201", "已啟動應用程式: {0} \n"},
	{ "J2EE OJR-00202", "正在毀棄應用程式: {0}"},
	{ "J2EE OJR-00203", "完成毀棄應用程式: {0}"},
	{ "J2EE OJR-00204", "已起始類別載入器: {0}"},
	{ "J2EE OJR-00206", "正在起始資源提供者: {0}"},
	{ "J2EE OJR-00205", "已起始資源提供者"},
	{ "J2EE OJR-00207", "正在起始「EJB 容器」"},
	{ "J2EE OJR-00208", "已起始「EJB 容器」"},
	{ "J2EE OJR-00209", "正在起始連線器"},
	{ "J2EE OJR-00210", "正在起始連線器: {0}"},
	{ "J2EE OJR-00211", "正在起始資料來源"},
	{ "J2EE OJR-00212", "正在起始資料來源: {0}"},
	{ "J2EE OJR-00213", "正在起始應用程式從屬端"},
	{ "J2EE OJR-00214", "正在確認類別載入器 {0}"},
	{ "J2EE OJR-00215", "與此繫線關聯的類別載入器是: {0}. 重設為: {1}"},
	{ "J2EE OJR-00216", "正在啟動已經在執行中的應用程式."},
    { "J2EE OJR-00217", "應用程式 {1} 中的應用程式元件 {0} 目前為「失敗」狀態."},
	{ "J2EE OJR-00218", "無法啟動應用程式: {0}"},
	{ "J2EE OJR-00219", "無法註冊 {0} 的安全提供者 MBean:"},
	{ "J2EE OJR-00220", "此應用程式未定義「使用者管理程式」."},
	{ "J2EE OJR-00221", "「使用者管理程式」不是此應用程式的要求類型"}
  };

  /**
   * Hands the base class the complete key and text table. Several texts wrap a slot in doubled
   * single quotes, such as ''{1}''. If a caller formats these texts with java.text.MessageFormat,
   * each doubled quote prints as one literal quote. For example, 00106 with {0} set to pool1 would
   * end in 已經有名稱為 'pool1' 的連線集區存在. A single unpaired quote would instead start a quoted section,
   * and the slot after it would not be filled, so keep the quotes paired when editing.
   */
  protected Object[][] getContents()
  {
    // Returns the same static array on every call without copying it, so a change that a caller
    // makes to any row would be seen by every later read of this bundle.
    return CONTENTS; 
  }
}
