/*
 * Supplies the Traditional Chinese security log texts as key and text pairs that the parent
 * LogMessageBundle reads through getContents.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;

public class SecurityMessageBundle_zh_TW extends oracle.j2ee.util.LogMessageBundle implements SecurityMessageIDs
{
    /**
     * Keys match those in the th, tr and zh_CN tables; in 00004 and 00008 the service is {0} and
     * the address {1}, and 00100 is one literal with an embedded line break.
     */
    private static final Object [][] CONTENTS = new Object[][] {
            {"J2EE SECUR-00001","已 [授權] 位址 [不明] 存取"},
            {"J2EE SECUR-00002","已 [授權] 位址 [{0}] 存取"},
            {"J2EE SECUR-00003","已 [授權] 位址 [不明] 存取服務 [{0}]"},
            {"J2EE SECUR-00004","已 [授權] 位址 [{1}] 存取服務 [{0}]"},
            {"J2EE SECUR-00005","已 [拒絕] 位址 [不明] 存取"},
            {"J2EE SECUR-00006","已 [拒絕] 位址 [{0}] 存取"},
            {"J2EE SECUR-00007","已 [拒絕] 位址 [不明] 存取服務 [{0}]"},
            {"J2EE SECUR-00008","已 [拒絕] 位址 [{1}] 存取服務 [{0}]"},
            {"J2EE SECUR-00020","無法辨識密碼交換位元長度 {0}.  有效值為 (512 或 1024).  使用預設值 512."},
            {"J2EE SECUR-00030","getSecureSocket(位址={0}, 連接埠={1}, Backlog={2})"},
            {"J2EE SECUR-00031","正在讀取 {0} 的密碼儲存庫/信任儲存庫"},
            {"J2EE SECUR-00032","SSL 組態在 XML 中定義一次以上"},
        {"J2EE SECUR-00100","********** 這項產品的下一版將不再支援 {0} (參閱應用程式/伺服器描述區)!\n請採取適當的動作, 移轉成使用其他策略! **********"},
    };


    /**
     * Returns the shared static array, not a copy.
     */
    protected Object [][] getContents()
    {
        return CONTENTS;
    }

}//SecurityMessageBundle_zh_TW
