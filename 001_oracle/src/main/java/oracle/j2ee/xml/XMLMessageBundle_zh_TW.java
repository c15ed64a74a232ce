/*
 * Supplies Traditional Chinese texts for the same fifteen XML message keys, J2EE XML-00001 through
 * J2EE XML-00015, as a key/text table built once when the class loads. The inherited
 * LogMessageBundle gets the table through getContents, and placeholders such as {0} and {1} mark
 * where message arguments go.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class XMLMessageBundle_zh_TW extends LogMessageBundle
    implements XMLMessageIDs
{
        private static final Object[][] CONTENTS;

        static {
        // Each row is a key followed by its text, and a key missing here has no Traditional
        // Chinese text in this table.
        CONTENTS = new Object[][] {

            { "J2EE XML-00001", "找不到「個體解析器」組態檔 {0}. 這項錯誤將導致無法驗證 XML." },
            { "J2EE XML-00002", "讀取 {0} 時發生 IOException. 請確定是否可讀取此檔案." } ,
            { "J2EE XML-00003", "使用公用 ID {0} 在位置 {1} 註冊個體" },
            { "J2EE XML-00004", "使用系統 ID {0} 在位置 {1} 註冊個體" },
            { "J2EE XML-00005", "發生異常狀況" },
            { "J2EE XML-00006", "已順利使用公用 ID {0}, 系統 ID {1} 或位置 {2} 解析個體 " },
            { "J2EE XML-00007", "找不到檔案或檔案 URL 形式的個體, 目前正在檢查 {0} 的類別路徑" },
            { "J2EE XML-00008", "順利在 {0} 找到檔案或檔案 URL 形式的個體" },
            { "J2EE XML-00009", "在類別路徑中找到個體 {0}" },
            { "J2EE XML-00010", "在類別路徑中找不到個體 {0}" },
            { "J2EE XML-00011", "已順利使用 {0} 建立「個體解析器」  " },
            { "J2EE XML-00012", "已順利使用在類別路徑中找到的 {0} 建立「個體解析器」  " },
            { "J2EE XML-00013", "讀取個體-解析器組態 {0} 時發生 IOException  {1}" },
            { "J2EE XML-00014", "讀取個體-解析器組態 {0} 時發生 SAXException  {1}" },
            { "J2EE XML-00015", "關閉 {1} 時發生 {0}" },

        };
    }

    /**
     * Hands back the shared static array itself rather than a copy, so any change made to it
     * affects every later lookup.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
