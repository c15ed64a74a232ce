/*
 * Provides Japanese text for the ten lifecycle IDs "J2EE EJB-07001" to "J2EE EJB-07010", and
 * returns the table through getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBLifecycleMessageBundle_ja extends LogMessageBundle implements EJBMessageIDs
{
   /**
    * These patterns end with the full-width 。 and mostly leave no space after the bracketed
    * prefix. They still use the English rows' indices, so 07006 takes seven arguments and 07008
    * and 07010 take three.
    */
   private static final Object[][] CONTENTS = {
      { "J2EE EJB-07001",
            "[{0}:{1}:{2}]エンティティ{3}が破棄されました。" },
      { "J2EE EJB-07002", "[{0}:{1}:{2}]エンティティ{3}が非アクティブ化されました。" },
      { "J2EE EJB-07003",
      "[{0}:{1}:{2}]ステートフル・セッションBeanの非アクティブ化でエラーが発生しました: {3}。" },
      { "J2EE EJB-07004", "[{0}:{1}:{2}]コンテキスト・インスタンスを待機中です: {3}。" },
      { "J2EE EJB-07005", "[{0}:{1}:{2}]セッション{3}はタイム・アウトしました。" },
      { "J2EE EJB-07006",
      "[{0}:{1}:{2}]セッションを参照中です({3} # {4} : {5}) = {6}。" },
      { "J2EE EJB-07007",
      "[{0}:{1}:{2}] EJBセッションのシリアル化中にエラーが発生しました: {3}。" },
      { "J2EE EJB-07008",
      "[{0}:{1}:{2}]非アクティブ化の失敗後にejbActivate()でエラーが発生しました。" },
      { "J2EE EJB-07009",
      "[{0}:{1}:{2}]セッション・メンテナンス: {3}インスタンスを非アクティブ化しました。" },
      { "J2EE EJB-07010", "[{0}:{1}:{2}]すべてのセッションを削除中です。" },
   };

   /**
    * Returns the shared static array itself, not a copy.
    */
   protected Object[][] getContents()
   {
      return CONTENTS;
   }
}
