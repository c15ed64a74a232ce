/*
 * Unchecked Error whose construction also sends a JMX Notification of type j2ee.state.failed, with
 * sequence number 0 and the message, through a new BroadcasterDelegate for a fixed object name.
 */
package oracle.as.j2ee.transaction.tpc;

import javax.management.Notification;

import oracle.oc4j.admin.jmx.server.BroadcasterDelegate;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;

// used upon fatal problems
public class ProtocolError extends Error {
  /**
   * The notification is sent in the constructor, so just creating this error broadcasts it,
   * whether or not it is thrown.
   */
  public ProtocolError(String message) {
    super(message);
    String name = "oc4j:j2eeType=JTAResource,name=\"oc4j-tm\",J2EEServer=standalone";
    new BroadcasterDelegate().fireEvent(new Notification("j2ee.state.failed", ObjectNameFactory.create(name), 0L, message));
  }
}
