/*
 * Pairs a queue name with the JMS service that holds it; only the name is exposed.
 */
package com.dorbevel.gui.server.jms;

public class QueueInfo
{
  protected JMSServiceInterface service;

  protected String name;
  public QueueInfo(JMSServiceInterface service, String name)
  {
    this.service = service;
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }
}
