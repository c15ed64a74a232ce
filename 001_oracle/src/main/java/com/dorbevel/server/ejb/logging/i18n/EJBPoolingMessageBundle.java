package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * English texts of the bean pool log messages, as EJBPoolingMessages logs them. The localized
 * bundles EJBPoolingMessageBundle_xx fall back to this one for any key they lack.
 */
public class EJBPoolingMessageBundle extends LogMessageBundle
  implements EJBMessageIDs
{
  private static final Object[][] _contents = {
    { KEY_INITIALIZING_POOLING, "{0} Initializing bean pooling. Minimum instances: {1}, maximum instances: {2}, pool timeout: {3}, maximum wait: {4}." },
    { KEY_SHUTDOWN_BEAN_POOL, "{0} Shutting down the bean pool." },
    { KEY_EXPIRING_BEAN_INSTANCES, "{0} Expiring bean instances from the pool." },
    { KEY_MIN_INSTANCES_UPDATED, "{0} Minimum instances updated to {1}." },
    { KEY_MAX_INSTANCES_UPDATED, "{0} Maximum instances updated to {1}." },
    { KEY_ALLOCATE_CONTEXT, "{0} Allocating bean instance and context: {1}." },
    { KEY_RELEASE_CONTEXT, "{0} Releasing bean instance and context: {1}." },
    { KEY_CREATE_CONTEXT, "{0} Creating a new bean instance and context." },
    { KEY_DESTROY_CONTEXT, "{0} Destroying bean instance and context: {1}, discarded: {2}." },
    { KEY_TIMEOUT_REACHED, "{0} Timed out waiting for a bean instance." },
  };

  /**
   * Returns the shared static array itself, not a copy.
   */
  protected Object[][] getContents()
  {
    return _contents;
  }
}
