package com.dorbevel.server.cluster;

import javax.jms.Message;

/**
 * A service that exchanges messages with its peers over the cluster. The cluster listener routes
 * each message to the service whose name is the message's type.
 */
public interface ClusteredService
{
  public String getName();

  /**
   * Called when the service is added to a cluster context; sending goes through that context.
   */
  public void setContext(ClusteredServiceContext context);

  /**
   * Handles a message a peer sent to this service.
   */
  public void receive(Message message);
}
