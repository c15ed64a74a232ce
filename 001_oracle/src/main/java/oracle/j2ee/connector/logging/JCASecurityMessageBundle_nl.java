/*
 * Dutch patterns for the four connector security messages; each row is an ID and its text, as
 * getContents returns them.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_nl extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * For JCA-04002, warningCannotInstantiatePrincipalMapping supplies {0} as the implementation
   * class name and {1} as the error text.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} implementeert niet interface oracle.j2ee.connector.PrincipalMapping." }, 
       { "J2EE JCA-04002", 
      "Kan implementatieklasse PrincipalMapping niet instantiëren: {0}. Fout: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "Uitzondering bij inloggen van {1} bij JAAS-configuratie {0}." } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
