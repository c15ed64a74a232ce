/*
 * Supplies Czech text for the clustering log messages as a fixed table of key and message pairs,
 * which getContents hands to the LogMessageBundle base class. Each key is a "J2EE CLSTR-" code,
 * and the same codes appear in the Danish, German and Greek tables, so each code has one text per
 * language.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_cs extends LogMessageBundle
  implements ClusteringMessageIDs
{

  /**
   * Eighteen rows: codes 00001 to 00017, then 00022, with none between. Braces mark positional
   * arguments, up to {5} in 00004. If this text goes through java.text.MessageFormat, the doubled
   * apostrophes in 00007 print as single quotes around {0}.
   */
  private static final Object CONTENTS[][] = {
    {"J2EE CLSTR-00001", "Chyba při získání seznamu serverů ze serveru OPMN v hostitelském počítači {0}:{1}. Ověřte, zda je spuštěn server OPMN."}, 
    {"J2EE CLSTR-00002", "Došlo k výjimce"}, 
    {"J2EE CLSTR-00003", "Konfigurace clusteru: {0}"}, 
    {"J2EE CLSTR-00004", "{0} Služba Clustering spuštěna pro aplikaci {1} - replikace stavu je aktivována na kanálu {2} pomocí protokolu {3} na {4}:{5}"}, 
    {"J2EE CLSTR-00005", "Byla vytvořena relace HTTP v clusteru s ID = {0}"}, 
    {"J2EE CLSTR-00006", "Byla vytvořena relace EJB v clusteru s ID = {0}"}, 
    {"J2EE CLSTR-00007", "Byla vytvořena trvalá relace v clusteru s ID = ''{0}''"}, 
    {"J2EE CLSTR-00008", "Byla aktualizována relace HTTP v clusteru {0}"}, 
    {"J2EE CLSTR-00009", "Byla aktualizována relace EJB v clusteru {0}"}, 
    {"J2EE CLSTR-00010", "Došlo k přechodu relace HTTP na záložní režim pro ID {0}"}, 
    {"J2EE CLSTR-00011", "Došlo k přechodu relace EJB na záložní režim pro ID {0}"}, 
    {"J2EE CLSTR-00012", "Zrušení platnosti relace HTTP {0}"}, 
    {"J2EE CLSTR-00013", "Zrušení platnosti nebo odebrání relace EJB {0}"}, 
    {"J2EE CLSTR-00014", "Trvalý zápis relace {0} do databáze"}, 
    {"J2EE CLSTR-00015", "Načtení relace {0} z databáze"}, 
    {"J2EE CLSTR-00016", "V clusteru byly nalezeny servery peer služby ORMI: {0}"}, 
    {"J2EE CLSTR-00017", "V clusteru byly nalezeny zabezpečené servery peer služby ORMI: {0}"}, 
    {"J2EE CLSTR-00022", "{0} Služba Clustering spuštěna pro aplikaci {1} - replikace stavu je aktivována na datovém zdroji {2} pomocí protokolu {3}"}, 
  };

  protected Object[][] getContents()
  {
    // Returns the static table itself rather than a copy, so every call yields the same array.
    return CONTENTS;
  }
}
