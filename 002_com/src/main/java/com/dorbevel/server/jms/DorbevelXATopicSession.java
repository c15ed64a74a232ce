package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicSession;
import javax.jms.XATopicSession;
import javax.transaction.xa.XAResource;

/**
 * A session of the topic domain whose work is done in the XA branches started
 * through its own XAResource.
 */
public class DorbevelXATopicSession
  extends DorbevelTopicSession
  implements XATopicSession
{
  DorbevelXATopicSession(DorbevelConnection conn)
    throws JMSException
  {
    super(conn, true, Session.SESSION_TRANSACTED, true);
  }

  public final TopicSession getTopicSession()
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
