/*
 * Provides the Traditional Chinese templates for the clustering log message IDs. getContents
 * returns them as one static key and template table.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_zh_TW extends LogMessageBundle
                                           implements ClusteringMessageIDs {
    /**
     * Entry 00004 places {0} and {1} first and then {4}:{5}, {3} and {2}, so a translation can
     * reorder placeholders freely as long as each index keeps its meaning. Entry 00001 joins {0}
     * and {1} with a colon.
     */
    private static final Object[][] CONTENTS = {
         { "J2EE CLSTR-00001", "從主機 {0}:{1} 上的 OPMN 取得伺服器清單時發生錯誤.  請檢查 OPMN 是否在執行中."}
        ,{ "J2EE CLSTR-00002", "發生異常狀況"}
        ,{ "J2EE CLSTR-00003", "叢集組態: {0}" }
        ,{ "J2EE CLSTR-00004", "{0} 已啟動應用程式的叢集服務 {1} - 已啟用在 {4}:{5} 上使用 {3} 協定透過通道 {2} 進行狀態複製的功能" }
        ,{ "J2EE CLSTR-00005", "已建立「HTTP 叢集階段作業」, ID = {0}" }
        ,{ "J2EE CLSTR-00006", "已建立「EJB 叢集階段作業」, ID = {0}" }
        ,{ "J2EE CLSTR-00007", "已建立「保存叢集階段作業」, ID = ''{0}''" }
        ,{ "J2EE CLSTR-00008", "已更新 HTTP 叢集階段作業 {0}" }
        ,{ "J2EE CLSTR-00009", "已更新 EJB 叢集階段作業 {0}" }
        ,{ "J2EE CLSTR-00010", "ID {0} 發生「HTTP 階段作業」容錯移轉" }
        ,{ "J2EE CLSTR-00011", "ID {0} 發生「EJB 階段作業」容錯移轉" }
        ,{ "J2EE CLSTR-00012", "正在無效驗證 HTTP 階段作業 {0}" }
        ,{ "J2EE CLSTR-00013", "正在無效驗證/移除 EJB 階段作業 {0}" }
        ,{ "J2EE CLSTR-00014", "正在將階段作業 {0} 保存至資料庫" }
        ,{ "J2EE CLSTR-00015", "正在從資料庫擷取階段作業 {0}" }
        ,{ "J2EE CLSTR-00016", "在叢集中找到「ORMI 對等項目」: {0}" }
        ,{ "J2EE CLSTR-00017", "在叢集中找到「安全 ORMI 對等項目」: {0}" }
        ,{ "J2EE CLSTR-00022", "{0} 已啟動應用程式的叢集服務 {1} - 已啟用使用 {3} 協定透過資料來源名稱 {2} 進行狀態複製的功能" }
       };
    /**
     * Returns the same static table on every call.
     */
    protected Object[][] getContents()
    { return CONTENTS; }
}
