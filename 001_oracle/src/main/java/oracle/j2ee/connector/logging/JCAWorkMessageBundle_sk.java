/*
 * Slovak message texts for the work-manager warnings J2EE JCA-06001, 06002 and 06003 that
 * JCAWorkMessages logs. They are resolved as the _sk variant of the JCAWorkMessageBundle base
 * name.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCAWorkMessageBundle_sk extends LogMessageBundle implements ConnectorMessageIDs
{
  /*
   * The locale specific strings of this bundle
   */
  private static final Object[][] contents = { 
      {"J2EE JCA-06001", "Zistila sa neplatná konfigurácia work-manager-thread-pool, použije sa predvolená hodnota."},
      {"J2EE JCA-06002", "Našli sa viaceré položky work-manager-thread-pool, použije sa posledná položka."},
      {"J2EE JCA-06003", "Zistila sa neplatná hodnota časového limitu spustenia work-manager, použije sa predvolená hodnota WorkManager.IMMEDIATE."}
  };

  /*
   * @see oracle.j2ee.util.LogMessageBundle#getContents()
   */
  protected Object[][] getContents() {
    // Keys in the returned pairs must match the ID strings JCAWorkMessages logs character for
    // character.
    return contents;
  }

}
