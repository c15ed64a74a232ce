/*
 * Supplies the Japanese texts for the five deployment message IDs as a key/pattern table returned
 * by getContents.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_ja
  extends LogMessageBundle
  implements DeploymentMessageIDs
{
  /**
   * The patterns are stored as Unicode literals, so the source encoding must match the compiler's.
   * Placeholders such as {0} stay in ASCII and are filled in the same way as in the other locales.
   */
  static final private Object[][] CONTENTS =
  {
    { "J2EE DEP-00001",
      "orion-application-client.xmlの<{0} name=\"{1}\" ... />に対応するソース・エントリが" +
      "application-client.xmlにありません" },

    { "J2EE DEP-00002",
      "サーブレット名: {0}には複数のマッピングがありますが、最初のマッピング({1})のみがWebサービス・エンドポイントとみなされます" },

    { "J2EE DEP-00003",
      "コネクタ: ''{0}''をデプロイできません。同じ名前のコネクタが、すでにアプリケーション: ''{1}''にデプロイされています。" },
    { "J2EE DEP-00004",
      "警告:  {0}は有効なojsp-init要素の属性名ではありません。{1}WEB-INF/orion-web.xmlで見つかりました" },
    { "J2EE DEP-00005",
      "参照名\"{0}\"の参照は、すでにアノテーションまたはデプロイメント・ディスクリプタ・エントリのいずれかで定義されています。既存の参照値はデプロイメント・ディスクリプタの値で上書きされます。"
    }
  };

  /**
   * Returns the static table unchanged.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

}
