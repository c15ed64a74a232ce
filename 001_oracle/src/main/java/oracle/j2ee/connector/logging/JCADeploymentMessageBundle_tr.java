/*
 * Supplies Turkish text for connector deployment messages JCA-02001 to JCA-02012, keyed by message
 * ID. Numbered placeholders such as {0} take the caller's arguments in a fixed order, whatever the
 * word order of the sentence.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCADeploymentMessageBundle_tr extends LogMessageBundle implements ConnectorMessageIDs
{

  /**
   * Turkish grammar moves placeholders forward: JCA-02006 prints {3} before {2}, yet {3} is still
   * the fourth argument. With java.text.MessageFormat, the doubled apostrophe in JCA-02009 prints
   * as one, while a single one would start a quoted span.
   */
  private static final Object[][] contents = 
    { { "J2EE JCA-02001", "Bağımsız olarak dağıtılan bir kaynak adaptörü için {0} konumuna bağlantı üreticisi kurulamadı: {1}" }
,{ "J2EE JCA-02002", "{1} içindeki bir kaynak adaptörü için {0} konumuna bağlantı üreticisi kurulamadı: {2}" }
,{ "J2EE JCA-02003", "JNDI konumu, bağımsız olarak dağıtılan bir kaynak adaptörü için tanımlı değil: {0}" }
,{ "J2EE JCA-02004", "JNDI konumu, {1} uygulamasındaki {0} adlı kaynak adaptörü için tanımlı değil" }
,{ "J2EE JCA-02005", "Bağımsız olarak dağıtılan bir kaynak adaptörü için kaynak adaptör sarıcı {0} (konum {1} zaten kullanılıyor) bağlanamadı: {2}" }
,{ "J2EE JCA-02006", "{3} uygulamasındaki {2} adlı kaynak adaptörü için kaynak adaptör sarıcı {0} (konum {1} zaten kullanılıyor) bağlanamadı" }
,{ "J2EE JCA-02007", "Bağımsız olarak dağıtılan bir kaynak adaptörü için kaynak adaptör sarıcı {0} bağlanamadı: {1} {2}" }
,{ "J2EE JCA-02008", "{2} uygulamasındaki {1} adlı kaynak adaptör için kaynak adaptör sarıcı {0} bağlanamadı: {3}" }
,{ "J2EE JCA-02009", "ra.xml''de tekrarlanan messagelistener-type algılandı, messagelistener-type öğesi messageadapter içinde benzersiz olmalıdır. " }
,{ "J2EE JCA-02010", "activationspec sınıfı javax.resource.spi.ActivationSpec arayüzünü uygulamıyor: {0}" }
,{ "J2EE JCA-02011", "activationspec sınıfı boş bir yapılandıran içermelidir: {0}" }
,{ "J2EE JCA-02012", "activationspec sınıfı, JavaBean anının genel niteliklerine erişmek için alıcı veya ayarlayıcı yöntemleri sağlamalıdır: {0}" } }
;

  /**
   * Returns the one shared table, not a copy, on every call.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
