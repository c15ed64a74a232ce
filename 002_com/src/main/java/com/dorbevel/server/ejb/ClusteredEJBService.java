/*
 * Keeps the EJB state of one application in step across the peers of a cluster through messages
 * sent by the base clustered service: stateful sessions are fetched from peers, pushed to peers,
 * updated one attribute at a time or restored in bulk, and cached entity instances are dropped on
 * flush. Incoming messages enter through receive, which filters on island id and application name
 * and dispatches on the byte "command" property to one handler per command. Outgoing messages set
 * the same properties and go out through send. Two blocking waits pair a sender with a handler:
 * requestSession parks on a key list held in waitingSessions until onMessageResponse removes and
 * notifies it, and restoreSessions parks on the restoringSessions monitor until
 * onMessageSentSessions notifies it at the end of a request, can-send, permission, sessions and
 * sent handshake. A "target" property is accepted when it equals this instance's id or the
 * broadcast value 1080.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.messaging.BytesMessageInputStream;
import com.dorbevel.messaging.BytesMessageOutputStream;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.cluster.AbstractClusteredService;
import com.dorbevel.server.cluster.ServerIdentification;
import com.dorbevel.server.rmi.RMIClusteredConnection;
import com.dorbevel.server.rmi.RMIConnection;
import com.dorbevel.server.rmi.XMLRMIServerConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * One instance serves one EJBContainer; context and send, used throughout, are inherited from
 * AbstractClusteredService.
 */
public class ClusteredEJBService extends AbstractClusteredService
{
  /**
   * Values of the "command" byte property; receive switches on them, and
   * COMMAND_SESSIONTRANSITIONREQUEST (3) has no case there, so such messages reach no handler.
   */
  public static final byte COMMAND_SESSIONREQUEST = 1;
  public static final byte COMMAND_SESSIONRESPONSE = 2;
  public static final byte COMMAND_SESSIONTRANSITIONREQUEST = 3;
  public static final byte COMMAND_ENTITYFLUSH = 4;
  public static final byte COMMAND_SFSBUPDATE = 5;
  public static final byte COMMAND_SESSIONSREQUEST = 6;
  public static final byte COMMAND_CANSENDSESSIONS = 7;
  public static final byte COMMAND_SESSIONSSENDINGPERMISSION = 8;
  public static final byte COMMAND_SESSIONS = 9;
  public static final byte COMMAND_SENTSESSIONS = 10;
  
  /**
   * Milliseconds restoreSessions waits for COMMAND_SENTSESSIONS before it returns anyway.
   */
  private static final long RESTORE_SESSIONS_TIMEOUT = 4000;
  

  protected EJBContainer container;
  /**
   * This instance's identity on the cluster: it is sent as "replyTo" so peers can address answers,
   * and incoming "target" values are compared with it.
   */
  protected long id;
  /**
   * Maps a key list [Long id, Long checksum, location] to that same list, which requestSession
   * also uses as its wait monitor; created lazily and always accessed under the lock on this.
   */
  protected Map waitingSessions;
  protected boolean sessionMigratorQueried;
  protected RMIConnection sessionMigratorConnection;

  /**
   * Set by the first COMMAND_CANSENDSESSIONS reply of a restore round so later replies are
   * dropped; reset only when restoreSessions creates a new monitor.
   */
  private boolean foundRestoreSender;
  /**
   * Monitor that is non-null only while restoreSessions runs; guarded by the lock on this and
   * notified by onMessageSentSessions.
   */
  private Object restoringSessions;

  public ClusteredEJBService(EJBContainer container, long id)
  {
    // The service name is the application name plus "-ejb", so an application named "shop" gives
    // "shop-ejb".
    super(container.application.getName() + "-ejb");

    this.container = container;
    this.id = id;
  }

  /**
   * Single entry point for cluster messages; a message passes only when both its island and its
   * application match, and its command then selects exactly one handler.
   */
  public void receive(javax.jms.Message message) throws JMSException
  {
    
    String applicationName = message.getStringProperty("application");
    
    //
    // We allow to use IslandID=1080 in order to broadcast some
    // RMI clustering messages to all Islands
    //
    
    String msgIslandId = message.getStringProperty("islandId");
    
    // A message without an islandId property passes; one with an islandId is dropped unless it
    // equals this server's island or the broadcast value "1080".
    if(message.getStringProperty("islandId") !=null && 
         !(message.getStringProperty("islandId").equals(XMLRMIServerConfig.islandId)) && 
         !(message.getStringProperty("islandId").equals("1080")))
    {  
      if(OC4JServer.ejbClusterDebug)
        System.out.println("Ignore message: " + "(wrong islandId)" + msgIslandId);
      return;
    }
    
    // The comparison runs on the local name, so a message without an "application" property (null)
    // is dropped too.
    if(!container.getApplication().getName().equals(applicationName))
    {
      if(OC4JServer.ejbClusterDebug)
        System.out.println("Ignore message: " + "(wrong application)" + applicationName);
      return;
    }
      
    // The byte is widened to int for the switch; any code without a case, including 3 and unknown
    // values, is silently ignored.
    int command = message.getByteProperty("command");

    switch (command)
    {
    case COMMAND_SESSIONREQUEST:
      onMessageSessionRequest(message, applicationName);
      break;

    case COMMAND_SESSIONRESPONSE:
      onMessageResponse(message, applicationName);
      break;

    case COMMAND_ENTITYFLUSH:
      // The entity flush and sessions commands require a BytesMessage and the update command an
      // ObjectMessage; any other message type makes these casts throw ClassCastException out of
      // receive.
      onMessageEntityFlush((BytesMessage)message);
      break;

    case COMMAND_SFSBUPDATE:
      onMessageSFSUpdate((ObjectMessage)message, applicationName);
      break;
    
    case COMMAND_SESSIONSREQUEST:
      onMessageSessionsRequest(message, applicationName);
      break;
    
    case COMMAND_CANSENDSESSIONS:
      onMessageCanSendSessions(message, applicationName);
      break;
    
    case COMMAND_SESSIONSSENDINGPERMISSION:
      onMessageSessionsSendingPermission(message, applicationName);
      break;
      
    case COMMAND_SESSIONS:
      onMessageSessions((BytesMessage) message, applicationName);
      break;
    
    case COMMAND_SENTSESSIONS:
      onMessageSentSessions(message, applicationName);
      break;
      
    }
  }


  /**
   * Answers a peer that asked for a stateful session: if this node holds it, the session state is
   * written into a COMMAND_SESSIONRESPONSE addressed to the asker's replyTo id; otherwise nothing
   * is sent and the asker times out.
   */
  private void onMessageSessionRequest(javax.jms.Message message, String applicationName) throws JMSException
  {
    // check if we have the session !!
    try
    {
      String location = message.getStringProperty("location");

      if(OC4JServer.ejbClusterDebug)
        System.out.println("received session request message for " + applicationName + " @ " + location);
        
      // Only a home bound in the local RMI context is considered, so a request for a location this
      // node does not host ends here.
      Object home = container.getApplication().getContext().getRMIContext().lookupLocalObject(location);
      if (home instanceof StatefulSessionEJBHome)
      {
        StatefulSessionEJBHome sfsbHome = (StatefulSessionEJBHome)home;

        long id = message.getLongProperty("id");
        long checksum = message.getLongProperty("checksum");
        String username = message.getStringProperty("user");
        
        if(OC4JServer.ejbClusterDebug)
          System.out.println("received session request message id " + id + " # " + checksum + " user: " + username);
        // A null result means this node does not hold a session with that id, checksum and user,
        // and the request is ignored.
        StatefulSessionEJBObject sfsb = (StatefulSessionEJBObject)sfsbHome.getSession(id, checksum, username, false);
        if (sfsb != null)
        {
          // The serialization is bracketed by startCall and endCall, the latter in finally so it
          // runs even when writing or sending fails.
          boolean wasAlreadyInCall = sfsb.startCall(ThreadState.getCurrentState(), 4000, false);
          try
          {
            // An invalidated session is not sent at all; the requesting node then waits out its
            // own timeout.
            if ( ! sfsb.__isInvalidated())
            {
              // passivate session
              BytesMessage response = context.getSession().createBytesMessage();
              response.setByteProperty("command", COMMAND_SESSIONRESPONSE);
              response.setStringProperty("application", container.getApplication().getName());
              response.setStringProperty("location", location);
              response.setLongProperty("id", id);
              response.setLongProperty("checksum", checksum);
              // A session without a user is sent with an empty user name, both here as a property
              // and in the stream below.
              response.setStringProperty("user", (sfsb.user==null)?"":sfsb.user.getName());
              // Addressing the reply to the request's replyTo makes onMessageResponse accept it
              // only on the asking node (or on one whose id is 1080).
              response.setLongProperty("target", message.getLongProperty("replyTo"));
              
              try
              {
                // Stream layout is user name, creation time, last accessed time, context
                // attributes, bean object; MigrateSFSBAtEndCall writes the same layout, and
                // onMessageResponse reads both through readSession.
                EJBInternalOutputStream out = new EJBInternalOutputStream(new BytesMessageOutputStream(response));
                out.writeUTF((sfsb.user==null)?"":sfsb.user.getName());
                out.writeLong(sfsb.creationTime);
                out.writeLong(sfsb.lastAccessedTime);
                // The flag is set before the state is written and stays set even if serialization
                // or sending then fails.
                sfsb.migrated = true;
                out.writeObject(sfsb.context.attributes);
                out.writeObject(sfsb.getObject());
                out.flush();
                out.close();

                send(response);
              }
              catch (Exception e)
              {
                // Any serialization or send failure is only logged, so the asker receives no
                // answer and returns after its timeout.
                sfsbHome.log("Error passivating session", e);
              }
            }
          }
          finally
          {
            sfsb.endCall(wasAlreadyInCall, false);
          }
        }
      }
    }
    catch (NamingException e)
    {
    }
    catch (RemoteException e)
    {
      // TODO: log
    }
  }
  
  /**
   * Applies one attribute change broadcast by sendSessionValueUpdate on another peer to this
   * node's copy of the session, if this node holds it; every failure ends as a printed stack
   * trace.
   */
  private void onMessageSFSUpdate(ObjectMessage message, String applicationName) throws JMSException
  {
     try 
     {
      String location = message.getStringProperty("location");
      
      if(OC4JServer.ejbClusterDebug)
        System.out.println("received session update message for " + applicationName + " @ " + location);

      // Unlike the session request handler, the home is resolved through the full naming context
      // rather than only local RMI objects.
      Object home = container.getApplication().getContext().lookup(location);
      if (home instanceof StatefulSessionEJBHome)
      {
        StatefulSessionEJBHome sfsbHome = (StatefulSessionEJBHome)home;
        
        long id = message.getLongProperty("id");
        long checksum = message.getLongProperty("checksum");
        // The sender puts the user under "userName", not "user" as the session request and
        // response messages do.
        String userName = message.getStringProperty("userName");
        String name = message.getStringProperty("name");
        
        //
        // The value is deserialized with the home as the current
        // context container of the thread.
        //
        ThreadState ts = ThreadState.getCurrentState();
        ContextContainer originalContainer = ts.contextContainer;
        Object value = null;
        
        try 
        {
           // The swap is undone in finally so the thread's original container is restored whether
           // getObject succeeds or throws.
           ts.contextContainer = sfsbHome;
           value = message.getObject();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            // This JMSException is thrown inside the outer try, so the Throwable handler at the
            // end catches it and prints it instead of letting it reach receive.
            JMSException jmsException = new JMSException (e.getMessage());
            jmsException.initCause(e);
            throw jmsException;
        }
        finally 
        {
           ts.contextContainer = originalContainer;
        }
           
        if (OC4JServer.ejbClusterDebug)
          System.out.println("Received RMI clustering value update name=" + name + " value=" + value + " for session id=" + id); 
        //
        // Throw out message if home didn't know about EJB
        //
        StatefulSessionEJBObject sfsbObj = (StatefulSessionEJBObject) sfsbHome.getSession(id, checksum, userName, true);
       
        // Honor the message if the EJB was found
        if (sfsbObj != null)
        {
          // Receiving an update counts as an access, so the session's last accessed time becomes
          // the local current time.
          sfsbObj.lastAccessedTime = System.currentTimeMillis();

          //
          // A passivated bean is activated before the attribute is set.
          //
          if (sfsbObj.isPassivated())
          {
            sfsbObj.activateBean(false, false);
          }
          sfsbObj.context.setAttributeSilently(name,value);
          
          
          // Re-passivation depends on isPassivated as reported after the attribute is set, not on
          // the state seen before activation.
          if (sfsbObj.isPassivated())
          {
            sfsbObj.passivateBean(false, false);
          }
        }
      }
    }
    catch (javax.naming.NamingException nmex)
    {
       nmex.printStackTrace();
    }
    catch (Throwable t) 
    {
      t.printStackTrace();
    }
  }

  /**
   * Installs a session sent by a peer, either as a direct answer to requestSession or as an
   * end-of-call broadcast with target 1080, then wakes any thread in requestSession waiting for
   * it.
   */
  private void onMessageResponse(javax.jms.Message message, String applicationName) throws JMSException
  {
    try
    {
      // The field id is read here; the local variable declared below shadows it only for the rest
      // of the block.
      if (message.getLongProperty("target") != id && message.getLongProperty("target") != 1080)
      {
        if(OC4JServer.ejbClusterDebug)
          System.out.println("Ignore message: " + "(wrong target)" + message.getLongProperty("target"));
        return;
      }
      // A target of 1080 is accepted by every node, so an end-of-call broadcast installs the
      // session on each peer that resolves the location.
      String location = message.getStringProperty("location");
      
      if(OC4JServer.ejbClusterDebug)
        System.out.println("received session response message for " + applicationName + " @ " + location);

      Object home = container.getApplication().getContext().lookup(location);
      if (home instanceof StatefulSessionEJBHome)
      {
        BytesMessage bytesMessage = (BytesMessage) message;
        StatefulSessionEJBHome sfsbHome = (StatefulSessionEJBHome)home;
        long id = message.getLongProperty("id");
        long checksum = message.getLongProperty("checksum");
        
        try
        {
          // readSession installs the session into the home; a failure is logged and the waiting
          // thread is still woken, so requestSession cannot tell success from failure.
          EJBInternalInputStream in = new EJBInternalInputStream(new BytesMessageInputStream(bytesMessage), sfsbHome);
          in.readSession(sfsbHome, id, checksum);
        }
        catch (Throwable e)
        {
          if (OC4JServer.ejbClusterDebug) e.printStackTrace();
          sfsbHome.log("Error activating session", e);
        }

        // Wake up a thread waiting in requestSession for this session
        List waitForResponse = new ArrayList();
        // The key is rebuilt with the same element types and order as in requestSession; ArrayList
        // equality is by content, so [42L, 7L, "ejb/Cart"] here finds the list registered there.
        waitForResponse.add(new Long(id));
        waitForResponse.add(new Long(checksum));
        waitForResponse.add(location);
        
        Object bean = null;

        synchronized (this)
        {
          // Removing under the lock on this lets only one response claim a waiter; a duplicate
          // response finds nothing and wakes no one.
          bean = (waitingSessions == null)?null:waitingSessions.remove(waitForResponse);
        }

        if (bean != null)
        {
          synchronized (bean)
          {
            ((List) bean).add(new Object());
            // notify under the list's own monitor wakes the thread parked on it in requestSession.
            bean.notify();
          }
        }
      }
    }
    catch (NamingException e)
    {
      if (OC4JServer.ejbClusterDebug)
        e.printStackTrace();
      // we don't have the session of which we got the notification
    }
  }

  /**
   * Broadcasts that the entity with this key at this location changed, so peers drop their cached
   * instance in onMessageEntityFlush.
   */
  public void flushEJB(String location, Object key) throws JMSException
  {
    BytesMessage message = context.getSession().createBytesMessage();

    message.setByteProperty("command", COMMAND_ENTITYFLUSH);
    message.setStringProperty("islandId", XMLRMIServerConfig.islandId);
    message.setStringProperty("location", location);
    message.setStringProperty("application", container.getApplication().getName());

    if(OC4JServer.ejbClusterDebug) 
    {
      System.out.println("ClusterdEJBService.flushEJB"+key +" @ " + location);
    }  
    try
    {
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      // The key is serialized into a byte array first and copied into the message body as one
      // block.
      new EJBInternalOutputStream(byteOut).writeObject(key);
      message.writeBytes(byteOut.toByteArray());
      send(message);
    }
    catch (IOException e)
    {
      // A serialization failure surfaces as a JMSException whose text names the key and whose
      // cause is the IOException.
      JMSException ex = new JMSException("Error serializing EJB key '"+key+"': "+e.getMessage());
      ex.initCause(e);
      throw ex;
    }
  }

  /**
   * Reads the flushed key and, if the home caches an instance for it, hands removal to the
   * connection thread pool instead of doing it on the message thread.
   */
  public void onMessageEntityFlush(BytesMessage message)  throws JMSException
  {
    String location = message.getStringProperty("location");
    try
    {
      Object home = container.getApplication().getContext().lookup(location);
      if (home instanceof EntityEJBHome)
      {
        EntityEJBHome eHome = (EntityEJBHome)home;
        
        // The key is deserialized with the entity home passed to the stream, matching the stream
        // type flushEJB used to write it.
        Object key = new EJBInternalInputStream(new BytesMessageInputStream(message), eHome).readObject();
        // The cache lookup runs under the instances lock; only the launch of EntityCacheRemover
        // happens inside it, the removal itself runs later on a pool thread.
        synchronized (eHome.instances)
        {
          EntityEJBObject wrapper = (EntityEJBObject)eHome.instances.get(key);
          if (wrapper !=null)
          {
            container.getApplication().getServer().getConnectionThreadPool().launch(new EntityCacheRemover(eHome, key, wrapper));
          }
        }
      }
    }
    catch (ClassNotFoundException e)
    {
      // Both deserialization failures are rethrown as JMSException with the cause attached, while
      // an unknown location is silently ignored below.
      JMSException ex = new JMSException("Error deserializing entity key, class not found: "+e.getMessage());
      ex.initCause(e);
      throw ex;
    }
    catch (IOException e)
    {
      JMSException ex = new JMSException("Error deserializing entity key: "+e.getMessage());
      ex.initCause(e);
      throw ex;
    }
    catch (NameNotFoundException e)
    {
      // perfectly possible
    }
    catch (NamingException e)
    {
    }

  }

  /**
   * Asks all peers for a stateful session and blocks up to 4000 ms for COMMAND_SESSIONRESPONSE; it
   * returns nothing, so the caller must look for the session again afterwards.
   */
  public void requestSession(String location, long id, long checksum)
  {
    try
    {
      Message message = context.getSession().createMessage();

      message.setByteProperty("command", COMMAND_SESSIONREQUEST);
      message.setStringProperty("islandId", XMLRMIServerConfig.islandId);
      message.setStringProperty("application", container.getApplication().getName());
      message.setLongProperty("id", id);
      // replyTo carries this instance's id so the holder addresses its answer to this node in
      // onMessageSessionRequest.
      message.setLongProperty("replyTo", this.id);
      message.setStringProperty("location", location);
      message.setLongProperty("checksum", checksum);

      if(OC4JServer.ejbClusterDebug) {
        System.out.println("ClusteredEJBService.requestSession = " + id + " # " + checksum);
      }  
      
      // This list is at once the map key, the map value and the monitor; onMessageResponse builds
      // an equal list to find it.
      List waitForResponse = new ArrayList();
      waitForResponse.add(new Long(id));
      waitForResponse.add(new Long(checksum));
      waitForResponse.add(location);

      // Registration happens before send so a response arriving quickly already finds the entry.
      synchronized (this)
      {
        if (waitingSessions == null)
          waitingSessions = new HashMap();
  
        waitingSessions.put(waitForResponse, waitForResponse);
      }
      send(message);

      try
      {
        synchronized (waitForResponse)
        {
          // Up to three elements means no response has been added yet; a fourth element (the
          // marker from onMessageResponse) skips the wait entirely.
          if (waitForResponse.size() <= 3)
          {
            // hardcoded to a timeout of 4 seconds ...
            // TODO: make it configureable or depending on latency?
            waitForResponse.wait(4000);
          }
        }
      }
      catch (InterruptedException e)
      {
       // On interrupt the entry is removed and the method returns normally without restoring the
       // interrupt status.
       synchronized (this)
       {
         waitingSessions.remove(waitForResponse);
       }
      }
      finally
      {
        // The finally block removes the entry on every path (answered, timed out or interrupted),
        // so a late response finds no waiter.
        synchronized (this)
        {
          waitingSessions.remove(waitForResponse);
        }
      }
    }
    catch (JMSException e)
    {
      // A JMS failure while building or sending is logged against the application and the method
      // returns without waiting.
      container.application.log("EJB Clustering error", e);
    }
  }


  /**
   * Hands every session of the given home to one peer over RMI: up to 10 randomly picked known
   * peers are tried, the sessions are serialized once, and the first peer whose binding is a
   * SessionClusterInteraction receives them; returns true only then.
   */
  public boolean attemptSessionMigration(StatefulSessionEJBHome home)
  {
    ServerIdentification[] servers = context.getKnownPeers();

    // With no known peers there is nowhere to migrate to, so the result is false at once.
    if (servers.length == 0)
      return false;

    byte[] sessions = null;
    if(OC4JServer.ejbClusterDebug) 
      System.out.println("ClusterdEJBService.attemptSessionMigration #" + servers.length);

    // The loop runs at most min(10, servers.length) counted attempts; draws that hit an already
    // tried slot are not counted.
    for(int i=0; i < 10 && i < servers.length; i++)
    {
      // Masking with Integer.MAX_VALUE makes the random value non-negative before the modulo, e.g.
      // -5 becomes 2147483643, which modulo 3 gives index 0.
      int serverNo = (new Random().nextInt()&Integer.MAX_VALUE) % servers.length;
      ServerIdentification serverIdentification = servers[serverNo];
      if(serverIdentification ==null)
      {
        // A null slot marks a peer already tried; decrementing i means this draw does not use up
        // an attempt.
        i--; // already tried this server, pick another one
      }
      else
      {
        try
        {
          
          RMIClusteredConnection conn = container.getApplication().getServer().getRMIServer().getClusterConnection(
            InetAddress.getByName(serverIdentification.getAddress()), serverIdentification.getPort());

          if (conn != null)
          {
            try
            {
              // The home is looked up on the peer under the same binding path it has locally.
              Object other = conn.lookup(container.getApplication().getContext().getRMIContext(), home.bindingPath);

              if (other instanceof SessionClusterInteraction)
              {
                // serialize sessions ...
                if (sessions==null)
                {
                  ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                  EJBInternalOutputStream out = new EJBInternalOutputStream(byteOut);

                  try
                  {
                    container.storeSessions(out, home, true);
                  }
                  catch (IOException e)
                  {
                    container.application.log("Error persisting sessions for "+home.bindingPath, e);
                    // If the sessions cannot be stored the whole attempt is abandoned and no peer
                    // is tried.
                    return false;
                  }
                  // -1 is written after the stored sessions as the end marker of the session data,
                  // as sendSessions also does.
                  out.writeLong(-1);
                  out.flush();
                  out.close();
                  sessions = byteOut.toByteArray();
                }

                if(OC4JServer.ejbClusterDebug) 
                  System.out.println("ClusterdEJBService.attemptSessionMigration - migrateSessions to"+conn.getAddress()+ 
                                     ":"+conn.getPort());

                ((SessionClusterInteraction)other).migrateSessions(sessions);
                // A peer that accepted migrateSessions ends the search with success.
                return true; // OK
              }
            }
            catch (IOException e)
            {
              // remove ???
            }
            catch (NamingException e)
            {
              // remove ???
            }
          }
        }
        catch (UnknownHostException e)
        {
          // host is now wrong. remove from list ...
        }
        // Any peer that failed (no connection, wrong binding, I/O, naming or host error) is nulled
        // out of the array so it is not tried again.
        servers[serverNo] = null;
      } 
    }

    // they went all away
    return false;
  }
  
  /**
   * Broadcasts one changed attribute of a stateful session as an ObjectMessage with
   * COMMAND_SFSBUPDATE; peers apply it in onMessageSFSUpdate.
   */
  public void sendSessionValueUpdate(StatefulSessionContext ctx, String name, Object value)
  {
    byte[] sendSessionValue = null;
    
    //
    // SessionContext is not associated with a RemoteSessionEJBObject. 
    // No point going to the trouble of sending out an JMS update because
    // we would be unable to identify the Session.
    //
    if (ctx.remoteWrapper == null) return;
    
    try
    {
      // The wrapper and home are cast to their remote stateful types, whose id, checksum and
      // binding path identify the session on the peers.
      RemoteStatefulSessionEJBObject rsfso = (RemoteStatefulSessionEJBObject)ctx.remoteWrapper;
      RemoteStatefulSessionEJBHome rsfsh = (RemoteStatefulSessionEJBHome)ctx.remoteHome;

      ObjectMessage message = context.getSession().createObjectMessage();
      
      if(OC4JServer.ejbClusterDebug)
        System.out.println("Sending RMI-cluster session value update for session " + rsfso.id + ": " + name + "=" + value + "...");
      
      message.setByteProperty("command", COMMAND_SFSBUPDATE);
      message.setStringProperty("islandId", XMLRMIServerConfig.islandId);
      message.setStringProperty("application", container.getApplication().getName());
      message.setStringProperty("location", rsfsh.getBindingPath());
      message.setLongProperty("id", rsfso.id);
      message.setLongProperty("checksum", rsfso.checksum);
      // A session without a user is sent with an empty user name under the "userName" property
      // that onMessageSFSUpdate reads.
      message.setStringProperty("userName", (rsfso.user == null)?"":rsfso.user.getName());
      message.setStringProperty("name", name);
      
      // A value that is not Serializable fails this cast with ClassCastException, which the
      // JMSException handler below does not catch.
      Serializable serializableValue = (Serializable) value;
      message.setObject(serializableValue);
      send(message);
    }
    catch (JMSException e)
    {
      // JMS failures reach the caller as a RuntimeException naming the property and its value.
      throw new RuntimeException("Error serializing property " + name + " in StatefulSessionContext with value= " + value + 
                                 "\n" + e.getMessage(), e);
                                 
    }
  }
  
  
  //
  // Sends the state of a remote stateful session bean to the cluster
  // at the end of a call.
  //
  public void MigrateSFSBAtEndCall(StatefulSessionEJBObject sfsbObj)
  {
	byte[] attemptSessionMigration = null;
	
	// Only remote beans are broadcast; local ones return at once without building a message.
	if (!sfsbObj.isRemote) return;  
	
    RemoteStatefulSessionEJBHome rsfsh = (RemoteStatefulSessionEJBHome)sfsbObj.getMyHome();

    try
    {
      // Create the ByteMessage
      BytesMessage response = context.getSession().createBytesMessage();
      
      // Reusing COMMAND_SESSIONRESPONSE makes peers process this in onMessageResponse, the same
      // path as an answer to requestSession.
      response.setByteProperty("command", COMMAND_SESSIONRESPONSE);
      response.setStringProperty("islandId", XMLRMIServerConfig.islandId);
      response.setStringProperty("application", rsfsh.container.getApplication().getName());
      response.setStringProperty("location", rsfsh.getBindingPath());
      response.setLongProperty("id", sfsbObj.id);
      response.setLongProperty("checksum", sfsbObj.checksum);

      
      // The stream writes into the message body with the same layout as onMessageSessionRequest,
      // so one reader handles both.
      EJBInternalOutputStream out = new EJBInternalOutputStream(new BytesMessageOutputStream(response));
      
      //
      // 1080 is our hardcoded JMS message recipient id,
      // accepted by every receiver of the message
      //
      response.setLongProperty("target", 1080);
      
      out.writeUTF((sfsbObj.user==null)?"":sfsbObj.user.getName());
      out.writeLong(sfsbObj.creationTime);
      out.writeLong(sfsbObj.lastAccessedTime);
        
      // For an invalidated bean only the user name and the two times are written, with no
      // attributes and no bean object.
      if (!sfsbObj.__isInvalidated())
      {
        out.writeObject(sfsbObj.context.attributes);
        
        if (OC4JServer.ejbClusterDebug)
          System.out.println("ClusteredEJBService is attempting Session Migration at End Of Call for Stateful Session Bean"+ sfsbObj.getObject());
          
        out.writeObject(sfsbObj.getObject());
      }
      out.close();
      send(response);
    }
    catch (IOException ioex)
    {
    	// Both I/O and JMS failures reach the end-of-call caller as a RuntimeException with the
    	// original cause.
    	throw new RuntimeException("IOException encountered in end of call migration  of StatefulSessionBean", ioex);
    }
    catch (JMSException ex)
    {
    	throw new RuntimeException("JMSException encountered in end of call migration of StatefulSessionBean", ex);
    }
  }
  
  /**
   * Requests the sessions of this application from the cluster and waits
   * for at most RESTORE_SESSIONS_TIMEOUT millis until the cluster reports
   * that the sessions were sent or the wait times out.
   */
  public void restoreSessions() throws JMSException {
    debugPrintln("restoreSessions()", "begin");
    Message message = context.getSession().createMessage();
    // SESSIONS_REQ
    message.setByteProperty("command", COMMAND_SESSIONSREQUEST);
    message.setStringProperty("islandId", XMLRMIServerConfig.islandId);
    message.setStringProperty("application", container.getApplication().getName());
    // Target 1080 makes every peer of the island and application answer the request in
    // onMessageSessionsRequest.
    message.setLongProperty("target", 1080);
    message.setLongProperty("replyTo", this.id);
    
    // A new monitor is created only when no restore round is running, and foundRestoreSender is
    // reset with it so the first can-send reply of this round wins.
    synchronized (this) {
      if(restoringSessions == null) {
        restoringSessions = new Object();
        foundRestoreSender = false;
      }
    }
    
    try {
      // Sending while holding the monitor means onMessageSentSessions, which needs the same
      // monitor to notify, cannot notify before this thread is waiting.
      synchronized (restoringSessions) {
        send(message);
        debugPrintln("restoreSessions()", "Sent message with COMMAND_SESSIONSREQUEST");
        // The wait ends either on notify or after 4000 ms; the caller cannot tell which, and
        // sessions already received stay restored either way.
        restoringSessions.wait(RESTORE_SESSIONS_TIMEOUT);
        debugPrintln("restoreSessions()", "restored sessions");
      }
    } catch (InterruptedException e) {
      synchronized (this) {
        restoringSessions = null;
      }
      return;
    } finally {
      synchronized (this) {
        // Clearing the monitor in finally makes a late COMMAND_SENTSESSIONS find null and notify
        // no one.
        restoringSessions = null;
      }
    }
  }
  
  /**
   * Handler for SESSIONS_REQ message. Reply to this with CANSEND message to 
   * notify this instance is running and be able to supply sessions.
   */
  private void onMessageSessionsRequest(javax.jms.Message message, String applicationName) throws JMSException {
    // Each peer that receives the broadcast request answers that it can supply sessions; the
    // actual data is sent only after permission arrives.
    debugPrintln("onMessageSessionsRequest()", "begin");
    if (message.getLongProperty("target") != this.id && message.getLongProperty("target") != 1080) {
      if(OC4JServer.ejbClusterDebug)
        debugPrintln("onMessageSessionsRequest()", "Ignore message: " + "(wrong target)" + message.getLongProperty("target"));
      return;
    }
    Message response = context.getSession().createMessage();
    // CANSEND
    response.setByteProperty("command", COMMAND_CANSENDSESSIONS);
    response.setStringProperty("islandId", XMLRMIServerConfig.islandId);
    response.setStringProperty("application", container.getApplication().getName());
    // The answer goes to the requester's replyTo id and carries this node's id as replyTo, so the
    // permission comes back here.
    response.setLongProperty("target", message.getLongProperty("replyTo"));
    response.setLongProperty("replyTo", this.id);
    
    send(response);
    debugPrintln("onMessageSessionsRequest()", "Sent 'yes, I can provide EJB sessions' response with COMMAND_CANSENDSESSIONS");
  }

  /**
   * Handler for COMMAND_CANSENDSESSIONS message. Reply to the first message with
   * SESSIONS_SENDPERM and discard the rest using foundRestoreSender to prevent
   * the enqueued messages for starting session restoring again.
   */
  private void onMessageCanSendSessions(javax.jms.Message message, String applicationName) throws JMSException {
    debugPrintln("onMessageCanSendSessions()", "begin");
    if (message.getLongProperty("target") != this.id && message.getLongProperty("target") != 1080) {
      debugPrintln("onMessageCanSendSessions()", "Ignore message: " + "(wrong target)" + message.getLongProperty("target"));
      return;
    }
    
    // Send SESSIONS_SENDPERM message only when foundRestoreSender is FALSE and
    // set foundRestoreSender TRUE after
    synchronized (this) {
      // Only the first can-send reply gets permission, so one peer sends sessions per round; the
      // flag stays true after a timeout until the next restoreSessions, so late replies are
      // dropped as well.
      if(foundRestoreSender) {
        return;
      } else {
        foundRestoreSender = true;
      }
    }
    
    Message response = context.getSession().createMessage();
    
    // Respond SESSIONS_SENDPERM
    response.setByteProperty("command", COMMAND_SESSIONSSENDINGPERMISSION);
    response.setStringProperty("islandId", XMLRMIServerConfig.islandId);
    response.setStringProperty("application", container.getApplication().getName());
    // The permission is addressed to the peer that offered, and its replyTo tells that peer where
    // to send the sessions.
    response.setLongProperty("target", message.getLongProperty("replyTo"));
    response.setLongProperty("replyTo", this.id);
    
    send(response);
    debugPrintln("onMessageCanSendSessions()", "Sended EJB-cluster message with COMMAND_SESSIONSSENDINGPERMISSION");
  }
  
  /**
   * Handler for SESSIONS_SENDPERM message. Reply to this with sessions messages
   * to the cluster carrying the sessions of the stateful session homes.
   */
  private void onMessageSessionsSendingPermission(javax.jms.Message message, String applicationName) throws JMSException {
    debugPrintln("onMessageSessionsSendingPermission()", "begin");
    if (message.getLongProperty("target") != this.id && message.getLongProperty("target") != 1080) {
      debugPrintln("onMessageSessionsSendingPermission()", "Ignore message: " + "(wrong target)" + message.getLongProperty("target"));
      return;
    }
    
    // Get the application's homes and send the sessions one home at a time
    Iterator packIte = container.getDeployedPackages().iterator();
    while (packIte.hasNext()) {
      Iterator homeIte = ((EJBPackageDeployment) packIte.next()).getDeployedHomes().iterator(); 
      while (homeIte.hasNext()) {
        Object appHome = homeIte.next();
        debugPrintln("onMessageSessionsSendingPermission()", "Try to send sessions for home: " + appHome);
        
        // Homes without a binding path are skipped because the path is the "location" the receiver
        // uses to find the matching home.
        if(appHome instanceof StatefulSessionEJBHome && ((StatefulSessionEJBHome) appHome).getBindingPath() != null) {
          try {
            // An IOException for one home is printed and the loop continues; a JMSException leaves
            // the method before COMMAND_SENTSESSIONS is sent, so the requester waits out its
            // timeout.
            sendSessions(message.getLongProperty("replyTo"), (StatefulSessionEJBHome) appHome);
          } catch (IOException e) {
            debugPrintln("onMessageSessionsSendingPermission()", "IOException throwed while sending sessions");
            e.printStackTrace();
          }
        }
      }
    }
    
    // Finally send 'finish sending' message
    Message response = context.getSession().createMessage();
    
    // COMMAND_SENTSESSIONS follows all session messages and wakes the requester in restoreSessions
    // via onMessageSentSessions.
    response.setByteProperty("command", COMMAND_SENTSESSIONS);
    response.setStringProperty("islandId", XMLRMIServerConfig.islandId);
    response.setStringProperty("application", container.getApplication().getName());
    response.setLongProperty("target", message.getLongProperty("replyTo"));
    send(response);
    debugPrintln("onMessageSessionsSendingPermission()", "Finish sending sessions");
  }

  /**
   * Handler for COMMAND_SESSIONS message. Try to restore the contained sessions
   * to passivation stores for corresponding homes.  Which home this message is
   * send to will be checked using location of the message.
   */
  private void onMessageSessions(BytesMessage message, String applicationName) throws JMSException {
    debugPrintln("onMessageSessions()", "begin");
    if (message.getLongProperty("target") != this.id && message.getLongProperty("target") != 1080) {
      debugPrintln("onMessageSessions()", "Ignore message: " + "(wrong target)" + message.getLongProperty("target"));
      return;
    }
    
    String location = null;
    ByteArrayInputStream in = null;
    
    try {
      // Lookup home by location
      location = message.getStringProperty("location");
      
      // A message without a location is ignored without error.
      if(location != null) {
        // Only homes bound in the local RMI context are restored, matching the binding path
        // sendSessions put in the message.
        Object home = container.getApplication().getContext().getRMIContext().lookupLocalObject(location);
        if (home instanceof StatefulSessionEJBHome) {
          // The body is length-prefixed: an int size followed by that many bytes, as sendSessions
          // writes them; e.g. size 1200 reads a 1200-byte array.
          int size = message.readInt();
          byte[] read = new byte[size];
          // Both the array length and the count readBytes reports are logged, so a short read
          // shows up in the debug output.
          int readsize = message.readBytes(read);
          debugPrintln("onMessageSessions()", "Receiving data size(readsize) is " + read.length + "(" + readsize + ")");
          in = new ByteArrayInputStream(read);
          // The bytes are handed to the container's restoreSessions with the current thread state;
          // any failure below is only printed.
          container.restoreSessions((StatefulSessionEJBHome) home, in, ThreadState.getCurrentState(), false);
          debugPrintln("onMessageSessions()", "RestoreSessions done location '" + location + "'");
        } else {
          // Error occurred: the location does not correspond to a stateful
          // session home
          debugPrintln("onMessageSessions()", "No location '" + location + "' found");
        }
      }
    } catch (IOException e) {
      debugPrintln("onMessageSessions()", "IOException: Failed for location '" + location + "'");
      e.printStackTrace();
    } catch (NamingException e) {
      debugPrintln("onMessageSessions()", "NamingException: Failed for location '" + location + "'");
      e.printStackTrace();
    } catch (NullPointerException e) {
      debugPrintln("onMessageSessions()", "NullPointerException: Failed for location '" + location + "'");
      e.printStackTrace();
    } finally {
      if(in != null) {
        try {
          in.close();
        } catch (IOException e) { }
      }
    }
  }
  
  /**
   * Handler for COMMAND_SENTSESSIONS message to notify the service
   * waiting in restoreSessions.
   */
  private void onMessageSentSessions(javax.jms.Message message, String applicationName) throws JMSException {
    debugPrintln("onMessageSentSessions()", "begin");
    if (message.getLongProperty("target") != this.id && message.getLongProperty("target") != 1080) {
      debugPrintln("onMessageSentSessions()", "Ignore message: " + "(wrong target)" + message.getLongProperty("target"));
      return;
    }
    
    // The lock order is this, then the monitor; the null check under this skips notification when
    // no restore round is running.
    synchronized (this) {
      if(restoringSessions != null) {
        synchronized (restoringSessions) {
          // notify wakes the thread in restoreSessions; if it has already timed out and cleared
          // the monitor, this block is never reached.
          restoringSessions.notify();
          debugPrintln("onMessageSentSessions()", "notify");
        }
      }
    }
  }
  
  /**
   * Sending out all of the sessions in the home to the recipient.
   */
  private void sendSessions(long target, StatefulSessionEJBHome home) throws JMSException, IOException {
    // Serializes all sessions of one home into a buffer ending with -1 and sends them as one
    // length-prefixed COMMAND_SESSIONS message to the given target.
    debugPrintln("sendSessions(" + target + ", " + home + ")", "begin");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    EJBInternalOutputStream ejbOut = new EJBInternalOutputStream(out);
    container.storeSessions(ejbOut, home, false, false);
    ejbOut.writeLong(-1); // end marker of the session data
    ejbOut.flush();
    
    // The buffer is copied after flush so every byte written by the stream is included.
    byte[] data = out.toByteArray();
    
    ejbOut.close();
    out.close();
    
    BytesMessage response = context.getSession().createBytesMessage();
    
    debugPrintln("sendSessions()", "Sending data size is " + data.length);
    
    // The int length comes first so onMessageSessions can size its array before reading the data,
    // e.g. 1200 followed by 1200 bytes.
    response.writeInt(data.length);
    response.writeBytes(data);
    response.setByteProperty("command", COMMAND_SESSIONS);
    response.setStringProperty("islandId", XMLRMIServerConfig.islandId);
    response.setStringProperty("application", container.getApplication().getName());
    response.setLongProperty("target", target);
    // The home's binding path becomes "location", which the receiver resolves to its own matching
    // home.
    response.setStringProperty("location", home.getBindingPath());
    
    send(response);
    debugPrintln("sendSessions()", "end");
  }

  /**
   * Writes only when ejbClusterDebug is set, prefixed with this service's toString and the method
   * label.
   */
  private void debugPrintln(String method, String string) {
    if(OC4JServer.ejbClusterDebug) {
      System.out.println(this + "." + method + ": " + string);
    }
  }
}
