/*
 * Gives the Traditional Chinese texts for the same ten JNDI message IDs, served as a static
 * ID-to-text table through getContents.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_zh_TW extends LogMessageBundle
  implements JndiMessageIDs
{
  /**
   * Each row is {ID, text}. A translation may move its placeholders, as J2EE JNDI-00004 does by
   * naming the place {1} before the missing item {0}, yet each number keeps the argument it has in
   * every other language.
   */
  private static final Object[][] CONTENTS =
    {
      {
        "J2EE JNDI-00001",
        "找不到「資源環境」參照 {0}.  但是, 仍可繼續建立 J2EEContext."
      }
      ,

      {
        "J2EE JNDI-00002",
        "找不到資源參照 {0}.  但是, 仍可繼續建立 J2EEContext."
      }
      ,

      {
        "J2EE JNDI-00003",
        "未指定資源參照 {0} 的位置"
      }
      ,

      {
        "J2EE JNDI-00004",
        "在 {1} 找不到 {0}"
      }
      ,

      {
        "J2EE JNDI-00005",
        "發生異常狀況"
      }
      ,

      {
        "J2EE JNDI-00006",
        "參照位置是一個可能的循環參照.  參照名稱為 {0}, 位置在 \"{1}\".  OC4J 將忽略此參照, 並且繼續建立相關資訊環境."
      }
      ,

      {
        "J2EE JNDI-00007",
        "發生 EmptyStackException.  在啟用 'AssociateUserToThread' 時, 如果在一個繫緒中建立相關資訊環境, 然後傳送至一個沒有與其目前繫緒狀態關聯之主要項目的新繫緒時, 通常就會發生此情況.  傳回與相關資訊環境執行處理關聯的主要項目."
      }
      ,

      {
        "J2EE JNDI-00008",
        "嘗試移除繫緒堆疊的使用者時發生 EmptyStackException."
      }
      ,

      {
        "J2EE JNDI-00009",
        "無法解析 EJB 參照 \"{0}\".  但是, 仍可繼續建立 J2EEContext."
      }
      ,

      {
        "J2EE JNDI-00010",
        "使用相同的參照名稱 \"{0}\" 定義了多個參照.  容器只會連結建置描述區中最後一個定義的參照."
      }
    };

  /**
   * Every call returns this same static array.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
