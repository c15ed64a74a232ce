/*
 * Swedish translations of the JCA security log messages, indexed by the IDs that
 * JCASecurityMessages logs under.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_sv extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * JCA-04002 receives the class name as {0} and the error text as {1} from
   * warningCannotInstantiatePrincipalMapping, in that order.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} implementerar inte oracle.j2ee.connector.PrincipalMapping-gränssnittet" }, 
       { "J2EE JCA-04002", 
      "Kan inte skapa en instans av implentationsklassen PrincipalMapping: {0}. Felet är: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "Det inträffade ett undantag när {1} försökte logga in till JAAS-konfigurationen {0}" } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
