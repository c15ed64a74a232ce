/*
 * Joins a multicast JMS topic and runs a receive loop that routes each incoming message by its JMS
 * type. Identification messages update a list of peer servers, and any other type goes to the
 * service registered under that name. Services register through addService and send through send,
 * which stamps the service name as the JMS type before publishing on the shared topic. run
 * announces this server and asks peers to answer; destroy announces departure, then stops the loop
 * and closes the session and connection. The services map is guarded by its own lock, and the peer
 * array by the listener's monitor.
 */
package com.dorbevel.server.cluster;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.multicastjms.MulticastTopicConnection;
import com.dorbevel.server.rmi.RMIServerConfig;
import com.dorbevel.server.rmi.XMLRMIServerConfig;
import com.dorbevel.util.SystemUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class ClusterListener implements Runnable, ClusteredServiceContext
{
  public static final boolean DEBUG = SystemUtils.getSystemBoolean("cluster.debug", false);
  /**
   * Used only as a floor-checked request: run never sets a priority below Thread.NORM_PRIORITY.
   */
  public static final int PRIORITY = SystemUtils.getSystemInteger("cluster.thread.priority",5);
  public static final int FAILOVER_DELAY = SystemUtils.getSystemInteger("cluster.failover.delay",0);

  public InetAddress address;
  public int port;
  public long id;

  //if true then outgoing identification messages carry the local
  //island id as "ejbClusterID", so peers with a different id ignore them.
  private boolean ejbMode;
  
  /**
   * Volatile because destroy clears it from another thread while run loops on it; it also decides
   * whether receive errors get logged.
   */
  private volatile boolean     alive=true;
  private ApplicationServer    server;
  private Map                  services=new HashMap();
  private Topic                topic;
  private TopicConnection      connection;
  private TopicSession         session;
  private TopicPublisher       publisher;
  private TopicSubscriber      subscriber;
  
  /**
   * Growable array of which only the first knownPeersCount slots are valid; allocated on the first
   * addPeer.
   */
  private ServerIdentification[] knownPeers;
  private int                    knownPeersCount;
  
  public ClusterListener(ApplicationServer server, InetAddress address, int port, long id)
    throws JMSException, IOException, UnknownHostException
  {
    this.server=server;
    connection=new MulticastTopicConnection(address,port,id);
    connection.start();
    session=
      connection.createTopicSession(false,0);

    topic=session.createTopic("OrionContext");
    publisher=session.createPublisher(topic);
    // noLocal is true, so messages published on this connection are not delivered back to this
    // listener.
    subscriber=session.createSubscriber(topic,null,true);
    
    this.address=address;
    this.id=id;
    this.port=port;
    
    if (ClusterListener.DEBUG)
      System.out.println("Created cluster-listener for "+address+":"+port+" as "+id+"...");
  }
  
  public void setEJBMode(boolean ejbMode)
  {
    this.ejbMode = ejbMode;
  }

  public void run()
  {
    Thread.currentThread().setName("ClusterListener-["+address+":"+port+" as "+id+"]");
    // A configured priority of 3 gives 5 (NORM_PRIORITY), while 8 stays 8.
    Thread.currentThread().setPriority(Math.max(ClusterListener.PRIORITY,Thread.NORM_PRIORITY));
    if (ClusterListener.DEBUG)
      System.out.println("ClusterListener thread priority = "+Thread.currentThread().getPriority());
      
    // Asks for feedback so that peers already running reply with their own identification and fill
    // knownPeers.
    sendIdentification(true,true);
    while (alive)
    {
      try
      {
        Message message = subscriber.receive();
        if (DEBUG)
          System.out.println("Received cluster-message: "+message.getJMSType()+"...");
          
        String serviceName = message.getJMSType();
        // Messages without a JMS type are dropped.
        if (serviceName != null)
        {
          if (serviceName.equals("serverIdentification"))
            handleIdentification(message);
          else
            dispatchToService(serviceName,message);
        }
      }
      catch (JMSException jmse)
      {
        // Exceptions raised after destroy has cleared alive are not logged.
        if (alive)
        {
          if (server != null)
            server.log("Error while listening to the cluster",jmse);
          else
            System.err.println("Error while listening to the cluster: "+jmse.getMessage());
        }
      }
    }
  }
  
  /**
   * Looks the service up under the map lock but calls receive outside it, so a slow service does
   * not block addService or removeService; names with no registered service are ignored.
   */
  private void dispatchToService(String serviceName, Message message)
    throws JMSException
  {
    ClusteredService service;
    synchronized(services)
    {
      service = (ClusteredService) services.get(serviceName);
    }

    if (service != null)
      service.receive(message);
  }
  
  private void sendIdentification(boolean alive, boolean wantFeedback)
  {
    if (server == null)
      return;
      
    try
    {
      RMIServerConfig serverConfig = server.getConfig().getRMIServerConfig();
      if (serverConfig == null || serverConfig.getAddress().getHostAddress().equals("0.0.0.0"))
      {
        if (ClusterListener.DEBUG)
          System.out.println("<!> Identification cannot be send to other clusters host attribute not set in rmi.xml ..." +
                             "" + (serverConfig == null ? null : serverConfig.getAddress().getHostAddress()));
                             
        return;
      }
    } catch (InstantiationException ie) {return;}
    
    try
    {
      if (DEBUG)
        System.out.println("Send identification: " + alive + " " +  wantFeedback);
        
      Message message = session.createMessage();
      message.setJMSType("serverIdentification");
      message.setStringProperty("host",server.getConfig().getRMIServerConfig().getAddress().getHostAddress());
      // Peers with a different island id drop tagged messages in handleIdentification; untagged
      // messages are accepted by every peer.
      if (ejbMode == true)
      	message.setStringProperty("ejbClusterID",XMLRMIServerConfig.islandId);
      message.setIntProperty("port",server.getConfig().getRMIServerConfig().getPort());
      message.setLongProperty("id",id);
      message.setBooleanProperty("alive",alive);
      message.setBooleanProperty("feedback",wantFeedback);
      send(message,"serverIdentification");
    }
    catch (JMSException jmse) {}
    catch (InstantiationException ie) {}
  }
  
  /**
   * Announces departure first, while the session can still publish; alive is cleared before
   * closing, so the resulting receive failure is not logged.
   */
  public void destroy()
  {
    sendIdentification(false,false);
    
    if (ClusterListener.DEBUG)
      System.out.println("Shutting down clustering-service...");
    try
    {
      alive = false;
      session.close();
      connection.close();
    }
    catch (JMSException jmse)
    {
      System.err.println("Error closing down RMI clustering: "+jmse.getMessage());
    }
  }
  
  /**
   * Overwrites any JMS type already on the message; receivers dispatch on this value.
   */
  public void send(Message message, String serviceName)
    throws JMSException
  {
    message.setJMSType(serviceName);
    
    if (DEBUG)
      System.out.println("ClusterListener.send"+message);
    publisher.publish(message);
  }
  
  public void addService(ClusteredService service)
  {
    if (DEBUG)
      System.out.println("Adding clustering service '"+service.getName()+"'...");
      
    synchronized(services)
    {
      // A service with the same name replaces the earlier one.
      services.put(service.getName(),service);
      service.setContext(this);
    }
  }
  
  public TopicSession getSession()
  { return session; }
  
  public void removeService(String name)
  {
    synchronized(services)
    {
      services.remove(name);
    }
  }

  /**
   * A reply is sent with feedback false, so two peers answer each other only once instead of
   * ping-ponging.
   */
  private void handleIdentification(Message message)
    throws JMSException
  {

	String ejbClusterID = message.getStringProperty("ejbClusterID");
	
	if (OC4JServer.ejbClusterDebug)
		System.out.println("ejbClusterID=" + ejbClusterID + "  myID=" + XMLRMIServerConfig.islandId);
	
	if (ejbClusterID != null && !ejbClusterID.equals(XMLRMIServerConfig.islandId))
	{
		return;
	}

    String host = message.getStringProperty("host");
    int port = message.getIntProperty("port");
    long cid = message.getLongProperty("id");
    boolean alive = message.getBooleanProperty("alive");
    
    processServerIdentification(host,port,cid,alive);
    if (message.getBooleanProperty("feedback"))
      sendIdentification(true,false);
  }
  
  /**
   * Duplicates are matched on host and port only, so a repeat announcement with a new cluster id
   * keeps the old entry.
   */
  private synchronized void processServerIdentification(String host, int port, long cid, boolean alive)
  {
    if (DEBUG)
      System.out.println("ClusterListener.processServerIdentification - host: " + host + ":" +  port + 
                         " cid: " + cid + " alive: " + alive);
    if (alive)
    {
      for (int q=0;q<knownPeersCount;q++)
        if (knownPeers[q].getAddress().equals(host) && knownPeers[q].getPort()==port)
          return;
          
      addPeer(host,port,cid);
    }
    else
      removePeer(host,port);
  }
  
  /**
   * Capacity starts at 4 and doubles when full; adding a fifth peer copies the four entries into
   * an array of 8.
   */
  private void addPeer(String host, int port, long cid)
  {
    System.out.println("REG-> found peer at: "+host+':'+port+"; cluster id="+cid);
    
    if (knownPeers==null)
      knownPeers = new ServerIdentification[4];
    
    if (knownPeersCount >= knownPeers.length)
    {
      ServerIdentification[] si = new ServerIdentification[knownPeers.length*2];
      System.arraycopy(knownPeers,0,si,0,knownPeers.length);
      knownPeers=si;
    }
    
    knownPeers[knownPeersCount++] = new ServerIdentification(host,port,cid);
  }
  
  /**
   * Shifts the entries after the match one slot left; with 3 peers, removing index 0 copies 2
   * entries. Only the first match is removed, and an unknown peer changes nothing.
   */
  private void removePeer(String host, int port)
  {
    for (int q=0;q<knownPeersCount;q++)
      if (knownPeers[q].getAddress().equals(host) && knownPeers[q].getPort()==port)
      {
        System.arraycopy(knownPeers,q+1,knownPeers,q,knownPeersCount-(q+1));
        knownPeersCount-=1;
        return;
      }
  }
  
  /**
   * Returns a new array sized to the count, so callers never see spare slots or later changes; it
   * is empty when no peers are known.
   */
  public synchronized ServerIdentification[] getKnownPeers()
  {
    ServerIdentification[] si = new ServerIdentification[knownPeersCount];
    if (knownPeersCount > 0)
      System.arraycopy(knownPeers,0,si,0,knownPeersCount);
    return si;
  }
}
