/*
 * Handles the server side of one ORMI connection. The constructor binds it to its RMIServer, opens
 * the streams and writes the protocol header unless the connection is special, then runs the
 * connection on the current thread or hands it to the server's connection thread pool.
 * mayStartConnectionThread delegates to makeProtocolChecks, which reads the client's handshake
 * (request kind, version, skipped byte strings, user name, password, target domain), resolves the
 * domain and user, and only then creates the object streams out and in. handleOrmiCommand then
 * dispatches naming commands, user changes and class-data requests here and passes every other
 * code to RMIConnection. Each naming or class-data reply is written inside a block synchronized on
 * out and starts with a response code and a compressed call ID taken from currentCallingCommandID.
 * Special connections take their credentials from the HTTP session instead of the wire and skip
 * both the header and the login reply.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.io.IOUtils;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.net.SocketNetworkConnection;
import com.dorbevel.server.ApplicationContextClassLoader;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ExecutionContext;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.administration.ApplicationClientConnector;
import com.dorbevel.server.administration.RemoteData;
import com.dorbevel.server.cluster.ServerIdentification;
import com.dorbevel.server.rmi.administration.RMIConnectionInfo;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ThreadPoolThread;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.util.Map;

import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

import oracle.oc4j.common.CommonThreadState;

/**
 * The RMI Server Connection thread. This accepts calls and performs
 * deserialization etc. If the remoteable is detected, then the
 * call is dispatched to the RMICallHandler for handling.
 */
public class RMIServerConnection extends RMIConnection
{
    /**
     * Read once, when the class loads, from the system property OPMN. When true, lookups of
     * java:comp/ServerAdministrator are refused unless the client sends its own flag, and
     * isSpecialConnection may accept a local admin login.
     */
    private static final boolean _serverOPMNFlag = Boolean.getBoolean("OPMN");
    
  /**
   * Typed as the concrete RMIServer so that server-only calls can be made: default context,
   * execution contexts, users, cluster manager and config. The clone constructor shares the same
   * instance.
   */
  private RMIServer server;

  /* The execution context of the remote client, specified 
     in the protocol init header */
  private ExecutionContext executionContext;

  /**
    * Creates a new connection and begins processing calls, either
    * directly or on the connection thread pool.
    */
  RMIServerConnection( RMIServer server, NetworkConnection connection,
          boolean async, boolean multithreaded,
          boolean checkOverriding, HttpSession hsession, boolean special )
      throws IOException, NamingException
  {
    // The remote address and port come from the raw network connection. The streams are opened
    // later, by openConnection.
    super( server,
           connection.getInetAddress(),
           connection.getPort(),
           multithreaded );

    this.server = server;
    this.special   = special;
    this.hsession  = hsession;

    // Interceptors are set up before any traffic, so setCallingContext can later pass received
    // headers to them.
    initializeRMIInterceptors (rmiInterceptors);

    if (checkOverriding)
        checkServletCaller();

    // The connection must be open before writeProtocolHeader, which writes to bufferOut.
    openConnection( connection );

    // Special connections (servlet -> EJB) do not exchange the protocol header
    if ( !special )
        writeProtocolHeader( bufferOut );
    
    // Start processing
    if ( ! async )
        run (); // directly call the run() method
    else
    {
            // getContextClassLoader here reads the constructing thread. Its loader has to be
            // captured in ejb2ejbClassLoader now, before the pool runs the connection on another
            // thread.
            if (Thread.currentThread() instanceof ApplicationServerThread &&
                    Thread.currentThread().getContextClassLoader() instanceof ApplicationContextClassLoader)
                ejb2ejbClassLoader = Thread.currentThread().getContextClassLoader();

            // In async mode run is not called on the constructing thread; the connection is handed
            // to the server's connection thread pool instead.
            server.getConnectionThreadPool ().launch (this); // asynchronous execution
    }
  }

  /**
   * when the connection was made, and when the client last sent a command
   */
  private final long connectionTime = System.currentTimeMillis();
  /**
   * Field initializers run before the constructor body even though they appear after it, so
   * connectionTime is fixed when the object is created, before the handshake. lastActivityTime is
   * refreshed by every handleOrmiCommand, so idle time counts from the last command, or from
   * creation if none has arrived.
   */
  private long lastActivityTime = connectionTime;

  /**
   * Describes this client connection for the RMI server administrator.
   */
  public RMIConnectionInfo getConnectionInfo ()
  {
    // A null remote address gives a null host string. Idle time is now minus lastActivityTime:
    // with the last command at 10000 ms and now at 12500 ms, it reports 2500.
    InetAddress remoteAddress = getRemoteAddress ();
    return new RMIConnectionInfo (
        (remoteAddress == null) ? null : remoteAddress.getHostAddress (),
        getUser (), getConnectionType (), connectionTime,
        System.currentTimeMillis () - lastActivityTime,
        getLastUsedApplication (), isCluster (), getCallsMade ());
  }

  /**
   * Create a extact copy of this connection.
   */
  public  RMIConnection   cloneConnection ()
  {
    // The copy shares server with this connection. Every other field is left to RMIConnection's
    // copy constructor.
    return new RMIServerConnection (this);
  }

  /**
   * Clone constructor
   */
  private RMIServerConnection (RMIServerConnection rc)
  {
    super (rc);
    this.server = rc.server;
  }

  ObjectInputStream doCreateInputStream (InputStream in) throws IOException
  {
    // The choice follows the special flag. Both stream types receive this connection, so
    // deserialization can reach it.
    if ( special)
      return new SpecialRMIInputStream( in, this );
    else
      return new RmiEjbInputStream( in, this );
  }

  /**
   * This method can be called from the implementation to provide a thread state for the
   * calling context in which resolves the calling context.
   */
  protected void        insertInvokeContext (CommonThreadState ts, RMIContext rctx) throws IOException, NamingException
  {
    // noop
  }

  /**
   * This function checks if the client connection should be served.<BR><BR>
   *
   * This function checks the protocol information for a given client connection.
   *
   * @return true if the connection was accepted
   */
  protected boolean mayStartConnectionThread () throws IOException
  {
    // False covers rejected handshakes and also the one-shot cluster lookup and codebase download
    // requests. In either case normal call processing must not start.
    return makeProtocolChecks();
  }

  /**
   * This returns the conenction thread name. No special synchronization needs to
   * be performed on the thread.
   */
  protected String getConnectionThreadName (Thread t)
  {
    // The cast requires a ThreadPoolThread; any other thread type throws ClassCastException. A
    // thread whose getId returns 7 gets the name RMIConnectionThread-7.
    return "RMIConnectionThread-" + ((ThreadPoolThread)t).getId();
  }

  /**
   * This prepares the reader thread of this connection.
   */
  protected void  initializeConnectionThread (CommonThreadState cts)
  {
    // A null state leaves the thread unnamed and readerThread unchanged.
    if (cts == null)
        return;

    cts.thread.setName ("RMIConnectionThread");
    // The reader thread gets an RMICallHandler with no call data. The state is then cast to
    // ThreadState so it can carry this connection's executionContext.
    cts.rmiHandler = new RMICallHandler (this, null, null, null, 0, null);

    ((ThreadState)cts).contextContainer = executionContext;
    readerThread = cts.thread;
  }

  /**
   * This establishes the user context and configures the calling thread
   * so that the processing can go on ...
   */
  protected CommonThreadState     establishCallingContext (Thread t, RMICallHandler rcall) throws IOException
  {
        // The cast requires an ApplicationServerThread. The thread is renamed for each call, for
        // example RMICallHandler-12.
        ApplicationServerThread   ast = (ApplicationServerThread) t;

        ast.setName ("RMICallHandler-" + ast.getId());

        ThreadState     ts = ast.state;

        // A null state skips setCallingContext and is returned as null to the caller.
        if (ts != null)
            setCallingContext   (ts, rcall);

        return ts;
  }

  private void setCallingContext (ThreadState ts, RMICallHandler rcall) throws IOException
  {
      // Copies the connection's authenticated user and execution context into the thread state, so
      // the call runs under them. It also links the handler that serves the call.
      ts.user             = user;
      ts.contextContainer = executionContext;
      ts.rmiHandler       = rcall;

      // Only the first interceptor slot is consulted, and only when a header was received for it.
      // That interceptor gets the header together with this connection.
      if (rmiHeaders != null)
          for (int i=0; i<1; i++)
          {
              if (rmiHeaders[i] != null)
              {
                  rmiInterceptors[i].processReceiveRequest (rmiHeaders[i], this);
              }
          }

  }

  protected void handleOrmiCommand (int command, CommonThreadState ts)
    throws IOException
  {
    // The timestamp is updated before dispatch, so every command counts as activity in
    // getConnectionInfo, including codes passed on to the superclass.
    lastActivityTime = System.currentTimeMillis();
    switch (command)
    {
        case MESSAGE_LOOKUP_OBJECT:
            handleLookupObject ();
            return;

        case MESSAGE_BIND_OBJECT:
            handleBindObject ();
            return;

        case MESSAGE_UNBIND_OBJECT:
            handleUnbindObject ();
            return;

        case MESSAGE_CHANGE_USER:
            handleChangeUser (ts, command);
            return;

        case MESSAGE_LIST_CONTEXT:
            // The context name for the list command is read here and passed in. The other handlers
            // read their own arguments from in.
            handleListContext (in.readUTF());
            return;

        case MESSAGE_GET_CLASSDATA:
            handleGetClassData ();
            return;

        default:
            super.handleOrmiCommand (command, ts);
            return;
    }
  }
  private void handleLookupObject () throws IOException
  {
      // The name and the client's flag are both read before any check, so the request is fully
      // consumed even when the lookup is refused.
      String  name = in.readUTF ();
    boolean clientOpmnFlag = in.readBoolean();
      Object  remoteObject;
      // The call ID is taken before any check, so every reply path echoes the same ID to the
      // client: found, not found, forbidden or exception.
      int     callID = currentCallingCommandID ++;

      try
      {
          // Fall back to the server's default context when no remote domain is set
          RMIContext      rctx = currentRemoteDomain == null ? server.getDefaultContext () : currentRemoteDomain;

          // Deny lookups for the ServerAdministrator service if we're OPMN managed ...
      if(_serverOPMNFlag && !clientOpmnFlag &&
         "java:comp/ServerAdministrator".equals(name))
      {
            // keep this ... either way we'll need to ack the command ...
            synchronized (out)
            {
               // Each reply block returns without writing anything when connection has been
               // cleared.
               if(connection == null)
                  return;

              setRemoteDomain (currentRemoteDomain);
          
                    String opmnmsg =      "This operation was denied."
                            + " The admin.jar utility can not be used to perform operations"
                            + " against OPMN managed OC4J instnaces."
                            + " Please use Enterprise Manager or dcmctl instead."
                            + " Refer to the Oracle9iAS Admin Guide or the OC4J User's Guide"
                            + " for more details.";

              // The denial is sent as a normal lookup response with sub-command MESSAGE_FORBIDDEN
              // and the message text, so the client can tell it apart from a missing name.
              writeResponse (MESSAGE_LOOKUP_RESPONSE);
              IOUtils.writeCompressedInt(out, callID);
              writeSubCommand (MESSAGE_FORBIDDEN);
              out.writeUTF(opmnmsg);
              out.flush();
            }
          return;
      }

      // A NamingException here is answered with MESSAGE_EXCEPTION. A null result is not an error;
      // it later becomes MESSAGE_OBJECT_NOT_FOUND.
      remoteObject  = rctx.lookupRemoteableObject(name);
      }
      catch (NamingException e)
      {
            synchronized (out)
            {
              if(connection == null)
                  return;

              setRemoteDomain (currentRemoteDomain);
                      
                      if (RMIServer.DEBUG)
                              e.printStackTrace ();

              writeResponse (MESSAGE_LOOKUP_RESPONSE);
              IOUtils.writeCompressedInt(out, callID);
              writeSubCommand (MESSAGE_EXCEPTION);
              // A NamingException without a message is replaced by a fixed text, because writeUTF
              // cannot write null.
              out.writeUTF(e.getMessage () == null ? "Object binding problem, check server configuration" : e.getMessage());
              out.flush();
              // reset clears the stream's table of already written objects, so objects sent in
              // later replies are written again in full.
              out.reset();
            }
              return;
      }

      synchronized (out)
      {
          if(connection == null)
              return;

          setRemoteDomain (currentRemoteDomain);

          // Cluster connections skip the read-access check; all others need hasReadAccess on the
          // same context the lookup used. Because the check runs after the lookup, a forbidden
          // name has still been looked up but its object is never sent.
          if ( ! clusterConnection &&
                  ! ((RMIServerContext)(currentRemoteDomain == null ? server.getDefaultContext () : currentRemoteDomain)).hasReadAccess (name, user, connection))
          {
                  writeResponse (MESSAGE_LOOKUP_RESPONSE);
                  IOUtils.writeCompressedInt(out, callID);
                  writeSubCommand (MESSAGE_FORBIDDEN);
                  out.writeUTF(new StringBuffer ()
                          .append ("Not allowed to look up ")
                          .append (name)
                          .append (", check the namespace-access tag setting in orion-application.xml for details").
                          toString ());

          }
          else
          {
              writeResponse (MESSAGE_LOOKUP_RESPONSE);
              IOUtils.writeCompressedInt(out, callID);

              if (remoteObject == null)
                  writeSubCommand (MESSAGE_OBJECT_NOT_FOUND);
              else
              {
                  writeSubCommand (MESSAGE_OBJECT_FOUND);
                  try
                  {
                      // The found object is serialized together with its name. A
                      // NotSerializableException is printed to standard output, and the reply is
                      // still flushed below.
                      out.writeMainObject(remoteObject, name);
                  }
                  catch (NotSerializableException e)
                  {
                      System.out.println("NotSerializationException "+e);
                  }
              }
          }

          // Flush and reset run after both the forbidden and the found branch, so either reply
          // leaves the stream.
          out.flush();
          out.reset();
    }
  }

  private void  handleBindObject () throws IOException
  {
      String  name = in.readUTF ();
      Object  remoteObject;
      // As in the other handlers, the call ID is consumed before the permission check.
      int     callID = currentCallingCommandID ++;

      // The bound object follows in the stream; it is only read once the
      // bind-permission has been granted. Without it the stream cannot be
      // resynchronized, so the connection is closed after the reply.
      if ( ! ((RMIServerContext)currentRemoteDomain).hasWriteAccess (name, user, connection))
      {
          String  message = new StringBuffer ()
                  .append ("User does not have a bind-permission for ")
                  .append (name)
                  .toString ();

          synchronized (out)
          {
              if(connection == null)
                  return;

              writeResponse (MESSAGE_BIND_OBJECT_RESPONSE);
              IOUtils.writeCompressedInt(out, callID);
              writeSubCommand (MESSAGE_NOT_ALLOWED);
              out.writeUTF(message);
              out.flush();
          }

          throw new IOException (message);
      }

      try
      {
          // The object is deserialized through this connection's input stream, which is a
          // SpecialRMIInputStream or an RmiEjbInputStream depending on special.
          remoteObject  = in.readObject ();

          currentRemoteDomain.putBinding (name, remoteObject, 3);

          synchronized (out)
          {

              if(connection == null)
                  return;

              writeResponse (MESSAGE_BIND_OBJECT_RESPONSE);
              IOUtils.writeCompressedInt(out, callID);
              writeSubCommand (MESSAGE_BIND_SUCCEEDED);
              out.flush();
              return;
          }
      }
      catch (ClassNotFoundException e)
      {
            // The client gets MESSAGE_EXCEPTION with the missing class name. The same text is then
            // thrown as IOException, so the bind ends with an error on this side as well.
            synchronized (out)
            {
              if(connection == null)
                  return;

              writeResponse (MESSAGE_BIND_OBJECT_RESPONSE);
              IOUtils.writeCompressedInt(out, callID);
              writeSubCommand (MESSAGE_EXCEPTION);
              out.writeUTF(new StringBuffer ()
                      .append ("Class not found: ")
                      .append (e.getMessage ())
                      .toString ());
              out.flush();
            }

            throw new IOException (new StringBuffer ()
                                .append ("Class not found: ")
                                .append (e.getMessage ())
                                .toString ());
      }
  }

  private void  handleUnbindObject () throws IOException
  {
      String  name = in.readUTF ();
      int     callID = currentCallingCommandID ++;

      // Unlike a refused bind, a refused unbind returns normally and the connection keeps serving.
      // The request carries only the name read above, so nothing is left in the stream.
      if ( ! ((RMIServerContext)currentRemoteDomain).hasWriteAccess (name, user, connection))
      {
            synchronized (out)
            {
                if(connection == null)
                    return;

                writeResponse (MESSAGE_UNBIND_OBJECT_RESPONSE);
                IOUtils.writeCompressedInt(out, callID);
                writeSubCommand (MESSAGE_NOT_ALLOWED);
                out.writeUTF(new StringBuffer ()
                        .append ("User does not have a unbind-permission for ")
                        .append (name)
                        .toString ());
                out.flush();
                return;
            }
      }

      // The binding is removed outside the lock on out; only the reply is written under it.
      currentRemoteDomain.removeBinding (name);

      synchronized (out)
      {

          if(connection == null)
              return;

          writeResponse (MESSAGE_UNBIND_OBJECT_RESPONSE);
          IOUtils.writeCompressedInt(out, callID);
          writeSubCommand (MESSAGE_UNBIND_SUCCEEDED);
          out.flush();
      }
  }

  private void   handleListContext (String name) throws IOException
  {
    int     callID = currentCallingCommandID ++;
    // withObject follows the name in the stream. listLocalContext receives it together with user
    // and connection and returns a Map, which is written whole with writeObject.
    boolean withObject = in.readBoolean ();

    Map   contents = currentRemoteDomain.listLocalContext (name, withObject, user, connection, true);

    synchronized (out)
    {
        if(connection == null)
            return;

        setRemoteDomain (currentRemoteDomain);

        writeResponse (MESSAGE_LIST_CONTEXT_RESPONSE);
        IOUtils.writeCompressedInt(out, callID);
        writeSubCommand (MESSAGE_LIST_OK);
        out.writeObject(contents);
        out.flush();
        out.reset();
    }
  }

  private void handleChangeUser (CommonThreadState ts, int command) throws IOException
  {
    // Only cluster connections may switch the user of the calling thread

    if (this.clusterConnection == true)
    {
      String  domainName = in.readUTF ();
      String  loginName  = in.readUTF ();

      // Only the passed thread state gets the new user; the connection's own user field is not
      // changed.
      ts.user = server.getUserByName (domainName, loginName);
    }
    else throw new IOException ( "Illegal command: " + command);
  }


  /*
    This is obviously the trickiest part.

    The connect parameters are defined twice:

    We have special, normal and cluster possibilities.

    See client connection implementation for details!
  */
  private boolean makeProtocolChecks () throws IOException, EOFException
  {
      // Besides accepting or rejecting the client, this sets domain, user, clusterConnection,
      // executionContext and the streams out and in, and it updates the calling thread's
      // ThreadState.
      String  username = null, password = null, targetName = null;
      ThreadState     ts = ThreadState.getCurrentState ();

        int  bb;

      if (! special)
      {
        // The first of five header bytes selects the request kind; the other four are read and
        // discarded.
        bb = bufferIn.read ();

        bufferIn.read ();
        bufferIn.read ();
        bufferIn.read ();
        bufferIn.read ();

        // A -1 from the first read means the peer closed the connection. Otherwise the cast to
        // byte makes any value above 127 negative before it is matched, for example 0xFF becomes
        // -1.
        if (bb == -1)
            throw new EOFException ("Disconnected");
        else
            bb = (byte)bb;

        switch (bb)
        {
          case PROTOCOL_VERIFICATION:
              break;

          // A cluster lookup or a codebase download is a complete exchange on its own, so the
          // method returns false and no calls are served.
          case PROTOCOL_CLUSTERAVAILABILITYLOOKUP:
              this.doClusterAvailabilityLookup ();
              return false;

          case PROTOCOL_CLIENTCODEBASEDOWNLOAD:
              this.doClientCodebaseDownload ();
              return false;

          default:
              // Unknown request kinds get only a plain UTF message, without the
              // MESSAGE_INVALID_LOGIN code that later rejections send first.
              String  message = "Invalid protocol verification, illegal ORMI request or request performed with an incompatible version of this protocol";
              IOUtils.writeUTF (this.bufferOut, message);
              this.disconnect (message, false);
              return false;
        }

        // The version is read as two shorts, and only major is checked: 0.9 is refused, while 1.0
        // and 2.5 are both accepted whatever the minor.
        major = (short)IOUtils.readShort (bufferIn);
        minor = (short)IOUtils.readShort (bufferIn);

        // We check major
        if (major < 1)
        {
            String  message = new StringBuffer ()
                .append ("Invalid protocol version: ")
                .append (major)
                .append ('.')
                .append (minor)
                .append (" cannot communicate with ")
                .append (PROTOCOL_MAJOR)
                .append ('.')
                .append (PROTOCOL_MINOR)
                .toString ();

            IOUtils.writeCompressedInt (this.bufferOut, MESSAGE_INVALID_LOGIN);
            IOUtils.writeUTF (this.bufferOut, message);
            bufferOut.flush ();

            this.disconnect (message, false);

            return false;
        }

        // Each true flag is followed by one ByteString, which is read and dropped; a false flag
        // ends the list.
        while (IOUtils.readBoolean(bufferIn))
        {
            // Skip the byte strings sent by the client
            ByteString.read(new DataInputStream(bufferIn));
        }


        // The three strings arrive in a fixed order: user name, password, target domain.
        username = IOUtils.readUTF (bufferIn);
        password = IOUtils.readUTF (bufferIn);
        targetName  = IOUtils.readUTF (bufferIn);

        // Remember the credentials in the session for later special connections
        if (hsession != null)
        {
          // These attribute names must match the ones read back in the special branch below.
          hsession.setAttribute ("__XYZ__", username);
          hsession.setAttribute ("___ABC___", password);
          hsession.setAttribute ("DomainName", targetName);
        }
      }
      else  // servlet -> ejb
      {
        if (hsession != null)
        {
          username = (String) hsession.getAttribute ("__XYZ__");
          password   = (String) hsession.getAttribute ("___ABC___");
          targetName    = (String) hsession.getAttribute ("DomainName");
        }
      }

      // An empty domain name selects the default domain
      if (targetName.equals (""))
          domain = this.server.getDefaultContext ();
      else
          domain = this.server.getContext (targetName, null, false, false);

      // When no context is returned for the name, the client gets MESSAGE_INVALID_LOGIN with the
      // name and the connection is disconnected.
      if (domain == null)
      {
          IOUtils.writeCompressedInt (this.bufferOut, MESSAGE_INVALID_LOGIN);
          IOUtils.writeUTF (bufferOut, new StringBuffer ()
                  .append ("No such domain/application: ")
                  .append (targetName)
                  .toString ());
          bufferOut.flush ();

          this.disconnect (new StringBuffer ()
                        .append ("No such domain/application: ")
                        .append (targetName)
                        .toString (), false);
          return false;
      }

      // Only special connections get currentRemoteDomain set by this method.
      if (special)
              currentRemoteDomain = domain;

      // Credentials equal to the configured cluster user name and password mark a cluster
      // connection. It runs as the admin user and skips the execution-context lookup and every
      // check below, so executionContext stays null.
      if ( username.equals(this.server.getConfig().getClusterUsername()) &&
           password.equals(this.server.getConfig().getClusterPassword()) )

      {
          this.clusterConnection = true;
          this.user = this.server.getUserManager ().getAdminUser ();

          ts.user = this.user;
      }
      else
      {
          try
          {
              // Either failure, no context found or InstantiationException, answers with
              // MESSAGE_INVALID_LOGIN and a message naming the domain, then disconnects.
              executionContext = this.server.getExecutionContext (domain);

              if (executionContext == null)
              {
                  IOUtils.writeCompressedInt (bufferOut, MESSAGE_INVALID_LOGIN);
                  IOUtils.writeUTF (bufferOut, new StringBuffer ()
                          .append ("No such domain/application: ")
                          .append (domain)
                          .toString ());
                  bufferOut.flush ();

                  disconnect (new StringBuffer ()
                              .append ("No such domain/application: ")
                              .append (domain)
                              .toString (), false);
                  return false;
              }
          }
          catch (InstantiationException e)
          {
              IOUtils.writeCompressedInt (bufferOut, MESSAGE_INVALID_LOGIN);
              IOUtils.writeUTF (bufferOut,
                          new StringBuffer ()
                                  .append ("Error instantiating application ")
                                  .append (domain)
                                  .append (": ")
                                  .append (e.getMessage ())
                                  .toString ());
                  bufferOut.flush ();

                  this.disconnect (new StringBuffer ()
                                  .append ("Error instantiating application ")
                                  .append (domain)
                                  .append (": ")
                                  .append (e.getMessage ())
                                  .toString (), false);
                  return false;
          }

        ts.contextContainer = executionContext;

        // Users are looked up in order: the domain's user manager, then the system application's,
        // then, only for an empty user name, the anonymous user. An empty name known to neither
        // manager therefore resolves to the anonymous user.
        user  = executionContext.getUserManager().getUser(username);

        // The administrator is a user of the system application, which other applications inherit
        if (user == null && this.server.server != null && this.server.server.getSystemApplication() != null)
            user = this.server.server.getSystemApplication().getUserManager().getUser(username);

        // An empty user name on connect maps to the anonymous user
        if (user == null && "".equals (username))
            user = executionContext.getUserManager ().getUser (executionContext.getUserManager ().getAnonymousUser ().getName ());

        ts.user = user;

        // This local special shadows the connection's special field. When isSpecialConnection
        // accepts the login, the name, password and permission checks are all skipped.
        boolean special  = isSpecialConnection(username, password);

        if (!special)
        {
          // The first failing check picks the message: unknown user, then wrong password, then
          // missing login permission. A known user with a wrong password gets
          // authErrorMessages[1].
          String  errorMessage = null;

          // Retrieve the user by name
          if (user == null)
              errorMessage = authErrorMessages[0];
          // Check password
          else if (!user.authenticate( password))
              errorMessage = authErrorMessages[1];
          // Check for "login permission
          else if (!user.hasPermission(new RMIPermission ("login")))
              errorMessage = authErrorMessages[2];


          if ( errorMessage != null )
          {
              // The message is built from prefix, context name and the user's name in parentheses,
              // for example "Invalid password for " then the context name and " (bob)".
              String  message = new StringBuffer ()
                  .append (errorMessage)
                  .append (executionContext.getName ())
                  .append (" (")
                  .append (user != null ? user.getName () : username)
                  .append (")")
                  .toString ();

              IOUtils.writeCompressedInt (this.bufferOut, MESSAGE_INVALID_LOGIN);
              IOUtils.writeUTF (this.bufferOut, message);
              bufferOut.flush ();

              this.disconnect (message, false);

              return false;
          }
        }
      }

      if ( ! special )
      {
        // A normal client receives MESSAGE_LOGIN_OK followed by the two compressed ints 0 and 1;
        // special connections get no login reply.
        IOUtils.writeCompressedInt(this.bufferOut, MESSAGE_LOGIN_OK);

        BufferedOutputStream  outn = this.bufferOut;

        IOUtils.writeCompressedInt (outn, 0);
        IOUtils.writeCompressedInt (outn, 1);
      }

      // out is created and, for normal clients, flushed before reading their reply and before in
      // is created. The client can then set up its side while this side blocks in
      // readCompressedInt and createInputStream.
      out = createOutputStream (this.bufferOut);

      // Flush serialization code to the client
      if (!special)
      {
        this.out.flush ();
        int  typeIn = IOUtils.readCompressedInt (bufferIn);
        // Any serialization type other than 1 fails the handshake with an IOException.
        if (typeIn != 1)
            throw  new IOException ("Unsupported serialization type: " + typeIn);
      }

      in = createInputStream (bufferIn);

      return true;
  }


  /**
   * This will return the cluster information for this server, the LAST entry being the local
   * server, others being cluster members
   */
  private void  doClusterAvailabilityLookup () throws IOException
  {
      // Without a cluster manager only the local entry is sent. The count written first is the
      // number of peers plus one, so two known peers give 3.
      ServerIdentification[]  siList = this.server.clusterManager == null ?
                      null : this.server.clusterManager.getKnownPeers ();


      IOUtils.writeCompressedInt (bufferOut, siList == null ? 1 : siList.length + 1);

      // The last peer is ALWAYS the server itself
      if (siList != null)
          for ( int i = 0; i < siList.length; i++)
                  siList [i].write (bufferOut);

      // The local entry is built from the configured address, port and cluster ID.
      ServerIdentification  si =
              new ServerIdentification (
                                    this.server.getConfig ().getAddress ().getHostAddress (),
                                    this.server.getConfig ().getPort (),
                                    this.server.getConfig ().getClusterID ());

      si.write (bufferOut);

      bufferOut.flush ();

      // The connection is disconnected after this single reply.
      this.disconnect("Done" , false);
  }

  protected  void   doClientCodebaseDownload () throws IOException
  {
      // Time out a stuck download after 15 seconds
      connection.setTimeout (15 * 1000);

      // Context name, remote name and timestamp are read in that order and passed unchanged to
      // downloadClientCodebase.
      String  contextName = in.readUTF ();
      String  remoteName  = in.readUTF ();
      long    timeStamp   = in.readLong ();

    try
    {
          server.downloadClientCodebase (contextName, remoteName, timeStamp);
    }
      catch (InstantiationException e)
    {
          // Only an InstantiationException disconnects here; on success the connection is left as
          // it is.
          this.disconnect ("Error instantiating application " + contextName + ": " + e.getMessage (), false);
    }
  }



    /*============================================================================
     * D A T A   M U   M E N
     *============================================================================*/

  private static final String[] authErrorMessages =
  {    "Invalid username for ",
       "Invalid password for ",
       "Login permission not granted for "};



    /*============================================================================
     * H E L P E R    M E T H O D S
     *============================================================================*/

    protected    boolean    isSpecialConnection (String login, String password)
    {
        // Returns false for a null login or password, when localhost admin is off, when the two
        // ends differ, when _serverOPMNFlag is off, or when any exception is thrown during the
        // check.
        boolean specialConnection = false;
        if ((login != null) && (password != null))
        {
            boolean localhostIsAdmin = server.isLocalhostAdmin ();

            if (localhostIsAdmin)
            {
                try
                {
                    InetAddress thisServer = null;
                    InetAddress remoteEndOfThisConnection = null;
                    try {
                        SocketNetworkConnection con = (SocketNetworkConnection)connection;
                        thisServer    = con.getLocalAddress ();
                        remoteEndOfThisConnection = con.getInetAddress ();
                    }
                    catch(ClassCastException cce) {
                        // Not a socket connection -- fall back to the
                        // connection's address and the local host.
                        remoteEndOfThisConnection = connection.getInetAddress ();
                        thisServer = InetAddress.getLocalHost();
                    }

                    // ONLY startup local connection and this server is opmn managed.
                    if (thisServer.equals(remoteEndOfThisConnection)  && _serverOPMNFlag)
                    {
                        // The home directory comes from the first system property, falling back to
                        // the second; with neither set, the login is not special.
                        String home = System.getProperty("oracle.oc4j.localhome",
                                                         System.getProperty("oracle.ons.oraclehome"));


                        // only allow local "admin" logins whose password is the OPMN form factor

                        if (home != null &&
                                thisServer.equals (RMIServer.LOCAL_ADDRESS) &&
                                login.equals ("admin") &&
                                password.equals (readFormFactor(home)))

                            specialConnection = true;

                    }

                }
                catch (Exception e)
                {
                    // Failures, including IOException from readFormFactor, are printed and leave
                    // the result false.
                    e.printStackTrace ();
                }
            }
            return specialConnection;
        }
        else
            return specialConnection;
    }

    /**
     * Uses the library call first. If that class cannot be loaded at run time, the
     * NoClassDefFoundError switches to reading a fixed file under the given home directory.
     */
    private static String readFormFactor(String oraclehome) throws IOException
    {
        try
        {
            return oracle.ons.ONS.readFormFactor(oraclehome);
        }
        catch (NoClassDefFoundError err)
        {
            java.io.FileInputStream fis = null;
            String formfactor = null;
            String fname = oraclehome + java.io.File.separator +
                "opmn" + java.io.File.separator +
                "conf" + java.io.File.separator +
                ".formfactor";
            try
            {
                fis = new java.io.FileInputStream(fname);
            }
            catch (Exception e)
            {
                throw new IOException("Unable to open formfactor file " + fname);
            }
            int len;
            try
            {
                // At most 48 bytes are taken in one read and decoded with the platform charset; a
                // 20-byte ASCII file yields a 20-character string.
                byte[] buffer = new byte[48];
                len = fis.read(buffer);
                if (len > 0)
                    formfactor = new String(buffer, 0, len);

                fis.close();
            }
            catch(java.io.IOException e)
            {
                if (e.getMessage().equals("End of stream encountered"))
                    throw new IOException("No entry found in formfactor file " + fname);
                else
                    throw new IOException("I/O error encountered reading formfactor file " + fname);
            }
            finally
            {
                try
                {
                    fis.close();
                }
                catch(java.io.IOException e){}
            }
            // A read of zero bytes, or -1 for an empty file, is reported as no entry.
            if (len <= 0)
                throw new IOException("No entry found in formfactor file " + fname);

            return formfactor;
        }
        catch (RuntimeException ex)
        {
            // Only the library's own exception, matched by class name, becomes an IOException
            // carrying its message; other runtime exceptions are rethrown unchanged.
            if (ex.getClass().getName().equals("oracle.ons.ONSException"))
                throw new IOException("ONS reports: " + ex.getMessage());
            else
                throw ex;
        }
    }

    private void handleGetClassData () throws IOException
    {
        int       callID    = this.currentCallingCommandID ++;
        String    short800SafeClassName = this.in.readUTF ();
        long      lastModified          = this.in.readLong ();

        RemoteData  rdata = null;

        try
        {
            // The connector is looked up in currentRemoteDomain. A NamingException becomes an
            // IOException before any reply is written, while any failure inside getClassData just
            // leaves rdata null.
            ApplicationClientConnector applicationClientConnector = (ApplicationClientConnector)currentRemoteDomain.lookupRemoteableObject("java:comp/ApplicationClientConnector");
            try
            {
                rdata = applicationClientConnector.getClassData(short800SafeClassName, lastModified);
            }
            catch(Throwable t) { }
        }
        catch (NamingException e)
        {
          throw new IOException(e.getMessage());
        }

        synchronized (this.out)
        {
            this.writeResponse (MESSAGE_GET_CLASSDATA_RESPONSE);
            IOUtils.writeCompressedInt (this.out, callID);

            // -- write information about the class file
            if (rdata == null)
            {
                // A lone false tells the client that no class data is available.
                this.out.writeBoolean (false);
                this.out.flush ();
            }
            else
            {
                this.out.writeBoolean (true);
                // Found data is sent as the timestamp, then the length, then the bytes: a
                // 1200-byte class goes out as 1200 followed by its bytes. A length of -1 means the
                // connector returned no byte array.
                this.out.writeLong (rdata.getLastModified ());

          if (rdata.getData() != null)
          {
            IOUtils.writeCompressedInt (this.out, rdata.getData().length);
            this.out.write (rdata.getData());
          }
          else
          {
            IOUtils.writeCompressedInt (this.out, -1);
          }

                this.out.flush ();
            }
        }
    }
}
