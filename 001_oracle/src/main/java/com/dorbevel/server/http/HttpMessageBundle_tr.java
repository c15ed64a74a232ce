package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/** 
  *  This class contains Turkish version messages for the HTTP Container.
  */
public class HttpMessageBundle_tr extends oracle.j2ee.util.LogMessageBundle implements HttpMessageIDs {
    
    /**
     * Each row pairs a message key with its Turkish text, and each key must stay identical to the
     * key for the same message in the other language bundles. A {n} placeholder is filled by
     * argument index, not by its position in the sentence. That lets HTTP-00022 name {1} before
     * {0} to suit Turkish word order. In HTTP-00020, the doubled apostrophe in servlet''ten is how
     * a MessageFormat pattern writes one literal quote. A single apostrophe would open a quoted
     * run, and {0} would then print unfilled.
     */
    private static final Object[][] CONTENTS =
    {
        // J2EE HTTP-00001
        { "J2EE HTTP-00001", "İstisnayla karşılaşıldı"},
        
        // J2EE HTTP-00002
        { "J2EE HTTP-00002", "HTTP yanıtı kaydedilirken dahili hata"},
        
        // J2EE HTTP-00004
        { "J2EE HTTP-00004", "Web uygulaması başlatılmaya çalışılırken dahili hata oluştu: {0}, {1} web sitesinde tanımlı. {2}"},
        
        // J2EE HTTP-00003
        { "J2EE HTTP-00003", "Web uygulaması başlatılmaya çalışılırken dahili hata oluştu. {0}"},
        
        // J2EE HTTP-00007
        { "J2EE HTTP-00007", "\"Site için web uygulaması başlatılmaya çalışılırken dahili hata oluştu: {0}"},
        
        // J2EE HTTP-00006
        { "J2EE HTTP-00006", "Http Sunucusunda dahili hata"},
        
        // J2EE HTTP-00005
        { "J2EE HTTP-00005", "\"HTTP isteği sunma sırasında dahili sunucu hatası: {0}"},
        
        // J2EE HTTP-00010
        { "J2EE HTTP-00010", "Web sitesi başlatılmaya çalışılırken dahili hata oluştu: {0}. Dosyadaki girişleri kontrol edin: {1}"},
        
        // J2EE HTTP-00009
        { "J2EE HTTP-00009", "Uygulama için tld önbelleği yaratılırken hata oluştu: {0}"},
        
        // J2EE HTTP-00008
        { "J2EE HTTP-00008", "Site için konfigürasyon güncellenirken hata oluştu: {0}"},
        
        // J2EE HTTP-00011
        { "J2EE HTTP-00011", "Http sunucu dinleyicisi şu bağlantı noktasında başlatıldı: {0}"},
        
        // J2EE HTTP-00012
        { "J2EE HTTP-00012", "Web sitesi başlatılıyor: {0}"},
        
        // J2EE HTTP-00013
        { "J2EE HTTP-00013", "Web sitesi: {0} başlatıldı"},
        
        // J2EE HTTP-00014
        { "J2EE HTTP-00014", "Web uygulaması başlatılıyor: {0}"},
        
        // J2EE HTTP-00015
        { "J2EE HTTP-00015", "Web uygulaması: {0} başlatıldı"},
    
        // Java 2 Enterprise Edition Revised Messages
        { "J2EE HTTP-10001", "{0} nedeniyle Güvenli http dinleyicisi yaratılamadı"},
        
        
        // J2EE HTTP-00016
        { "J2EE HTTP-00016",  "SQL deyimi yürütülürken SQLException oluştuğundan süresi dolan nesneler temizlenemedi. Uygulama: {0} veri kaynağı: {1}"},
        
        // J2EE HTTP-00017
        { "J2EE HTTP-00017",  "Veritabanı oturum tablosundaki süresi dolan nesneler temizlenirken SQLException oluştuğundan SQL deyimi kapatılamadı. Uygulama: {0} veri kaynağı: {1}"},
        
        // J2EE HTTP-00018
        { "J2EE HTTP-00018",  "Veritabanı oturum tablosundaki süresi dolan nesneler temizlenirken SQLException oluştuğundan veritabanı bağlantısı kapatılamadı. Uygulama: {0} veri kaynağı: {1}"},
        
        // J2EE HTTP-00019
        { "J2EE HTTP-00019",  "Veritabanı oturum tablosundaki süresi dolan nesneler temizlenirken NameNotFoundException oluştuğundan veritabanı nesnesi aranamadı. Uygulama: {0} veri kaynağı: {1}"},
        
        // J2EE J2EE HTTP-00020 (Invalid setter usage in an included servlet)
        { "J2EE HTTP-00020", "Üstbilgi değişiklik isteği reddedildi. Bunun nedeni ayarlayıcı yönteminin dahil edilen bir servlet''ten çağrılmış olması. Bu durum SRV.8.3 tarafından sınırlandırılmıştır (Servlet Spesifikasyonu 2.4. : {0})" },

        // J2EE J2EE HTTP-00021 (Setting the content type for an application, when the request was made to a directory)
        { "J2EE HTTP-00021", "Uygulama, istek dizin yolu ({0}) ile ilgili içerik tipini ayarlayamadı."},
    
        // J2EE J2EE HTTP-00022 (Setting the content type for an application, when the request was made to a directory)
        { "J2EE HTTP-00022 ", "Uygulama, istek dizin yoluyla ({1}) ilgili tam bir içerik türü ({0}) ayarlayamadı. "}, 
       
    };

    /**
     * Returns the shared static table itself, not a copy. Any caller that writes into it changes
     * the Turkish messages for every later lookup.
     */
    protected Object [][] getContents() {
       return CONTENTS ;
    }
}
