/*
 * Supplies Japanese text for the same 26 connector log message keys, "J2EE JCA-01001" to "J2EE
 * JCA-01026", as a static table returned through getContents.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The "_ja" suffix ties this class to the Japanese locale under resource-bundle naming.
 */
public class JCACommonMessageBundle_ja extends LogMessageBundle implements ConnectorMessageIDs {
  /**
   * Placeholders are filled by index, not by their place in the sentence, so word order can differ
   * by language. In 01009 the pattern puts {2} before {1} and {0}. A caller passing ("timeout",
   * "X", "app") still gets each value in its own slot: app, then X, then timeout.
   */
  private static final Object[][] contents = {
    {"J2EE JCA-01001",
     "ConnectionPool実装クラス{0}が見つかりません"},
    {"J2EE JCA-01002",
     "{0}はoracle.j2ee.connector.ConnectionPoolインタフェースを実装していません"},
    {"J2EE JCA-01003",
     "JNDIロケーションのCFに対する接続プールを作成できません: {0}"},
    {"J2EE JCA-01004", "{0}"},
    {"J2EE JCA-01005",
     "setLogWriterはMCFクラスで失敗しました。OC4Jは最初に接続の取得を再試行します。"},
    {"J2EE JCA-01006",
     "ApplicationConnectionManagerの初期化中にエラーが発生しました - ConnectorArchiveおよびアプリケーションはNULLにできません"},
    {"J2EE JCA-01007",
     "{0}のデプロイメント・ディスクリプタでresourceadapter要素が定義されていません"},
    {"J2EE JCA-01008",
     "リソース・アダプタはアウトバウンド通信をサポートしていません"},
    {"J2EE JCA-01009",
     "{2}の''{1}''に対するJavaBeanプロパティ''{0}''の設定中にエラーが発生しました"},
    {"J2EE JCA-01010",
     "{0}のリソース・アダプタの設定中にエラーが発生しました。共有接続プール''{1}''が定義されていません。"},
    {"J2EE JCA-01011",
     "{0}のMCF ({1})の作成中にエラー({2})が発生しました"},
    {"J2EE JCA-01012",
     "{0}のJNDIへのバインディング中にエラー({1})が発生しました"},
    {"J2EE JCA-01013",
     "{0}のMCF ({1})に対するRAの設定中にエラー({2})が発生しました"},
    {"J2EE JCA-01014",
     "ManagedConnectionを作成できません - ConnectionPoolConnectionFactoryContextがNULLです"},
    {"J2EE JCA-01015",
     "ManagedConnectionを作成できません - ManagedConectionFactoryインスタンスが指定されていません"},
    {"J2EE JCA-01016",
     "ACMで呼び出された停止"},
    {"J2EE JCA-01017",
     "ACMで呼び出された破棄"},
    {"J2EE JCA-01018",
     "ManagedConnectionに対して呼び出されたlazyEnlist(): {0}"},
    {"J2EE JCA-01019",
     "JNDIロケーション{0}でのCFの接続クリーンアップ中の例外{1}"},
    {"J2EE JCA-01020",
     "JNDIロケーション{0}でのCFの構成プロパティ設定中の例外{1}"},
    {"J2EE JCA-01021",
     "JNDIロケーション{0}でのCFのログ・ライター設定中の例外{1}"},
    {"J2EE JCA-01022",
     "ログ{0}のCFに対するログ・ライター設定中の例外{1}"},
    {"J2EE JCA-01023",
     "スキーム{0}のプリンシパル・マッピング・インスタンス設定中の例外{1}"},
    {"J2EE JCA-01024", "{0}"},
    {"J2EE JCA-01025", "{0}. {1}"},
    {"J2EE JCA-01026", "{0}"},
  };

  /**
   * Hands back the static array directly, so all callers share one instance with no copying.
   */
  protected Object[][] getContents() {
    return contents;
  }
}
