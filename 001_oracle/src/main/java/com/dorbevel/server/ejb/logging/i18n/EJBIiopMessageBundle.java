/*
 * Supplies the default English texts for the EJB IIOP log messages J2EE EJB-09001 to 09012 as one
 * static key/text table returned by getContents. The de, es, fr and it bundles carry the same
 * twelve keys with translated texts, and EJBIiopMessageBundle_en extends this class unchanged, so
 * it returns this same table.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 *  en EJB IIOP Messages
 */
public class EJBIiopMessageBundle extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * 09002 takes four arguments by position: {0} is the application, then {1}, {2} and {3} hold the
   * three settings it reports; 09008 to 09012 take none.
   */
  private static final Object[][] CONTENTS = new Object[][]
  {
    { "J2EE EJB-09001", "Beans associated with application {0} are available via RMI/IIOP" },
    { "J2EE EJB-09002", "Beans associated with application {0} will not be available via RMI/IIOP: GenerateIIOP system property={1}, "
      + "enableIIOP application setting={2}, server.xml configured for IIOP={3}" },
    { "J2EE EJB-09003", "Unable to create Corba Home Reference for bean {0}" },
    { "J2EE EJB-09004", "Unable to create Corba Reference for bean from home {0}" },
    { "J2EE EJB-09005", "Unable to resolve Name Service reference - cannot register EJB home for {0} in the CORBA application context" },
    { "J2EE EJB-09006", "Unable to resolve Name Service reference - cannot unregister EJB homes for application {0}" },
    { "J2EE EJB-09007", "Error while undeploying application {0}" },
    { "J2EE EJB-09008", "Error creating POA" },
    { "J2EE EJB-09009", "Error setting servant locator" },
    { "J2EE EJB-09010", "Error creating servant" },
    { "J2EE EJB-09011", "Error reading EJB object ID" },
    { "J2EE EJB-09012", "Error checking CORBA object identity" },
  
  };
  
  public EJBIiopMessageBundle() {
    super();
  }
  
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
