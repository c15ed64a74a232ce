/*
 * Supplies the English log text for EJB runtime events, pairing each message ID key with a pattern
 * of numbered placeholders such as {0}; getContents returns this table. The translated runtime
 * bundles carry the same sixteen keys, so a key added here should also go into each of them.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBRuntimeMessageBundle extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * IDs run from 02001 to 02015, then skip to 02020. Most patterns open with a bracketed
   * {0}:{1}:{2} triple, but 02002 to 02004 bracket only {0}, and 02004 fills {1} with the count of
   * calls still running.
   */
  private static final Object[][] _contents = { { "J2EE EJB-02001", "[{0}:{1}:{2}] Unable to obtain home instance." }, { "J2EE EJB-02002", "[{0}] Replicated stateful session bean object not found" }, { "J2EE EJB-02003", "[{0}] Duplicate ignore table creation exception." }, { "J2EE EJB-02004", "[{0}] Timeout waiting for active calls to complete ({1} calls still in progress)." }, { "J2EE EJB-02005", "[{0}:{1}:{2}] Maximum stateful session instance threshold reached ({3}/{4})." }, { "J2EE EJB-02006", "[{0}:{1}:{2}] Maximum stateful session memory threshold reached ({3}/{4})." }, { "J2EE EJB-02007", "[{0}:{1}:{2}] An exception occured looking up context value java:comp/env/{3}." }, { "J2EE EJB-02008", "[{0}:{1}:{2}] The maximum delivery count for transacted message {3} has been exceeded." }, { "J2EE EJB-02009", "[{0}:{1}:{2}] Unexpected exception by JMS provider: {3}." }, { "J2EE EJB-02010", "[{0}:{1}:{2}] Unexpected exception during execution of {3}: {4}." }, { "J2EE EJB-02011", "[{0}:{1}:{2}] Received message {3}." }, { "J2EE EJB-02012", "[{0}:{1}:{2}] Retrying JMS connection (attempt {3} of {4})." }, { "J2EE EJB-02013", "[{0}:{1}:{2}] Exception during shutdown of message consumer {3}." }, { "J2EE EJB-02014", "[{0}:{1}:{2}] All message consumer threads have terminated due to provider errors, stopping MDB." }, { "J2EE EJB-02015", "[{0}:{1}:{2}] Sleeping {3} seconds before retrying JMS connection." }, { "J2EE EJB-02020", "[{0}:{1}:{2}] UserTransaction access from a CMT bean has been deprecated. Use container-managed transaction demarcation instead." } };

  protected Object[][] getContents()
  {
    return _contents;
  }
}
