/*
 * Supplies Japanese texts for the ten EJB compilation log messages, IDs J2EE EJB-00001 to 00010,
 * and returns the table of IDs and patterns from getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBCompilationMessageBundle_ja extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Each row pairs an ID with a pattern whose numbered placeholders are filled by position, so
   * EJB-00008 needs five arguments, {0} to {4}.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE EJB-00001", "[{0}:{1}]自動作成表: {2}。" }, 
    { "J2EE EJB-00002", "[{0}:{1}]自動削除表: {2}。" }, 
    { "J2EE EJB-00003", "SQLState: {0}。" }, 
    { "J2EE EJB-00004", "メッセージ: {0}。" }, 
    { "J2EE EJB-00005", "ベンダー: {0}。" }, 
    { "J2EE EJB-00006", "[{0}:{1}]データソース名{2}を取得中に例外を捕捉しました。" }, 
    { "J2EE EJB-00007", "[{0}:{1}:{2}]データソース・タイプを取得しようとして、例外{3}を捕捉しました。" }, 
    { "J2EE EJB-00008", "[{0}:{1}]ラッパー・コード生成用に指定されたディレクトリ{2}を作成時に例外が発生しました。かわりに、デフォルト・ディレクトリ{3}が使用されます: {4}。" }, 

    { "J2EE EJB-00009", "[{0}:{1}]ラッパーコード生成用に指定されたディレクトリ{2}には、書込み権限がありません。かわりに、デフォルト・ディレクトリ{3}が使用されます。" }, 

    { "J2EE EJB-00010", "[{0}:{1}]スタブを生成するクラスは: {2}です。" } };

  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
