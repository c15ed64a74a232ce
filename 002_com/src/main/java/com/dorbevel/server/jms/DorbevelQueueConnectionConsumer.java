package com.dorbevel.server.jms;

import javax.jms.Queue;
import javax.jms.ServerSessionPool;

/**
 * Connection consumer for one queue. The selector, server session pool and message limit are
 * passed to the superclass.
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
  {
    super( messageSelector, pool, maxMessages );

    this.connection = connection;
    this.queue = queue;
  }

  public void close()
  {
  }

  /**
   * Returns the pool that was passed to the superclass.
   */
  public ServerSessionPool getServerSessionPool()
  {
    return pool;
  }
}
