/*
 * German texts for deployment messages DEP-00001 to DEP-00005, matching the keys of
 * DeploymentMessageBundle and selected by the _de locale suffix under ResourceBundle naming. In
 * DEP-00003 the connector name {0} and the application {1} stay inside doubled single quotes,
 * which print as one quote each when the text is formatted MessageFormat-style.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_de extends LogMessageBundle implements DeploymentMessageIDs {
  private static final Object[][] CONTENTS = { 
    { "J2EE DEP-00001",
        "<{0} Name=\"{1}\" ... /> in orion-application-client.xml hat keinen "
      + "entsprechenden Quelleintrag in application-client.xml" },
    { "J2EE DEP-00002",
        "Für Servlet-Name sind mehrere Mappings vorhanden: {0}, nur das erste "
      + "({1}) wird jedoch für Web Service Endpoint berücksichtigt" },
    { "J2EE DEP-00003",
        "Connector namens: ''{0}'' kann nicht bereitgestellt werden. "
      + "Ein Connector mit demselben Namen ist schon für Anwendung: ''{1}'' bereitgestellt." },
    { "J2EE DEP-00004",
        "Warnung: "
      + " {0} ist kein gültiger ojsp-init-Elementattributname. "
      + "In {1}WEB-INF/orion-web.xml gefunden" },
    { "J2EE DEP-00005",
        "Die Referenz mit ref-name \"{0}\" wurde bereits "
      + "von einem Annotations- oder Deployment-Deskriptoreintrag definiert. Die Werte der vorhandenen "
      + "Referenz werden durch die Werte aus dem Deployment-Deskriptor außer Kraft gesetzt." }

  };

  /**
   * Return the array of message pairs for this 
   * bundle.
   */
  protected Object[][] getContents () {
    // The static array itself is returned, so callers share it and must not modify it.
    return CONTENTS;
  }
}
