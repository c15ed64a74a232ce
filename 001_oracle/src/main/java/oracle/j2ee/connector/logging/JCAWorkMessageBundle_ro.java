/*
 * Holds the Romanian texts for message IDs J2EE JCA-06001 to 06003. These are the warnings
 * JCAWorkMessages emits about work-manager thread pool settings and the start timeout. The class
 * is found as the _ro variant of the JCAWorkMessageBundle base name.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCAWorkMessageBundle_ro extends LogMessageBundle implements ConnectorMessageIDs
{
  /*
   * The locale specific strings of this bundle
   */
  private static final Object[][] contents = { 
      {"J2EE JCA-06001", "A fost detectată o configuraţie work-manager-thread-pool nevalidă. Se va folosi valoarea prestabilită."},
      {"J2EE JCA-06002", "Au fost găsite mai multe intrări work-manager-thread-pool. Se utilizează ultima intrare."},
      {"J2EE JCA-06003", "A fost detectată o valoare nevalidă pentru expirarea pornirii work-manager. Se utilizează valoarea prestabilită WorkManager.IMMEDIATE."}
  };

  /*
   * @see oracle.j2ee.util.LogMessageBundle#getContents()
   */
  protected Object[][] getContents() {
    // Each row is a {key, text} pair, and each key must match a logged ID exactly.
    return contents;
  }

}
