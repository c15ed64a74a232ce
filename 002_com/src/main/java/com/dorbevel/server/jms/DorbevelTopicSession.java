/*
 * Makes subscribers and publishers for topics inside a session of domain 1. Each factory method
 * takes the session lock, checks a temporary topic argument against this domain, builds the
 * object, and unlocks in finally. Ordinary topics and null skip the check and go straight to the
 * constructors.
 */
package com.dorbevel.server.jms;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * A session of the topic domain (1).
 */
public class DorbevelTopicSession
  extends DorbevelSession
  implements TopicSession
{
  DorbevelTopicSession(DorbevelConnection conn, boolean transacted, int ackMode)
    throws JMSException
  {
    // This form makes a plain session, with isXA false.
    super(conn, transacted, ackMode, false, 1);
  }

  DorbevelTopicSession(DorbevelConnection conn, boolean transacted, int ackMode, boolean isXA)
    throws JMSException
  {
    super(conn, transacted, ackMode, isXA, 1);
  }

  public final synchronized TopicSubscriber createSubscriber(Topic t)
    throws JMSException
  {
    // With no selector and noLocal false, the subscriber receives every message, including those
    // published through its own connection.
    return createSubscriber(t, null, false);
  }

  /**
   * A subscriber without a subscription name; it sees only messages published while it is open.
   */
  public final synchronized TopicSubscriber createSubscriber(Topic t, String selector, boolean noLocal)
    throws JMSException
  {
    lock("createSubscriber");
    try
    { checkTemporary(t);
      // The null in the name position is what leaves the subscriber without a subscription.
      return new DorbevelTopicSubscriber(this, t, null, selector, noLocal);
    } finally { unlock(); }
  }

  public final synchronized TopicPublisher createPublisher(Topic t)
    throws JMSException
  {
    lock("createPublisher");
    try
    { checkTemporary(t);
      return new DorbevelTopicPublisher(this, t);
    } finally { unlock(); }
  }

  /**
   * A temporary destination must be of this session's domain.
   */
  private void checkTemporary(Destination d)
    throws JMSException
  {
    // Only temporary destinations are checked; a null one is left for the constructors to deal
    // with.
    if (d == null || !JMSUtils.isTemp(d)) return;
    DorbevelDestination.checkDestination(d);
    DorbevelTemporaryDestination td = (DorbevelTemporaryDestination)d;
    // checkDestination runs before the cast to DorbevelTemporaryDestination. assertDomain then
    // compares this session's domain with the one the temporary destination was made for.
    JMSUtils.assertDomain(td, getDomain(), td.getDomain());
  }
}
