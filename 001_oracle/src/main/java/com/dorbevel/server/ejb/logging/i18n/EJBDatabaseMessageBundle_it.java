/*
 * Provides Italian patterns for the database message IDs J2EE EJB-04001 to 04003, returned by
 * getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBDatabaseMessageBundle_it extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * In EJB-04002, "nell''istruzione" prints one apostrophe when formatted. A single apostrophe
   * would quote the rest and print {0} literally.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE EJB-04001", "[{0}:{1}:{2}] Rilevata eccezione {3} durante il tentativo di recupero del tipo di origine dati. Per impostazione predefinita, verrà selezionato." }, 
    { "J2EE EJB-04002", "Errore durante la cancellazione del batch nell''istruzione {0}." }, 
    { "J2EE EJB-04003", "È stata rilevata una connessione non chiusa: {0}." } };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
