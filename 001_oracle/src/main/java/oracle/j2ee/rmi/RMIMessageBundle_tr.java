/*
 * Gives the Turkish texts for the RMI log message keys, returned to the LogMessageBundle base
 * class as key and pattern rows. Placeholders {0}, {1} and {2} take the logging call's arguments
 * by position, so a translation may move them within the sentence.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class RMIMessageBundle_tr extends LogMessageBundle
  implements RMIMessageIDs
{
  /**
   * Rows are matched by key, so each must keep the exact key string the logging calls pass, such
   * as J2EE RMI-01005.
   */
  private static final Object[][] CONTENTS = { { "J2EE RMI-00001", "Bağlantı kesilirken nesne bırakma sırasında istisna yakalandı: {0}" }, 
    { "J2EE RMI-00002", "ORMI sunucusu {0} bağlantı noktası {1} başlatılamadı: {2}" }, 
    { "J2EE RMI-00003", "{0} için geçersiz kullanıcı adı veya parola ({1}). Kimlik doğrulanamadı." }, 
    { "J2EE RMI-00004", "{0} için geçersiz kullanıcı adı veya parola ({1}). Kimlik doğrulanamadı." }, 
    { "J2EE RMI-00005", "{0} için oturum açma izni verilmedi ({1})" }, 
    { "J2EE RMI-00006", "{0}, ''{1}'' değeri ile bağlanamadı: {2}" }, 
    { "J2EE RMI-00007", "{0}, {1}" }, 
    { "J2EE RMI-00008", "{0}" }, 
    { "J2EE RMI-00009", "Uzak sunucu istisna döndürdü: {0}" }, 
    { "J2EE RMI-01001", "{0} için tünel RMI isteği gönderiliyor" }, 
    { "J2EE RMI-01002", "{0} için tünel RMI isteği gönderiliyor\n{1}" }, 
    { "J2EE RMI-01003", "{0} kaynağından tünel RMI isteği alındı" }, 
    { "J2EE RMI-01004", "{0} kaynağından tünel RMI isteği alındı\n{1}" }, 
    { "J2EE RMI-01005", "Tünel RMI yetkisi gönderiliyor: {0}" }, 
    { "J2EE RMI-01006", "Tünel oluşturma için SSL Konfigürasyonu ayarlanamadı: {0}" } };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
