/*
 * Feeds cluster messages about backend servers into the LoadBalancer given to the constructor.
 * Each aliveInfo or destroyInfo message carries the server's ip, port and island, which are passed
 * on to processAlive or processDestroy.
 */
package com.dorbevel.server.loadbalancer;

import com.dorbevel.server.cluster.AbstractClusteredService;

import java.io.IOException;
import java.net.InetAddress;

import javax.jms.JMSException;
import javax.jms.Message;

public class IslandListenerClusteredService extends AbstractClusteredService
{
  private LoadBalancer loadBalancer;

  public IslandListenerClusteredService(String id, LoadBalancer loadbalancer)
  {
    super(id);
    loadBalancer = loadbalancer;
  }



  public void receive(Message m)
  {
    try
    {
      String command = m.getStringProperty("command");

      // Any other command is logged and dropped; the log line prints the JMS type, not the command
      // property.
      if (!(command.equals("aliveInfo") || command.equals("destroyInfo")))
      {
        System.err.println("Unknown message type: " + m.getJMSType());
        return;
      }

      // getByName can throw UnknownHostException, which is an IOException and is caught below.
      InetAddress ipAddress = InetAddress.getByName(m.getStringProperty("ip"));

      int port = m.getIntProperty("port");

      int islandId = m.getIntProperty("island");

      // IMPORTANT: consider all servers not in this host as dead servers!
      // Only pass alive signals for servers in this host/port only!
      if (command.equals("aliveInfo")
        && m.getStringProperty("frontendHost") != null
        && m.getIntProperty("frontendPort") == loadBalancer.getConfig().getPort()
        && loadBalancer.getConfig().getAddress().equals(InetAddress.getByName(m.getStringProperty("frontendHost"))))
      {
        loadBalancer.processAlive(null, ipAddress, port, islandId, m.getLongProperty("memory"));
      }
      else
      {
        // Alive signals naming a different frontend host or port also land here, so this balancer
        // removes servers that report to another balancer.
        loadBalancer.processDestroy(null, ipAddress, port, islandId);
      }
    }
    catch(JMSException jmse)
    {
      jmse.printStackTrace();
    }
    catch(IOException ioe)
    {
      ioe.printStackTrace();
    }
  }

}
