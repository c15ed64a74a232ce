/*
 * Supplies the Japanese text of the clustering log messages as a fixed key and pattern table that
 * getContents returns to the LogMessageBundle base.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_ja extends LogMessageBundle implements ClusteringMessageIDs 
{
	/**
	 * Japanese word order moves the placeholders: in 00004, {4}:{5} comes before {3}. The indices
	 * keep their meaning, so callers pass arguments in the same order for every language. Under
	 * MessageFormat rules, the doubled quotes around {0} in 00007 print as single quotes.
	 */
	private static final Object[][] CONTENTS = {        
         {"J2EE CLSTR-00001", "ホスト{0}:{1}のOPMNからサーバー・リストを取得中にエラーが発生しました。OPMNが実行中であることを確認してください。"},
         {"J2EE CLSTR-00002", "例外が発生しました"},
         {"J2EE CLSTR-00003", "クラスタ構成: {0}"},
         {"J2EE CLSTR-00004", "{0}クラスタリング・サービスがアプリケーション{1}で開始されました - 状態レプリケーションは{4}:{5}で{3}プロトコルを使用したチャネル{2}で有効です"},
         {"J2EE CLSTR-00005", "HTTPクラスタリング・セッションがid = {0}で作成されました"},
         {"J2EE CLSTR-00006", "EJBクラスタリング・セッションがid = {0}で作成されました"},
         {"J2EE CLSTR-00007", "永続クラスタリング・セッションがid = ''{0}''で作成されました"},
         {"J2EE CLSTR-00008", "HTTPクラスタリング・セッション{0}が更新されました"},
         {"J2EE CLSTR-00009", "EJBクラスタリング・セッション{0}が更新されました"},
         {"J2EE CLSTR-00010", "id {0}のHTTPセッション・フェイルオーバーが発生しました"},
         {"J2EE CLSTR-00011", "id {0}のEJBセッション・フェイルオーバーが発生しました"},
         {"J2EE CLSTR-00012", "HTTPセッション{0}を無効化しています"},
         {"J2EE CLSTR-00013", "EJBセッション{0}を無効化/削除しています"},
         {"J2EE CLSTR-00014", "データベースへのセッション{0}を永続化しています"},
         {"J2EE CLSTR-00015", "データベースからセッション{0}を取得しています"},
         {"J2EE CLSTR-00016", "ORMIピアがクラスタで見つかりました: {0}"},
         {"J2EE CLSTR-00017", "セキュアなORMIピアがクラスタで見つかりました: {0}"},
         {"J2EE CLSTR-00022", "{0}クラスタリング・サービスがアプリケーション{1}で開始されました - 状態レプリケーションは{3}プロトコルを使用したデータ・ソース名{2}で有効です"},
	};

	/**
	 * Gives the base class the shared static table without copying it.
	 */
	protected Object[][] getContents()
	{
		return CONTENTS;
	}
}
