package oracle.as.j2ee.transaction.tpc;

/**
 * A protocol error has been detected.
 */
public class ProtocolError
    extends Error
{
  /**
   Constructs a <code>ProtocolError</code> exception with a specific message.
   @param message the message of the exception.
   */
  public ProtocolError(String message) {
    // As an Error it is unchecked and passes through catch (Exception) handlers.
    super(message);
  }
}
