/*
 * Supplies the Japanese texts for fifteen XML log messages, each row pairing a message key with a
 * placeholder pattern. getContents passes the table to the LogMessageBundle superclass, which
 * resolves keys.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Resource bundle for loggable and localizable messages.
 */
public class XMLMessageBundle_ja extends LogMessageBundle
    implements XMLMessageIDs
{
    private static final Object[][] CONTENTS = {
        /*  0 */ { "J2EE XML-00001",
"エンティティ・リゾルバ構成ファイル{0}が見つかりません。このエラーによりXML検証が禁止されます" },
        /*  1 */ { "J2EE XML-00002",
"{0}の読取り中にIOExceptionが発生しました。このファイルが読取り可能であることを確認してください" },
        /*  2 */ { "J2EE XML-00003",
"場所{1}でのエンティティの登録に使用されたpublic ID {0}" },
        /*  3 */ { "J2EE XML-00004",
"場所{1}でのエンティティの登録に使用されたシステムID {0}" },
        /*  4 */ { "J2EE XML-00005",
"例外が発生しました" },
        /*  5 */ { "J2EE XML-00006",
"public ID {0}、システムID {1}または場所{2}のいずれかを使用して正常にエンティティを解決しました" },
        /*  6 */ { "J2EE XML-00007",
"エンティティがファイルまたはファイルURLのいずれでも見つかりません。{0}のクラスパスを確認しています" },
        /*  7 */ { "J2EE XML-00008",
"エンティティが{0}のファイルまたはファイルURLとして正常に見つかりました" },
        /*  8 */ { "J2EE XML-00009",
"エンティティ{0}がクラスパスで見つかりました" },
        /*  9 */ { "J2EE XML-00010",
"エンティティ{0}がクラスパスで見つかりませんでした" },
        /* 10 */ { "J2EE XML-00011",
"{0}を使用してエンティティ・リゾルバが正常に作成されました" },
        /* 11 */ { "J2EE XML-00012",
"クラスパスで見つかった{0}を使用してエンティティ・リゾルバが正常に作成されました" },
        /* 12 */ { "J2EE XML-00013",
"entity-resolver-config {0}の読取りの結果、IOException  {1}が発生しました" },
        /* 13 */ { "J2EE XML-00014",
"entity-resolver-config {0}の読取りの結果、SAXException  {1}が発生しました" },
        /* 14 */ { "J2EE XML-00015",
"{1}のクローズ中に{0}が発生しました" },
    };

    /**
     * Returns the one static table on every call.
     */
    protected Object[][] getContents () {
        return CONTENTS;
    }
}
