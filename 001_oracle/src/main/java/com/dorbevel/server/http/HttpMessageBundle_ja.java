/*
 * Supplies Japanese texts for the HTTP server's log messages as a table of ID and text pairs,
 * which the inherited bundle reads through getContents. Each row is a two-element array: the
 * message ID string first and the text second. The table is built once when the class loads, and
 * every caller shares it.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class HttpMessageBundle_ja extends LogMessageBundle implements HttpMessageIDs {

  /**
   * The numbered braces pick arguments by index, not by position. In HTTP-00004 the text puts {1},
   * the site, ahead of {0}, the application, so callers must pass arguments in the same order
   * whatever the language.
   */
  private static final Object[][] CONTENTS = {

    {"J2EE HTTP-00005", "\"次のHTTPリクエストの実行中に内部サーバー・エラーが発生しました: {0}"},
    {"J2EE HTTP-00002", "HTTPレスポンスをコミット中に内部エラーが発生しました"},
    {"J2EE HTTP-00006", "HTTPサーバーで内部エラーが発生しました"},
    {"J2EE HTTP-00007", "\"サイトのデフォルトWebアプリケーションをインスタンス化しようとして内部エラーが発生しました: {0}"},
    {"J2EE HTTP-00003", "Webアプリケーションをインスタンス化しようとして内部エラーが発生しました。{0}"},
    {"J2EE HTTP-00004", "Webサイト{1}で定義されたWebアプリケーション: {0}をインスタンス化しようとして内部エラーが発生しました。{2}"},
    {"J2EE HTTP-00008", "サイトの構成の更新中にエラーが発生しました: {0}"},
    {"J2EE HTTP-00009", "アプリケーションのTLDキャッシュの構築中にエラーが発生しました: {0}"},
    {"J2EE HTTP-00020", "ヘッダー変更リクエストが拒否されました。含まれているサーブレットからsetterメソッドがコールされたためです。これは、サーブレット仕様2.4のSRV.8.3により制限されています。: {0}"},
    {"J2EE HTTP-00001", "例外が発生しました"},
    {"J2EE HTTP-00010", "Webサイト: {0}を開始しようとして内部エラーが発生しました。ファイル: {1}のエントリをチェックしてください"},
    {"J2EE HTTP-00011", "HTTPサーバー・リスナーがポート: {0}で初期化されました"},
    {"J2EE HTTP-00012", "Webサイト: {0}を開始しています"},
    {"J2EE HTTP-00013", "Webサイト: {0}が開始されました"},
    {"J2EE HTTP-00014", "Webアプリケーション: {0}を開始しています"},
    {"J2EE HTTP-00015", "Webアプリケーション: {0}が開始されました"},
    {"J2EE HTTP-10001", "{0}のため、セキュアHTTPリスナーを作成できませんでした"},
    {"J2EE HTTP-00016", "SQL文の実行中にSQLExceptionが発生したため、期限切れオブジェクトのクリーンアップに失敗しました。アプリケーション: {0} データソース: {1}"},
    {"J2EE HTTP-00017", "データベース・セッション表での期限切れオブジェクトのクリーンアップ中にSQLExceptionが発生したため、SQL文のクローズに失敗しました。アプリケーション: {0} データソース: {1}"},
    {"J2EE HTTP-00018", "データベース・セッション表での期限切れオブジェクトのクリーンアップ中にSQLExceptionが発生したため、データベース接続のクローズに失敗しました。アプリケーション: {0} データソース: {1}"},
    {"J2EE HTTP-00019", "データベース・セッション表での期限切れオブジェクトのクリーンアップ中にNameNotFoundExceptionが発生したため、データソース・オブジェクトの検索に失敗しました。アプリケーション: {0} データソース: {1}"},
    {"J2EE HTTP-00021", "アプリケーションは、リクエスト・パス: {0}に対するコンテンツ・タイプの設定に失敗しました。"},
    {"J2EE HTTP-00022 ", "アプリケーションは、リクエスト・パス: {1}に対する完全なコンテンツ・タイプ{0}の設定に失敗しました。"}
  };

  /**
   * Returns the static array itself rather than a new one, so each call sees the same rows.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }

}
