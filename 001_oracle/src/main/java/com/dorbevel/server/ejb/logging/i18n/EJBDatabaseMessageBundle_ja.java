/*
 * Supplies Japanese patterns for the three database message IDs, J2EE EJB-04001 to 04003.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBDatabaseMessageBundle_ja extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Same keys as EJBDatabaseMessageBundle. EJB-04001 still uses four placeholders, {0} to {3}.
   */
  private static final Object[][] CONTENTS = 
    { { "J2EE EJB-04001", "[{0}:{1}:{2}]データソース・タイプを取得しようとして例外{3}を捕捉しました。選択にデフォルト設定されます。" }, 

    { "J2EE EJB-04002", "文のバッチのクリア中にエラーが発生しました: {0}。" }, 

    { "J2EE EJB-04003", "閉じられていない接続が検出されました: {0}。" } };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
