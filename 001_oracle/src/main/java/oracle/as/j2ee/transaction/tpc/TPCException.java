package oracle.as.j2ee.transaction.tpc;

/**
 * Checked, unlike ProtocolError, so callers of ResourceManagerFactory.connect must handle it.
 */
public class TPCException
    extends Exception {
  /**
   Constructs a TPCException with a specific message.
   @param msg the message of the exception.
   */
  public TPCException(String msg) {
    super(msg);
  }
}
