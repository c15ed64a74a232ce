/*
 * Replicates HTTP session and servlet-context state across cluster nodes by sending and receiving
 * command-tagged JMS messages, where a byte "command" property selects the action. Local changes
 * go out through the send methods, and incoming messages arrive at receive, which dispatches them
 * through handleMessage to update the shared application's sessions and attributes. On joining,
 * setContext broadcasts a request for sessions, grants one responding peer permission to send, and
 * queues other traffic until the snapshot arrives or the startup timeout passes. Queued messages
 * are then replayed in arrival order, so updates seen during startup are applied on top of the
 * received snapshot.
 */
package com.dorbevel.server.http;

import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.cluster.AbstractClusteredService;
import com.dorbevel.server.cluster.ClusteredServiceContext;
import com.dorbevel.server.ejb.EJBOutputStream;
import com.dorbevel.server.multicastjms.DorbevelMessage;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.SystemUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

public class ClusteredHttpService
	extends AbstractClusteredService
{
	 
  /**
   * Read once at class load from the "http.cluster.debug" system property and defaults to false,
   * so changing the property later has no effect on a running server.
   */
  public static final boolean DEBUG 
		= SystemUtils.getSystemBoolean("http.cluster.debug", false);
	 
  public static final int TRANSFER_SERIALIZABLE = 1;
  public static final int TRANSFER_REMOTEOBJECT = 2;
  public static final int TRANSFER_END = 3;
  
  /**
   * Values of the byte "command" property that handleMessage switches on; sender and receiver must
   * agree on each number.
   */
  public static final byte CLUSTERING_INVALIDATESESSION = 1;
  public static final byte CLUSTERING_REGISTERSESSION = 2;
  public static final byte CLUSTERING_SESSIONVALUEUPDATE = 3;
  public static final byte CLUSTERING_CONTEXTVALUEUPDATE = 4;
  
  /**
   * Values 5 to 7 cover last-access time, timeout changes and the full session snapshot sent to a
   * joining node.
   */
  public static final byte CLUSTERING_SESSIONLASTACCESSEDUPDATE = 5;
  public static final byte CLUSTERING_SESSIONSETTIMEOUT = 6;
  public static final byte CLUSTERING_SESSIONS = 7;
 
  /**
   * Values 10 to 12 form the startup handshake: offer to send, request, and permission naming the
   * chosen sender.
   */
  public static final byte CLUSTERING_REMOTESESSIONVALUEUPDATE = 8;
  public static final byte CLUSTERING_REMOVEREMOTEVALUE = 9;
  public static final byte CLUSTERING_CANSENDSESSIONS = 10;
  public static final byte CLUSTERING_SESSIONSREQUEST = 11;
  public static final byte CLUSTERING_SESSIONSSENDINGPERMISSION = 12;
  public static final byte CLUSTERING_IMALIVE = 13;
  public static final byte CLUSTERING_SESSIONSUSERUPDATE = 14;

  /**
   * Written between the length prefix and the serialized value in every session value update, and
   * read back by handleMessage as part of the value bytes.
   */
  static final byte[] SESSIONVALUE_HEADER 
    = { (byte)4, (byte)78, (byte)2, (byte)6, (byte)1, (byte)10, (byte)98, (byte)-34 };
	
	
  protected HttpApplication application;
  
  protected String rmiRoot;

  /**
   * True from setContext until the startup snapshot is applied or the wait times out, and checked
   * twice in receive around the lock on cachedMessages.
   */
  protected boolean listeningForInitialValues;

  /**
   * Makes sure only the first node that offers to send sessions gets permission, since later
   * offers are ignored.
   */
  protected boolean foundSender;

	/**
	 * Start of the startup wait window, so the deadline is this plus WAIT_FOR_SESSIONS_TIMEOUT.
	 */
	protected long listeningStartTime;
	
	/**
	 * Holds messages that arrive during startup, and is also the lock receive uses, so it must
	 * exist before the first call to receive.
	 */
	protected List cachedMessages;

  /**
   * Identifies this node in the handshake: it is sent as a string in the offer and compared as a
   * long when permission arrives.
   */
  protected long id;
  
  protected boolean replicateServletContext;

  	
  private static final String WAIT_FOR_SESSIONS_TIMEOUT_KEY
     = "oc4j.cluster.startupTimeout";
   
  private static final int DEFAULT_WAIT_FOR_SESSIONS_TIMEOUT
  		= 4000;
  		
	/**
	 * Milliseconds to wait for a peer's snapshot, taken from the same property named by the key
	 * above and 4000 by default; it is checked only when a message arrives, not by a timer.
	 */
	private static final int WAIT_FOR_SESSIONS_TIMEOUT
	= SystemUtils.getSystemInteger("oc4j.cluster.startupTimeout", DEFAULT_WAIT_FOR_SESSIONS_TIMEOUT);
	
	
	/**
	 * Binds this service to one application; setContext must run before any send, because every
	 * send method creates messages through context.
	 */
	protected ClusteredHttpService(String name
      , HttpApplication application
      , long id)
      throws JMSException
      , IOException
      , UnknownHostException
	{
    super(name);
    
    // The id is the one handleMessage compares against the permission message, so two nodes
    // sharing an id would both send their state.
    this.application = application;
    this.id = id;
    // Sessions read back from a stream find their service through the application.
    application.clusterService = this;
		
    if( DEBUG ) System.out.println("HTTP-clustering service started...");

	}

  public void invalidateSession(ByteString id)
	{
    if( DEBUG ) System.out.println("Sending HTTP-cluster session validation for session "+id+"...");

    try
    {
      // A bare message with no body is enough here, since the session id and command travel as
      // properties.
      Message message = context.getSession().createMessage();
      message.setByteProperty("command", CLUSTERING_INVALIDATESESSION);
			setByteStringProperty(message, "session", id);
	
      send(message);
    }
    catch(JMSException e)
    {
      application.log("Error invalidating session in the cluster", e);
    }
	}


  /**
   * Custom messages keep the ByteString natively, while any other JMS message carries its string
   * form; getByteStringProperty reverses whichever path was taken.
   */
  public static final void setByteStringProperty(Message message, String name, ByteString value)
    throws JMSException
  {
    if ( message instanceof DorbevelMessage)
      ((DorbevelMessage)message).setByteStringProperty(name, value);
    else
      message.setStringProperty(name, value.toString());
  }

  /**
   * Mirrors setByteStringProperty, so for plain JMS messages the id round-trips through toString
   * and the ByteString(String) constructor.
   */
  public static final ByteString getByteStringProperty(Message message, String name)
    throws JMSException
  {
    if ( message instanceof DorbevelMessage)
      return ((DorbevelMessage)message).getByteStringProperty(name);
    else
      return new ByteString(message.getStringProperty(name));
  }

  public void registerSession(DorbevelHttpSession session)
	{
    if( DEBUG ) System.out.println("Sending HTTP-cluster session creation for session "+session.getId()+"...");

    try
    {
      Message message = context.getSession().createMessage();
      message.setByteProperty("command", CLUSTERING_REGISTERSESSION);
			setByteStringProperty(message, "session", session.id);
      message.setLongProperty("creationTime", session.creationTime);

	// The client address is sent only when host masking is configured, and handleMessage reads
	// "ip" under the same condition.
	if(application.sessionHostmask!=0)
			message.setIntProperty("ip", session.ip);

      send(message);
    }
    catch(JMSException e)
    {
      application.log("Error registering session with the cluster", e);
    }
	}

  /**
   * Body layout is an int length, then SESSIONVALUE_HEADER, then the serialized value; a null
   * value writes length 0, which receivers treat as removal of the named value.
   */
  public void sendSessionValueUpdate(ByteString id, String name, Object value)
	{
    byte[] data = null;

    if( DEBUG ) System.out.println("Sending HTTP-cluster session value update for session "+id+": "+name+"="+value+"...");

	  try
		{
			BytesMessage message = context.getSession().createBytesMessage();

      // Serialization happens before any property is set, so a value that fails to serialize is
      // logged and nothing is sent.
      if( value != null )
      {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try
        {
          ObjectOutputStream objectOut = new EJBOutputStream(out);
          ApplicationServer.writeSimpleObject(objectOut, value);

          objectOut.close();

          data = out.toByteArray();
        }
        catch(Exception e)
        {
          e.printStackTrace(new PrintWriter(System.err));
          application.log("Error serializing session object", e);
          return;
        }
      }

      message.setByteProperty("command", CLUSTERING_SESSIONVALUEUPDATE);
			setByteStringProperty(message, "session", id);
      message.setStringProperty("name", name);

      // For example, a value serializing to 20 bytes writes 20 here, followed by 8 header bytes
      // and the 20 data bytes, so the body is 32 bytes.
      if(data != null)
        message.writeInt(data.length);
      else
        message.writeInt(0);

      message.writeBytes(SESSIONVALUE_HEADER);

      if(data != null)
        message.writeBytes(data);

      send(message);
			}
    catch(JMSException e)
    {
      application.log("Error updating session value in the cluster", e);
    }
	}

  public void sendSessionUserUpdate(ByteString id, String name)
	{
    byte[] data = null;

    if( DEBUG ) System.out.println("Sending session-owner update for session "+id+": "+name+"...");

	  try
		{
			Message message = context.getSession().createMessage();

      message.setByteProperty("command", CLUSTERING_SESSIONSUSERUPDATE);
      // When name is null the "user" property is left unset, and receivers read it back as null,
      // which clears the session's user.
      if (name != null)
        message.setStringProperty("user", name);
			setByteStringProperty(message, "session", id);

      send(message);
			}
    catch(JMSException e)
    {
      application.log("Error updating session user in the cluster", e);
    }
	}

	
	
  /**
   * Issue a context value update of an rmi object.
   */
  public void updateContextRMIValue(String name)
	{
	  try
		{
			ObjectMessage message = context.getSession().createObjectMessage();

      message.setByteProperty("command", CLUSTERING_REMOTESESSIONVALUEUPDATE);
      message.setStringProperty("name", name);

      send(message);
			}
    catch(JMSException e)
    {
      application.log("Error updating RMI session value in the cluster", e);
    }
	}

  /**
   * Issue a session value update of an rmi object.
   */
  public void updateSessionRMIValue(ByteString id, String name)
	{
	  try
		{
			ObjectMessage message = context.getSession().createObjectMessage();

      message.setByteProperty("command", CLUSTERING_REMOTESESSIONVALUEUPDATE);
			setByteStringProperty(message, "session", id);
      message.setStringProperty("name", name);

      send(message);
			}
    catch(JMSException e)
    {
      application.log("Error updating RMI session value in the cluster", e);
    }
	}

  /**
   * Issue a session value removal of an rmi object.
   */
  public void sendRemoveRMISessionValue(ByteString id, String name)
	{
	  try
		{
			ObjectMessage message = context.getSession().createObjectMessage();

      message.setByteProperty("command", CLUSTERING_REMOVEREMOTEVALUE);
			setByteStringProperty(message, "session", id);
      message.setStringProperty("name", name);

      send(message);
			}
    catch(JMSException e)
    {
      application.log("Error removing RMI session value in the cluster", e);
    }
	}

  public void sendContextValueUpdate(String name, Serializable value)
	{
    if( DEBUG ) System.out.println("Sending HTTP-cluster context value update: "+name+"="+value+"...");

	  try
		{
			ObjectMessage message = context.getSession().createObjectMessage();

      message.setByteProperty("command", CLUSTERING_CONTEXTVALUEUPDATE);
      message.setStringProperty("name", name);
      message.setObject(value);

      send(message);
			}
    catch(JMSException e)
    {
      application.log("Error updating context value in the cluster", e);
    }
	}

	/**
	 * Starts the join handshake: it resets the startup state, then broadcasts a sessions request
	 * whose answers are handled in receive.
	 */
	public void setContext(ClusteredServiceContext context)
	{
    if( DEBUG ) System.out.println("HTTP-Clustering service initializing...");

		super.setContext(context);

		// The timestamp and flags are set before the request goes out so that replies arriving
		// right away fall inside the wait window.
		listeningStartTime = System.currentTimeMillis();
		listeningForInitialValues = true;
		foundSender = false;
		cachedMessages = new ArrayList();

    try
    {
      Message message = context.getSession().createMessage();
      message.setByteProperty("command", CLUSTERING_SESSIONSREQUEST);

      send(message);

      if(DEBUG) System.out.println("HTTP-Clustering sent \"I want sessions\" request and wait for "+WAIT_FOR_SESSIONS_TIMEOUT+" ms...");
    }
    catch(JMSException e)
    {
      // A failed request is only printed; the node still stays in listening mode until the timeout
      // fires on a later message.
      System.err.println("Error starting HTTP-cluster: "+e.getMessage());
    }
	}

  /**
   * Listen for sessions.
   */
  public void receive(Message message)
  {
    try
     {
      if( DEBUG ) debugPrint("Received: "+message);

      // Unsynchronized fast path: once startup ends, messages skip the lock; the second check
      // inside the lock catches a thread that finished startup while this one was waiting.
      if(listeningForInitialValues)
      {
        synchronized(cachedMessages)
        {
          if(listeningForInitialValues)
          {
            // Inside the window, only the offer and snapshot commands are acted on; every other
            // command is deferred so it applies after the snapshot.
            if (System.currentTimeMillis()
                < listeningStartTime + WAIT_FOR_SESSIONS_TIMEOUT)
            {
              byte command = message.getByteProperty("command");

              switch(command)
              {
                case CLUSTERING_CANSENDSESSIONS:
                  {
                    if(DEBUG) System.out.println("Receiving HTTP-cluster send-sessions goahead from "+message.getStringProperty("id")+"...");

                    // Several peers may answer the request; permission names only the first
                    // offerer's id, and the others never send.
                    if(!foundSender)
                    {
                      foundSender = true;

                      // Now send a message back to the node that offered to provide the sessions
                      Message blessMessage = context.getSession().createMessage();
                      blessMessage.setByteProperty("command", CLUSTERING_SESSIONSSENDINGPERMISSION);
                      // Copies the offerer's id string, and the offerer compares it to its own
                      // long id through JMS string-to-long conversion.
                      blessMessage.setStringProperty("id", message.getStringProperty("id"));

                      send(blessMessage);

                      if(DEBUG) debugPrint("Sent 'Yes, go ahead' response");
                    }
                  }
                  break;
            
                case CLUSTERING_SESSIONS:
                  if(DEBUG) System.out.println("Receiving HTTP-cluster sessions...");

                  // The snapshot is applied first and then the queued updates, so a change made
                  // during the transfer is not overwritten by older snapshot data.
                  receiveApplicationState((BytesMessage)message);

                  processQueuedMessages();

                  // Cleared only after replay, and while the lock is still held, so no new message
                  // can run ahead of the queued ones.
                  listeningForInitialValues = false;
                  break;

                default: 
                  queueMessage(message);
                  break;
              }
            }
            else
            {
              // After the deadline the triggering message joins the queue and everything is
              // replayed without a snapshot, so the node starts with only what it saw.
              queueMessage(message);

              processQueuedMessages();

              listeningForInitialValues = false;
            }
          }
          else
          {
            handleMessage(message);
          }
        }
      }
      else
      {
        handleMessage(message);
      }
    }
    catch(JMSException e)
    {
      application.log("Error while listening to the cluster", e);
    }
	}

  /**
   * Add the message to the cache.
   */
  private void queueMessage(Message message)
  {
		cachedMessages.add(message);
	}

  /**
   * Process the messages queued while waiting for the initial sessions.
   */
  private void processQueuedMessages()
  	throws JMSException
  {
    if(DEBUG) System.out.println("processing "+cachedMessages.size()+" message(s)");

    for(Iterator i = cachedMessages.iterator(); i.hasNext(); )
    {
      handleMessage((Message)i.next());
      }
	}

  
  /**
   * Handle the message.
   */
  public void handleMessage(Message message)
    throws JMSException
  {
    // Dispatches on the same command byte the send methods set; commands with no case here are
    // ignored.
    switch(message.getByteProperty("command"))
    {
      case CLUSTERING_INVALIDATESESSION:
      {
        if( DEBUG ) System.out.println("Receiving HTTP-cluster session invalidation for session "+message.getStringProperty("session")+"...");

        // Lookup and invalidation run under the sessions lock so that the session cannot be
        // replaced mid-way.
        synchronized(application.sessions)
        {
					DorbevelHttpSession session = application.getExistingSession(getByteStringProperty(message, "session")); 
					if(session != null)
						session.invalidateLocal();
				  }
			}
      break;

      case CLUSTERING_REGISTERSESSION:
      {
        ByteString id = getByteStringProperty(message, "session");
        // The session id's bytes are also passed as the second argument, and the timeout comes
        // from the local application config, not from the message.
        ClusteredHttpSession session = new ClusteredHttpSession(this, application, id, id.getBytes(), application.getConfig().getSessionTimeout());

        // Marked as a replicant before it is stored; the creation time doubles as the first access
        // time.
        session.makeReplicant();
        session.creationTime = message.getLongProperty("creationTime");
        session.lastAccessedTime = session.creationTime;

        if(application.sessionHostmask!=0)
          session.ip = message.getIntProperty("ip");

        synchronized(application.sessions)
        {
          application.sessions.put(id, session);
        }

        if( DEBUG ) debugPrint("Registered remote session");
      }
      break;

			case CLUSTERING_SESSIONVALUEUPDATE:
      {
        if( DEBUG ) System.out.println("Receiving HTTP-cluster session value update...");

        BytesMessage bytesMessage = (BytesMessage)message;
				ByteString id = getByteStringProperty(message, "session");
        DorbevelHttpSession session = application.getExistingSession(id);
        // The length prefix counts only the serialized value, so 0 means removal and no further
        // bytes are read.
        int length = bytesMessage.readInt();
        byte[] data;

        if(length != 0)
        {
          // Allocated for the header plus value, so the stored bytes start with
          // SESSIONVALUE_HEADER; with length 20, 28 bytes are read.
          data = new byte[length + SESSIONVALUE_HEADER.length];

          bytesMessage.readBytes(data, length + SESSIONVALUE_HEADER.length);

          if(session!=null)
          {
            session.putValueSilently(message.getStringProperty("name"), data);
            session.accessed();
          }
        }
        else
        {
          // this is a delete message.
          if(session!=null)
            session.removeValueSilently(message.getStringProperty("name"));
          else if ( DEBUG )
            System.out.println("application.getExistingSession returns null for id: "+id );
        }
			}
			break;

      case CLUSTERING_CONTEXTVALUEUPDATE:
      {
        Object object = ((ObjectMessage)message).getObject();

        // A null object in a context update means the attribute was removed on the sending node.
        if(object != null)
        {
          application.setAttributeSilently(message.getStringProperty("name"), object);
        }
        else
        {
          application.removeAttributeSilently(message.getStringProperty("name"));
        }
      }
      break;

			case CLUSTERING_SESSIONLASTACCESSEDUPDATE:
      {
				if( DEBUG ) System.out.println("Receiving HTTP-cluster session last accessed...");

				ByteString id = getByteStringProperty(message, "session"); 
				ClusteredHttpSession session = (ClusteredHttpSession)application.getExistingSession(id);

				if(session != null)
				{
          long lastAccessed = message.getLongProperty("time");
					// Newest time wins: if the local time is 1000 and the message says 900, the
					// local 1000 is broadcast back; if the message says 1200, it is adopted.
					if(session.lastAccessedTime>lastAccessed)
					{
						setSessionLastAccessedTime(id, session.lastAccessedTime);
					}
					else
					{
						session.setLastAccessedTime(lastAccessed);
					}
        }
			}
      break;

			case CLUSTERING_SESSIONSETTIMEOUT:
      {
        if( DEBUG ) System.out.println("Receiving HTTP-cluster session set timeout...");

        DorbevelHttpSession session = application.getExistingSession(getByteStringProperty(message, "session"));
        // The timeout is read even when the session is unknown, and is then written straight to
        // the field without going through a setter.
        int timeout = message.getIntProperty("timeout");

				if(session != null)
					session.maxInactiveInterval = timeout;
			}
      break;

			// Snapshots that arrive after startup are applied as well, just as during the wait
			// window.
			case CLUSTERING_SESSIONS:
				receiveApplicationState((BytesMessage)message);
			break;

      case CLUSTERING_SESSIONSREQUEST:
      {
        if( DEBUG ) System.out.println("Receiving HTTP-cluster send-sessions request...");

        try
        {
		// Every node that receives a sessions request offers its own state, and the requester
		// picks one in receive.
		Message request = context.getSession().createMessage();
		request.setByteProperty("command", CLUSTERING_CANSENDSESSIONS);
		request.setStringProperty("id",String.valueOf(this.id));
		
		send(request);

		if(DEBUG) debugPrint("Sent 'yes, I can provide sessions' response");
        }
        catch(JMSException e)
        {
          application.log("Error sending session-approval response", e);
        }
      }
      break;

		case CLUSTERING_SESSIONSSENDINGPERMISSION:
			try
			{
				if ( DEBUG ) System.out.println("Receiving HTTP-cluster send-sessions permission from "+message.getLongProperty("id")+" (I'm "+this.id+")...");
				
				// Only the node whose id matches the granted id sends its state, so one snapshot
				// is broadcast per join.
				if(message.getLongProperty("id") == this.id)
		      sendApplicationState();
			}
			catch (JMSException e)
			{
				e.printStackTrace();
				application.log("Error sending application state", e);
			}
		break;

		case CLUSTERING_IMALIVE:
			if ( DEBUG )
				System.out.println ("Receving keep-alive heartbeat from "+message.getStringProperty("siteName")+": "+Integer.toHexString(message.getIntProperty("address"))+":"+message.getIntProperty("port"));
		break;
		
		case CLUSTERING_SESSIONSUSERUPDATE:
    {
      ByteString id = getByteStringProperty(message, "session");
      String name = message.getStringProperty("user");
      ClusteredHttpSession session = (ClusteredHttpSession)application.getExistingSession(id);
      if(session != null) {
        User user;
        // A null name clears the session's user; otherwise the name is resolved through the
        // application's user manager on this node.
        if (name == null)
          user = null;
        else {
          user = application.getApplication().getUserManager().getUser(name);
        }

        session.setUserSilently(user);
      }
      if( DEBUG )
        debugPrint("Changed user due to cluster note for session " + id + " to " + (name == null ? "none" : name));
    }
    break;

    }
	}

	/**
	 * Used both by local access tracking and by handleMessage to push a newer local time back to
	 * the cluster.
	 */
	public void setSessionLastAccessedTime(ByteString id, long time)
	{
		try
		{
			Message message = context.getSession().createMessage();
			
			setByteStringProperty(message, "session", id);
			
			message.setByteProperty("command", CLUSTERING_SESSIONLASTACCESSEDUPDATE);
			message.setLongProperty("time", time);

			send(message);
		}
		catch(JMSException e)
		{
			application.log("Error while sending session last updated to the cluster", e);
		}
	}

	public void changeSessionMaxInactiveInterval(ByteString id, int interval)
	{
		try
		{
			Message message = context.getSession().createMessage();
			
			setByteStringProperty(message, "session", id);
			
			message.setByteProperty("command", CLUSTERING_SESSIONSETTIMEOUT);
			message.setIntProperty("timeout", interval);

			send(message);
		}
		catch(JMSException e)
		{
			// Same log text as setSessionLastAccessedTime, so log entries do not tell the two
			// failures apart.
			application.log("Error while sending session last updated to the cluster", e);
		}
	}

	/**
	 * Serializes the whole application state into memory and sends it as one length-prefixed bytes
	 * message; any failure, including in writeState, is logged and nothing is sent.
	 */
	public void sendApplicationState()
	{
		try
		{
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      
			application.writeState(out);
      
      BytesMessage message = context.getSession().createBytesMessage();
			
			byte data[] = out.toByteArray();

      // The length prefix lets receiveApplicationState allocate an exact buffer before reading.
      message.writeInt(data.length);

      if( DEBUG ) debugPrint("Sending "+data.length+" long response");
      if( DEBUG ) debugPrint("Sent raw data: "+new String(data));

			message.writeBytes(data);
      
			message.setByteProperty("command", CLUSTERING_SESSIONS);
			
			send(message);

      if( DEBUG ) debugPrint("Sent sessions");
		}
		catch(Exception e)
		{
      if( DEBUG ) e.printStackTrace();
			application.log("Error while sending sessions to the cluster", e);
		}
	}

  /**
   * Reads exactly the prefixed number of bytes and hands them to application.readState; errors are
   * logged, so a bad snapshot does not stop the queued-message replay that follows.
   */
  public void receiveApplicationState(BytesMessage receiveMessage)
  {
    try
    {
      int length = receiveMessage.readInt();
      byte[] data = new byte[length];

      if(DEBUG) debugPrint("Receiving "+data.length+" long response");

      receiveMessage.readBytes(data);

      if(DEBUG) debugPrint("Received raw data: "+new String(data));

      application.readState(new ByteArrayInputStream(data));
    }
    catch(Exception e)
    {
      application.log("Error while receiving sessions from the cluster", e);
    }
  }

	public static final void debugPrint(String statement)
	{
    // Writes unconditionally; callers guard with DEBUG.
    System.out.println(statement);
	}
	
}
