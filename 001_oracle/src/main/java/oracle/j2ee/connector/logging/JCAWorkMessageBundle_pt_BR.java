/*
 * Supplies the Brazilian Portuguese texts for the three work-manager warning IDs that
 * JCAWorkMessages logs. The _pt_BR suffix is the java.util.ResourceBundle naming form for a locale
 * variant of the JCAWorkMessageBundle base name.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCAWorkMessageBundle_pt_BR extends LogMessageBundle implements ConnectorMessageIDs
{
  /*
   * The locale specific strings of this bundle
   */
  private static final Object[][] contents = { 
      {"J2EE JCA-06001", "Detectada configuração work-manager-thread-pool inválida; usando o valor default."},
      {"J2EE JCA-06002", "Encontradas várias entradas work-manager-thread-pool; usando a última entrada."},
      {"J2EE JCA-06003", "Detectado valor inválido de timeout inicial de work-manager; usando WorkManager.IMMEDIATE default."}
  };

  /*
   * @see oracle.j2ee.util.LogMessageBundle#getContents()
   */
  protected Object[][] getContents() {
    // Returns the shared static array itself, not a copy.
    return contents;
  }

}
