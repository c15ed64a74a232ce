/*
 * Supplies the Traditional Chinese (Taiwan) text for transaction-manager log messages as one fixed
 * table of key/message pairs. Each key is a "J2EE JTA-" identifier and each value is a template
 * with MessageFormat-style numbered placeholders such as {0} and {1}, which are replaced by the
 * arguments supplied when the message is formatted. The class keeps no state apart from that
 * static table, and getContents is the only way the table leaves the class.
 */
package oracle.j2ee.transaction;

import oracle.j2ee.logging.TransactionMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _zh_TW suffix follows the Java resource-bundle naming convention for language zh and country
 * TW. The class implements TransactionMessageIDs, so constants declared there can be used here
 * without qualification. The table's keys, however, are written as literal strings, so a key added
 * here must match the identifier used for lookup exactly, character for character.
 */
public class TransactionMessageBundle_zh_TW extends LogMessageBundle implements TransactionMessageIDs
{
  /**
   * Each row is a {key, template} pair. A placeholder's number gives the position of its argument,
   * not its place in the sentence, so a translation can reorder them. For example, in JTA-00013
   * the thread {2} comes first, followed by the flag {1} and then the transaction {0}, to suit
   * Chinese word order. Keys fall into numeric ranges by topic: 003xx for configured timeout and
   * concurrency defaults, 006xx for transaction log files, 007xx for the two-phase commit driver,
   * and 008xx for recovery scans. The rows JTA-00714 and JTA-99999 are just "{0}", so they pass
   * the caller's text through unchanged. The \n in JTA-00113 puts a line break inside that
   * message.
   */
  private static final Object[][] CONTENTS = new Object[][]
    { { "J2EE JTA-00001", "Begin 傳回在繫線: [{1}] 的交易 : {0}, "},//$NON-NLS-1$
      { "J2EE JTA-00002", "Begin 無法在右列繫線啟動交易: [{0}]"},//$NON-NLS-1$
      { "J2EE JTA-00003", "無法儲存 transaction-manager.xml 組態變更 : {0}"},//$NON-NLS-1$
      { "J2EE JTA-00004", "等待下列 {0} 有問題的交易 {1} 完成 : {2}"},//$NON-NLS-1$
      { "J2EE JTA-00005", "管理性的倒回交易: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00006", "倒回在繫線: {1} 的交易: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00007", "確認在繫線: {1} 的交易: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00008", "將在繫線: {1} 的交易逾時設成: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00009", "僅將在繫線 {1} 的 {0} 標記為進行交易倒回"},//$NON-NLS-1$
      { "J2EE JTA-00010", "繼續在繫線: {1} 的交易: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00011", "暫停在繫線: {1} 的交易: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00012", "略過在繫線: {1} 呼叫 Xid: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00013", "結束在繫線: {2} 呼叫旗標為: {1} 的交易: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00014", "準備在繫線: {1} 的交易: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00015", "已在繫線: {1} 的交易: {0} 發出「完成前」通知"},//$NON-NLS-1$
      { "J2EE JTA-00016", "確認在繫線: {2} 的流入交易: {0} 一個階段: {1}"},//$NON-NLS-1$
      { "J2EE JTA-00017", "倒回在繫線: {1} 的流入交易: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00018", "經驗法則式倒回交易: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00019", "經驗法則式確認交易: {0}"},//$NON-NLS-1$

      { "J2EE JTA-00101", "已順利開始交易"},//$NON-NLS-1$
      { "J2EE JTA-00102", "正在嘗試編列「單一階段確認資源」"},//$NON-NLS-1$
      { "J2EE JTA-00103", "已順利編列「單一階段確認資源」"},//$NON-NLS-1$
      { "J2EE JTA-00104", "{0} : 編列資源失敗. {1}"},//$NON-NLS-1$
      { "J2EE JTA-00106", "正在倒回交易 : {0}, 原因 : {1}"},//$NON-NLS-1$
      { "J2EE JTA-00107", "資源驅動程式在進行倒回時發生錯誤: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00108", "作業要求交易必須是「作用中」狀態, 但為 {1} 交易: {0} "},//$NON-NLS-1$
      { "J2EE JTA-00109", "已將交易標記為要倒回: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00110", "正在倒回, 原因: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00112", "倒回交易 {0} 時發生錯誤"},//$NON-NLS-1$
      { "J2EE JTA-00113", "無法在發生協定錯誤後從儲存庫重新建構交易: {0} \n xid : {1}"},//$NON-NLS-1$
      { "J2EE JTA-00114", "{0} 狀態 = {1}"},//$NON-NLS-1$
      { "J2EE JTA-00115", "發出 afterCompletion 通知時發生異常狀況: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00116", "模式是 {0}"},//$NON-NLS-1$
      { "J2EE JTA-00117", "Synchronization.beforeCompletion() {0} 發生錯誤"},//$NON-NLS-1$
      { "J2EE JTA-00118", "在一或多項資源 {0} 建立協調器失敗, 因此倒回."},//$NON-NLS-1$
      { "J2EE JTA-00119", "無效的 Xid 流入交易管理程式: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00120", "編列資源: {0}, 解除包裝的資源: {1}, 交易: {2}, 分支: {3}, 處理站: {4}, 於繫線: {5}"},//$NON-NLS-1$
      { "J2EE JTA-00121", "發出 ProtocolError 通知時發生異常狀況: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00122", "將在繫線 {2} 之交易 {0} 的隔離層次設成 {1}"},//$NON-NLS-1$
      { "J2EE JTA-00111", "結束時 XAResource 發生錯誤: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00301", "將交易逾時設成 {0}"},//$NON-NLS-1$
      { "J2EE JTA-00302", "未指定任何逾時值, 因此使用 {0} 的逾時值"},//$NON-NLS-1$
      { "J2EE JTA-00303", "指定的逾時值 {0} 無效, 因此使用 {1} 的交易逾時值"},//$NON-NLS-1$
      { "J2EE JTA-00304", "將 max-concurrent-transactions 設成 {0}"},//$NON-NLS-1$
      { "J2EE JTA-00305", "未指定任何 max-concurrent-transactions 值, 因此使用 {0} 的值"},//$NON-NLS-1$
      { "J2EE JTA-00306", "指定的重試次數值 {0} 無效, 因此使用 {1} 的現有重試次數值"},//$NON-NLS-1$

      { "J2EE JTA-00401" ,  "發現 xaerr 錯誤代碼存在, 協調器無法繼續交易 {0}."},//$NON-NLS-1$
      { "J2EE JTA-00402" ,  "發現未預期的錯誤代碼存在, 協調器正在嘗試倒回交易 {0}."},//$NON-NLS-1$
      { "J2EE JTA-00403" ,  "無法記錄交易 {0} 發生之協定違規的無效狀態"},//$NON-NLS-1$
      { "J2EE JTA-00404", "找不到復原管理程式以完成分支 {1} 的 {0} 下列通訊失敗"},//$NON-NLS-1$

      { "J2EE JTA-00405",  "不能略過交易 {1} 的分支 {0}"},//$NON-NLS-1$

      { "J2EE JTA-00406",  "因為 RMFAIL 或 RMERR, 正在傳送交易到 RecoveryManager: TX={0} 分支={1}"},//$NON-NLS-1$

      { "J2EE JTA-00601", "未指定交易日誌路徑, 因此使用 {0}"},//$NON-NLS-1$
      { "J2EE JTA-00602",  "無法關閉 XID 為 {1} 之檔案 {0} 的輸入"},//$NON-NLS-1$
      { "J2EE JTA-00601",  "未指定任何交易日誌路徑, 因此使用檔案路徑: {0}"},//$NON-NLS-1$
      { "J2EE JTA-00603", "無法處理交易, 因為發生 IOException : {0}"},//$NON-NLS-1$
      { "J2EE JTA-00604", "處理空白檔案或已毀損的檔案, 發生 StoreException : {0}"},//$NON-NLS-1$
      { "J2EE JTA-00605", "忽略交易日誌目錄中的未預期檔案 : {0}"},//$NON-NLS-1$
      { "J2EE JTA-00606", "交易日誌檔儲存庫的批次略過繫線為空值, 將嘗試重新建構 : {0}"},//$NON-NLS-1$
      { "J2EE JTA-00607", "將舊交易日誌存檔時發生 IOException, 檔案控制代碼可能仍舊開啟中 : {0}"},//$NON-NLS-1$
      { "J2EE JTA-00608", "按批次整個清除交易日誌時失敗 : {0}"},//$NON-NLS-1$
      { "J2EE JTA-0060", "已超過 {0} 的 max-open-files 值.  如果持續出現此訊息, 請增加這個值讓效能達到最佳"},//$NON-NLS-1$

      { "J2EE JTA-00701" ,"{0} 不是 OracleXAResource 的執行處理.  若要讓非 Oracle XAResources 能夠加入兩階段確認, 必須在 transaction-manager.xml 中指定中間層協調器."},//$NON-NLS-1$
      { "J2EE JTA-00702", "{0} 不是 XAResourceWrapper 的執行處理"} ,//$NON-NLS-1$
      { "J2EE JTA-00703", "XAResource 為空值"} ,//$NON-NLS-1$
      { "J2EE JTA-00704", "dblink = {0}"}, //$NON-NLS-1$
      { "J2EE JTA-00705",  "找不到 OracleTwoPhaseCommitDriver {0} 的資料來源"},//$NON-NLS-1$
      { "J2EE JTA-00706", "OracleTwoPhaseCommitDriver 資料來源 = {0}" },//$NON-NLS-1$
      { "J2EE JTA-00707", "正在嘗試取得連線 : {0} {1}"} ,//$NON-NLS-1$
      { "J2EE JTA-00708", "主要錯誤 = {0}, 次要錯誤 = {1}"} ,//$NON-NLS-1$
      { "J2EE JTA-00709", "已為 {0} 新增資源 Xid"},//$NON-NLS-1$
      { "J2EE JTA-00710", "進行倒回清除 {0} 時發生 OracleTwoPhaseCommitDriver.rollbackResource XAException"},//$NON-NLS-1$
      { "J2EE JTA-00711", "建立資料庫中協調器連線時發生 SQLException = {0}"},//$NON-NLS-1$
      { "J2EE JTA-00712", "清除 XAResource 包裝程式 {0} 時發生 XAException : {1}" },//$NON-NLS-1$
      { "J2EE JTA-00713", "OracleMultiPhaseArgs 中的 dblink = {0}"},//$NON-NLS-1$
      { "J2EE JTA-00714", "{0}"},//$NON-NLS-1$
      { "J2EE JTA-00715", "已新增元素至 {0} dblink 中"}, //$NON-NLS-1$

      // Tx restoration scan messages
      { "J2EE JTA-00801" ,"無法完全重新建構交易的所有分支 : {0} - {1}"} , //$NON-NLS-1$
      { "J2EE JTA-00802", "無法解析交易 {0}, 因為無法重新建構一或多個分支, 將加回復原佇列中 : {1}"} , //$NON-NLS-1$
      { "J2EE JTA-00803", "無法解析交易 {0}, 原因: {1}"} , //$NON-NLS-1$
      { "J2EE JTA-00804", "嘗試復原 {0} 時發生協定錯誤.  協定程式 :  {1}" },//$NON-NLS-1$
      { "J2EE JTA-00805", "{0} 的復原掃描失敗.  這可能是因為不適當的權限所導致. 如果是這種情形, 請檢查指定的 xa-recovery-config 是否有適當的權限來進行 XAResource.recover 呼叫 (例如以 Oracle 為例, 選取 DBA_PENDING_TRANSACTIONS 權限), 以確保未來嘗試復原時不會失敗 : {1}"},//$NON-NLS-1$
      { "J2EE JTA-00806", "沒有適當的協定處理程式存在"}, //$NON-NLS-1$
      { "J2EE JTA-00901", "協調器在進行右列動作時發現資源發生 XAException: {0}. 異常狀況訊息: {1} - 錯誤代碼: {2} - 分支: {3} - 繫線: {4} .  進行復原時可能會發生此 XAException. "},//$NON-NLS-1$
      { "J2EE JTA-99999", "{0}"} //$NON-NLS-1$
    };

  /**
   * Returns the static CONTENTS array itself on every call. No copy is made, so every caller gets
   * the same array instance and sees the same rows in the same order as declared above.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
