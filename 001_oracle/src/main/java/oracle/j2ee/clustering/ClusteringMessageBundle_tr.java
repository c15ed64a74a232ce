/*
 * Holds the Turkish wording of the clustering log messages under the same message IDs and exposes
 * it to LogMessageBundle through getContents. The class only stores data. Choosing the bundle and
 * substituting the arguments happen outside it.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_tr extends LogMessageBundle
                                        implements ClusteringMessageIDs {
    /**
     * Doubled single quotes, as in 00001 and 00007, follow the MessageFormat quoting rule and
     * print as one quote when the template is formatted that way. Word order differs from the
     * other tables, so 00004 starts with {1}. The placeholder number ties each value to its
     * argument, not where the placeholder sits in the sentence.
     */
    private static final Object[][] CONTENTS = {
         { "J2EE CLSTR-00001", "{0} ana bilgisayarındaki OPMN''den sunucu listesi alma hatası:{1}. Lütfen OPMN''nin çalıştığını doğrulayın."}
        ,{ "J2EE CLSTR-00002", "İstisnayla karşılaşıldı"}
        ,{ "J2EE CLSTR-00003", "Öbek Konfigürasyonu: {0}" }
        ,{ "J2EE CLSTR-00004", "{1} Uygulaması için {0} Öbek Oluşturma Hizmeti başlatıldı - {4}:{5} üzerinde {3} protokolü kullanılarak {2} kanalı üzerinden durum eşleme etkinleştirildi" }
        ,{ "J2EE CLSTR-00005", "HTTP Öbek Oluşturma Oturumu {0} No ile yaratıldı" }
        ,{ "J2EE CLSTR-00006", "EJB Öbek Oluşturma Oturumu {0} No ile yaratıldı" }
        ,{ "J2EE CLSTR-00007", "Sürdürme Öbek Oluşturma Oturumu ''{0}'' ile yaratıldı" }
        ,{ "J2EE CLSTR-00008", "HTTP Öbek Oluşturma Oturumu {0} güncellendi" }
        ,{ "J2EE CLSTR-00009", "EJB Öbek Oluşturma Oturumu {0} güncellendi" }
        ,{ "J2EE CLSTR-00010", "{0} No için HTTP Oturumu hata olduğunda adres devri gerçekleşti" }
        ,{ "J2EE CLSTR-00011", "{0} No için EJB Oturumu hata olduğunda adres devri gerçekleşti" }
        ,{ "J2EE CLSTR-00012", "{0} HTTP Oturumu geçersiz kılınıyor" }
        ,{ "J2EE CLSTR-00013", "EJB Oturumu {0} Geçersiz Kılınıyor/Kaldırılıyor" }
        ,{ "J2EE CLSTR-00014", "{0} Oturumu Veritabanına Sürdürülüyor" }
        ,{ "J2EE CLSTR-00015", "{0} Oturumu Veritabanından Alınıyor" }
        ,{ "J2EE CLSTR-00016", "Öbekte ORMI Eşleri bulundu: {0}" }
        ,{ "J2EE CLSTR-00017", "Öbekte güvenli ORMI Eşleri bulundu: {0}" }
        ,{ "J2EE CLSTR-00022", "{1} Uygulaması için {0} Öbek Oluşturma Hizmeti başlatıldı - {3} protokolü kullanılarak {2} kanalı üzerinden durum eşleme etkinleştirildi" }
       };
    /**
     * Hands back the static table unchanged, the same array each time.
     */
    protected Object[][] getContents()
    { return CONTENTS; }
}
