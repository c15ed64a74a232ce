/*
 * Serves one client connection on its own thread. run first exchanges protocol magic and version
 * numbers, then reads a user name and password, and only after both succeed registers the handler
 * with the server and loops reading one command code at a time. Each command reads its arguments
 * in a fixed order from the buffered input, calls the server's JMSProvider, and answers with
 * JMS_OK followed by nothing, an int or an optional object; failures go back as JMS_EXCEPTION
 * replies. The Tset flags m_open, m_isDead and m_isBad are shared by run, close and die to stop
 * the loop and guard against repeated closing.
 */
package com.dorbevel.server.jms;

import com.dorbevel.net.NetworkConnection;
import com.dorbevel.net.SocketNetworkConnection;
import com.dorbevel.security.User;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;

import javax.jms.JMSException;
import javax.jms.JMSSecurityException;

/**
 * Class to handle individual client connections
 */
public final
class JMSRequestHandler
  implements Runnable
{

/**
 * @param   server  The server this client has connected to.
 * @param   conn    The incoming socket
 * @throw   IOException
 */
  JMSRequestHandler(JMSServer server, NetworkConnection conn)
    throws IOException
  {
    m_svr  = server;
    m_provider = m_svr.getProvider();
    m_conn = conn;
    // The id comes from the server's counter, so it distinguishes handlers from the same host and
    // port.
    m_id   = m_svr.getNextID();
    // For example, id 7 on port 9127 gives "7:<hostname>:9127". This name is reused by toString,
    // the thread name and the stats name.
    m_name = "" + m_id + ":" +
	     m_conn.getInetAddress().getHostName() + ":" + 
	     m_conn.getPort();

    // Only socket-backed connections get their kernel buffers resized; other NetworkConnection
    // kinds keep their own sizes.
    if (m_conn instanceof SocketNetworkConnection) {
      Socket s = ((SocketNetworkConnection)m_conn).getSocket();
      s.setReceiveBufferSize(BUFSIZE);
      s.setSendBufferSize(BUFSIZE);
    }

    // Both streams use the same BUFSIZE, so each reply is collected in memory until the explicit
    // flush at the end of its handler.
    m_dinp = new DataInputStream(
      new BufferedInputStream(m_conn.getInputStream(), BUFSIZE));

    m_dout = new DataOutputStream(
      new BufferedOutputStream(m_conn.getOutputStream(), BUFSIZE));

    String self = "RequestHandler." + m_name;
    m_jstats = JMSStats.create("/JMS", self, "JMSRequestHandler");
    InetAddress addr = conn.getInetAddress();
    // The raw address and the normalized form from JMSUtils.normalize are both recorded under
    // separate keys.
    InetAddress naddr = JMSUtils.normalize(addr);
    m_jstats.state("address", addr, true);
    m_jstats.state("host", naddr, true);
    m_jstats.state("port", new Integer(conn.getPort()), true);
  }

  public String
  toString()
  {
    return "JMSRequestHandler[" + m_name + "]";
  }

  public void
  run()
  {
    // m_start is 0 until run begins, so getStartedTime returns 0 for a handler that has not
    // started.
    m_start = System.currentTimeMillis();
    Thread.currentThread().setName(toString());
    m_jstats.state("startTime", new Long(m_start), true);

    // The handshake must complete before login, because both sides read the three protocol ints
    // before any credentials are sent.
    try {
      protocol();
    } catch (Throwable ex) {
      warn("protocol", ex);
      close();
      m_jstats.close();
      return;
    }

    try {
      login();
    } catch (Throwable ex) {
      warn("login", ex);
      close();
      m_jstats.close();
      return;
    }

    // The handler is registered only after a successful login, so clients that fail the handshake
    // or login are never listed.
    m_svr.addClient(this);
    boolean ok = true;

    // The loop ends when a command returns false (only JMS_CLOSECONN does), when m_isBad has been
    // set, or when a non-JMS Throwable breaks out.
    while (ok && ! m_isBad.test()) {
      try {
	ok = doOneCommand();
	Thread.yield();
      } catch (RuntimeException ex) {
	sendException(JMSUtils.makeJMSException("run", ex));
	continue;
      } catch (JMSException ex) {
	sendException(ex);
	continue;
      } catch (Throwable ex) {
	break;
      }
    }

    // close runs before removeClient, so the provider connection and socket are already shut when
    // the server forgets this handler.
    close();
    m_svr.removeClient(this);
    m_jstats.close();
  }

/**
 * Return current connection this thread is handling.
 */
  public NetworkConnection
  getConnection()
  {
    return m_conn;
  }

/**
 * Return the user associated with this connection.
 */
  public User
  getUser()
  {
    return m_user;
  }

/**
 * Return the system time in milliseconds when this handler started running.
 */
  public long
  getStartedTime()
  {
    return m_start;
  }

/**
 * Kill this connection.
 */
  void
  die()
  {
    // The first call to die closes the streams and socket; m_isDead then also stops close from
    // calling the provider and quiets warn.
    if (! m_isDead.testAndSet(true)) {
      try {
	JMSUtils.closeIt(m_dout);
	JMSUtils.closeIt(m_dinp);
	m_conn.close();
      } catch (Throwable ex) {
	JMSUtils.reallyDoNothing(ex);
      }
    }
  }

  private void
  warn(String msg, Throwable ex)
  {
    try {
      // Warnings are suppressed once the handler is dead or the server is shutting down, unless
      // JMSServer.DEBUG is set.
      if (JMSServer.DEBUG || (! m_isDead.test() && m_svr.isAlive())) {
	JMSUtils.warn(msg, ex);
      }
    } catch (Throwable nex) {
      JMSUtils.reallyDoNothing(nex);
    }
  }

  private void
  close()
  {
    // m_open starts true, so only the first call to close gets past this check.
    if (! m_open.testAndSet(false)) // Already closed
      return;

    try {
      // m_connID is set only by JMS_REGISTERCONN, so the provider is told to close only a
      // connection that was registered and not already torn down by die.
      if (m_connID != null && ! m_isDead.test()) {
	m_provider.closeConnection();
      }

      JMSUtils.closeIt(m_dout);
      JMSUtils.closeIt(m_dinp);
      m_conn.close();
    } catch (Throwable ex) {
      warn("close", ex);
    }
  }

  private void
  readCheck(String what, int val)
    throws Throwable
  {
    readCheck(what, val, 0);
  }

  private void
  readCheck(String what, int val, int diff)
    throws Throwable
  {
    // The received int is compared with the expected value. On a mismatch, both numbers are
    // shifted by diff before they go into the PROTOCOL_ERROR message.
    int ret = m_dinp.readInt();

    if (ret != val) {
      JMSUtils.toJMSException(
	ErrorCodes.getMessage(ErrorCodes.PROTOCOL_ERROR, this, what,
	  new Integer(val - diff), new Integer(ret - diff)));
    }
  }

  private void
  protocol()
    throws Throwable
  {
    m_dout.writeInt(JMSCommands.JMS_PROTOCOL);	// Protocol magic
    m_dout.writeInt(JMSCommands.JMS_MAJOR_VERSION);		// Major version
    m_dout.writeInt(JMSCommands.JMS_MINOR_VERSION);		// Minor version
    m_dout.flush();

    // Passing JMS_BASE as diff reports the magic values as offsets from JMS_BASE rather than as
    // raw ints.
    readCheck("OC4J JMS protocol", JMSCommands.JMS_PROTOCOL, JMSCommands.JMS_BASE);
    readCheck("JMS major version", JMSCommands.JMS_MAJOR_VERSION);
    readCheck("JMS minor version", JMSCommands.JMS_MINOR_VERSION);
  }

  private void
  login()
    throws Throwable
  {
    // The credentials arrive as two modified-UTF strings right after the handshake.
    String user = m_dinp.readUTF();
    String pass = m_dinp.readUTF();

    try {
      // The returned server is ignored; the call is made only so that bad credentials raise
      // JMSSecurityException.
      JMSServer.getJMSServer(user, pass);
    } catch (JMSSecurityException ex) {
      // A rejected login is answered with -1 before the exception is rethrown, so the client gets
      // a reply instead of a closed socket. Other exception types propagate without that reply.
      m_dout.writeInt(-1);
      m_dout.flush();
      throw ex;
    }

    m_dout.writeInt(JMSCommands.JMS_LOGIN);	    // Login accepted
    m_dout.flush();

    // m_loginName is the identity later passed to registerConnection, whatever user the client
    // names afterwards.
    m_loginName = user;
    m_user = m_svr.getUser(user);
    m_jstats.state("user", user, true);
  }

  private void
  sendException(JMSException ex)
  {
    try {
      // An exception reply is the JMS_EXCEPTION code followed by the serialized exception, in
      // place of the JMS_OK reply.
      m_dout.writeInt(JMSCommands.JMS_EXCEPTION);		    // Exception return code
      JMSUtils.write(ex, m_dout);
      m_dout.flush();
    } catch (Throwable nex) {
      // If even the error reply cannot be written, the stream is unusable, so m_isBad ends the
      // command loop.
      m_isBad.set(true);
      warn("sendException", nex);
    }
  }

  private void
  setState()
  {
    if (m_clientID != null && m_connID != null) {
      JMSUtils.setState(m_clientID, m_connID, false);
    }
  }

  private boolean
  doOneCommand()
    throws Throwable
  {
    boolean ok = true;
    // Each command starts with one int code. Its arguments follow in the order the matching
    // handler reads them.
    int cmd = m_dinp.readInt();

    switch (cmd) {
      // These commands reply with JMS_OK alone, except JMS_CLOSECONN, which gets no reply.
      case JMSCommands.JMS_REGISTERCONN:
      case JMSCommands.JMS_PING:
      case JMSCommands.JMS_CLOSECONN:
      case JMSCommands.JMS_CREATETEMP:
      case JMSCommands.JMS_DELETETEMP:
      case JMSCommands.JMS_COMMIT:
      case JMSCommands.JMS_ROLLBACK:
      case JMSCommands.JMS_PREPAREX:
      case JMSCommands.JMS_CLOSECONS:
      case JMSCommands.JMS_UNSUBSCRIBE:
      case JMSCommands.JMS_ENQMSG:
	ok = handleVoidCmd(cmd);
	break;

      // These commands reply with JMS_OK, a presence boolean and an optional serialized result.
      case JMSCommands.JMS_GETKNOBS:
      case JMSCommands.JMS_GETSTATS:
      case JMSCommands.JMS_GETDEST:
      case JMSCommands.JMS_GETDUR:
      case JMSCommands.JMS_RECOVERX:
      case JMSCommands.JMS_LISTMSGS:
      case JMSCommands.JMS_PEEKMSG:
      case JMSCommands.JMS_DEQMSG:
	ok = handleDataCmd(cmd);
	break;

      // JMS_CREATECONS replies with JMS_OK and an int.
      case JMSCommands.JMS_CREATECONS:
	ok = handleIntCmd(cmd);
	break;

      default:
	m_isBad.set(true);
	JMSUtils.toJMSException(
	  ErrorCodes.getMessage(ErrorCodes.COMMUNICATION_ERROR,
	  this, "doOneCommand", new Integer(cmd)));
    }

    return ok;
  }

  private boolean
  handleVoidCmd(int cmd)		// Handles commands which
    throws Throwable			//	  return void
  {
    boolean ok = true;
    switch (cmd) {
      case JMSCommands.JMS_REGISTERCONN: {			// Register connection
	m_clientID = m_dinp.readUTF();
	m_connID   = m_dinp.readUTF();
	// The third string is read only to keep the stream aligned and is discarded.
	m_dinp.readUTF();
	String user  = m_loginName;
	// setState runs before registerConnection and acts only when both ids are non-null, which they
	// are after the two reads above.
	setState();
	m_provider.registerConnection(m_clientID, m_connID, user);
	m_jstats.state("clientID", m_clientID, true);
	m_jstats.state("connectionID", m_connID, true);
	m_jstats.state("currentUser", user, true);
      } break;

      case JMSCommands.JMS_PING: {
      } break;

      // Returning false skips the JMS_OK reply and makes run leave its loop and close the
      // connection.
      case JMSCommands.JMS_CLOSECONN: {			// Ends the command loop
	ok = false;
      } break;

      case JMSCommands.JMS_CREATETEMP: {			// Create temporary destination
	String dName = m_dinp.readUTF();
	boolean isQ  = m_dinp.readBoolean();
	int domain   = m_dinp.readInt();
	m_provider.createTemporary(dName, isQ, domain);
      } break;

      case JMSCommands.JMS_DELETETEMP: {			// Delete temporary destination
	String dName = m_dinp.readUTF();
	m_provider.deleteTemporary(dName);
      } break;

      case JMSCommands.JMS_COMMIT: {			// Commit
	SessionID sessionID = SessionID.readSessionID(m_dinp);
	m_provider.commit(sessionID);
      } break;

      case JMSCommands.JMS_ROLLBACK: {			// Rollback
	SessionID sessionID = SessionID.readSessionID(m_dinp);
	m_provider.rollback(sessionID);
      } break;

      case JMSCommands.JMS_PREPAREX: {			// Prepare
	SessionID sessionID = SessionID.readSessionID(m_dinp);
	m_provider.prepareX(sessionID);
      } break;

      case JMSCommands.JMS_CLOSECONS: {			// Close consumer
	int consID = m_dinp.readInt();
	m_provider.closeConsumer(consID);
      } break;

      case JMSCommands.JMS_UNSUBSCRIBE: {			// Unsubscribe
	String name = m_dinp.readUTF();
	m_provider.unsubscribe(name);
      } break;

      case JMSCommands.JMS_ENQMSG: {			// Enqueue message
	String dName = m_dinp.readUTF();
	SessionID sessionID = SessionID.readSessionID(m_dinp);
	boolean keepState   = m_dinp.readBoolean();
	// The message body sits between the keepState and isXA flags, so this read order must match
	// what the client writes.
	DorbevelMessage msg = DorbevelMessage.readMessage(m_dinp);
	boolean isXA	    = m_dinp.readBoolean();
	m_provider.enqMessage(dName, sessionID, keepState, msg, isXA);
      } break;

      default: {
	m_isBad.set(true);
	JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.COMMUNICATION_ERROR,
	  this, "handleVoidCommand", new Integer(cmd)));
      }
    }

    // Only JMS_CLOSECONN clears ok, so every other void command is acknowledged here.
    if (ok) {
      m_dout.writeInt(JMSCommands.JMS_OK);
      m_dout.flush();
    }

    return ok;
  }

  private boolean
  handleIntCmd(int cmd)			// Handles commands which
    throws Throwable			//	  return integers
  {
    boolean ok = true;
    // ret keeps -1 unless the command sets it.
    int ret    = -1;

    switch (cmd) {
      case JMSCommands.JMS_CREATECONS: {			// Create consumer
	String dName = m_dinp.readUTF();
	String name  = m_dinp.readUTF();
	String selector = m_dinp.readUTF();
	boolean noLocal = m_dinp.readBoolean();
	ret = m_provider.createConsumer(dName, name, selector, noLocal);
      } break;

      default: {
	m_isBad.set(true);
	JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.COMMUNICATION_ERROR,
	  this, "handleIntCommand", new Integer(cmd)));
      }
    }

    // Reply layout: JMS_OK, then the int from createConsumer.
    m_dout.writeInt(JMSCommands.JMS_OK);
    m_dout.writeInt(ret);
    m_dout.flush();
    return ok;
  }

  private boolean
  handleDataCmd(int cmd)		// Handles commands which
    throws Throwable			//	  return objects
  {
    boolean ok = true;
    Serializable ret = null;

    switch (cmd) {
      case JMSCommands.JMS_GETKNOBS: {			// Get knobs
	ret = m_provider.getKnobs();
      } break;

      case JMSCommands.JMS_GETSTATS: {			// Get stats
	ret = m_provider.getStats();
      } break;

      case JMSCommands.JMS_GETDEST: {			// Get destinations
	boolean forAPI = m_dinp.readBoolean();
	ret = (Serializable)m_provider.getDestinations(forAPI);
      } break;

      case JMSCommands.JMS_GETDUR: {			// Get durables
        ret = (Serializable)m_provider.getDurables();
      } break;

      case JMSCommands.JMS_RECOVERX: {			// Recover
	ret = m_provider.recoverX();
      } break;

      case JMSCommands.JMS_LISTMSGS: {			// List messages
	String dName = m_dinp.readUTF();
	String name  = m_dinp.readUTF();
	SessionID sessionID = SessionID.readSessionID(m_dinp);
	String selector = m_dinp.readUTF();
	ret = (Serializable)m_provider.listMessages(dName, name, sessionID,
	  selector);
      } break;

      case JMSCommands.JMS_PEEKMSG: {			// Peek message
        String dName = m_dinp.readUTF();
	String name  = m_dinp.readUTF();
	String msgID = m_dinp.readUTF();
	ret = m_provider.peekMessage(dName, name, msgID);
      } break;

      case JMSCommands.JMS_DEQMSG: {			// Dequeue message
	int consID   = m_dinp.readInt();
	SessionID sessionID = SessionID.readSessionID(m_dinp);
	String txid  = m_dinp.readUTF();
	boolean keepState    = m_dinp.readBoolean();
	boolean isXA  = m_dinp.readBoolean();
	ret = m_provider.deqMessage(consID, sessionID, txid, keepState, isXA);
      } break;

      default: {
	m_isBad.set(true);
	JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.COMMUNICATION_ERROR,
	  this, "handleObjectCommand", new Integer(cmd)));
      }
    }

    m_dout.writeInt(JMSCommands.JMS_OK);
    // The boolean tells the client whether an object follows. For a null result the reply is
    // JMS_OK followed by false.
    m_dout.writeBoolean(ret != null);
    // Messages use their own writeTo format; any other result goes through the generic
    // JMSUtils.write.
    if (ret instanceof DorbevelMessage) {
      ((DorbevelMessage)ret).writeTo(m_dout);
    } else if (ret != null) {
      JMSUtils.write(ret, m_dout);
    }
    m_dout.flush();
    return ok;
  }

/**
 * Instance variables.
 */
  private final Tset m_open				= new Tset(true);
  /**
   * Set when an unknown command arrives or an error reply cannot be sent; the loop in run checks
   * it before each command.
   */
  private final Tset m_isBad				= new Tset(false);
  /**
   * Set by the first call to die.
   */
  private final Tset m_isDead				= new Tset(false);
  private final String m_name;
  private final JMSStats m_jstats;
  private final JMSServer m_svr;
  private final JMSProvider m_provider;
  private final NetworkConnection m_conn; 	// Client socket
  private final int m_id;			// Index number of connect thread
  private long m_start				= 0L; // Start time in milliseconds
  /**
   * m_clientID and m_connID stay null until JMS_REGISTERCONN, which close relies on.
   */
  private String m_clientID			= null;
  private String m_connID			= null;
  private final DataInputStream m_dinp;
  private final DataOutputStream m_dout;
  /**
   * m_user stays null until login succeeds.
   */
  private User m_user				= null;
  private String m_loginName			= null;
  /**
   * The knob value must be an Integer and can only raise the size: a knob of 4096 gives 8192, and
   * 65536 gives 65536.
   */
  public static final int BUFSIZE     = Math.max(8192,
    ((Integer)Knobs.getKnob("oc4j.jms.socketBufsize")).intValue());
}
