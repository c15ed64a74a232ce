package oracle.j2ee.clustering;

import com.dorbevel.server.cluster.ServerIdentification;

/**
 * Publishes custom messages to the members of cluster groups and hands the messages received
 * from a group to the handlers registered for it.
 */
public interface ClusteringMessageDispatcher
{
  /**
   * Sends the message to every other member of the group.
   */
  public void publishMessage(String groupName, CustomMessage message)
    throws MessageDispatchException;

  /**
   * Joins the group if needed and delivers its messages to the handler.
   */
  public void registerMessageHandler(String groupName, CustomMessageHandler handler)
    throws MessageDispatchException;

  public void unRegisterMessageHandler(String groupName, CustomMessageHandler handler)
    throws MessageDispatchException;

  /**
   * The other members of the group; empty when the group is unknown.
   */
  public ServerIdentification[] getKnownPeers(String groupName);
}
