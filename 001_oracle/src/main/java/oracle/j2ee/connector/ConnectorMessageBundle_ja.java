/*
 * Provides the Japanese texts for the seven connector messages JCA-00001 to JCA-00007, stored in a
 * static table that getContents hands back.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_ja extends LogMessageBundle implements ConnectorMessageIDs
{
    /**
     * Placeholders are matched by number, not by where they sit in the sentence. JCA-00002 puts
     * {1} before {0}, yet {0} still names the same argument as in the other tables.
     */
    private static final Object[][] CONTENTS =
    {
        { "J2EE JCA-00001", "スタンドアロンとしてデプロイされたリソース・アダプタのロケーション{0}に管理オブジェクトを設定できません: {1}" },
        { "J2EE JCA-00002", "{1}のリソース・アダプタのロケーション{0}に管理オブジェクトを設定できません: {2}" },
        { "J2EE JCA-00003", "閉じられていないJCA接続が検出されました。" },
        { "J2EE JCA-00004", "スレッド: {0}...JCA接続プールが接続を{1}ミリ秒間待機しています。" },
        { "J2EE JCA-00005", "スレッド: {0}...JCA接続プールは新しい接続を割り当てることができません - プールがいっぱいのため、接続の開放を待機中にタイムアウトしました。" },
        { "J2EE JCA-00006", "スレッド: {0}...JCA接続プールが接続を取得しました。" },
        { "J2EE JCA-00007", "スレッド・プールの最小サイズは{0}以上である必要があります。スレッド・プール・サイズの最大値と最小値を自動調整しています。" },
    };

    protected Object[][] getContents() { return CONTENTS; }
}
