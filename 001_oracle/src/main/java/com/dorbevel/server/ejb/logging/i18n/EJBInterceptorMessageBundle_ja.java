/*
 * Japanese patterns for the nine interceptor log keys, in the same static {key, pattern} layout as
 * the other locale classes.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBInterceptorMessageBundle_ja
  extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Placeholders are numbered, so the word order can differ from other languages: here bean {0}
   * comes before method {1}. For example, bean Cart and method pay give "Bean Cartのメソッドpay…" for
   * 100001.
   */
  private static final Object[][] CONTENTS = { { "J2EE EJB-100001", "Bean {0}のメソッド{1}に対するユーザー・インターセプタの取得を開始します。" }, { "J2EE EJB-100002", "Bean {0}のメソッド{1}に対するユーザー・インターセプタには、デフォルトのインターセプタ{2}が含まれています。" }, { "J2EE EJB-100003", "Bean {0}のメソッド{1}に対するユーザー・インターセプタには、クラス・インターセプタ{2}が含まれています。" }, { "J2EE EJB-100004", "Bean {0}のメソッド{1}に対するユーザー・インターセプタには、メソッド・インターセプタ{2}が含まれています。" }, { "J2EE EJB-100005", "Bean {0}のメソッド{1}に対するユーザー・インターセプタの取得が完了しました。" }, { "J2EE EJB-100006", "Bean {0}のメソッド{1}に対するランタイム・インターセプタ・バインディング・オブジェクトの作成を開始します。" }, { "J2EE EJB-100007", "Bean {0}のメソッド{1}のランタイム・インターセプタ・バインディング・オブジェクトに、バインディング定義{2}を増強します。" }, { "J2EE EJB-100008", "Bean {0}のメソッド{1}のランタイム・インターセプタ・バインディング・オブジェクトを、バインディング定義{2}で上書きします。" }, { "J2EE EJB-100009", "Bean {0}のメソッド{1}に対するランタイム・インターセプタ・バインディング・オブジェクトの作成が完了しました。" } };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
