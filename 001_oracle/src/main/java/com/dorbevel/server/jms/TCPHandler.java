/*
 * Accepts one client connection, checks a protocol and version handshake, then hands the streams
 * to a JMSRequestHandler that reads opcodes, calls the JMSProvider and writes Reply objects back.
 * Plain socket clients are served by one request handler in a loop until they close or fail.
 * HTTP-tunnelled clients send a connection ID after the handshake, and the HTTPConnection kept in
 * the server's httpHandlers map under that ID carries the request handler, sequence number and
 * last reply across separate TCPHandler runs, each of which serves one request. TCPHandler closes
 * its streams through a flag and then removes itself from the server.
 */
package com.dorbevel.server.jms;

import com.dorbevel.net.NetworkConnection;
import com.dorbevel.net.SocketNetworkConnection;
import com.dorbevel.security.User;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.jms.JMSException;
import javax.jms.JMSSecurityException;

/**
 * Serves JMS requests that arrive over a socket, or tunnelled over HTTP.
 * After the protocol and version handshake every call starts with an opcode.
 * For HTTP the requests carry a sequence number and replies are sent
 * length prepended, so that the last reply can be resent.
 */
final class TCPHandler implements Runnable
{
  /**
   * State shared by every TCPHandler run that presents the same connection ID; run() processes
   * while holding this object's lock, so requests for one ID are handled one at a time.
   */
  final class HTTPConnection
  {
    JMSRequestHandler handler;
    String clientID;
    /**
     * Last sequence number accepted; it stays zero until the first request is processed, which is
     * how process() tells a first request.
     */
    long sequenceNumber;
    /**
     * Cleared by JMSRequestHandler.close(); run() then loops back to the map lookup until the
     * entry is removed, and only then makes a fresh HTTPConnection.
     */
    boolean isOpen = true;

    /**
     * Last reply sent, kept so that a request repeating the current sequence number gets the same
     * reply again.
     */
    Reply reply;
  }

  /**
   * Buffer size for the socket and the streams: the configured property, but never below 8192
   * bytes, so a setting of 4096 gives 8192 and 65536 gives 65536.
   */
  private static final int BUFSIZE =
    Math.max(8192,
             ((Integer) JMSServerProxy.getProxy().getPropertiesController()
              .getConfigProperty("oc4j.jms.socketBufsize")).intValue());

  private final JMSServer server;
  /**
   * Stays null when the second constructor is used; close() then closes only the streams.
   */
  private NetworkConnection connection = null;

  private final String hostName;
  private final int port;
  private final DataInputStream dinp;
  private final DataOutputStream dout;

  /**
   * close() does its cleanup only when testAndSet(false) returns true, which keeps the many
   * close() calls in run() and protocol() from repeating it.
   */
  private final Tset isOpen = new Tset(true);

  final NList.Node serverLink = new NList.Node(this);

  /**
   * Takes host and port from the connection and wraps its streams in buffers of BUFSIZE; for a
   * socket connection the socket's own send and receive buffers are sized to match.
   */
  TCPHandler(JMSServer server, NetworkConnection connection)
      throws IOException
  {
    this.server = server;
    this.connection = connection;

    hostName = connection.getInetAddress().getHostName();
    port = connection.getPort();

    // If any step throws, the finally block calls close() so the connection opened by the caller
    // is shut and the handler unregistered.
    boolean success = false;
    try
    {
      if (connection instanceof SocketNetworkConnection)
      {
        Socket socket = ((SocketNetworkConnection)connection).getSocket();
        socket.setReceiveBufferSize(BUFSIZE);
        socket.setSendBufferSize(BUFSIZE);
      }
      dinp = new DataInputStream(
          new BufferedInputStream(connection.getInputStream(), BUFSIZE));
      dout = new DataOutputStream(
          new BufferedOutputStream(connection.getOutputStream(), BUFSIZE));
      success = true;
    }
    finally
    {
      if (!success) close();
    }
  }


  /**
   * Builds a handler over streams the caller already opened; no NetworkConnection is kept.
   */
  TCPHandler(JMSServer server, String hostName, int port,
             DataInputStream dinp, DataOutputStream dout)
  {
    this.server = server;

    this.hostName = hostName;
    this.port = port;
    this.dinp = dinp;
    this.dout = dout;
  }


  /**
   * Reads the handshake, then serves either one HTTP request for a connection ID or a whole socket
   * session; every path ends in close().
   */
  public void run()
  {
    int protocol;
    try
    {
      protocol = protocol();
    }
    catch (final Throwable t)
    {
      s_traceLogger.fine("protocol", t);
      close();
      return;
    }

    // This protocol value marks an HTTP-tunnelled client, which must next send a non-empty
    // connection ID or be dropped.
    if (protocol == -559038634)
    {
      String connectionID = "";
      try
      {
        connectionID = dinp.readUTF();
      }
      catch (final Throwable t)
      {
        s_traceLogger.fine("connectionID", t);
        close();
        return;
      }
      if (connectionID.equals(""))
      {
        s_traceLogger.fine("connectionID is empty");
        close();
        return;
      }

      // Finds or creates the shared HTTPConnection under the map lock, then works under the
      // connection's own lock; the loop repeats only while the entry found is already closed.
      while(true)
      {
        HTTPConnection httpConnection = null;
        synchronized (server.httpHandlers)
        {
          httpConnection
            = (HTTPConnection) server.httpHandlers.get(connectionID);

          if (httpConnection == null)
          {
            httpConnection = new HTTPConnection();

            server.httpHandlers.put(connectionID, httpConnection);
          }
        }

        synchronized (httpConnection)
        {
          if (!httpConnection.isOpen)
          {
            continue;
          }
          // The request handler is made on the first request for this ID and reused later, which
          // keeps its stats, registration flags and sequence state across requests.
          if (httpConnection.handler == null)
          {
            try
            {
              httpConnection.handler = new JMSRequestHandler(
                server, hostName, port, httpConnection, protocol);
            }
            catch (final Throwable t)
            {
              s_traceLogger.fine("JMSRequestHandler", t);
              close();
              return;
            }
          }

          // Once a client ID has been registered on this HTTP connection, each later request
          // refreshes the proxy state for that client and connection ID before processing.
          if (httpConnection.clientID != null
              && connectionID != null)
          {
            JMSServerProxy.getProxy().setState(httpConnection.clientID,
                                               connectionID, false);
          }
          // Handles exactly one request here, since process() loops only when there is no
          // HTTPConnection.
          httpConnection.handler.process(dinp, dout);
          // process() leaves isOpen false after the request handler closed, so the map entry is
          // dropped and the next request with this ID starts fresh.
          if (!httpConnection.isOpen)
          {
            synchronized (server.httpHandlers)
            {
              server.httpHandlers.remove(connectionID);
            }
          }
          break;
        }
      }
    }
    else
    {
      // Socket clients get a private handler with no HTTPConnection; process() keeps reading
      // requests until the client closes or the stream fails.
      try
      {
        JMSRequestHandler handler = new JMSRequestHandler(
          server, hostName, port, null, protocol);

        handler.process(dinp, dout);
      }
      catch (final Throwable t)
      {
        s_traceLogger.fine("JMSRequestHandler", t);
        close();
        return;
      }
    }
    close();
  }

  /**
   * Closes output before input, then the network connection, and unregisters this handler from the
   * server; a failure closing the connection is only logged.
   */
  void close()
  {
    if (isOpen.testAndSet(false))
    {
      JMSUtils.closeIt(dout);
      JMSUtils.closeIt(dinp);
      try
      {
        if (connection != null)
        {
          connection.close();
        }
      }
      catch (final Throwable t)
      {
        s_traceLogger.fine("close", t);
      }
      server.removeTCPHandler(this);
    }
  }

  /**
   * Reads the protocol int and the client's major and minor versions, then echoes the protocol
   * followed by this server's JMS_MAJOR_VERSION and JMS_MINOR_VERSION, and returns the protocol
   * for run() to branch on.
   */
  private int protocol()
      throws Throwable
  {
    // peel off the protocol
    int result = dinp.readInt();

    // Only three protocol values are accepted; run() and JMSRequestHandler choose the HTTP path,
    // the login reply and the SessionID layout from which one was sent.
    if (result != -559038634
        && result != -559038734
        && result != -559038735)
    {
      s_traceLogger.fine("JMS protocol incorrect");
      close();
      JMSUtils.toJMSException(JMSMessages.getMessage("J2EE JMS-02402", this, "JMS protocol", new Integer(result)));
    }

    readCheck("JMS major version", JMSCommands.JMS_MAJOR_VERSION);
    readCheck("JMS minor version", JMSCommands.JMS_MINOR_VERSION);

    dout.writeInt(result);
    dout.writeInt(JMSCommands.JMS_MAJOR_VERSION);
    dout.writeInt(JMSCommands.JMS_MINOR_VERSION);
    // The stream is buffered with BUFSIZE, so without this flush the handshake reply would sit in
    // the buffer while the server blocks reading the next input.
    dout.flush();

    return result;
  }

  /**
   * Reads one int and, when it differs from val, passes a message naming the field, the expected
   * value and the value read to JMSUtils.toJMSException.
   */
  private void readCheck(String what, int val)
      throws Throwable
  {
    int ret = dinp.readInt();
    if (ret != val)
      JMSUtils.toJMSException(
        JMSMessages.getMessage("J2EE JMS-02402", this, what, new Integer(val), new Integer(ret)));
  }

  /**
   * One response: an int flag, then a value written as format chooses. For HTTP the body is first
   * built in memory so its length can be sent before it, and the reply is stored on the
   * HTTPConnection for resending.
   */
  private class Reply
  {
    int flag;
    byte format;
    Serializable value;

    static final byte FLAG_ONLY = 0;
    static final byte INT = 1;
    static final byte BOOL = 2;
    static final byte T_MESSAGE = 3;
    static final byte T_OBJECT = 4;
    static final byte OBJECT = 5;

    /**
     * NOTHING writes no flag at all; an HTTP client still receives a zero length so it can read an
     * empty body, while a socket client receives no bytes.
     */
    static final byte NOTHING = 6;

    void send(DataOutputStream dout, HTTPConnection httpConnection)
      throws IOException
    {
      if (format == NOTHING)
      {
        if (httpConnection != null)
        {
          dout.writeInt(0);
          dout.flush();
        }
        return;
      }
      // For HTTP the body goes to a byte buffer, so out differs from dout only in that case.
      DataOutputStream out = dout;
      ByteArrayOutputStream b_out = null;
      if (httpConnection != null)
      {
        httpConnection.reply = this;

        b_out = new ByteArrayOutputStream();
        out = new DataOutputStream(b_out);
      }

      out.writeInt(flag);
      switch (format)
      {
      case INT:
        out.writeInt(((Integer) value).intValue());
        break;
      case BOOL:
        out.writeBoolean(((Boolean) value).booleanValue());
        break;
      case T_MESSAGE:
        // T_MESSAGE and T_OBJECT put a true boolean before the value, the counterpart of the false
        // boolean sendData writes for a null result.
        out.writeBoolean(true);
        ((DorbevelMessage)value).writeTo(out);
        break;
      case T_OBJECT:
        out.writeBoolean(true);
        // falls through to write the object
      case OBJECT:
        JMSUtils.write(value, out);
        break;
      case FLAG_ONLY:
      default:
        break;
      }
      if (httpConnection != null)
      {
        // A FLAG_ONLY reply has a 4-byte body, so an HTTP client receives the int 4 and then the
        // flag.
        byte[] ba
          = b_out.toByteArray();

        dout.writeInt(ba.length);
        dout.write(ba);
      }
      dout.flush();
    }
  }

  /**
   * Serves requests for one client against the server's JMSProvider. The four flags record what
   * close() must undo, the provider registration and the m_handlers entry, and whether the loop in
   * process() must stop.
   */
  private class JMSRequestHandler
  {
    private final JMSServer server;
    private final JMSProvider provider;
    private final JMSStats stats;
    private final String name;
    private final HTTPConnection httpConnection;
    private final int protocol;

    private DataInputStream dinp;
    private DataOutputStream dout;

    private boolean connectionRegistered;
    private boolean connectionAdded;
    private boolean connectionClosed;
    private boolean connectionFailed;

    /**
     * Fills in the protocol when none is given: the HTTP value with an HTTPConnection, otherwise
     * one of the socket values.
     */
    JMSRequestHandler(JMSServer server, String hostName, int port,
                      HTTPConnection httpConnection)
        throws JMSException
    {
      this(server, hostName, port, httpConnection,
           httpConnection != null
           ? -559038634
           : -559038734);
    }

    JMSRequestHandler(JMSServer server, String hostName, int port,
                      HTTPConnection httpConnection, int protocol)
        throws JMSException
    {
      this.server = server;
      this.httpConnection = httpConnection;
      this.protocol = protocol;

      provider = server.getProvider();

      int id = server.getNextID();
      String suffix = httpConnection == null
                      ? ""
                      : ".http";

      // For ID 7, host h and port 23791 over HTTP the name is 7:h:23791.http; it appears in
      // toString() and so in the thread name.
      name = "" + id + ":" + hostName + ":" + port + suffix;

      String self = "RequestHandler." + name;

      InetAddress addr = null;
      // The host is resolved to an address for the stats and MBean; an UnknownHostException is
      // passed to JMSUtils.toJMSException.
      try
      {
        addr = InetAddress.getByName(hostName);
      }
      catch (UnknownHostException ex)
      {
        JMSUtils.toJMSException("getJMSServer", ex);
      }

      stats = JMSStats.create("/JMS", self, "JMSRequestHandler");
      stats.setMBean(new oracle.oc4j.admin.management.mbeans
                     .JMSRequestHandler(String.valueOf(id), addr, port));

      stats.state("address", addr, true);
      stats.state("host", JMSUtils.normalize(addr), true);
      stats.state("port", new Integer(port), true);
    }

    public String toString()
    {
      return "JMSRequestHandler[" + name + "]";
    }

    /**
     * Reads a user name and password and checks them through JMSServer.getJMSServer; a security
     * failure answers -1 and is rethrown, success answers a fixed code, followed by the provider
     * name when includeName is set.
     */
    private void login(boolean includeName) throws Throwable
    {
      String username = dinp.readUTF();
      String password = dinp.readUTF();

      try
      {
        JMSServer.getJMSServer(username, password);
      }
      catch (JMSSecurityException ex)
      {
        dout.writeInt(-1);
        dout.flush();

        throw ex;
      }
      dout.writeInt(-1161901314);

      if (includeName)
      {
        JMSUtils.write(JMSProvider.NAME, dout);
      }

      dout.flush();

      User user = server.getUser(username);

      oracle.oc4j.admin.management.mbeans.JMSRequestHandler mbean =
        (oracle.oc4j.admin.management.mbeans.JMSRequestHandler)stats.getMBean();

      if (mbean != null)
      {
        mbean.setuser(user.getName());
      }
      stats.state("user", username, true);
    }

    /**
     * Undoes only what was done: the provider connection if registered and the m_handlers entry if
     * added; then closes stats and, for HTTP, marks the connection closed so run() drops it.
     */
    private void close()
    {
      if (connectionRegistered)
      {
        provider.closeConnection();
      }
      if (connectionAdded)
      {
        synchronized (server.m_handlers)
        {
          // The map value is the token returned when the activeHandlers phase began, handed back
          // here to end that phase.
          Long token = (Long) server.m_handlers.remove(this);
          if (token != null)
          {
            server.getJMSStats().phase("activeHandlers", token.longValue());
          }
        }
      }

      if (stats != null)
      {
        stats.close();
      }
      if (httpConnection != null)
      {
        httpConnection.isOpen = false;
      }
    }

    private void sendNothing() throws Throwable
    {
      Reply reply = new Reply();
      reply.flag = JMSCommands.JMS_OK;
      reply.format = Reply.NOTHING;
      reply.send(dout, httpConnection);
    }

    private void sendOK() throws Throwable
    {
      Reply reply = new Reply();
      reply.flag = JMSCommands.JMS_OK;
      reply.format = Reply.FLAG_ONLY;
      reply.send(dout, httpConnection);
    }

    /**
     * Sent when an HTTP request's sequence number is more than one past the last accepted; only
     * the flag -1234 is written.
     */
    private void sendSequenceNumberTooLarge() throws Throwable
    {
      Reply reply = new Reply();
      reply.flag = -1234;
      reply.format = Reply.FLAG_ONLY;
      reply.send(dout, httpConnection);
    }

    private void sendInt(int value) throws Throwable
    {
      Reply reply = new Reply();
      reply.flag = JMSCommands.JMS_OK;
      reply.format = Reply.INT;
      reply.value = new Integer(value);
      reply.send(dout, httpConnection);
    }

    /**
     * Null becomes a false boolean, a DorbevelMessage is written by its own writeTo, and anything
     * else by JMSUtils.write after a true boolean.
     */
    private void sendData(Serializable data) throws Throwable
    {
      Reply reply = new Reply();
      reply.flag = JMSCommands.JMS_OK;
      reply.value = data;
      if (data == null)
      {
        reply.format = Reply.BOOL;
        reply.value = Boolean.FALSE;
      }
      else if (data instanceof DorbevelMessage)
      {
        reply.format = Reply.T_MESSAGE;
      }
      else
      {
        reply.format = Reply.T_OBJECT;
      }

      reply.send(dout, httpConnection);
    }

    /**
     * If the exception cannot be sent the connection is marked failed, so process() closes it
     * after this request.
     */
    private void sendException(JMSException ex)
    {
      try
      {
        Reply reply = new Reply();
        reply.flag = JMSCommands.JMS_EXCEPTION;
        reply.format = Reply.OBJECT;
        reply.value = ex;
        reply.send(dout, httpConnection);
      }
      catch (final Throwable nex)
      {
        connectionFailed = true;
        s_traceLogger.fine("sendException", nex);
      }
    }

    /**
     * Logs in, checks the sequence number for HTTP, then handles requests: once for HTTP, or in a
     * loop for a socket until the client closes or an I/O error occurs. Runtime and JMS exceptions
     * are sent back to the client and the loop carries on.
     */
    public void process(DataInputStream dinp, DataOutputStream dout)
    {

      this.dinp = dinp;
      this.dout = dout;

      // First time means any socket session, or an HTTP connection that has not yet accepted a
      // sequence number.
      boolean firstTime = httpConnection == null
                          ||
                        httpConnection.sequenceNumber == 0;

      if (firstTime)
      {
        stats.state("startTime", new Long(System.currentTimeMillis()), true);
      }
      // Names the thread after this handler, such as JMSRequestHandler[7:h:23791], so logs show
      // which client a thread serves.
      Thread.currentThread().setName(toString());

      long sequenceNumber = 0;
      if (httpConnection != null)
      {
        try
        {
          sequenceNumber = dinp.readLong();
        }
        catch(final Throwable ex)
        {
          s_traceLogger.fine(
            "JMSRequestHandler could not read sequenceNumber");
          close();
          return;
        }
      }

      try
      {
        // Socket clients get the provider name after the login code unless they used protocol
        // -559038735; HTTP clients get it only with sequence number 1.
        login(httpConnection == null
              ? protocol != -559038735
              : sequenceNumber == 1);
      }
      catch (final Throwable ex)
      {
        s_traceLogger.fine("login", ex);
        close();
        return;
      }

      // Counts the handler and starts its activeHandlers phase only after login succeeded, so
      // failed logins are never counted.
      if (firstTime)
      {
        // if we got this far then the client is for real

        synchronized (server.m_handlers)
        {
          server.getJMSStats().event("requestHandlers");
          server.m_handlers.put(this,
            new Long(server.getJMSStats().phase("activeHandlers")));
        }

        connectionAdded = true;
      }

      // Only a number exactly one past the last accepted is processed. After 5, request 6 is
      // processed, 5 again gets the stored reply resent, 4 gets no reply, and 8 gets the too-large
      // flag.
      if (httpConnection != null)
      {
        if (sequenceNumber == httpConnection.sequenceNumber + 1)
        {
          httpConnection.sequenceNumber = sequenceNumber;
        }
        else if (sequenceNumber <= httpConnection.sequenceNumber + 1)
        {
          // a repeated request gets the last reply again
          if (sequenceNumber == httpConnection.sequenceNumber)
          {
            try
            {
              httpConnection.reply.send(dout, httpConnection);
            }
            catch (final Throwable ex)
            {
              s_traceLogger.fine("resend", ex);
              close();
            }
          }
          return;
        }
        else
        {
          try
          {
            sendSequenceNumberTooLarge();
          }
          catch (final Throwable ex)
          {
            s_traceLogger.fine("sequence number to large", ex);
            close();
          }
          return;
        }
      }
      // For HTTP the body runs once; for a socket it repeats until connectionClosed or
      // connectionFailed is set.
      do
      {
        try
        {
          processRequest();
          Thread.yield();
        }
        catch (RuntimeException ex)
        {
          sendException(JMSUtils.makeJMSException("run", ex));
        }
        catch (JMSException ex)
        {
          sendException(ex);
        }
        catch (final Throwable ex)
        {
          connectionFailed = true;
          s_traceLogger.fine("JMSRequestHandler connectionFailed ", ex);
        }

        if (connectionClosed || connectionFailed)
        {
          close();
          return;
        }
      } while (httpConnection == null);
    }

    /**
     * Reads the opcode and dispatches to the matching method, which reads its own arguments from
     * dinp in the client's order and, when it succeeds, writes one reply.
     */
    private void processRequest() throws Throwable
    {
      int opcode = dinp.readInt();

      switch (opcode)
      {
        case JMSCommands.JMS_PING:
          processPing();
          break;
        case JMSCommands.JMS_REGISTERCONN:
          processRegisterConnection();
          break;
        case JMSCommands.JMS_CLOSECONN:
          processCloseConnection();
          break;
        case JMSCommands.JMS_GETKNOBS:
          processGetKnobs();
          break;
        case JMSCommands.JMS_GETSTATS:
          processGetStats();
          break;
        case JMSCommands.JMS_COMMIT:
          processCommit();
          break;
        case JMSCommands.JMS_ROLLBACK:
          processRollback();
          break;
        case JMSCommands.JMS_PREPAREX:
          processPrepareX();
          break;
        case JMSCommands.JMS_RECOVERX:
          processRecoverX();
          break;
        case JMSCommands.JMS_GETDEST:
          processGetDestinations();
          break;
        case JMSCommands.JMS_GETDUR:
          processGetDurables();
          break;
        case JMSCommands.JMS_CREATETEMP:
          processCreateTemporaryDestination();
          break;
        case JMSCommands.JMS_DELETETEMP:
          processDeleteTemporaryDestination();
          break;
        case JMSCommands.JMS_CREATECONS:
          processCreateConsumer();
          break;
        case JMSCommands.JMS_CLOSECONS:
          processCloseConsumer();
          break;
        case JMSCommands.JMS_UNSUBSCRIBE:
          processUnsubscribe();
          break;
        case JMSCommands.JMS_LISTMSGS:
          processListMessages();
          break;
        case JMSCommands.JMS_PEEKMSG:
          processPeekMessage();
          break;
        case JMSCommands.JMS_ENQMSG:
          processEnqueueMessage();
          break;
        case JMSCommands.JMS_DEQMSG:
          processDequeueMessage();
          break;
        default:
          // After an unknown opcode the stream position of the next request is unknown, so the
          // connection is marked failed as well as reported.
          connectionFailed = true;
          JMSUtils.toJMSException(JMSMessages.getMessage("J2EE JMS-02404", this, "processRequest", new Integer(opcode)));
          break;
      }
    }

    private void processCloseConnection() throws Throwable
    {
      // Makes process() close after this request; the NOTHING reply gives an HTTP client a zero
      // length and a socket client no bytes.
      connectionClosed = true;
      sendNothing();
    }

    private void processCloseConsumer() throws Throwable
    {
      int consID = dinp.readInt();
      provider.closeConsumer(consID);
      sendOK();
    }

    private void processCommit() throws Throwable
    {
      // The SessionID layout depends on the handshake protocol, so the protocol is passed to
      // readSessionID here and in the other session-based requests.
      SessionID sessionID = SessionID.readSessionID(protocol, dinp);
      provider.commit(sessionID);
      sendOK();
    }

    private void processCreateConsumer() throws Throwable
    {
      String dName;
      dName = dinp.readUTF();
      String name = dinp.readUTF();
      String selector = dinp.readUTF();
      boolean noLocal = dinp.readBoolean();
      sendInt(provider.createConsumer(dName, name, selector, noLocal));
    }

    private void processCreateTemporaryDestination() throws Throwable
    {
      String dName = dinp.readUTF();
      boolean isQ = dinp.readBoolean();
      int domain = dinp.readInt();
      provider.createTemporary(dName, isQ, domain);
      sendOK();
    }

    private void processDeleteTemporaryDestination() throws Throwable
    {
      String dName = dinp.readUTF();
      provider.deleteTemporary(dName);
      sendOK();
    }

    private void processDequeueMessage() throws Throwable
    {
      // Arguments arrive as consumer ID, session, transaction ID, keep-state flag and XA flag; a
      // null result reaches the client as a false boolean.
      int consID = dinp.readInt();
      SessionID sessionID = SessionID.readSessionID(protocol, dinp);
      String txid = dinp.readUTF();
      boolean keepState = dinp.readBoolean();
      boolean isXA = dinp.readBoolean();

      sendData(provider.deqMessage(consID, sessionID, txid, keepState, isXA));
    }

    private void processEnqueueMessage() throws Throwable
    {
      String dName = dinp.readUTF();
      SessionID sessionID = SessionID.readSessionID(protocol, dinp);
      boolean keepState = dinp.readBoolean();
      // The message sits between the keep-state and XA flags in the stream, so this reading order
      // must match the client's writing order.
      DorbevelMessage msg = DorbevelMessage.readMessage(dinp);
      boolean isXA = dinp.readBoolean();
      provider.enqMessage(dName, sessionID, keepState, msg, isXA);

      sendOK();
    }

    private void processGetDestinations() throws Throwable
    {
      boolean forAPI = dinp.readBoolean();
      sendData((Serializable)provider.getDestinations(forAPI));
    }

    private void processGetDurables() throws Throwable
    {
      sendData((Serializable)provider.getDurables());
    }

    private void processGetKnobs() throws Throwable
    {
      sendData(provider.getKnobs());
    }

    private void processGetStats() throws Throwable
    {
      sendData(provider.getStats());
    }

    private void processListMessages() throws Throwable
    {
      String dName = dinp.readUTF();
      String name = dinp.readUTF();
      SessionID sessionID = SessionID.readSessionID(protocol, dinp);

      String selector = dinp.readUTF();
      sendData((Serializable)provider.listMessages(dName,
                                                   name,
                                                   sessionID,
                                                   selector));
    }

    private void processPeekMessage() throws Throwable
    {
      String dName = dinp.readUTF();
      String name = dinp.readUTF();
      String msgID = dinp.readUTF();
      sendData(provider.peekMessage(dName, name, msgID));
    }


    private void processPing() throws Throwable
    {
      sendOK();
    }

    private void processPrepareX() throws Throwable
    {
      SessionID sessionID = SessionID.readSessionID(protocol, dinp);
      provider.prepareX(sessionID);
      sendOK();
    }

    private void processRecoverX() throws Throwable
    {
      sendData(provider.recoverX());
    }

    private void processRegisterConnection() throws Throwable
    {
      // Records the client and connection IDs with the proxy and, for HTTP, on the HTTPConnection
      // so run() refreshes that state on each later request; connectionRegistered makes close()
      // close the provider connection.
      String clientID = dinp.readUTF();
      String connectionID = dinp.readUTF();
      String user = dinp.readUTF();

      if (clientID != null && connectionID != null)
      {
        JMSServerProxy.getProxy().setState(clientID, connectionID, false);
        if (httpConnection != null)
        {
          httpConnection.clientID = clientID;
        }
      }

      provider.registerConnection(clientID, connectionID, user);
      connectionRegistered = true;

      stats.state("clientID", clientID, true);
      stats.state("connectionID", connectionID, true);
      stats.state("currentUser", user, true);

      sendOK();
    }

    private void processRollback() throws Throwable
    {
      SessionID sessionID = SessionID.readSessionID(protocol, dinp);
      provider.rollback(sessionID);
      sendOK();
    }

    private void processUnsubscribe() throws Throwable
    {
      String name = dinp.readUTF();
      provider.unsubscribe(name);
      sendOK();
    }
  }

  // logger

  private static final JMSTraceLogger s_traceLogger =
    new JMSTraceLogger(TCPHandler.class);
}
