/*
 * Supplies Turkish patterns for the connector message IDs J2EE JCA-01001 through 01026 that
 * JCACommonMessages logs, under the _tr locale suffix of the base name JCACommonMessageBundle.
 * getContents exposes one static table of ID and pattern pairs, and each pattern's {n}
 * placeholders are filled from the parameter array passed with the log call.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Log messages for Resource Adapters (JCA)
 */

//-----------------------------------------------------------------------------
public class JCACommonMessageBundle_tr extends LogMessageBundle implements ConnectorMessageIDs
{
   
   /**
    * Returns the static table itself rather than a copy, so every call sees the same rows; the
    * table is built once when the class initializes.
    */
   protected Object[][] getContents()
   {
     return contents;
   }
	
   /**
    * Each row is {message ID, pattern}, and the IDs must match the strings in JCACommonMessages
    * exactly, spaces included. Placeholder indexes follow the caller's argument order, not word
    * order: 01009 puts {1} and {2} before {0}, so severeErrorSetJavabeanProperty("user",
    * "java.lang.String", "MyMcf") yields 'java.lang.String' / MyMcf için JavaBean niteliği 'user'
    * ayarlanırken hata oluştu. A doubled apostrophe prints one quote in MessageFormat, as in
    * JNDI''ya; a single one would open quoted text and turn the placeholders after it into literal
    * text.
    */
   private static final Object[][] contents =
          {
              {"J2EE JCA-01001",
                 "ConnectionPool uygulama sınıfı {0} bulunamıyor"},
              {"J2EE JCA-01002",
                 "{0} öğesi, oracle.j2ee.connector.ConnectionPool arayüzünü uygulamıyor"},
              {"J2EE JCA-01003",
                 "CF için JNDI konumunda bir bağlantı havuzu yaratılamadı: {0}"},
              {"J2EE JCA-01004",
                 "{0}"},
              {"J2EE JCA-01005",
                 "setLogWriter, MCF sınıfında başarısız oldu. OC4J, ilk bağlantı almada yeniden deneyecek."},
              {"J2EE JCA-01006",
                 "ApplicationConnectionManager başlatılırken hata oluştu - ConnectorArchive ve Application boş olamaz"},
              {"J2EE JCA-01007",
                 "{0} öğesinin Planlı Dağıtım Açıklayıcısında bir kaynak adaptör öğesi tanımlanmadı"},
              {"J2EE JCA-01008",
                 "Kaynak Adaptörü istemciye yönelik iletişimi desteklemiyor"},
              {"J2EE JCA-01009",
                 "''{1}'' / {2} için JavaBean niteliği ''{0}'' ayarlanırken hata oluştu"},
              {"J2EE JCA-01010",
                 "{0} için kaynak adaptörü kurulurken hata oluştu. Paylaşılan bağlantı havuzu ''{1}'' tanımlanmamış."},
              {"J2EE JCA-01011",
                 "{0} için MCF ({1}) yaratılırken hata ({2}) oluştu"},
              {"J2EE JCA-01012",
                 "{0} öğesi JNDI''ya bağlanırken hata oluştu ({1}) "},
              {"J2EE JCA-01013",
                 "RA öğesi MCF ({1}) / {0} için kurulurken hata oluştu ({2}) "},
              {"J2EE JCA-01014",
                 "ManagedConnection yaratılamadı - ConnectionPoolConnectionFactoryContext boş"},
              {"J2EE JCA-01015",
                 "ManagedConnection yaratılamadı - ManagedConectionFactory anı sağlanmadı"},
              {"J2EE JCA-01016",
                 "ACM''de durdurma çağrıldı"},
              {"J2EE JCA-01017",
                 "ACM''de ortadan kaldırma çağrıldı"},
              {"J2EE JCA-01018",
                 "Yanda belirtilen ManagedConnection için lazyEnlist() çağrıldı: {0}"},
              {"J2EE JCA-01019",
                 "CF için {0} JNDI konumunda bağlantı temizlenmeye çalışılırken {1} istisnası oluştu"},
              {"J2EE JCA-01020",
                 "CF için {0} JNDI konumunda konfig niteliği kurulmaya çalışılırken {1} istisnası oluştu"},
              {"J2EE JCA-01021",
                 "CF için {0} JNDI konumunda günlük yazmanı ayarlanmaya çalışılırken {1} istisnası oluştu"},
              {"J2EE JCA-01022",
                 "{0} günlüğü için CF öğesine günlük yazmanı ayarlanmaya çalışılırken {1} istisnası oluştu"},
              {"J2EE JCA-01023",
                 "{0} şeması için esas eşleme anı kurulmaya çalışılırken {1} istisnası oluştu"},
              {"J2EE JCA-01024",
                 "{0}"},
              {"J2EE JCA-01025",
                  "{0}. {1}"},
              {"J2EE JCA-01026",
                  "{0}"},
          };
}

//-----------------------------------------------------------------------------
