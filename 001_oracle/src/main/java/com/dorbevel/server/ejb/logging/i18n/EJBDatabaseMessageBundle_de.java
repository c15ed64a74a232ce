/*
 * Gives German patterns under the same three database message IDs, J2EE EJB-04001 to 04003, that
 * EJBDatabaseMessageBundle defines.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBDatabaseMessageBundle_de extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Keys match the English table exactly, and each German text keeps the same placeholders, {0} to
   * {3} for EJB-04001.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE EJB-04001", "[{0}:{1}:{2}] Beim Versuch, den Datenquellentyp abzurufen, wurde Exception {3} abgefangen. Rückkehr zur Auswahl." }, 
    { "J2EE EJB-04002", "Fehler beim Leeren des Batches für Anweisung: {0}." }, 
    { "J2EE EJB-04003", "Es wurde eine nicht beendete Verbindung ermittelt: {0}." } };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
