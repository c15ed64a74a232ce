/*
 * Turkish texts for the three work-manager warning IDs that JCAWorkMessages logs, provided as the
 * _tr locale variant of the JCAWorkMessageBundle base name.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCAWorkMessageBundle_tr extends LogMessageBundle implements ConnectorMessageIDs
{
  /*
   * The locale specific strings of this bundle
   */
  private static final Object[][] contents = { 
      {"J2EE JCA-06001", "Geçersiz iş-idareci-thread-havuz konfigürasyonu algılandı, bunun yerine öndeğer kullanılıyor."},
      {"J2EE JCA-06002", "Birden çok iş-idareci-thread-havuz girdisi algılandı, bunun yerine en son girdi kullanılıyor."},
      {"J2EE JCA-06003", "Geçersiz iş-idareci başlangıç zaman aşımı değeri algılandı, bunu yerine WorkManager.IMMEDIATE öndeğer kullanılıyor."}
  };

  /*
   * @see oracle.j2ee.util.LogMessageBundle#getContents()
   */
  protected Object[][] getContents() {
    // Returns the shared static array, whose rows are {message ID, Turkish text} pairs keyed by
    // the exact strings JCAWorkMessages logs.
    return contents;
  }

}
