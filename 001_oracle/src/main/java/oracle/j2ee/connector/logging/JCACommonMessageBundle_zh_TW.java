/*
 * Supplies Traditional Chinese patterns for the message IDs J2EE JCA-01001 through 01026 logged by
 * JCACommonMessages, under the zh_TW locale suffix of the base name JCACommonMessageBundle. The
 * single static table pairs each ID with a pattern, and getContents returns it for lookup by ID.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Log messages for Resource Adapters (JCA)
 */

//-----------------------------------------------------------------------------
public class JCACommonMessageBundle_zh_TW extends LogMessageBundle implements ConnectorMessageIDs
{
   
   /**
    * Returns the same static array on each call; no copy is made.
    */
   protected Object[][] getContents()
   {
     return contents;
   }
	
   /**
    * Patterns reorder placeholders to fit the sentence, while the indexes still name argument
    * positions. 01013 is 設定 {0} 之 MCF ({1}) 的 RA 時發生錯誤 ({2}), so warningErrorSettingupRa("app",
    * "X", "jdbc/y") reads 設定 app 之 MCF (X) 的 RA 時發生錯誤 (jdbc/y). 01004, 01024 and 01026 are just
    * {0}, so their whole text comes from the caller.
    */
   private static final Object[][] contents =
          {
              {"J2EE JCA-01001",
                 "找不到 ConnectionPool 實行類別 {0}"},
              {"J2EE JCA-01002",
                 "{0} 未實行 oracle.j2ee.connector.ConnectionPool 介面"},
              {"J2EE JCA-01003",
                 "無法建立在 JNDI 位置之 CF 的連線集區: {0}"},
              {"J2EE JCA-01004",
                 "{0}"},
              {"J2EE JCA-01005",
                 "MCF 類別的 setLogWriter 失敗. OC4J 將會在第一次重試連線時重試."},
              {"J2EE JCA-01006",
                 "起始 ApplicationConnectionManager 時發生錯誤 - ConnectorArchive 和「應用程式」不能為空值"},
              {"J2EE JCA-01007",
                 "{0} 的「建置描述區」中未定義 resourceadapter 元素"},
              {"J2EE JCA-01008",
                 "「資源轉接器」不支援對外通訊"},
              {"J2EE JCA-01009",
                 "設定 {2} 之 ''{1}'' 的 JavaBean 特性 ''{0}'' 時發生錯誤"},
              {"J2EE JCA-01010",
                 "設定 {0} 的資源轉接器時發生錯誤. 未定義共用連線集區 ''{1}''."},
              {"J2EE JCA-01011",
                 "建立 {0} 的 MCF ({1}) 時發生錯誤 ({2})"},
              {"J2EE JCA-01012",
                 "將 {0} 連結至 JNDI 時發生錯誤 ({1})"},
              {"J2EE JCA-01013",
                 "設定 {0} 之 MCF ({1}) 的 RA 時發生錯誤 ({2})"},
              {"J2EE JCA-01014",
                 "無法建立 ManagedConnection - ConnectionPoolConnectionFactoryContext 為空值"},
              {"J2EE JCA-01015",
                 "無法建立 ManagedConnection - 未輸入 ManagedConectionFactory 執行處理"},
              {"J2EE JCA-01016",
                 "在 ACM 呼叫停止"},
              {"J2EE JCA-01017",
                 "在 ACM 呼叫毀損"},
              {"J2EE JCA-01018",
                 "為 ManagedConnection 呼叫 lazyEnlist(): {0}"},
              {"J2EE JCA-01019",
                 "嘗試清除 JNDI 位置 {0} 的 CF 連線時發生異常狀況 {1}"},
              {"J2EE JCA-01020",
                 "嘗試設定在 JNDI 位置 {0} 之 CF 的組態特性時發生異常狀況 {1}"},
              {"J2EE JCA-01021",
                 "嘗試設定在 JNDI 位置 {0} 之 CF 的日誌寫入器時發生異常狀況 {1}"},
              {"J2EE JCA-01022",
                 "嘗試設定日誌 {0} 之 CF 的日誌寫入器時發生異常狀況 {1}"},
              {"J2EE JCA-01023",
                 "設定配置 {0} 的主要對應執行處理時發生異常狀況 {1}"},
              {"J2EE JCA-01024",
                 "{0}"},
              {"J2EE JCA-01025",
                  "{0}. {1}"},
              {"J2EE JCA-01026",
                  "{0}"},
          };
}

//-----------------------------------------------------------------------------
