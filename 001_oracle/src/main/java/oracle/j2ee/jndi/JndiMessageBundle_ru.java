/*
 * Provides the Russian wording of the ten JNDI log messages as ID-to-text pairs that getContents
 * returns to the LogMessageBundle superclass. The IDs run from J2EE JNDI-00001 to J2EE JNDI-00010,
 * the same set the other locale bundles use, and {0} and {1} placeholders stand for
 * caller-supplied values such as a reference name and its location.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_ru extends LogMessageBundle
  implements JndiMessageIDs
{
  /**
   * Each row is {ID, text}. A placeholder number must denote the same argument in every language:
   * in J2EE JNDI-00006, for example, {0} is the reference name and {1} its location.
   */
  private static final Object[][] CONTENTS =
    {
      {
        "J2EE JNDI-00001",
        "Не найдена ссылка на среду ресурсов {0}.  Несмотря на это создание J2EEContext продолжится."
      }
      ,

      {
        "J2EE JNDI-00002",
        "Не найдена ссылка на ресурс {0}.  Несмотря на это создание J2EEContext продолжится."
      }
      ,

      {
        "J2EE JNDI-00003",
        "Для resource-ref {0} не задано местоположение"
      }
      ,

      {
        "J2EE JNDI-00004",
        "Не найдено {0} в {1}"
      }
      ,

      {
        "J2EE JNDI-00005",
        "Исключение"
      }
      ,

      {
        "J2EE JNDI-00006",
        "Местоположение ссылки, возможно, является циклической ссылкой.  Имя ссылки {0} с местоположением \"{1}\".  OC4J будет игнорировать эту ссылку и разрешить продолжение создания контекста."
      }
      ,

      {
        "J2EE JNDI-00007",
        "Возникло EmptyStackException.  При включенном \'AssociateUserToThread\' эта ситуация обычно возникает, когда контекст создается в одном потоке и передается в новый поток, с текущим состоянием которого не ассоциирован субъект.  Возвращается субъект, ассоциированный с данным экземпляром контекста."
      }
      ,

      {
        "J2EE JNDI-00008",
        "EmptyStackException при попытке удаления пользователя из стека потоков."
      }
      ,

      {
        "J2EE JNDI-00009",
        "Невозможно разрешить ссылку EJB \"{0}\".  Несмотря на это, создание J2EEContext продолжается"
      }
      ,

      {
        "J2EE JNDI-00010",
        "Определено несколько ссылок с одним именем ссылки \"{0}\".  Контейнер выполнит привязку только для ссылки, которая последней определена в дескрипторе развертывания."
      }
    };

  /**
   * Hands back the single static table, uncopied.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
