package oracle.as.j2ee.transaction.tpc;

/**
   Generation of a {@link ProtocolError} requires notification to be
   sent to administrators.

   <p>This is a hook which allows other code to notify the administrators.
 */
public interface ProtocolErrorNotification {
  /**
     Will not throw any exceptions, this is because this method will
     only be called if a ProtocolError or other error/exception is
     already being thrown back up the call stack.
   */
  public void protocolErrorOccurred();

}
