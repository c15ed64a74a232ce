/*
 * Client end of a request and reply protocol to a JMS server reached over a TCP socket. The
 * command methods are synchronized on the instance; each builds an Op and hands it to execute().
 * execute() reconnects if the streams were dropped, sends the request, then reads a status int and
 * the reply. The instance keeps what it needs to rebuild its server state: the registration
 * arguments, the arguments of each open consumer, and the sessions holding uncommitted work.
 * reconnect() replays the first two and marks those sessions as lost, so endSession() and
 * checkSession() can refuse their work or roll it back.
 */
package com.dorbevel.server.jms;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.TransactionRolledBackException;

/**
 * The client side of a connection to an OC4J JMS server in another VM: every
 * JMSCommands call is sent over a socket as a command code and its arguments,
 * and answered by the server's request handler with 1234 and the result, or
 * 4321 and the exception. After a communication failure the connection is
 * remade up to oc4j.jms.reconnectAttempts times, and the registration and the
 * consumers are recreated on the server.
 */
public class JMSRemoteServer
  implements JMSCommands
{
/**
 * One request to the server: name() names it for statistics and errors,
 * sendRequest() writes the command and its arguments to m_dout, getReply()
 * reads the result, if any, from m_dinp after the status code.
 */
  protected interface Op
  {
    /**
     * Used as the stats phase name and in communication error messages.
     */
    public String name();
    /**
     * Only writes into the buffered stream; sendRequest(Op) flushes afterwards.
     */
    public void sendRequest() throws Throwable;
    /**
     * Called only after processFlag has read JMS_OK; commands without a result return null.
     */
    public Object getReply() throws Throwable;
  }

/**
 * What a consumer was created with, to create it again after a reconnect.
 */
  static final class Consumer
  {
    /**
     * Keeps the createConsumer arguments so reconnect() can send the same JMS_CREATECONS again;
     * name and selector may be null because they are folded when sent.
     */
    Consumer(String dName, String name, String selector, boolean noLocal)
    {
      m_dest = dName;
      m_name = name;
      m_selector = selector;
      m_noLocal = noLocal;
    }

    String
    getDestination()
    {
      return m_dest;
    }

    String
    getName()
    {
      return m_name;
    }

    String
    getSelector()
    {
      return m_selector;
    }

    boolean
    getNoLocal()
    {
      return m_noLocal;
    }

    private final String m_dest;
    private final String m_name;
    private final String m_selector;
    private final boolean m_noLocal;
  }

/**
 * For subclasses that reach the server otherwise and set the address, port,
 * user and password themselves.
 */
  protected JMSRemoteServer()
  {
    // m_name starts as a number unique within this class, e.g. "3". m_connID is a provisional ID
    // until registerConnection replaces it.
    m_name = "" + nextID();
    m_connID = JMSUtils.newID("RemoteServer");
  }

/**
 * Connects to the server at addr and port and logs in as user.
 */
  JMSRemoteServer(InetAddress addr, int port, String user, String pass)
    throws JMSException
  {
    // Stats exist before connect() runs. On a failed connect, disconnect() closes whatever socket
    // and streams were opened. A JMSException such as a refused login or a protocol mismatch is
    // rethrown as is; anything else is wrapped as a connection error naming the address, port and
    // user.
    this();
    m_addr = addr;
    m_port = port;
    m_user = user;
    m_pass = pass;
    // e.g. "3:somehost:9127".
    m_name = m_name + ":" + m_addr.getHostName() + ":" + m_port;

    final String self = "RemoteServer." + m_name;
    m_jstats = (DummyStats)getProxy().doSecureOpNoException(new SecureOperation() {
      public Object executeNoException() {
        return JMSRemoteServer.getProxy().createStats("/JMS", self, "TCPJMSRemoteServer");
      }
    });
    m_jstats.state("address", m_addr, true);
    m_jstats.state("host", JMSUtils.normalize(m_addr), true);
    m_jstats.state("port", new Integer(m_port), true);
    m_jstats.state("user", m_user, true);

    try {
      connect();
    } catch (JMSException ex) {
      disconnect();
      throw ex;
    } catch (Throwable ex) {
      disconnect();
      JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.CONNECTION_ERROR, m_addr,
        new Integer(m_port), m_user), ex);
    }
  }

  public String
  toString()
  {
    return "JMSRemoteServer[" + m_name + "]";
  }

  static JMSServerProxy
  getProxy()
  {
    return JMSServerProxy.getProxy();
  }

////////////////////////////////////////
// connection level methods

  public synchronized void
  registerConnection(final String clientID, final String connID,
    final String user)
    throws JMSException
  {
    // The arguments are stored only after the server accepted them. Setting connectionState to 1
    // makes reconnect() replay this registration on every new socket.
    execute(registerConnectionOp(clientID, connID, user));
    m_clientID = clientID;
    m_connID = connID;
    m_cuser = user;
    connectionState = 1;
    m_jstats.state("clientID", clientID, true);
    m_jstats.state("connectionID", connID, true);
  }

  /**
   * Reports failure by returning the JMSException instead of throwing it, and returns null when
   * the server answered. A closed connection yields the SERVER_CLOSED exception without any I/O.
   */
  public synchronized JMSException
  ping()
  {
    try {
      if (connectionState == 2) {
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.SERVER_CLOSED, this));
      }
      execute(new Op() {
        public String name() {
          return "ping";
        }
        public void sendRequest() throws Throwable {
          m_dout.writeInt(JMS_PING);
        }
        public Object getReply() throws Throwable {
          return null;
        }
      });
    } catch (JMSException ex) {
      return ex;
    }
    return null;
  }

  /**
   * A second call returns at once because state 2 is set first, which also makes every later
   * execute() fail with SERVER_CLOSED. Only the write is timed, and a write failure is only traced
   * because disconnect() follows regardless.
   */
  public synchronized void
  closeConnection()
  {
    if (connectionState == 2) {
      return;
    }
    connectionState = 2;

    try {
      if (m_dout != null) {
        long tok = m_jstats.phase("closeConnection");
        try {
          m_dout.writeInt(JMS_CLOSECONN);	// the server answers nothing
          m_dout.flush();
        } finally {
          m_jstats.phase("closeConnection", tok);
        }
      }
    } catch (Throwable ex) {
      s_traceLogger.throwing("closeConnection", ex);
    }
    // The tracking sets are cleared so nothing is kept for replay on a closed connection.
    disconnect();
    m_cons.clear();
    m_consMap.clear();
    m_sess.clear();
    m_badSess.clear();
    m_jstats.close();
  }

  /**
   * Returns the server's text, or null when the server sends the absent flag (see DataOp).
   */
  public synchronized String
  getKnobs()
    throws JMSException
  {
    return (String)execute(new DataOp("getKnobs", JMS_GETKNOBS));
  }

  public synchronized String
  getStats()
    throws JMSException
  {
    return (String)execute(new DataOp("getStats", JMS_GETSTATS));
  }

/////////////////////////////////////////////
// session level methods

  public synchronized List
  getDestinations(final boolean forAPI)
    throws JMSException
  {
    // forAPI follows the command code on the wire, in the order the server reads them.
    return (List)execute(new DataOp("getDestinations", JMS_GETDEST) {
      public void sendRequest() throws Throwable {
        super.sendRequest();
        m_dout.writeBoolean(forAPI);
      }
    });
  }

  public synchronized List
  getDurables()
    throws JMSException
  {
    return (List)execute(new DataOp("getDurables", JMS_GETDUR));
  }

  public synchronized void
  createTemporary(final String name, final boolean isQ, final int domain)
    throws JMSException
  {
    execute(new VoidOp("createTemporary", JMS_CREATETEMP) {
      public void sendRequest() throws Throwable {
        super.sendRequest();
        m_dout.writeUTF(name);
        m_dout.writeBoolean(isQ);
        m_dout.writeInt(domain);
      }
    });
  }

  public synchronized void
  deleteTemporary(final String name)
    throws JMSException
  {
    execute(new VoidOp("deleteTemporary", JMS_DELETETEMP) {
      public void sendRequest() throws Throwable {
        super.sendRequest();
        m_dout.writeUTF(name);
      }
    });
  }

  /**
   * Both commit and rollback end through endSession(), which decides whether anything is sent at
   * all.
   */
  public synchronized void
  commit(SessionID id)
    throws JMSException
  {
    endSession(id, true);
  }

  public synchronized void
  rollback(SessionID id)
    throws JMSException
  {
    endSession(id, false);
  }

  /**
   * A session whose work was lost with an earlier socket cannot be prepared. Unlike endSession(),
   * this leaves the session marked, so a later commit still reports the rollback.
   */
  public synchronized void
  prepareX(final SessionID id)
    throws JMSException
  {
    if (m_badSess.contains(id)) {
      JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.BAD_COMMIT, this, id));
    }
    execute(new VoidOp("prepareX", JMS_PREPAREX) {
      public void sendRequest() throws Throwable {
        super.sendRequest();
        id.writeTo(m_dout);
      }
    });
  }

  /**
   * Returns null, not an empty array, when the server sends the absent flag.
   */
  public synchronized SessionID[]
  recoverX()
    throws JMSException
  {
    return (SessionID[])execute(new DataOp("recoverX", JMS_RECOVERX));
  }

  /**
   * The Consumer is keyed by the ID the server returned on this call. Later calls pass that ID,
   * and serverConsumer() translates it after a reconnect.
   */
  public synchronized int
  createConsumer(String dName, String name, String selector, boolean noLocal)
    throws JMSException
  {
    Integer ret = (Integer)execute(createConsumerOp(dName, name, selector,
      noLocal));
    m_cons.put(ret, new Consumer(dName, name, selector, noLocal));
    return ret.intValue();
  }

  /**
   * serverConsumer() runs inside sendRequest, after any reconnect execute() performs, so it sees
   * the newest server ID. The finally drops the consumer even when the close fails, so a later
   * reconnect does not recreate it.
   */
  public synchronized void
  closeConsumer(int consID)
    throws JMSException
  {
    final Integer key = new Integer(consID);
    try {
      execute(new VoidOp("closeConsumer", JMS_CLOSECONS) {
        public void sendRequest() throws Throwable {
          super.sendRequest();
          m_dout.writeInt(serverConsumer(key));
        }
      });
    } finally {
      m_cons.remove(key);
      m_consMap.remove(key);
    }
  }

  /**
   * fold() sends a null name as "" because DataOutputStream.writeUTF rejects null.
   */
  public synchronized void
  unsubscribe(final String name)
    throws JMSException
  {
    execute(new VoidOp("unsubscribe", JMS_UNSUBSCRIBE) {
      public void sendRequest() throws Throwable {
        super.sendRequest();
        m_dout.writeUTF(JMSUtils.fold(name));
      }
    });
  }

  public synchronized List
  listMessages(final String dName, final String name,
    final SessionID sessionID, final String selector)
    throws JMSException
  {
    return (List)execute(new DataOp("listMessages", JMS_LISTMSGS) {
      public void sendRequest() throws Throwable {
        super.sendRequest();
        m_dout.writeUTF(dName);
        m_dout.writeUTF(JMSUtils.fold(name));
        sessionID.writeTo(m_dout);
        m_dout.writeUTF(JMSUtils.fold(selector));
      }
    });
  }

  /**
   * The message is read by MessageOp; null when the server reports no message.
   */
  public synchronized DorbevelMessage
  peekMessage(final String dName, final String name, final String msgID)
    throws JMSException
  {
    return (DorbevelMessage)execute(new MessageOp("peekMessage", JMS_PEEKMSG) {
      public void sendRequest() throws Throwable {
        super.sendRequest();
        m_dout.writeUTF(dName);
        m_dout.writeUTF(JMSUtils.fold(name));
        m_dout.writeUTF(msgID);
      }
    });
  }

  /**
   * checkSession() runs before anything is sent, so no work is added to a session the server
   * already rolled back. After a successful send, a keepState session is recorded as holding
   * uncommitted work, for reconnect() to mark as lost.
   */
  public synchronized void
  enqMessage(final String dName, final SessionID sessionID,
    final boolean keepState, final DorbevelMessage msg, final boolean isXA)
    throws JMSException
  {
    checkSession(sessionID, keepState);
    execute(new VoidOp("enqMessage", JMS_ENQMSG) {
      public void sendRequest() throws Throwable {
        super.sendRequest();
        m_dout.writeUTF(dName);
        sessionID.writeTo(m_dout);
        m_dout.writeBoolean(keepState);
        msg.writeTo(m_dout);
        m_dout.writeBoolean(isXA);
      }
    });
    if (keepState) {
      m_sess.add(sessionID);
    }
  }

  /**
   * Same session rules as enqMessage, except that the session is recorded only when a message came
   * back; a null receive does not mark it.
   */
  public synchronized DorbevelMessage
  deqMessage(int consID, final SessionID sessionID, final String txid,
    final boolean keepState, final boolean isXA)
    throws JMSException
  {
    checkSession(sessionID, keepState);
    final Integer key = new Integer(consID);
    DorbevelMessage ret = (DorbevelMessage)execute(
      new MessageOp("deqMessage", JMS_DEQMSG) {
        public void sendRequest() throws Throwable {
          super.sendRequest();
          m_dout.writeInt(serverConsumer(key));
          sessionID.writeTo(m_dout);
          m_dout.writeUTF(JMSUtils.fold(txid));
          m_dout.writeBoolean(keepState);
          m_dout.writeBoolean(isXA);
        }
      });
    if (keepState && ret != null) {
      m_sess.add(sessionID);
    }
    return ret;
  }

////////////////////////////////////////
// the protocol

/**
 * Sends op and returns its reply. A JMSException sent by the server is thrown
 * as it is; a communication failure reconnects, when reconnect attempts are
 * configured, and sends op again.
 */
  protected Object
  execute(Op op)
    throws JMSException
  {
    // Each pass of the loop is timed as its own stats phase. A JMSException ends the loop, whether
    // the server sent it or a reconnect was refused. Any other failure counts as a lost
    // connection: the streams are dropped, and the next pass reconnects and resends op. Example:
    // with RECONNECT_ATTEMPTS 2 and RECONNECT_WAIT 500, the first failures sleep 500 and then 1000
    // ms, and the third failure is thrown, so op is sent at most three times.
    if (connectionState == 2) {
      JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.SERVER_CLOSED, this));
    }

    int attempt = 0;
    while (true) {
      long tok = m_jstats.phase(op.name());
      try {
        if (m_dout == null) {
          try {
            // A JMSException from reconnect is not retried, e.g. a refused login or a server error
            // while replaying state; the partial connection is closed first.
            reconnect();
          } catch (JMSException ex) {
            disconnect();
            throw ex;
          }
        }
        sendRequest(op);
        return readResponse(op);
      } catch (JMSException ex) {
        throw ex;
      } catch (Throwable ex) {
        s_traceLogger.fine("execute", ex);
        disconnect();
        if (attempt >= RECONNECT_ATTEMPTS) {
          JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.COMMUNICATION_ERROR, this, op.name(),
            JMSUtils.pp(ex)), ex);
        }
        // The wait doubles on each attempt, with the factor capped at 65536 times RECONNECT_WAIT
        // from the seventeenth attempt on.
        JMSUtils.sleep(RECONNECT_WAIT << Math.min(attempt, 16));
        attempt++;
      } finally {
        m_jstats.phase(op.name(), tok);
      }
    }
  }

  /**
   * One flush per request, after the whole command and its arguments are in the buffer.
   */
  protected void
  sendRequest(Op op)
    throws Throwable
  {
    op.sendRequest();
    m_dout.flush();
  }

  /**
   * processFlag throws for anything but JMS_OK, so getReply runs only on a successful reply.
   */
  protected Object
  readResponse(Op op)
    throws Throwable
  {
    processFlag(op);
    return op.getReply();
  }

/**
 * Reads the status code of a reply: 1234 for success, 4321 followed by the
 * exception the server threw.
 */
  protected void
  processFlag(Op op)
    throws Throwable
  {
    // An unknown flag is raised as an IOException, which execute() treats as a broken connection
    // and retries. For JMS_EXCEPTION, the cause is set to a serialized copy of the server's
    // exception, which keeps the server's stack trace; fillInStackTrace then gives the thrown
    // exception the client's stack.
    int flag = m_dinp.readInt();

    switch (flag) {
      case JMS_OK:
	break;

      case JMS_EXCEPTION:
	JMSException remoteEx = (JMSException)JMSUtils.read(m_dinp);
	JMSUtils.initCause(remoteEx, (Throwable)JMSUtils.clone(remoteEx));
	throw remoteEx.fillInStackTrace();

      default:
	JMSUtils.toIOException(ErrorCodes.getMessage(ErrorCodes.COMMUNICATION_ERROR, this, op.name(),
	  new Integer(flag)));
    }
  }

  /**
   * Three ints in this order; readProtocol expects the server to send back the same three.
   */
  protected void
  sendProtocol(int protocol)
    throws IOException
  {
    m_dout.writeInt(protocol);
    m_dout.writeInt(JMS_MAJOR_VERSION);
    m_dout.writeInt(JMS_MINOR_VERSION);
  }

  protected void
  readProtocol(int protocol)
    throws Throwable
  {
    // The diff of JMS_BASE makes a mismatch report the protocol as its offset from JMS_BASE, while
    // the versions are reported as they are.
    readCheck("OC4J JMS protocol", protocol, JMS_BASE);
    readCheck("JMS major version", JMS_MAJOR_VERSION, 0);
    readCheck("JMS minor version", JMS_MINOR_VERSION, 0);
  }

  /**
   * fold() sends a null user or password as an empty string.
   */
  protected void
  sendLogin(String user, String pass)
    throws IOException
  {
    m_dout.writeUTF(JMSUtils.fold(user));
    m_dout.writeUTF(JMSUtils.fold(pass));
  }

/**
 * Reads the server's answer to the login: JMS_LOGIN when accepted, -1 when
 * the user was refused.
 */
  protected void
  readLogin(String user)
    throws Throwable
  {
    // Read after readProtocol, matching the order in which connect() sends and flushes.
    int ret = m_dinp.readInt();

    if (ret == -1) {
      throw new JMSSecurityException(ErrorCodes.getMessage(ErrorCodes.INVALID_USER, this, user));
    }
    if (ret != JMS_LOGIN) {
      JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.PROTOCOL_ERROR, this, "JMS login",
        new Integer(JMS_LOGIN), new Integer(ret)));
    }
  }

  /**
   * A separate Op, so reconnect() can send it without going through execute(), which would start
   * its own retries.
   */
  Op
  registerConnectionOp(final String clientID, final String connID,
    final String user)
  {
    return new VoidOp("registerConnection", JMS_REGISTERCONN) {
      public void sendRequest() throws Throwable {
        super.sendRequest();
        m_dout.writeUTF(JMSUtils.fold(clientID));
        m_dout.writeUTF(connID);
        m_dout.writeUTF(JMSUtils.fold(user));
      }
    };
  }

  /**
   * Not a VoidOp because the reply is a bare int, the server's consumer ID, with no presence flag.
   */
  Op
  createConsumerOp(final String dName, final String name,
    final String selector, final boolean noLocal)
  {
    return new Op() {
      public String name() {
        return "createConsumer";
      }
      public void sendRequest() throws Throwable {
        m_dout.writeInt(JMS_CREATECONS);
        m_dout.writeUTF(dName);
        m_dout.writeUTF(JMSUtils.fold(name));
        m_dout.writeUTF(JMSUtils.fold(selector));
        m_dout.writeBoolean(noLocal);
      }
      public Object getReply() throws Throwable {
        return new Integer(m_dinp.readInt());
      }
    };
  }

////////////////////////////////////////
// private

  private void
  readCheck(String what, int val, int diff)
    throws Throwable
  {
    // A mismatch is a JMSException, which execute() does not retry.
    int ret = m_dinp.readInt();

    if (ret != val) {
      JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.PROTOCOL_ERROR, this, what,
	new Integer(val - diff), new Integer(ret - diff)));
    }
  }

  /**
   * The protocol header and login go out in one flush, and only then are the server's header and
   * login answer read. A mismatch or refusal throws a JMSException; an I/O failure throws the
   * IOException.
   */
  private void
  connect()
    throws Throwable
  {
    m_sock = makeSocket(m_addr, m_port);
    m_dinp = new DataInputStream(
      new BufferedInputStream(m_sock.getInputStream(), BUFSIZE));
    m_dout = new DataOutputStream(
      new BufferedOutputStream(m_sock.getOutputStream(), BUFSIZE));

    sendProtocol(JMS_PROTOCOL);
    sendLogin(m_user, m_pass);
    m_dout.flush();
    readProtocol(JMS_PROTOCOL);
    readLogin(m_user);
  }

  /**
   * Nulling m_dout makes the next execute() reconnect; close failures are ignored.
   */
  private void
  disconnect()
  {
    JMSUtils.closeIt(m_dout);
    JMSUtils.closeIt(m_dinp);
    try {
      if (m_sock != null) {
        m_sock.close();
      }
    } catch (Throwable ex) {
      JMSUtils.reallyDoNothing(ex);
    }
    m_sock = null;
    m_dout = null;
    m_dinp = null;
  }

/**
 * Opens a new connection and recreates the registration and the consumers.
 * Transactions of the lost connection were rolled back by the server, so
 * their sessions may only roll back.
 */
  private void
  reconnect()
    throws Throwable
  {
    // Sends its replays with sendRequest and readResponse directly, so any failure here goes back
    // to the calling execute() loop as one failed attempt. Example: consumer 7, made on the old
    // socket, is recreated, the server answers 3, and m_consMap maps 7 to 3.
    s_traceLogger.fine("reconnect");
    connect();
    // Sessions are moved before the replays, so they stay marked even if a replay fails.
    m_badSess.addAll(m_sess);
    m_sess.clear();

    // Only a registered connection is registered again; state 0 has nothing to replay.
    if (connectionState == 1) {
      Op op = registerConnectionOp(m_clientID, m_connID, m_cuser);
      sendRequest(op);
      readResponse(op);
    }

    Iterator iter = m_cons.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      Integer consID = (Integer)entry.getKey();
      Consumer cons = (Consumer)entry.getValue();
      Op op = createConsumerOp(cons.getDestination(), cons.getName(),
	cons.getSelector(), cons.getNoLocal());
      sendRequest(op);
      Integer newID = (Integer)readResponse(op);
      m_consMap.put(consID, newID);
    }
  }

  /**
   * Exceptions other than IOException from the secure operation are wrapped as IOException, so
   * execute() retries them like any I/O failure. TCP_NODELAY sends each small flushed request at
   * once, and both socket buffers are set to BUFSIZE.
   */
  private Socket
  makeSocket(final InetAddress addr, final int port)
    throws IOException
  {
    Socket ret = null;
    try {
      ret = (Socket)getProxy().doSecureOp(new SecureOperation() {
        public Object execute() throws Exception {
          return new Socket(addr, port);
        }
      });
    } catch (IOException ex) {
      throw ex;
    } catch (Exception ex) {
      JMSUtils.toIOException("makeSocket(" + addr + ":" + port + ")", ex);
    }
    ret.setTcpNoDelay(true);
    ret.setReceiveBufferSize(BUFSIZE);
    ret.setSendBufferSize(BUFSIZE);
    return ret;
  }

/**
 * The server's ID of the consumer the client knows as consID; it differs
 * after a reconnect.
 */
  private int
  serverConsumer(Integer consID)
  {
    // Example: with m_consMap {7=3}, consumer 7 is sent as 3. A consumer created after the last
    // reconnect has no entry and is sent under its own ID.
    Integer ret = (Integer)m_consMap.get(consID);
    return (ret == null) ? consID.intValue() : ret.intValue();
  }

/**
 * Work of a session whose transaction the server lost cannot be added to.
 */
  private void
  checkSession(SessionID sessionID, boolean keepState)
    throws JMSException
  {
    // Only keepState work is refused, so a call with keepState false on the same session still
    // goes through.
    if (keepState && m_badSess.contains(sessionID)) {
      JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.BAD_COMMIT, this, sessionID));
    }
  }

  /**
   * A session neither lost nor open still sends the command. A lost session that is not open sends
   * nothing; commit then throws TransactionRolledBackException while rollback returns quietly. A
   * lost session that is also open sends a rollback whatever was asked. The lost mark is removed
   * in every case.
   */
  private void
  endSession(final SessionID id, final boolean isCommit)
    throws JMSException
  {
    boolean lost = m_badSess.remove(id);
    boolean open = m_sess.remove(id);
    final boolean doCommit = isCommit && !lost;
    if (!lost || open) {
      execute(new VoidOp(doCommit ? "commit" : "rollback",
        doCommit ? JMS_COMMIT : JMS_ROLLBACK) {
        public void sendRequest() throws Throwable {
          super.sendRequest();
          id.writeTo(m_dout);
        }
      });
    }
    if (lost && isCommit) {
      throw new TransactionRolledBackException(
        ErrorCodes.getMessage(ErrorCodes.BAD_COMMIT, this, id));
    }
  }

  /**
   * Static and synchronized, so instances built on different threads get distinct numbers,
   * starting at 1.
   */
  private static synchronized int
  nextID()
  {
    return ++s_id;
  }

/**
 * A command without result.
 */
  private class VoidOp
    implements Op
  {
    /**
     * The base request is only the command int; subclasses append their arguments after calling
     * super.sendRequest().
     */
    VoidOp(String name, int cmd)
    {
      m_op = name;
      m_cmd = cmd;
    }

    public String name() {
      return m_op;
    }

    public void sendRequest() throws Throwable {
      m_dout.writeInt(m_cmd);
    }

    public Object getReply() throws Throwable {
      return null;
    }

    private final String m_op;
    private final int m_cmd;
  }

/**
 * A command answered by a flag telling whether an object follows, and the
 * serialized object.
 */
  private class DataOp
    extends VoidOp
  {
    DataOp(String name, int cmd)
    {
      super(name, cmd);
    }

    /**
     * A false flag means no object follows, so null is returned without reading further.
     */
    public Object getReply() throws Throwable {
      return m_dinp.readBoolean() ? readData() : null;
    }

    Object readData() throws Throwable {
      return JMSUtils.read(m_dinp);
    }
  }

/**
 * A command answered by a flag telling whether a message follows, and the
 * message.
 */
  private class MessageOp
    extends DataOp
  {
    MessageOp(String name, int cmd)
    {
      super(name, cmd);
    }

    /**
     * Overrides only how the payload is read; the presence flag is still read by
     * DataOp.getReply().
     */
    Object readData() throws Throwable {
      return DorbevelMessage.readMessage(m_dinp);
    }
  }

/**
 * Instance variables.
 */
  protected InetAddress m_addr			= null;
  protected int m_port				= 0;
  protected String m_user			= null;
  protected String m_pass			= null;
  protected String m_name;
  /**
   * Subclasses built with the protected constructor keep this shared object, which records
   * nothing, unless they replace it.
   */
  protected DummyStats m_jstats			= DummyStats.getInstance();
  protected DataInputStream m_dinp		= null;
  protected DataOutputStream m_dout		= null;
  protected String m_connID;			// Connection ID, once registered
  protected String m_clientID			= null;
  protected String m_cuser			= null;
  /** 0 not yet registered, 1 registered, 2 closed */
  protected int connectionState			= 0;
  /** Sessions with uncommitted work on the server */
  protected final Set m_sess			= new HashSet();
  /** Sessions whose uncommitted work was lost with an earlier connection */
  protected final Set m_badSess			= new HashSet();
  /** Consumers by the ID the client knows them by */
  protected final Map m_cons			= new HashMap();
  /** Consumer IDs given by the server after a reconnect, by the first ID */
  protected final Map m_consMap			= new HashMap();
  /**
   * Closed and nulled only by disconnect(); m_dinp and m_dout wrap its streams.
   */
  private Socket m_sock				= null;

  private static int s_id			= 0;

  protected static final JMSTraceLogger s_traceLogger =
    new JMSTraceLogger(JMSRemoteServer.class);
  /**
   * At least 8192 bytes even if the knob is set lower; used for both the stream buffers and the
   * socket buffers.
   */
  public static final int BUFSIZE     = Math.max(8192,
    ((Integer)Knobs.getKnob("oc4j.jms.socketBufsize")).intValue());
  /**
   * Number of resends after the first failed send; 0 makes the first communication failure final.
   */
  private static final int RECONNECT_ATTEMPTS =
    ((Integer)Knobs.getKnob("oc4j.jms.reconnectAttempts")).intValue();
  /**
   * Milliseconds of the first wait before resending, doubled for each later attempt.
   */
  private static final long RECONNECT_WAIT =
    ((Long)Knobs.getKnob("oc4j.jms.reconnectWait")).longValue();
}
