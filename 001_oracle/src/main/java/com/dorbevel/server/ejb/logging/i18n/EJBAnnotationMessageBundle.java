/*
 * Maps each EJB annotation message key from EJBMessageIDs to its English text, and hands the table
 * out through getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * English texts of the EJB annotation parsing log messages, as EJBAnnotationMessages logs them.
 */
public class EJBAnnotationMessageBundle extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Each row pairs a key with its text; in the KEY_EJB_NAME text, {0} is the bean class and {1}
   * the EJB name.
   */
  private static final Object[][] _contents = {
    { KEY_EJB3_JDK15, "EJB 3.0 annotations require JDK 1.5 or later; annotations are not processed." },
    { KEY_EJB_NAME, "Bean class {0} has EJB name {1}." },
    { KEY_WS_ENDPOINT, "Web service endpoint interface: {0}" },
    { KEY_MESSAGE_LISTENER_INTERFACE, "Message listener interface: {0}" },
    { KEY_LOCAL_INTERFACE, "Local interface: {0}" },
    { KEY_REMOTE_INTERFACE, "Remote interface: {0}" },
    { KEY_LOCAL_HOME_INTERFACE, "Local home interface: {0}" },
    { KEY_REMOTE_HOME_INTERFACE, "Remote home interface: {0}" },
  };

  protected Object[][] getContents()
  {
    // Returns the one static array itself, not a copy, so a change made through it alters the
    // texts for every caller.
    return _contents;
  }
}
