/*
 * Holds the Russian wording of the seven JCA connector log messages and hands the fixed
 * key-to-pattern table to the LogMessageBundle base through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_ru extends LogMessageBundle implements ConnectorMessageIDs
{  
  /**
   * Rows are key and pattern pairs; {0}, {1} and {2} take the caller's arguments in order, so
   * JCA-00004 gets the thread, then the wait in milliseconds.
   */
  private static final Object[][] CONTENTS = {
    {"J2EE JCA-00001", "Невозможно настроить объект admin для местоположения {0} для адаптера ресурсов, развернутого как автономное приложение: {1}"},
    {"J2EE JCA-00002", "Невозможно настроить объект admin для местоположения {0} для адаптера ресурсов в {1}: {2}"},
    {"J2EE JCA-00003", "Обнаружено не закрытое соединение JCA."},
    {"J2EE JCA-00004", "Поток: {0}...Пул соединений JCA ожидает соединения {1} мсек."},
    {"J2EE JCA-00005", "Поток: {0}...Пул соединений JCA не может выделить новое соединение - пул заполнен, и время ожидания освобождения соединения истекло."},
    {"J2EE JCA-00006", "Поток: {0}...Пул соединений JCA получил соединение."},
    {"J2EE JCA-00007", "Минимальный размер пула потока должен быть больше или равен {0}. Выполняется автоматическая настройка минимального и максимального размера пула."}
  };
  
  protected Object[][] getContents()
  {
    // Returns the one shared array, not a copy.
    return CONTENTS;
  }
}
