/*
 * Holds German messages for the clustering log codes, stored as key and text rows and exposed to
 * the LogMessageBundle base through getContents.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_de extends LogMessageBundle
  implements ClusteringMessageIDs
{

  /**
   * Each row pairs a code with a German sentence, and {n} marks argument n. So 00022 expects four
   * arguments (indexes 0 to 3) and 00004 expects six. The comma after the last row is allowed by
   * Java array initializer syntax and adds no element.
   */
  private static final Object CONTENTS[][] = {
    {"J2EE CLSTR-00001", "Fehler beim Abrufen der Server-Liste aus OPMN auf Host {0}:{1}.  Prüfen Sie, ob OPMN gestartet ist."}, 
    {"J2EE CLSTR-00002", "Exception aufgetreten"}, 
    {"J2EE CLSTR-00003", "Cluster-Konfiguration: {0}"}, 
    {"J2EE CLSTR-00004", "{0} Clustering Service für Anwendung {1} gestartet - Statusreplikation ist über Kanal {2} unter Verwendung von Protokoll {3} auf {4}:{5} aktiviert"}, 
    {"J2EE CLSTR-00005", "HTTP-Clustering-Session erstellt mit ID = {0}"}, 
    {"J2EE CLSTR-00006", "EJB-Clustering-Session erstellt mit ID = {0}"}, 
    {"J2EE CLSTR-00007", "Persistenz-Clustering-Session erstellt mit ID = ''{0}''"}, 
    {"J2EE CLSTR-00008", "HTTP-Clustering-Session {0} aktualisiert"}, 
    {"J2EE CLSTR-00009", "EJB-Clustering-Session {0} aktualisiert"}, 
    {"J2EE CLSTR-00010", "HTTP-Session-Failover für ID {0} aufgetreten"}, 
    {"J2EE CLSTR-00011", "EJB-Session-Failover für ID {0} aufgetreten"}, 
    {"J2EE CLSTR-00012", "HTTP-Session {0} wird invalidiert"}, 
    {"J2EE CLSTR-00013", "EJB-Session {0} wird invalidiert/entfernt"}, 
    {"J2EE CLSTR-00014", "Session {0} wird dauerhaft in Datenbank abgelegt"}, 
    {"J2EE CLSTR-00015", "Session {0} wird aus Datenbank abgerufen"}, 
    {"J2EE CLSTR-00016", "ORMI-Peers in Cluster gefunden: {0}"}, 
    {"J2EE CLSTR-00017", "Sichere ORMI-Peers in Cluster gefunden: {0}"}, 
    {"J2EE CLSTR-00022", "{0} Clustering Service für Anwendung {1} gestartet - Statusreplikation ist über Datenquellenname {2} unter Verwendung von Protokoll {3} aktiviert"}, 
  };

  /**
   * Overrides the base accessor and returns the shared static array, so all callers see one
   * instance.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
