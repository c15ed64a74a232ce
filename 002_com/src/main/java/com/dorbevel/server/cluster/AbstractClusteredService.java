/*
 * Base for named cluster services. It stores the context given by setContext, and send hands each
 * message to that context under this service's name, so setContext must come before send.
 */
package com.dorbevel.server.cluster;

import javax.jms.JMSException;
import javax.jms.Message;

public abstract class AbstractClusteredService implements ClusteredService
{
  protected ClusteredServiceContext context;
  protected String name;
  
  protected AbstractClusteredService(String name)
  {
    this.name=name;
  }
  
  public String getName()
  { return name; }
  
  public void setContext(ClusteredServiceContext context)
  { this.context=context; }
  
  public void send(Message message)
    throws JMSException
  { context.send(message,name); }
}
