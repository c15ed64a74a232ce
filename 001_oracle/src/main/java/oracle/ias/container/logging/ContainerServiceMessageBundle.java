package oracle.ias.container.logging;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The resource bundle that maps the container service message IDs to English texts. The
 * localized bundles ContainerServiceMessageBundle_xx fall back to this one.
 */
public class ContainerServiceMessageBundle extends LogMessageBundle
  implements ServerMessageIDs
{
  /**
   * Each row pairs a message key with its text, and {0} is filled from the caller's argument.
   */
  private static final Object CONTENTS[][] = {
    { "J2EE OJR-01001", "Exception in the container service: {0}" },
    { KEY_CONTAINER_SERVICE_MAX_CONCURRENT_TIMER, "The number of concurrent timers has reached the maximum: {0}" },
  };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
