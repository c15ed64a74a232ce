/*
 * Supplies Simplified Chinese texts for fifteen XML message keys, J2EE XML-00001 through J2EE
 * XML-00015, as a key/text table built once when the class loads. The inherited LogMessageBundle
 * gets the table through getContents, and placeholders such as {0} and {1} mark where message
 * arguments go.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class XMLMessageBundle_zh_CN extends LogMessageBundle
    implements XMLMessageIDs
{
        private static final Object[][] CONTENTS;

        static {
        // Each row is a key followed by its text, and the keys are the same as in the Traditional
        // Chinese bundle, so both locales answer the same lookups.
        CONTENTS = new Object[][] {

            { "J2EE XML-00001", "未找到实体解析器配置文件 {0}。此错误将禁止 XML 验证" },
            { "J2EE XML-00002", "读取 {0} 时发生 IOException。请确保此文件可读" } ,
            { "J2EE XML-00003", "用于在位置 {1} 注册实体的公共 ID {0}" },
            { "J2EE XML-00004", "用于在位置 {1} 注册实体的系统 ID {0}" },
            { "J2EE XML-00005", "出现异常错误" },
            { "J2EE XML-00006", "已使用公共 ID {0}, 系统 ID {1} 或位置 {2} 成功解析实体 " },
            { "J2EE XML-00007", "找不到作为文件或文件 URL 的实体, 正在 classPath 中检查是否存在 {0}" },
            { "J2EE XML-00008", "已在 {0} 成功找到作为文件或文件 URL 的实体" },
            { "J2EE XML-00009", "在 classPath 中找到实体 {0}" },
            { "J2EE XML-00010", "在 classPath 中未找到实体 {0}" },
            { "J2EE XML-00011", "已使用 {0} 成功创建实体解析器  " },
            { "J2EE XML-00012", "已使用 classPath 中找到的 {0} 成功创建实体解析器" },
            { "J2EE XML-00013", "读取导致 IOException {1} 的实体解析器配置 {0}" },
            { "J2EE XML-00014", "读取导致 SAXException {1} 的实体解析器配置 {0}" },
            { "J2EE XML-00015", "关闭 {1} 时发生 {0}" },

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
