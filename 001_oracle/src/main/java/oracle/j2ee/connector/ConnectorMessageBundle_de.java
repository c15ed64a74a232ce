/*
 * Supplies German templates for seven connector log messages and hands the ID-to-template table to
 * LogMessageBundle through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_de extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * Each row is {message ID, template}, and {n} takes the n-th argument, so JCA-00004 with
   * "worker-1" and 500 reads "Thread: worker-1...JCA Connection Pool wartet 500 Millisekunden auf
   * eine Verbindung."
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE JCA-00001", 
    "Admin-Objekt kann in Speicherort {0} für einen Ressourcen-Adapter nicht eingerichtet werden, der als eigenständiges Element bereitgestellt wird: {1}" }, 
    { "J2EE JCA-00002", 
    "Admin-Objekt kann in Speicherort {0} für einen Ressourcen-Adapter in {1} nicht eingerichtet werden: {2}" }, 
    { "J2EE JCA-00003", 
    "Nicht beendete JCA-Verbindung ermittelt." }, 
    { "J2EE JCA-00004", 
    "Thread: {0}...JCA Connection Pool wartet {1} Millisekunden auf eine Verbindung." }, 
    { "J2EE JCA-00005", 
    "Thread: {0}...JCA Connection Pool kann keine neue Verbindung zuweisen - Pool ist voll, Timeout beim Warten auf Freigabe einer Verbindung." }, 
    { "J2EE JCA-00006", 
    "Thread: {0}...JCA Connection Pool hat Verbindung erhalten" }, 
    
    { "J2EE JCA-00007", 
    "Die minimale Thread Pool-Größe muss >= {0} sein. Minimale und maximale Thread Pool-Größen werden automatisch angepasst." } };

  /**
   * Returns the shared static array itself rather than a copy, so callers must treat its rows as
   * read-only.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
