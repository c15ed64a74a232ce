/*
 * Supplies Russian text for the clustering log messages by pairing each message key of the form
 * "J2EE CLSTR-nnnnn" with a pattern that holds numbered placeholders such as {0} and {1} for
 * arguments. getContents exposes this table to the LogMessageBundle superclass.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_ru extends LogMessageBundle
  implements ClusteringMessageIDs
{
  /**
   * Each row is a pair with the key first and the text second, and the keys here are the same as
   * in the Slovak and Swedish tables. Under MessageFormat syntax, the doubled apostrophes in the
   * 00007 text print as one literal quote on each side, so an id of abc appears as 'abc'. The
   * 00004 pattern expects six arguments, {0} through {5}, while 00022 expects four.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE CLSTR-00001", "Ошибка при получении списка серверов из OPMN для хоста {0}:{1}.  Проверьте, что OPMN запущен." }, 
    { "J2EE CLSTR-00002", "Возникло исключение" }, 
    { "J2EE CLSTR-00003", "Конфигурация кластера: {0}" }, 
    { "J2EE CLSTR-00004", "Запущена служба кластеризации {0} для приложения {1} - включено тиражирование состояний по каналу {2} с использованием протокола {3} для {4}:{5}" }, 
    { "J2EE CLSTR-00005", "Создан сеанс кластеризации HTTP с идентификатором = {0}" }, 
    { "J2EE CLSTR-00006", "Создан сеанс кластеризации EJB с идентификатором = {0}" }, 
    { "J2EE CLSTR-00007", "Создан сеанс кластеризации сохранения с идентификатором = ''{0}''" }, 
    { "J2EE CLSTR-00008", "Сеанс кластеризации HTTP {0} обновлен" }, 
    { "J2EE CLSTR-00009", "Сеанс кластеризации EJB {0} обновлен" }, 
    { "J2EE CLSTR-00010", "Выполнен failover сеанса HTTP для идентификатора {0}" }, 
    { "J2EE CLSTR-00011", "Выполнен failover сеанса EJB для идентификатора {0}" }, 
    { "J2EE CLSTR-00012", "Выполняется отмена действительности сеанса HTTP {0}" }, 
    { "J2EE CLSTR-00013", "Выполняется отмена действительности/удаление сеанса EJB {0}" }, 
    { "J2EE CLSTR-00014", "Выполняется сохранение сеанса {0} в базе данных" }, 
    { "J2EE CLSTR-00015", "Сеанс {0} извлекается из базы данных" }, 
    { "J2EE CLSTR-00016", "В кластере {0} обнаружены участники ORMI" }, 
    { "J2EE CLSTR-00017", "В кластере {0} обнаружены защищенные участники ORMI" }, 
    { "J2EE CLSTR-00022", "Запущена служба кластеризации {0} для приложения {1} - включено тиражирование состояний для имени источника данных {2} с использованием протокола {3}" } };

  /**
   * Returns the same static array on every call rather than a copy, so every instance shares one
   * table.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
