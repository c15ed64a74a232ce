/*
 * Russian variant of the JCAWorkMessageBundle base name, mapping the three JCA-06xxx warning IDs
 * logged by JCAWorkMessages to localized text.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Adds no behavior of its own beyond supplying its table through getContents.
 */
public class JCAWorkMessageBundle_ru extends LogMessageBundle implements ConnectorMessageIDs
{
  /*
   * The locale specific strings of this bundle
   */
  private static final Object[][] contents = { 
      {"J2EE JCA-06001", "Обнаружена недопустимая конфигурация work-manager-thread-pool, вместо нее используется конфигурация по умолчанию."},
      {"J2EE JCA-06002", "Обнаружено несколько записей work-manager-thread-pool, используется последняя запись."},
      {"J2EE JCA-06003", "Обнаружено недопустимое значение времени ожидания запуска work-manager. Вместо него используется значение по умолчанию WorkManager.IMMEDIATE."}
  };

  /*
   * @see oracle.j2ee.util.LogMessageBundle#getContents()
   */
  protected Object[][] getContents() {
    // Returns the same static array on every call rather than a copy.
    return contents;
  }

}
