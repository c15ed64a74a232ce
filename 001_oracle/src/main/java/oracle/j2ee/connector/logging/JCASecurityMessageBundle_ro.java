/*
 * Romanian text for the connector security log messages, looked up by their J2EE JCA IDs.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_ro extends LogMessageBundle
 implements ConnectorMessageIDs
{
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} nu implementează interfa\u0163a oracle.j2ee.connector.PrincipalMapping" }, 
       { "J2EE JCA-04002", 
      "Nu s-a putut instan\u0163ia clasa de implementare PrincipalMapping: {0}. Eroare survenită: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "A survenit o excep\u0163ie când {1} a încercat să se conecteze la configura\u0163ia JAAS {0}" } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
