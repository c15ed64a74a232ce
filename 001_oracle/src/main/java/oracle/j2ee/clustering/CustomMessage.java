package oracle.j2ee.clustering;

import java.io.Serializable;

/**
 * Base class of the application-defined messages sent to the members of a cluster group
 * through a ClusteringMessageDispatcher.
 */
public class CustomMessage
  implements Serializable
{
  public CustomMessage()
  {
  }
}
