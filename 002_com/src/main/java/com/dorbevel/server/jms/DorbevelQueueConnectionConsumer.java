package com.dorbevel.server.jms;

import javax.jms.Queue;
import javax.jms.ServerSessionPool;

/**
 * Connection consumer for one queue. The connection, queue, selector, server session pool and
 * message limit are passed to the superclass, whose close stops its delivery.
 */
public class DorbevelQueueConnectionConsumer
  extends DorbevelConnectionConsumer
{
  private DorbevelQueueConnection connection;
  private Queue         queue;

  public DorbevelQueueConnectionConsumer( DorbevelQueueConnection connection,
                                           Queue queue,
                                           String messageSelector,
                                           ServerSessionPool pool,
                                           int maxMessages )
    throws javax.jms.JMSException
  {
    super( connection, queue, null, messageSelector, pool, maxMessages );

    this.connection = connection;
    this.queue = queue;
  }

  /**
   * Returns the pool that was passed to the superclass.
   */
  public ServerSessionPool getServerSessionPool()
    throws javax.jms.JMSException
  {
    return super.getServerSessionPool();
  }
}
