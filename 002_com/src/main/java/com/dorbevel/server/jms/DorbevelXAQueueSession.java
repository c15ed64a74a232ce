package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.QueueSession;
import javax.jms.XAQueueSession;
import javax.transaction.xa.XAResource;

/**
 * A session of the queue domain whose work is done in the XA branches started
 * through its own XAResource.
 */
public class DorbevelXAQueueSession
  extends DorbevelQueueSession
  implements XAQueueSession
{
  DorbevelXAQueueSession(DorbevelConnection conn)
    throws JMSException
  {
    super(conn, true, Session.SESSION_TRANSACTED, true);
  }

  public final QueueSession getQueueSession()
    throws JMSException
  {
    return this;
  }

  public final Session getSession()
    throws JMSException
  {
    return this;
  }

  public final XAResource getXAResource()
  {
    return this;
  }
}
