/*
 * Holds the Turkish wording of the seven JCA connector log messages and passes the key-to-pattern
 * table to the LogMessageBundle base via getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_tr extends LogMessageBundle implements ConnectorMessageIDs
{
  /**
   * In JCA-00002 the slots appear in the order {1} then {0}, because the arguments are bound by
   * number, not by position in the sentence.
   */
  private static final Object[][] CONTENTS = {
    {"J2EE JCA-00001", "Bağımsız olarak dağıtılan bir yönetim nesnesi için {0} konumuna bağlantı üreticisi kurulamadı: {1}"},
    {"J2EE JCA-00002", "{1} içindeki bir yönetim nesnesi için {0} konumuna bağlantı üreticisi kurulamadı: {2}"},
    {"J2EE JCA-00003", "Kapatılmayan JCA bağlantısı algılandı."},
    {"J2EE JCA-00004", "Thread: {0}...JCA Bağlantı Havuzu bağlantı için {1} milisaniye bekliyor."},
    {"J2EE JCA-00005", "Thread: {0}...JCA Bağlantı Havuzu yeni bağlantı ayıramıyor - havuz dolu ve bağlantı için yer açılmasını bekleme süresi doldu."},
    {"J2EE JCA-00006", "Thread: {0}...JCA Bağlantı Havuzu bağlantı kurdu."},
    {"J2EE JCA-00007", "Minimum thread havuz boyutu >= {0} olmalıdır. Minimum ve maksimum thread havuz boyutları otomatik olarak ayarlanır."}
  };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
