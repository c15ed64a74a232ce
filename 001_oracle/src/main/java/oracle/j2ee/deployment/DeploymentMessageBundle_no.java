/*
 * Gives Norwegian text for five deployment log messages: a static key/pattern table that
 * getContents hands to the LogMessageBundle parent.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * This public class extends the abstract LogMessageBundle base class. It specifies deployment subsystem
 * log messages.
 */
public class DeploymentMessageBundle_no extends LogMessageBundle implements DeploymentMessageIDs
{
  /**
   * Each row is a key, then a pattern whose {0} and {1} take arguments by index. The comma after
   * the fifth row adds no empty row, because Java allows a final comma in an array initializer.
   */
  private static final Object[][] CONTENTS = {
    { "J2EE DEP-00001", "<{0} name={1} ... /> i orion-application-client.xml har ingen tilsvarende kildeoppføring i application-client.xml" },
    { "J2EE DEP-00002", "Det er flere tilordninger for servletnavnet {0},  men bare den første ({1}) vil bli vurdert som sluttpunkt for Web-tjeneste" },
    { "J2EE DEP-00003", "Kunne ikke implementere kobleren med navnet {0}.  En kobler med samme navn er allerede implementert til applikasjonen {1}." },
    { "J2EE DEP-00004", "Advarsel:  {0} er ikke et gyldig elementattributtnavn for ojsp-init.  Funnet i {1}WEB-INF/orion-web.xml"},
    { "J2EE DEP-00005", "Referansen med referansenavnet {0} er allerede definert enten med en merknad eller med en implementeringsdeskriptoroppføring. Verdiene i den eksisterende referansen vil bli overstyrt med verdiene fra implementeringsdeskriptoren." },
 
  };

  /**
   * Returns the same static array on every call, never a copy.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
