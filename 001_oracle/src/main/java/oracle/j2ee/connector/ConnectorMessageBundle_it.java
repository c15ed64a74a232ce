/*
 * Supplies Italian templates for seven connector log IDs and hands the ID-to-template table to
 * LogMessageBundle through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_it extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * In JCA-00005, "l''attesa" is doubled because a lone quote would start MessageFormat-style
   * quoted text and leave later {n} placeholders unfilled, while the doubled form prints
   * "l'attesa".
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE JCA-00001", 
    "Impossibile impostare un oggetto di amministrazione sulla posizione {0} per un Resource Adapter distribuito in modalità standalone: {1}" }, 
    { "J2EE JCA-00002", 
    "Impossibile impostare un oggetto di amministrazione sulla posizione {0} per un Resource Adapter in {1}: {2}" }, 
    { "J2EE JCA-00003", 
    "Rilevata connessione JCA non chiusa." }, 
    { "J2EE JCA-00004", 
    "Thread: {0}...connection pool JCA in attesa di una connessione per {1} millisecondi." }, 
    { "J2EE JCA-00005", 
    "Thread: {0}...impossibile per il connection pool JCA allocare una nuova connessione. Pool pieno; timeout durante l''attesa di una connessione libera." }, 
    { "J2EE JCA-00006", 
    "Thread: {0}...il connection pool JCA ha una connessione." }, 
    { "J2EE JCA-00007", 
    "La dimensione minima del pool di thread deve essere >= {0}. Le dimensioni minima e massima del pool di thread verranno regolate automaticamente." } };

  /**
   * Gives the static table to callers without copying, so every instance shares it and its rows
   * must stay unchanged.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
