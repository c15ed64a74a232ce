/*
 * Supplies Japanese patterns for EJB validation messages through ListResourceBundle, which reads
 * the key and pattern rows from getContents, while the public constants name the numeric keys for
 * callers.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

/**
 * getBundle selects this class for Japanese locales through the "_ja" suffix in its name.
 */
public class ValidationExceptionsMessageBundle_ja extends ListResourceBundle
{
    /**
     * The constants carry no text of their own, and each must stay equal to a key in CONTENTS for
     * a lookup through it to succeed.
     */
    public static final String MISSING_EJB_NAME = "0001";
    public static final String MISSING_EJB_CLASS = "0002";
    public static final String UNABLE_TO_LOAD_BEAN_CLASS = "0003";
    public static final String UNABLE_TO_RESOLVE_EJB_ANNOT = "0004";
    public static final String EJB_ANNOT_RESOLVES_TO_MULT = "0005";
    public static final String MIN_EXCEEDS_MAX = "0006";
    public static final String UNKNOWN_JAR_IN_MESS_DEST_LINK = "0007";
    public static final String DEST_LINK_TARGET_MISMATCH = "0008";
    public static final String UNKNOWN_DEST_LINK = "0009";
    public static final String UNKNOWN_SEC_IDENTITY = "0010";
    public static final String UNEXPECTED_HOME_METHOD = "0018";
    public static final String STATELESS_CREATE_METHOD_ARGS = "0019";
    public static final String MUST_THROW_REMOTEEXCEPTION = "0020";
    public static final String MUST_THROW_CREATEEXCEPTION = "0021";
    public static final String MUST_RETURN_TYPE = "0022";
    public static final String MUST_HAVE_INIT_METHOD = "0023";
    public static final String MULTIPLE_INIT_METHOD = "0024";

    /**
     * Placeholders are matched by number, not by position, so word order can differ while the
     * argument order stays the same. In SPEC_SECTION {1} comes before {0}, and "0007" puts {2}
     * ahead of {1}. This SPEC_SECTION pattern also has no leading comma.
     */
    private static final Object[][] CONTENTS = {
        { "SPEC_SECTION", "EJB {1}仕様の項{0}を参照してください" },
        { "0001", "{0} - ejb-nameのないBean" },
        { "0002", "{0} - ejb-classのないBean" },
        { "0003", "{0} - ejb-class {1}をロードできません" },
        { "0004", "{0} - @EJBアノテーション{1}を解決できません" },
        { "0005", "{0} - @EJBアノテーション{1}は1つ以上の指定可能なBeanを解決します" },
        { "0006", "{0} - min-instances \"{1}\"はmax-instances \"{2}\"を超えることはできません" },
        { "0007", "{0} - 参照\"{2}\"のmessage-destination-linkで参照されている、ejb-jar \"{1}\"が不明です" },
        { "0008", "{0} - <message-destination-ref> \"{1}\"に対するDestination-linkターゲットの不一致 : ターゲット・オブジェクトは、アセンブリ・ディスクリプタに宣言されたタイプとタイプの互換性を持つ必要があります。参照タイプは{2}ですが、ターゲット・タイプは{3}です。" },
        { "0009", "{0} - 参照またはMDB {2}のmessage-destination-link {1}は、アセンブリ・ディスクリプタの<message-destination>要素によって定義される宛先の名前と一致する必要があります" },
        { "0010", "{0} - <security-identity>で指定されている名前\"{1}\"のロールがありません" },
        { "0018", "{0} - ホーム・インタフェースに予期しないメソッド{1}があります" },
        { "0019", "{0} - ステートレスのcreateメソッドは引数を宣言できません: {1}" },
        { "0020", "{0} - メソッド{1}はjava.rmi.RemoteExceptionをスローする必要があります" },
        { "0021", "{0} - メソッド{1}はjavax.ejb.CreateExceptionをスローする必要があります" },
        { "0022", "{0} - メソッド{1}は型{2}を返す必要があります" },
        { "0023", "{0} - Beanクラスで、メソッド{1}にはinitメソッドまたはejbCreateメソッドが必要です" },
        { "0024", "{0} - ステートフル・セッションBeanに複数のinitメソッドは使用できません: {1}" },
    };

    /**
     * ListResourceBundle uses the returned array to build its lookup when a key is first needed.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
