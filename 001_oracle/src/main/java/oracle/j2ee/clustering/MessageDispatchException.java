package oracle.j2ee.clustering;

/**
 * Thrown when a message can not be published to a group or a handler can not be registered.
 */
public class MessageDispatchException
  extends Exception
{
  public MessageDispatchException(String message)
  {
    super(message);
  }

  public MessageDispatchException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
