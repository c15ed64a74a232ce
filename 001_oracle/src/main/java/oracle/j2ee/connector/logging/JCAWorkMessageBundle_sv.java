/*
 * Swedish texts for the three JCA-06xxx work-manager warnings logged by JCAWorkMessages. The class
 * name adds the _sv locale suffix to the JCAWorkMessageBundle base name so that locale-based
 * bundle lookup can find it.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCAWorkMessageBundle_sv extends LogMessageBundle implements ConnectorMessageIDs
{
  /*
   * The locale specific strings of this bundle
   */
  private static final Object[][] contents = { 
      {"J2EE JCA-06001", "Ogiltig konfiguration för jobbhanterartrådpool upptäcktes. Standardvärdet används i stället."},
      {"J2EE JCA-06002", "Flera poster för jobbhanterartrådpool hittades. Den senaste posten används i stället."},
      {"J2EE JCA-06003", "Ogiltigt tidsgränsstartvärde för jobbhanterare upptäcktes. Standardvärdet för WorkManager.IMMEDIATE används i stället."}
  };

  /*
   * @see oracle.j2ee.util.LogMessageBundle#getContents()
   */
  protected Object[][] getContents() {
    // Returns the static table unchanged on each call.
    return contents;
  }

}
