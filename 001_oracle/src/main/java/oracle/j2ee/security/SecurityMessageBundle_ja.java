/*
 * Defines the security log messages for this bundle as a constant table of key and pattern pairs
 * that getContents passes to LogMessageBundle. The keys must stay identical to the other bundles'
 * so each identifier resolves here too.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle_ja
  extends LogMessageBundle
  implements SecurityMessageIDs
{
  /**
   * The 00100 text is built from three literals joined at compile time; the embedded \n breaks the
   * warning into two lines around the placeholder sentence, and {0} names the item being
   * withdrawn.
   */
  private static final Object[][] CONTENTS =
    { { "J2EE SECUR-00001", "アドレス[unknown]はアクセスが[granted]されていました" },
      { "J2EE SECUR-00002", "アドレス[{0}]はアクセスが[granted]されていました" },
      { "J2EE SECUR-00003", "アドレス[unknown]はサービス[{0}]に対するアクセスが[granted]されていました" },
      { "J2EE SECUR-00004", "アドレス[{1}]はサービス[{0}]に対するアクセスが[granted]されていました" },
      { "J2EE SECUR-00005", "アドレス[unknown]はアクセスが[denied]されていました"},
      { "J2EE SECUR-00006", "アドレス[{0}]はアクセスが[denied]されていました"},
      { "J2EE SECUR-00007", "アドレス[unknown]はサービス[{0}]に対するアクセスが[denied]されていました"},
      { "J2EE SECUR-00008", "アドレス[{1}]はサービス[{0}]に対するアクセスが[denied]されていました"},
      { "J2EE SECUR-00020", 
        "キー交換のビット長{0}が認識されていません。有効な値は(512または1024)です。デフォルト値の512を使用します。"},
      { "J2EE SECUR-00030", "getSecureSocket(アドレス={0}、ポート={1}、バックログ={2})" },
      { "J2EE SECUR-00031", "{0}のキーストア/トラストストアを読み取っています"},
      { "J2EE SECUR-00032", "XMLでSSL構成が1回以上定義されました"},
      { "J2EE SECUR-00100", 
        "********** {0} (アプリケーション/サーバー・" + 
        "ディスクリプタを参照) は、この製品の次のリリースではサポートされなくなります。\n" +
        "適切な措置をとり、代替の方法に移行してください。 **********"
      },
    };

  /**
   * Gives back the shared static table directly, so callers must not alter it.
   */
  protected Object[][] getContents() { return CONTENTS; }

}
