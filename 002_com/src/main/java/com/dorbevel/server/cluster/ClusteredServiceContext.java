/*
 * Services of a cluster listener: publishing under a service name, the shared topic session, the
 * known peers and service registration.
 */
package com.dorbevel.server.cluster;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TopicSession;

public interface ClusteredServiceContext
{
  public void send(Message message, String servicename)
    throws JMSException;
  
  public TopicSession getSession();
  
  public ServerIdentification[] getKnownPeers();
  
  public void addService(ClusteredService service);
}
