package com.dorbevel.server.jms;

import javax.jms.JMSException;

/**
 * A session that follows the container-managed transaction of its thread.
 */
interface CMTTricks
{
  /**
   * Suspends the session's branch of the current container transaction and
   * forgets that transaction, so the next use enlists again.
   */
  public void delistCurrent()
    throws JMSException;
}
