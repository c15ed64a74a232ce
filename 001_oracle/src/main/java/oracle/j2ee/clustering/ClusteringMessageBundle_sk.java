/*
 * Supplies Slovak text for the clustering log messages, mapping each "J2EE CLSTR-nnnnn" key to a
 * pattern with numbered placeholders for arguments. getContents hands this table to the
 * LogMessageBundle superclass.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_sk extends LogMessageBundle
  implements ClusteringMessageIDs
{
  /**
   * The rows are key and text pairs that use the same keys, in the same order, as the Russian and
   * Swedish tables. Unlike those tables, the 00007 text uses a bare {0} without doubled
   * apostrophes, so here the id prints without quotes. In 00016 and 00017 the placeholder is the
   * last word, after "Počet", so the sentence reads as a count.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE CLSTR-00001", "Chyba pri získavaní zoznamu serverov z OPMN na hostiteľovi {0}:{1}.  Skontrolujte, či beží OPMN." }, 
    { "J2EE CLSTR-00002", "Zistila sa výnimka" }, 
    { "J2EE CLSTR-00003", "Konfigurácia klastra: {0}" }, 
    { "J2EE CLSTR-00004", "{0} Služba klastrovania spustená pre aplikáciu {1} - replikácia stavu povolená prostredníctvom kanálu {2} pomocou protokolu {3} v {4}:{5}" }, 
    { "J2EE CLSTR-00005", "Klastrovaná relácia HTTP vytvorená s ID = {0}" }, 
    { "J2EE CLSTR-00006", "Klastrovaná relácia EJB vytvorená s ID = {0}" }, 
    { "J2EE CLSTR-00007", "Klastrovaná relácia na zabezpečenie perzistencie vytvorená s ID = {0}" }, 
    { "J2EE CLSTR-00008", "Klastrovaná relácia HTTP {0} aktualizovaná" }, 
    { "J2EE CLSTR-00009", "Klastrovaná relácia EJB {0} aktualizovaná" }, 
    { "J2EE CLSTR-00010", "V relácii HTTP došlo k prepnutiu na zálohu pre ID {0}" }, 
    { "J2EE CLSTR-00011", "V relácii EJB došlo k prepnutiu na zálohu pre ID {0}" }, 
    { "J2EE CLSTR-00012", "Invalidácia relácie HTTP {0}" }, 
    { "J2EE CLSTR-00013", "Invalidácia/odstraňovanie relácie EJB {0}" }, 
    { "J2EE CLSTR-00014", "Perzistencia relácie {0} v databáze" }, 
    { "J2EE CLSTR-00015", "Vyvolanie relácie {0} z databázy" }, 
    { "J2EE CLSTR-00016", "Počet nájdených partnerov ORMI v klastri: {0}" }, 
    { "J2EE CLSTR-00017", "Počet nájdených zabezpečených partnerov ORMI v klastri: {0}" }, 
    { "J2EE CLSTR-00022", "{0} Služba klastrovania spustená pre aplikáciu {1} - replikácia stavu povolená prostredníctvom názvu dátového zdroja {2} pomocou protokolu {3}" } };

  /**
   * Returns the shared static table itself rather than a copy, so all instances read the same
   * array.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
