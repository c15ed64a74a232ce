package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.XASession;
import javax.transaction.xa.XAResource;

/**
 * A session whose work is done in the XA branches started through its own
 * XAResource.
 */
public class DorbevelXASession
  extends DorbevelSession
  implements XASession
{
  DorbevelXASession(DorbevelConnection conn, int domain)
    throws JMSException
  {
    super(conn, true, Session.SESSION_TRANSACTED, true, domain);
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
