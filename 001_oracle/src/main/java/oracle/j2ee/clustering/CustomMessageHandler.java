package oracle.j2ee.clustering;

/**
 * Receives the custom messages published to a group it is registered with.
 */
public interface CustomMessageHandler
{
  public void handleMessage(CustomMessage message);
}
