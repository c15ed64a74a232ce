/*
 * Defines the English texts for three EJB database log messages, IDs J2EE EJB-04001 to 04003,
 * which getContents returns.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBDatabaseMessageBundle extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * EJB-04001 takes four arguments, with {3} standing for the exception. The other two messages
   * take a single {0}.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE EJB-04001", "[{0}:{1}:{2}] Caught exception {3} trying to get the datasource type, defaulting to select." }, 
    { "J2EE EJB-04002", "Error clearing batch on statement : {0}." }, 
    { "J2EE EJB-04003", "Unclosed connection detected : {0}." } };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
