/*
 * Supplies localized log message texts for the container service as message-ID and text pairs
 * returned to the LogMessageBundle base through getContents, each text taking one {0} argument.
 */
package oracle.ias.container.logging;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ContainerServiceMessageBundle_sv extends LogMessageBundle
  implements ServerMessageIDs
{
  private static final Object CONTENTS[][] = {  { "J2EE OJR-01001", "Det intr\344ffade ett undantag i CONTAINER SERVICE: {0}"}, 
    { "J2EE OJR-01002", "Antalet samtidiga tidtagare har uppn\345tt h\366gsta gr\344nsen: {0}"}};

  protected Object[][] getContents()
  {
    return CONTENTS;
  }

}
