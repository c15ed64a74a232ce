/*
 * Supplies the Japanese message text for the JNDI log message IDs J2EE JNDI-00001 through J2EE
 * JNDI-00010. It holds them as a static table of ID and pattern pairs, which the LogMessageBundle
 * superclass reads through getContents.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_ja extends LogMessageBundle implements JndiMessageIDs
{
  /**
   * Each row is an ID followed by its pattern, and the IDs must match the other locale bundles
   * exactly. Braced numbers such as {0} and {1} mark positional arguments, filled in when the
   * message is formatted.
   */
  private static final Object[][] CONTENTS =  
  {
    {"J2EE JNDI-00001", 
       "リソース環境参照{0}が見つかりません。J2EEContextの作成は続行されます。"},
    {"J2EE JNDI-00002", 
       "リソース参照{0}が見つかりません。J2EEContextの作成は続行されます。"},
    {"J2EE JNDI-00003", 
       "リソース参照{0}の場所が指定されていません"},
    {"J2EE JNDI-00004", 
       "{1}で{0}が見つかりません"},
    {"J2EE JNDI-00005", 
       "例外が発生しました"},
    {"J2EE JNDI-00006", 
       "参照の場所が循環参照である可能性があります。場所が\"{1}\"の参照名{0}。OC4Jではこの参照を無視してコンテキストの作成を続行します。"},
    {"J2EE JNDI-00007", 
       "EmptyStackExceptionが発生しました。'AssociateUserToThread'が有効な場合、これは、通常、あるスレッドでコンテキストが作成され、現在のスレッド状態と関連付けられていないプリンシパルを持つ新規スレッドに渡された場合に発生します。コンテキスト・インスタンスに関連付けられたプリンシパルを戻しています。"},
    {"J2EE JNDI-00008", 
       "スレッド・スタックからユーザーを削除しようとしてEmptyStackExceptionが発生しました。"},
    {"J2EE JNDI-00009", 
       "EJB参照\"{0}\"を解決できませんでした。J2EEContextの作成は続行されます"},
    {"J2EE JNDI-00010", 
       "同じ参照名\"{0}\"を使用した複数の参照が定義されています。コンテナでは、デプロイメント・ディスクリプタで最後に定義された参照のみがバインドされます。"}
  };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
