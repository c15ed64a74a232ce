/*
 * Gives Danish wording for the clustering log codes as a key and message table that getContents
 * passes up to LogMessageBundle.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Adds no state or logic of its own; apart from the table, it only overrides getContents.
 */
public class ClusteringMessageBundle_da extends LogMessageBundle
  implements ClusteringMessageIDs
{

  /**
   * Codes and argument positions match the other language tables row for row. A caller that passes
   * a host and a second value to 00001, or six values to 00004, gets the same slots filled here.
   * Code 00022 takes four arguments.
   */
  private static final Object CONTENTS[][] = {
    {"J2EE CLSTR-00001", "Fejl ved hentning af serverliste fra OPMN på værten {0}:{1}. Kontrollér, at OPMN kører."}, 
    {"J2EE CLSTR-00002", "Der opstod en undtagelse"}, 
    {"J2EE CLSTR-00003", "Klyngekonfiguration: {0}"}, 
    {"J2EE CLSTR-00004", "{0} Klyngeservice er startet for applikationen {1} - tilstandsreplikering er aktiveret over kanalen {2} ved brug af protokollen {3} på {4}:{5}"}, 
    {"J2EE CLSTR-00005", "HTTP-klyngesession oprettet med ID = {0}"}, 
    {"J2EE CLSTR-00006", "EJB-klyngesession oprettet med ID = {0}"}, 
    {"J2EE CLSTR-00007", "Persistens-klyngesession oprettet med ID = ''{0}''"}, 
    {"J2EE CLSTR-00008", "HTTP-klyngesession {0} opdateret"}, 
    {"J2EE CLSTR-00009", "EJB-klyngesession {0} opdateret"}, 
    {"J2EE CLSTR-00010", "HTTP-sessions-failover opstod for ID {0}"}, 
    {"J2EE CLSTR-00011", "EJB-sessions-failover opstod for ID {0}"}, 
    {"J2EE CLSTR-00012", "Ugyldiggør HTTP-session {0}"}, 
    {"J2EE CLSTR-00013", "Ugyldiggør/fjerner EJB-session {0}"}, 
    {"J2EE CLSTR-00014", "Persisterer session {0} til database"}, 
    {"J2EE CLSTR-00015", "Henter session {0} fra database"}, 
    {"J2EE CLSTR-00016", "ORMI-peers fundet i klyngen: {0}"}, 
    {"J2EE CLSTR-00017", "Sikre ORMI-peers fundet i klyngen: {0}"}, 
    {"J2EE CLSTR-00022", "{0} Klyngeservice er startet for applikationen {1} - tilstandsreplikering er aktiveret over datakildenavnet {2} ved brug af protokollen {3}"}, 
  };

  protected Object[][] getContents()
  {
    // The same static array is returned on each call, not a copy.
    return CONTENTS;
  }
}
