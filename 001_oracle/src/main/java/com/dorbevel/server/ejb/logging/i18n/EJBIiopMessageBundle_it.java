/*
 * Supplies the Italian texts for the EJB IIOP log messages J2EE EJB-09001 to 09012 as one static
 * key/text table returned as is by getContents, keyed exactly like the base EJBIiopMessageBundle.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 *  it EJB IIOP Messages
 */
public class EJBIiopMessageBundle_it extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * 09001 to 09007 each hold a placeholder and write apostrophes doubled, as in all''applicazione,
   * while 09009, 09011 and 09012 hold none and keep them single; keep that split when editing.
   * 09002 places spaces around each equals sign and fills {0} with the application and {1} to {3}
   * with the three reported settings.
   */
  private static final Object[][] CONTENTS = new Object[][]
  {
    { "J2EE EJB-09001", "I bean associati all''applicazione {0} sono disponibili mediante RMI/IIOP" },
    { "J2EE EJB-09002", "I bean associati all''applicazione {0} non sono disponibili mediante RMI/IIOP. "
      + "Proprietà di sistema GenerateIIOP = {1}, impostazione applicazione enableIIOP = {2}, server.xml configurato per IIOP = {3}" },
    { "J2EE EJB-09003", "Impossibile creare il riferimento alla home CORBA per il bean {0}" },
    { "J2EE EJB-09004", "Impossibile creare il riferimento CORBA per il bean dalla home {0}" },
    { "J2EE EJB-09005", "Impossibile risolvere il riferimento al servizio dei nomi. "
      + "Impossibile registrare la home EJB per {0} nel contesto dell''applicazione CORBA" },
    { "J2EE EJB-09006", "Impossibile risolvere il riferimento al servizio dei nomi. "
      + "Impossibile annullare la registrazione delle home EJB per l''applicazione {0}" },
    { "J2EE EJB-09007", "Errore durante l''annullamento della distribuzione dell''applicazione {0}" },
    { "J2EE EJB-09008", "Errore durante la creazione del POA" },
    { "J2EE EJB-09009", "Errore durante l'impostazione del locator del servant" },
    { "J2EE EJB-09010", "Errore durante la creazione del servant" },
    { "J2EE EJB-09011", "Errore durante la lettura dell'ID oggetto EJB" },
    { "J2EE EJB-09012", "Errore durante il controllo dell'identità dell'oggetto CORBA" },
  
  };
  
  public EJBIiopMessageBundle_it() {
    super();
  }
  
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
