/*
 * Default texts for deployment messages DEP-00001 to DEP-00005, keyed by message ID, with {0} and
 * {1} filled from the values logged with each message. Every translated DeploymentMessageBundle
 * variant repeats these five keys, so the key sets change together.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle extends LogMessageBundle implements DeploymentMessageIDs {
  /**
   * Quotes next to placeholders are doubled, which is the MessageFormat form of one literal quote;
   * a lone quote would start quoted text and leave {0} unfilled.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE DEP-00001",
        "<{0} name=\"{1}\" ... /> in orion-application-client.xml has no corresponding source "
      + "entry in application-client.xml" },
    { "J2EE DEP-00002",
        "There are multiple mappings for servlet name: {0},  but only the first one ({1}) will be "
      + "considered for webservice endpoint" },
    { "J2EE DEP-00003",
        "Unable to deploy connector named: ''{0}''.  "
      + "A connector with the same name is already deployed to application: ''{1}''." },
    { "J2EE DEP-00004",
        "Warning: "
      + " {0} is not a valid ojsp-init element attribute name. "
      + " Found in {1}WEB-INF/orion-web.xml"
      },
     { "J2EE DEP-00005",
         "The reference with ref-name \"{0}\" has already been defined by either an annotation or deployment "
       + "descriptor entry. The exisiting reference''s values will be overridden with those from the deployment descriptor." }
  };

  /**
   * Return the array of message pairs for this 
   * bundle.
   */
  protected Object[][] getContents () {
    return CONTENTS;
  }
}
