package com.dorbevel.server.jms;

/**
 * The messaging domain of a factory, connection or session: 0 for queues,
 * 1 for topics and 2 for the unified domain of JMS 1.1; and whether it is XA.
 */
interface JMSDomain
{
  public boolean isXA();

  public int getDomain();
}
