/*
 * Carries remote method calls in both directions over one NetworkConnection, so each connection is
 * both a caller and a dispatcher. An outgoing call goes through invokeMethod, which queues an
 * RMICall and writes a command, object id, checksum, method selector and typed arguments. It then
 * blocks in waitFor until the reader thread fills in a response or an exception. The reader
 * thread, started through run after openConnection has set up the streams, loops reading commands
 * with readCommand and dispatching them in handleOrmiCommand: incoming invocations run against
 * objects in usedObjects, and responses are matched to queued calls by id. Both sides cache
 * methods and proxy types by index so that repeats travel as small integers, and disconnect and
 * resetState clear those caches and wake every waiting caller.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.io.IOUtils;
import com.dorbevel.io.SingleReadBufferInputStream;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.reflect.Proxy;
import com.dorbevel.security.User;
import com.dorbevel.server.cluster.ServerIdentification;
import com.dorbevel.util.ClassUtils;
import com.dorbevel.util.LongHashMap;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.util.ReleasableResource;
import com.dorbevel.util.SystemUtils;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

import oracle.j2ee.util.RMIClassLoaderAction;
import oracle.oc4j.common.CommonThreadState;

/**
 * An ORMI connection to a remote server.
 */
public abstract class RMIConnection implements Runnable, RMIInterceptorContext {
  ///////////////////////////////////////////////////////////////////////////
  // Protocol Definition

  public static final boolean USE_ALT_CONVERT 
    = SystemUtils.getSystemBoolean("rmi.alt.marshall", false);

  /**
   * Together with PROTOCOL_MINOR, written by writeVersion as two shorts right after the marker
   * bytes of writeProtocolHeader.
   */
  protected static final short PROTOCOL_MAJOR = 1;

  protected static final short PROTOCOL_MINOR = 1;

  /**
   * If this command is the first thing on the wire something unknown is
   * wrong (No ORMI connection initialization)
   */
  protected static final byte PROTOCOL_VERIFICATION = (byte) 0xE3;

  /**
   * Leading byte that getServers sends on a fresh socket to ask for cluster server identifications
   * instead of opening a normal connection.
   */
  protected static final byte PROTOCOL_CLUSTERAVAILABILITYLOOKUP =
    (byte) 0xE4;

  protected static final byte PROTOCOL_CLIENTCODEBASEDOWNLOAD = (byte) 0xe5;

  /**
   * Transaction codes form their own number space, apart from the MESSAGE_ codes below.
   */
  protected static final int TRANSACTION_ACTIVATE = 1;

  protected static final int TRANSACTION_COMMIT = 2;

  protected static final int TRANSACTION_COMMIT_RESPONSE = 3;

  protected static final int TRANSACTION_PREPARE = 4;

  protected static final int TRANSACTION_PREPARE_RESPONSE = 5;

  protected static final int TRANSACTION_ROLLBACK = 6;

  protected static final int TRANSACTION_ROLLBACK_RESPONSE = 7;

  /**
   * Parameter list used by addReceivedType to find the proxy constructor that takes one
   * InvocationHandler; classForName turns a missing class into NoClassDefFoundError during class
   * initialization.
   */
  protected static final Class [] INVOCATIONHANDLER_ARG =
    new Class [] {RMIConnection.invocationHandlerClass == null? (RMIConnection.invocationHandlerClass = classForName("com.dorbevel.reflect.InvocationHandler")): RMIConnection.invocationHandlerClass};
  
  protected static final String ONS_ORACLE_HOME = "oracle.ons.oraclehome";
  
  protected static final String ADMIN_ORACLE_HOME = "oracle.oc4j.localhome";

  /**
   * Command and subcommand codes. Every one is below 128, so writeCommand, writeSubCommand and
   * readCommand encode each as a single byte; isTopLevel decides which codes are followed by a
   * header flag.
   */
  static final int MESSAGE_OBJECT_NOT_FOUND = 1;
  static final int MESSAGE_OBJECT_FOUND = 2;
  static final int MESSAGE_LOOKUP_OBJECT = 3;
  static final int MESSAGE_METHOD_INVOCATION = 4;
  static final int MESSAGE_INVOCATION_OK = 5;
  static final int MESSAGE_EXCEPTION = 7;
  static final int MESSAGE_RELEASE_OBJECT = 8;
  static final int MESSAGE_LOOKUP_RESPONSE = 9;
  static final int MESSAGE_INVOCATION_RESPONSE = 10;
  static final int MESSAGE_INVALID_LOGIN = 11;
  static final int MESSAGE_LOGIN_OK = 12;
  static final int MESSAGE_BIND_OBJECT = 14;
  static final int MESSAGE_BIND_OBJECT_RESPONSE = 15;
  static final int MESSAGE_BIND_SUCCEEDED = 16;
  static final int MESSAGE_UNBIND_OBJECT = 17;
  static final int MESSAGE_UNBIND_OBJECT_RESPONSE = 18;
  static final int MESSAGE_UNBIND_SUCCEEDED = 19;
  static final int MESSAGE_BAD_IP = 20;
  static final int MESSAGE_INVALID_COMMAND = 21;
  static final int MESSAGE_DISCONNECT = 22;
  static final int MESSAGE_NOT_ALLOWED = 23;
  static final int MESSAGE_CHANGE_USER = 24;
  static final int MESSAGE_SET_DOMAIN = 25;
  static final int MESSAGE_TRANSACTION_COMMAND = 26;
  static final int TRANSACTION_COMMAND_FAILED = 27;
  static final int MESSAGE_LIST_CONTEXT = 30;
  static final int MESSAGE_LIST_RESPONSE = 32;
  static final int MESSAGE_LIST_ERROR = 33;
  static final int MESSAGE_LIST_OK = 34;
  static final int MESSAGE_FORBIDDEN = 35;
  static final int MESSAGE_COMMAND_RESPONSE = 36;
  static final int CLIENTTRANSACTION_COMMAND = 37;
  static final int CLIENTTRANSACTION_COMMIT = 38;
  static final int MESSAGE_LIST_CONTEXT_RESPONSE = 39;
  static final int MESSAGE_GET_CLASSDATA = 40;
  static final int MESSAGE_GET_CLASSDATA_RESPONSE = 41;
  static final int MESSAGE_OBJECT_CORRUPTED = 42;
  static final int MESSAGE_METHOD_INVOCATION_CALLBACK = 50;
  static final int MESSAGE_ALTERED_RETURN_TRANSACTION = 51;
  static final int MESSAGE_RELEASE_OBJECT_RESPONSE = 52;
  static final int MESSAGE_FAILOVER = 53;
  /**
   * Subcommand that opens a header block after the header flag in writeCommand; readCommand
   * rejects any other code in that slot.
   */
  static final int MESSAGE_HEADER = 54;

  ///////////////////////////////////////////////////////////////////////////
  // Object state information

  private RMICall [] callQueue = new RMICall [8];

  /**
   * Number of live entries at the front of callQueue. Entries are unordered, because getQueuedCall
   * fills a removed slot with the last entry; guarded by queueLock.
   */
  private int callQueueLength;

  /**
   * Next id given to an outgoing RMICall; the peer echoes it in its response so that getQueuedCall
   * can find the call. resetState and handleFailover restart it at 0.
   */
  private int currentCommandID;

  protected User currentCaller;

  /**
   * Context this side last announced to the peer with setRemoteDomain; when a call's context
   * already matches, no MESSAGE_SET_DOMAIN is written.
   */
  RMIContext currentDomain;

  /**
   * Context the peer last announced through receiveDomainSetting, swapped to a call's own context
   * while that call's reply is read. Its class loader resolves method classes and proxy interfaces
   * unless overridingLoader is set.
   */
  public RMIContext currentRemoteDomain;
  
  /**
   * Counts incoming invocations; each value becomes the callID of one invocation and is echoed in
   * its response and in callbacks. sendFailoverMessage and resetState restart it at 0.
   */
  protected int currentCallingCommandID;

  /**
   * Remote proxies created by getBoundObject(ObjectInfo) that have not yet been released;
   * releaseObjects subtracts what it sends. A non-zero count stops the reader from disconnecting
   * on a read timeout.
   */
  protected int lockedRemoteObjects;

  ///////////////////////////////////////////////////////////////////////////
  // Client state information

  protected RMIClient server;

  /**
   * When currentCaller is null, executeMethod falls back to this user; getUser reports its name.
   */
  protected User user;

  /**
   * Null before openConnection and again after disconnect; many methods test it to detect a closed
   * connection.
   */
  protected NetworkConnection connection;

  /**
   * Read by readCommand and readType with no lock. Only one thread reads at a time because the
   * reader parks in handleInvocationCallback while a callback's caller reads the request.
   */
  protected ObjectInputStream in;

  /**
   * Every writer holds this stream's monitor for a whole command, so concurrent calls never
   * interleave bytes. Blocks end with flush and reset so that objects already written are sent
   * again in full next time.
   */
  protected RMIOutputStream out;
  
  private OutputStream connectionOut;
  
  /**
   * Buffered wrapper of the raw connection output. disconnect locks on it and writes the final
   * MESSAGE_DISCONNECT through it when out is absent.
   */
  protected BufferedOutputStream bufferOut;
  
  protected SingleReadBufferInputStream bufferIn;

  /**
   * Local objects exported to the peer, keyed by object id; each BoundObject holds the checksum an
   * incoming call must present. Guarded by its own monitor, and replaced by resetState after any
   * ReleasableResource entries are freed.
   */
  protected LongHashMap usedObjects = new LongHashMap();

  protected InetAddress address;

  protected int port;

  protected String httpTunnelPath;

  protected String username;

  protected String password;

  protected boolean client;

  /**
   * Context this connection is bound to; impliesDomain treats the server default context here as
   * covering every context.
   */
  protected RMIContext domain;

  /**
   * First reason given to disconnect; later reasons don't overwrite it until openConnection clears
   * it.
   */
  protected String disconnectMessage;

  protected boolean clusterConnection;

  protected long id;

  protected long checksum;

  /**
   * Incremented each time disconnect reaches a connection that is still open.
   */
  protected int currentConnectionID;

  ///////////////////////////////////////////////////////////////////////////
  // Type/method state information

  protected int receivedMethodsLength = 0;

  /**
   * Methods the peer asked this side to cache, indexed by the peer's method id. A null slot marks
   * a method that failed to resolve; its error is kept in badMethods.
   */
  protected Method [] receivedMethods = new Method [10];

  /**
   * Created on the first failure; maps a method slot index to the Throwable raised when resolving
   * it, which readMethod throws again on every later use of that id.
   */
  protected Map badMethods;
  
  /**
   * Maps each Method already described to the peer to its cache id; writeMethodSelector sends that
   * id plus one instead of the full description.
   */
  protected Map sentMethods = new HashMap();

  protected int sentMethodsLength = 0;

  protected int sentTypesLength = 0;

  /**
   * Local types announced to the peer, each paired with the server's factory for it; getSentTypeID
   * searches this array from the newest entry.
   */
  protected RMIInterfaceType [] sentTypes = new RMIInterfaceType [10];

  protected int receivedTypesLength = 0;

  /**
   * Proxy types built from interface lists the peer sent; an entry's index is stored in
   * ObjectInfo.type so that later objects reuse its proxy constructor.
   */
  protected RMIInterfaceType [] receivedTypes = new RMIInterfaceType [10];
  
  ///////////////////////////////////////////////////////////////////////////
  // Threading information

  private ClassLoader overridingLoader;

  /**
   * False while the reader waits for the next command, true while it handles one; isReading
   * exposes it.
   */
  protected boolean reading;

  /**
   * Created lazily by getRMIClassLoader; maps a context name to the RMIClassLoader built for it.
   * disconnect disconnects each loader and clears the map.
   */
  protected Map dynamicLoaders;

  /**
   * invokeMethod compares the calling thread against this one; the reader gets a default value
   * instead of blocking, since only it could read the response.
   */
  protected Thread readerThread;

  protected boolean secure;

  /**
   * When true, executeMethod hands ordinary invocations to the server thread pool so the reader
   * can go on reading; callbacks always run on the current thread.
   */
  protected boolean multithreaded;
  
  /**
   * Hand-off flag between the reader parked in handleInvocationCallback and the thread that reads
   * the callback request. Set under this object's monitor by that thread; cleared by the reader
   * once it resumes.
   */
  protected boolean callbackReadDone;

  /**
   * When set, addReceivedType loads interfaces through this loader ahead of the overriding and
   * context loaders.
   */
  protected ClassLoader ejb2ejbClassLoader;

  /**
   * Single interceptor slot, index 0, matching MAX_RMI_HEADERS; every loop over interceptors in
   * this class runs once.
   */
  RMIInterceptor [] rmiInterceptors = new RMIInterceptor[1];
  /**
   * Headers decoded by the latest readCommand, indexed like rmiInterceptors; cleared for each
   * top-level command and copied into the matching RMICall when a response arrives.
   */
  Object [] rmiHeaders = new Object[1];

  ///////////////////////////////////////////////////////////////////////////
  // Constructor

  protected short major = -1;
  protected short minor = -1;
  /**
   * -1 means not yet known. writeCommand and readCommand use remoteMinor once it is known and
   * minor otherwise; an effective minor above 0 adds a header flag after each top-level command.
   */
  protected short remoteMajor = -1;
  protected short remoteMinor = -1;
  
  /**
   * System property to control whether or not the message header 
   * propagation is disabled. Set this property to true to disable it.
   */
  public static final boolean disablePropagation =
    SystemUtils.getSystemBoolean("disablePropagation", false);
  
  /**
   * Creates a connection to the given address and port.
   * @param server The owning RMI client
   * @param address The remote address
   * @param port The remote port
   * @param multithreaded Whether invocations are run in the thread pool
   */
  protected RMIConnection (RMIClient server,
                           InetAddress address,
                           int port,
                           boolean multithreaded) {
    this.server = server;
    this.address = address;
    this.port = port;
    this.multithreaded = multithreaded;

    // Both contexts start at the server default, so the first setRemoteDomain call with the
    // default context writes nothing.
    currentDomain = server.getDefaultContext();
    currentRemoteDomain = server.getDefaultContext();
  }

  public abstract RMIConnection cloneConnection();
  
  protected RMIConnection(RMIConnection other) {
    // Copies the address, login and mode settings but no streams, caches or bound objects, so the
    // clone starts unconnected.
    this(other.server, other.address, other.port, other.multithreaded);

    httpTunnelPath = other.httpTunnelPath;
    username = other.username;
    password = other.password;
    client = other.client;
    clusterConnection = other.clusterConnection;
    domain = other.domain;
    secure = other.secure;
    
    // May set overridingLoader from the current servlet request thread, using the httpTunnelPath
    // copied just above.
    checkServletCaller();
    
    // Copies interceptor references, so the clone and the original share the same interceptor
    // instances.
    System.arraycopy(other.rmiInterceptors, 0, rmiInterceptors, 0,
                     other.rmiInterceptors.length);
  }
  
  /**
   * Fills slot 0 with a new interceptor from the server. It must run before any command is
   * written, since writeCommand and waitFor call rmiInterceptors[0] without a null check.
   */
  protected void initializeRMIInterceptors(Object [] rmiInterceptors)
    throws IOException {
    
    for(int i = 0; i < 1; i++)
      this.rmiInterceptors[i] = 
        server.newRMIInterceptor(i);
  }

  public String getPassword() { return password; }

  public String getUsername() { return username; }

  /**
   * True only while listenForOrmiCommands is inside its loop.
   */
  boolean isAlive() {
    return alive;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Listen for incoming return values
  
  /*
   * This is the main control loop for the connection...
   */
  public void run () {
    // The thread takes a connection-specific name for the connection's lifetime and gets its
    // original name back in the finally block.
    Thread thread = Thread.currentThread();
    String threadName = thread.getName();

    try {
      thread.setName (getConnectionThreadName(thread));
      listenForOrmiCommands();
    } catch (Throwable e) {
      // listenForOrmiCommands already turns IOException and RuntimeException into a disconnect, so
      // mainly Errors, or failures from its finally block, reach here.
      System.err.println("Uncaught exception RMIConnectionThread" + e);
      e.printStackTrace();
    } finally {
      if (RMIClient.DEBUG)
        System.err.println("RMIConnectionThread Done " + (disconnectMessage != null? disconnectMessage: ""));

      thread.setName (threadName);
    }
  }

  /**
   * Returns at once unless openConnection has set connection and bufferOut.
   */
  private void listenForOrmiCommands() {
    if(connection == null || bufferOut == null)
      return;
      
    CommonThreadState state = CommonThreadState.getCurrent();
    initializeConnectionThread (state);
    
    try {
      // If the subclass declines, nothing is read, but the finally block still resets the thread
      // state and deregisters the connection.
      if(mayStartConnectionThread()) {
        alive = true;
    
        // The loop ends only by an exception: end of stream in readCommand, a handler failure, or
        // the IOException thrown after MESSAGE_DISCONNECT.
        while(true) {
          try {
            reading = false;
      
            int command = readCommand();
      
            if(RMIClient.DEBUG) System.out.println("Read command: " + command);
      
            reading = true;
            handleOrmiCommand (command, state);
          } catch (InterruptedIOException e) {
            synchronized (this) {
              if (lockedRemoteObjects == 0 && callQueueLength == 0 && 
                  usedObjects.size() == 0) {
                // Nothing pending, so shut down
                disconnect ("Timed out", false);
              }
            }
          }
        }
      }
    } catch (IOException e) {
      // The exception message becomes the disconnect reason. error=true gives every waiting call
      // an OrionRemoteException instead of an empty response.
      disconnect((e.getMessage() == null)? "RMIConnection Disconnected": e.getMessage(), true);
      
      if(RMIClient.DEBUG) e.printStackTrace();
    } catch (RuntimeException t) {
      disconnect((t.getMessage() == null)? "RMIConnection Disconnected": t.getMessage(), true);
      
      if(RMIClient.DEBUG) t.printStackTrace();
    } finally {
      alive = false;
      
      if(state != null)
        state.reset (null);
        
      // Lets the owning client drop this connection however the loop ended.
      server.removeHandler (this);
    }
  }

  protected abstract void initializeConnectionThread (CommonThreadState state);
  
  protected abstract String getConnectionThreadName(Thread currentThread);

  /**
   * Dispatches one command whose header readCommand has already consumed. Any code not listed
   * here, such as lookup or bind, throws, which ends the reader loop and disconnects.
   */
  protected void handleOrmiCommand (int command,
                                      CommonThreadState state)
      throws IOException  {
    switch (command) {
      // Treated as fatal: the IOException ends the reader loop.
      case MESSAGE_OBJECT_NOT_FOUND:
        throw new IOException("Object Not Found: " + command);

      case MESSAGE_METHOD_INVOCATION_CALLBACK:
        handleInvocationCallback();
        break;
      case MESSAGE_METHOD_INVOCATION:
        handleMethodInvocation (false, state);
        break;
      case MESSAGE_INVOCATION_RESPONSE:
        handleMethodInvocationResponse();
        break;
      case MESSAGE_RELEASE_OBJECT:
        // Object not used anymore on client so release it
        handleObjectRelease(in.readLong());
        break;

      case MESSAGE_INVALID_COMMAND:
        throw new IOException("Invalid Command: " + command);

      case MESSAGE_SET_DOMAIN:
        receiveDomainSetting();
        break;
      case MESSAGE_DISCONNECT:
        // error=false wakes queued calls without an exception, so their invokeMethod returns null.
        // disconnect also writes a MESSAGE_DISCONNECT back while the streams exist; the throw then
        // ends the loop, whose handler finds the connection already gone.
        disconnect (IOUtils.readUTF (in), false);
        throw new IOException(disconnectMessage);
         
      case MESSAGE_RELEASE_OBJECT_RESPONSE:
        // Acknowledgement for a release this side sent; only the id is consumed.
        long oid = in.readLong();
        
        if(RMIClient.DEBUG) System.out.println("Object " + oid + " released");
        break;
        
      case MESSAGE_FAILOVER:
        handleFailover();
        break;
        
      default:
        throw new IOException("Unknown command: " + command);
    }
  }

  protected abstract boolean mayStartConnectionThread() throws IOException;

  protected abstract CommonThreadState establishCallingContext (Thread currentThread, 
                                                                  RMICallHandler handler) throws IOException;
  
  /**
   * The transaction is cleared first, then the state is reset for this server.
   */
  protected void resetCallingContext (CommonThreadState state) {
    state.clearTransaction();
    state.reset (server);
  }

  /**
   * Runs on the reader when the peer, while serving one of our calls, calls back into this side.
   * The original call is taken from the queue and its response set to this connection, so its
   * blocked caller in invokeMethod reads the callback request itself. The reader then parks until
   * that thread sets callbackReadDone, so only one thread ever reads from in.
   */
  private void handleInvocationCallback() throws IOException {
    int callbackID = IOUtils.readCompressedInt(in);

    // An unknown id throws and ends the reader loop.
    RMICall call = getQueuedCall (callbackID);
    call.response = this;
    
    synchronized (call) {
      call.responded = true;
      call.notify();
    }
    
    // Waits on this object's monitor, which is also where handleMethodInvocation and executeMethod
    // set the flag and notify.
    synchronized (this) {
      try {
        while (callbackReadDone == false)
          wait();
        
        // Cleared under the monitor, ready for the next callback.
        callbackReadDone = false;
      } catch (InterruptedException e) {
        throw new IOException("Interrupted");
      }
    }
  }

  /**
   * Reads one incoming call in the order invokeMethod writes it: object id, checksum, method
   * selector, argument count and typed arguments. The callID comes from a local counter and is
   * echoed in the reply, which the caller matches against its own command ids, so both counters
   * must advance in step.
   */
  protected void handleMethodInvocation (boolean callback,
                                           CommonThreadState state)
      throws IOException {
    int callID = currentCallingCommandID++;
    long id = in.readLong();
    long checksum = in.readLong();
    // Records whether executeMethod took over the call; if it did not, a callback must still
    // release the parked reader in the finally block.
    boolean handedOver = false;
    
    try {
      Method method = readMethod();
      Class [] paramTypes = method.getParameterTypes();
  
      int argCount = IOUtils.readCompressedInt(in);
  
      Object [] args = new Object[argCount];
  
      // The resolved method's parameter types tell readType how each argument is encoded.
      for(int i = 0; i < argCount; i++)
        args[i] = readType(in, paramTypes[i]);
  
      BoundObject object;
  
      synchronized(usedObjects) {
        object = (BoundObject) usedObjects.get(id);
      }
  
      // On a special connection an unknown object id triggers a failover request instead of an
      // error.
      if(object == null && special) {
        // Unknown object on a special connection: ask the peer to fail over
        sendFailoverMessage();
      }
      else {
        if(object == null)
          throw new IOException("Invalid/gc'ed object");
    
        // The checksum must match the one stored when the object was bound; otherwise the call is
        // refused.
        if(object.checksum != checksum)
          throw new IOException("Invalid checksum");
    
        handedOver = true;
        executeMethod (object, method, args, callID, callback, state.thread);
      }
    } catch (IOException e) {
      // Stream errors propagate to the reader loop and close the connection. Any other failure,
      // including a method that could not be resolved, is sent back as the call's exception.
      throw e;
    } catch (Throwable e) {
      // Once disconnected there is nowhere to send the exception.
      if(connection == null)
        return;
    
      sendExceptionResponse(callID, e);
    } finally {
      // Covers failures before executeMethod ran, such as a bad selector or argument, so the
      // parked reader is never left waiting.
      if (callback && !handedOver) {
        // wake up the reader thread waiting in handleInvocationCallback
        synchronized (this) {
          callbackReadDone = true;
          notify();
        }
      }
    }
  }

  /**
   * Decodes a selector written by writeMethodSelector. A positive key k names cached slot k-1. Key
   * 0 introduces a full description that takes the next slot, and any other key, -1 from HTTP
   * tunnels, a description that is not cached. Example: the third method sent with key 0 lands in
   * slot 2 and is afterwards sent as 3.
   */
  private Method readMethod() throws Throwable {
    int methodKey = IOUtils.readCompressedInt(in);

    if(methodKey > 0) {
      // Existent Method
      int methodID = methodKey - 1;
      
      // An out-of-range id means the two method caches are out of step, so the connection is
      // dropped.
      if(methodID >= receivedMethodsLength) {
        disconnect("Invalid method id", true);
        throw new IOException("Invalid method id");
      }
        
      Method method = receivedMethods[methodID];

      // A null slot holds a method that failed to resolve; its stored error is thrown so every
      // later call with that id fails the same way.
      if(method != null)
        return method;

      if(badMethods == null)
        throw new NoSuchMethodError();
    
      Throwable t = (Throwable) badMethods.get(new Integer(methodID));
    
      if(t != null)
        throw t;
      else
        throw new NoSuchMethodError();
    }

    String methodClassName = in.readUTF();
    String methodName = in.readUTF();
    
    try {
      // Resolved through the overriding loader if set, otherwise through the loader of the context
      // the peer last announced.
      Class methodClass = Class.forName(methodClassName, true,
                                        ((overridingLoader == null)?
                                          currentRemoteDomain.getClassLoader():
                                          overridingLoader));

      int argLength = IOUtils.readCompressedInt(in);

      Class [] args = new Class[argLength];
      
      for(int i = 0; i < argLength; i++) {
        ClassLoader findLoader = ((overridingLoader == null)? currentRemoteDomain.getClassLoader():overridingLoader);
        args[i] = ClassUtils.findClass(in.readUTF(), findLoader);
      }

      Method method = methodClass.getMethod(methodName, args);
      
      // Only key 0 takes a cache slot, which keeps receivedMethods in step with the sender's
      // sentMethods counter.
      if(methodKey == 0)
        addReceivedMethod (method);
      
      return method;
    } catch (Throwable t) {
      // A failed cacheable description still takes a slot, holding null plus a recorded error, so
      // later ids stay aligned with the sender.
      if(methodKey == 0) {
        if(badMethods == null)
          badMethods = new HashMap();
      
        badMethods.put(new Integer(receivedMethodsLength), t);
        addReceivedMethod(null);
      }

      throw t;
    }
  }

  /**
   * Wraps the call in an RMICallHandler that carries the current rmiHeaders and the object id,
   * then runs it on this thread or in the thread pool.
   */
  private void executeMethod (BoundObject object,
                                          Method method,
                                          Object [] args,
                                          int callID,
                                          boolean callback,
                                          Thread thread) {
    User caller = (currentCaller != null)? currentCaller: user;

    RMICallHandler handler = new RMICallHandler (this, method,
                                                 object.object,
                                                 args,
                                                 callID,
                                                 rmiHeaders);
    handler.objectId = new Long (object.id);

    // The callback request is fully read by now, so the parked reader is released first; the
    // method then runs on the thread that was waiting in invokeMethod.
    if (callback) {
      // wake up the reader thread waiting in handleInvocationCallback,
      // then run the callback on the current thread
      synchronized (this) {
        callbackReadDone = true;
        notify();
      }
      handler.run(thread);
    } else {
      // Single-threaded mode runs the invocation on the reader itself, so no further command is
      // read until it returns.
      if(multithreaded)
        server.getThreadPool().launch(handler);
      else
        handler.run(thread);
    }
  }
  
  /**
   * Writes MESSAGE_INVOCATION_RESPONSE, the call id, a MESSAGE_EXCEPTION subcommand and the
   * Throwable, under out's monitor. A NotSerializableException is swallowed, and flush and reset
   * run in every case.
   */
  private void sendExceptionResponse (int callID, Throwable t)
    throws IOException {
    synchronized(out) {
      try {
        writeResponse(MESSAGE_INVOCATION_RESPONSE);
        IOUtils.writeCompressedInt(out, (callID));
        writeSubCommand(MESSAGE_EXCEPTION);

        if(RMIClient.DEBUG) {          
          System.err.println("RMI Exception passing by to client");

          t.printStackTrace(System.err);
          t.printStackTrace();
        }

        out.writeException(t);
      } catch (NotSerializableException e) {
        if(RMIClient.DEBUG) e.printStackTrace();
      } finally {
        out.flush();
        out.reset();
      }
    }
  }

  /**
   * Releases an object
   */
  protected void handleObjectRelease (long id) {
    // Removes the exported object, lets a ReleasableResource free itself, then acknowledges with
    // the id; a failure to send the acknowledgement disconnects instead of propagating.
    BoundObject bound;

    synchronized(usedObjects) {
      bound = (BoundObject) usedObjects.remove(id);
    }
    if (bound != null && bound.object instanceof ReleasableResource) {
      ((ReleasableResource) bound.object).releaseResource();
    }

    try {
      synchronized(out) {
        writeResponse(MESSAGE_RELEASE_OBJECT_RESPONSE);
        out.writeLong(id);
        out.flush();
      }
    } catch(IOException e) {
      disconnect("Error while sending release objects response: " +
                 e.getMessage(), true);
    }
  }
  
  /**
   * Frees every exported ReleasableResource before the object table is dropped; any failure is
   * logged so teardown can go on.
   */
  synchronized void releaseReleasableObjects() {
  	try {
  		Iterator iter = usedObjects.values().iterator();
  		BoundObject obj;
  		while (iter.hasNext()) {
  			obj = (BoundObject) iter.next();
  			if ((obj.object != null) && (obj.object instanceof ReleasableResource)) {
  				((ReleasableResource) obj.object).releaseResource();
  			}
  		}
  	}
  	catch (Throwable t) {
  		server.log("Caught exception releasing the object when the connection is going down", t);
  	}
  }

  /**
   * Appends a new RMICall with the next command id, doubling the array when it is full (8, 16, 32
   * and so on); the capacity never shrinks except in handleFailover.
   */
  protected RMICall createQueuedCall() {
    RMICall call;
   
    synchronized(queueLock) {
      if(callQueueLength >= callQueue.length) {
        RMICall [] newQueue = new RMICall[callQueue.length * 2];

        System.arraycopy(callQueue, 0, newQueue, 0, callQueue.length);
        
        callQueue = newQueue;
      }
    
      call = new RMICall();
      call.responded = false;
      // This id goes on the wire and comes back in the response.
      call.id = currentCommandID++;
      
      call.queuePos = callQueueLength;
      
      callQueue[callQueueLength++] = call;
    }
            
    return call;
  }

  /**
   * Blocks until the reader marks the call responded. The check and the wait share the call's
   * monitor with the notifier, so a response that arrives first is not missed. Afterwards the
   * reply header copied into call.rmiHeaders is given to interceptor 0.
   */
  protected void waitFor (RMICall call)
      throws IOException {
    try {
      synchronized (call) {
        if(call.responded)
          return;

        call.wait();
      }
        
      for(int i = 0; i < 1; i++) {
        rmiInterceptors[i].processReceiveReply(call.rmiHeaders[i]);
      }
    } catch (InterruptedException e) {
      disconnect("Interrupted: " + e.getMessage(), true);
      throw new IOException("Disconnected: " + disconnectMessage);
    }
  }

  /**
   * Sends one remote call and blocks for its result. Under out's monitor it queues the call,
   * announces the context if it changed, and writes either a fresh request or a callback into the
   * invocation this thread is serving. Then come the object id, checksum, method selector and
   * arguments. After the lock is released it loops on waitFor, where a callback marker makes this
   * thread run the peer's callback first.
   */
  Object invokeMethod (RMIContext context,
                         long id,
                         long checksum,
                         Method method,
                         Object [] args)
      throws Throwable {
    RMICall call = null;
    
    try {
      synchronized(out) {
        if (connection == null)
          throw new RMIConnectionException ("Disconnected: " +
                                          (disconnectMessage == null?
                                            "(No message)":
                                              disconnectMessage), 1);

        // Queued before any byte is written, so even an immediate response finds the call.
        call = createQueuedCall();
        call.context = context;
        call.type = method.getReturnType();
        call.objectId = new Long(id);
        
        // May write a MESSAGE_SET_DOMAIN subcommand ahead of the command itself; the reader
        // handles it through receiveDomainSetting.
        setRemoteDomain (context);
        
        try {
          CommonThreadState state = CommonThreadState.getCurrent();
          
          // The reader thread must never block here, since it alone delivers responses; it gets
          // ObjectUtils.getDefaultValue of the return type instead.
          if (state.thread == readerThread) {
            return ObjectUtils.getDefaultValue(method.getReturnType());
          }
          
          insertInvokeContext (state, context);

          // Already in a method invocation?
          if (state.rmiHandler != null && state.rmiHandler.connection == this) {
            // This thread is already serving an invocation from this connection, so the command
            // carries that invocation's callID and the peer routes it to the original caller
            // waiting there.
            writeResponse(MESSAGE_METHOD_INVOCATION_CALLBACK);
            IOUtils.writeCompressedInt(out, state.rmiHandler.callID);
          } else {
            /* outer call */
            writeRequest(MESSAGE_METHOD_INVOCATION);
          }
              
          out.writeLong(id);
          out.writeLong(checksum);
          
          // Over an HTTP tunnel methods are not cached, so the full description is sent every time
          // with key -1.
          writeMethodSelector(out, method, !isHttpTunnel());
          writeArguments(out, method, args);
        } finally {
          // flush pushes the request out; reset clears the stream's record of objects already
          // written, so the next command writes them again in full.
          out.flush();
          out.reset();
        }
      }
    } catch(IOException e) {
      // Marshalling failures become OrionRemoteException; other stream failures become
      // RMIConnectionException with the cause attached.
      if(e instanceof NotSerializableException)
        throw new OrionRemoteException("Error marshalling objects: " + e, e);

      RMIConnectionException ex = new RMIConnectionException (e.getMessage(), 1);
      ex.initCause(e);
      throw ex;
    }

    Object response;
    
    while(true) {
      waitFor (call);
    
      if(call.exception != null) {
        if(RMIClient.DEBUG) {
          System.err.println("Prewritten trace: ");
        
          call.exception.printStackTrace(System.err);
        }
        
        // The remote exception's stack trace is replaced with the local call path before it is
        // thrown.
        EXCEPTION_ORIGINATES_FROM_THE_REMOTE_SERVER (call.exception);
      
        // Unchecked exceptions and connection failures are thrown as they are. Checked ones are
        // thrown only if the method declares a compatible type, otherwise they are wrapped.
        // Example: a remote IOException through a method declaring only RemoteException fails both
        // checks and is wrapped in OrionRemoteException.
        if (call.exception instanceof RuntimeException ||
            call.exception instanceof Error ||
            call.exception instanceof RMIConnectionException) {
          throw call.exception;
        }
        
        Class [] exTypes = method.getExceptionTypes();
  
        if(exTypes != null) {
          for(int i = 0; i < exTypes.length; i++) {
            if(exTypes[i].isAssignableFrom(call.exception.getClass())) {
              throw call.exception;
            }
          }
        }
        
        throw new OrionRemoteException ("Invocation error: " + call.exception,
                                            call.exception);
      }
  
      response = call.response;
      
      // Callback marker set by handleInvocationCallback, which also took the call out of the
      // queue. The call goes back in so the real reply can find it; this thread then reads and
      // runs the callback and waits again.
      if(response == this) {
        response = null;
        
        call.responded = false;

        synchronized(queueLock) {
          callQueue[callQueueLength++] = call;
        }
        
        handleMethodInvocation(true, CommonThreadState.getCurrent());

        continue;
      }
      
      break;
    }

    return call.response;
  }

  /**
   * A null argument array is sent as a count of 0. Each value is written according to its declared
   * parameter type, and readType on the other side reads it the same way.
   */
  private void writeArguments (RMIOutputStream out,
                                  Method method,
                                  Object [] args)
      throws IOException {
    // Arguments
    if(args == null) {
      IOUtils.writeCompressedInt(out, 0);
    } else {
      IOUtils.writeCompressedInt(out, args.length);

      Class types [] = method.getParameterTypes();

      for(int i = 0; i < args.length; i++)
        out.writeType(types[i], args[i]);
    }
  }

  /**
   * Example: with caching on, the first send of a method writes 0 and the full description,
   * assigning it id 0; every later send writes only 1.
   */
  private void writeMethodSelector (RMIOutputStream out,
                                      Method method,
                                      boolean cacheMethods)
      throws IOException {
    Integer methodID = (Integer) sentMethods.get(method);

    if(methodID != null) {
      IOUtils.writeCompressedInt(out, methodID.intValue() + 1);
    } else {
      if(!cacheMethods) {
        // Uncached descriptions use -1, so the receiver does not take a slot and both caches stay
        // aligned.
        IOUtils.writeCompressedInt(out, -1);
      } else {
        IOUtils.writeCompressedInt(out, 0);
        
        methodID = new Integer(sentMethodsLength++);

        sentMethods.put(method, methodID);
      }
      
      // Full description: declaring class name, method name, parameter count and each parameter
      // type name, in the order readMethod reads them.
      out.writeUTF(method.getDeclaringClass().getName());
      out.writeUTF(method.getName());

      Class [] methodArgs = method.getParameterTypes();

      IOUtils.writeCompressedInt(out, methodArgs.length);
      
      for(int i = 0; i < methodArgs.length; i++)
        out.writeUTF (methodArgs[i].getName());
    }
  }
  
  protected abstract void insertInvokeContext(CommonThreadState state, RMIContext context) throws IOException, NamingException;

  /**
   * Makes an exception from the peer show the local path to invokeMethod, since its stack trace is
   * replaced by the trace of a Throwable created in this frame.
   */
  protected void EXCEPTION_ORIGINATES_FROM_THE_REMOTE_SERVER (Throwable t) {
    if(RMIClient.DEBUG)
      System.out.println("Exception passing by from remote server: " + t);
    
    // not fillInStackTrace: on a NullPointerException without a message it makes the JVM describe this frame
    t.setStackTrace(new Throwable().getStackTrace());
  }

  /**
   * Linear search by id. The found entry is removed by moving the last entry into its slot, so
   * queue order is not kept: removing a from [a, b, c] leaves [c, b]. An unknown id throws.
   */
  protected RMICall getQueuedCall (int id)
      throws IOException {
    synchronized(queueLock) {
      for(int i = 0; i < callQueueLength; i++) {
        if(callQueue[i].id == id) {
          RMICall call = callQueue[i];
          
          callQueue[i] = callQueue[--callQueueLength];
    
          return call;
        }
      }
    }

    throw new IOException("No such queue item: " + id);
  }

  /**
   * Matches a reply to its queued call, copies the reply header, then reads either the
   * MESSAGE_INVOCATION_OK value or the MESSAGE_EXCEPTION object. Values are decoded with the
   * call's own context as currentRemoteDomain so classes resolve through that context's loader,
   * and the previous context is restored afterwards. The finally block wakes the caller even if
   * reading throws.
   */
  protected void handleMethodInvocationResponse()
      throws IOException {
    RMICall call = getQueuedCall (IOUtils.readCompressedInt(in));

    // Copy the received RMI headers into the RMICall
    System.arraycopy(rmiHeaders, 0, call.rmiHeaders, 0, rmiHeaders.length);
    
    try {
      // The reply code is read through readCommand; OK and EXCEPTION are not top-level, so no
      // header flag follows them.
      int reply = readCommand();
  
      if(reply == MESSAGE_INVOCATION_OK) {
        try {
          RMIContext oldContext = currentRemoteDomain;
          
          try {
            currentRemoteDomain = call.context;

            try {
              call.response = readType(in, call.type);
            } catch (InvalidClassException e) {
              call.exception = new UnmarshalException("Error deserializing return-value: " + e);
            } catch (NotSerializableException e) {
              call.exception = new java.rmi.UnmarshalException("Error deserializing return-value: " + e);
            }
          } finally {
            currentRemoteDomain = oldContext;
          }
        } catch (ObjectStreamException e) {
          call.exception = new java.rmi.UnmarshalException(
                                             "Error deserializing return-value: " + e.getMessage(), e);
          disconnect("Error deserializing return-value: " + e.getMessage(), false);
        } catch (ClassNotFoundException e) {
          call.exception = new java.rmi.UnmarshalException(
                                             "Error deserializing return-value: " + e.getMessage(), e);
          disconnect("Error deserializing return-value: " + e.getMessage(), false);
        }
      } else if(reply == MESSAGE_EXCEPTION) {
        RMIContext oldContext = currentRemoteDomain;
        
        try {
          currentRemoteDomain = call.context;
          
          try {
    				call.exception = (Throwable) in.readObject();
  
            // The exception is handed the peer address and the user name before it reaches the
            // caller.
            if(call.exception instanceof OrionRemoteException) {
              ((OrionRemoteException) call.exception).receive(connection.getInetAddress(), username);
            }
    			} catch (ClassNotFoundException cnfe) {
    				call.exception = new OrionRemoteException("Class not found: " + cnfe.getMessage(), cnfe);
    			} catch (NotSerializableException e) {
    				call.exception = new OrionRemoteException("Error marshalling objects: " + e, e);
    			} catch (ObjectStreamException e) {
    				call.exception = new java.rmi.UnmarshalException("Error deserializing exception-value: " + e.getMessage(), e);
          } catch(IOException ee) {
            call.exception = new OrionRemoteException("Error reading exception: " + ee, ee);
          }
        } finally {
          currentRemoteDomain = oldContext;
        }
      } else
        call.exception = new OrionRemoteException("Method invocation failed (Invalid return command: " + reply + ")");
    } finally {
      // Wakes the waiting caller whether the value, an exception or nothing was read.
      synchronized(call) {
        call.responded = true;
        call.notify();
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Other
  
  public InetAddress getAddress() {
    return address;
  }
  
  public int getPort() {
    return port;
  }

  /**
   * This connection carries its own transport: the stream to the peer.
   */
  public RMIConnection getRmiTransport() {
    return this;
  }

  /**
   * The location of the peer, as host:port
   */
  public String getLocation() {
    // Without a known address the host part reads <unknown>.
    return ((address == null) ? "<unknown>" : address.getHostAddress()) + ":" + port;
  }
  
  /**
   * Tears the connection down: records the first reason and wakes every queued call, failing them
   * if error is true. It sends MESSAGE_DISCONNECT to the peer, closes streams and connection,
   * drops exported bindings, resets caches and disconnects dynamic class loaders. A later call
   * finds connection null and returns after the reason check.
   */
  public void disconnect (String reason, boolean error) {
    if(SystemUtils.getSystemBoolean("rmi.verbose", false))
      System.out.println("Disconnected: " +reason);
      
    // The first reason is kept; it is what callers see in "Disconnected:" messages.
    if(disconnectMessage == null)
      disconnectMessage = reason;

    if (bufferOut == null || connection == null)
      return;
    
    if (connection == null)
      return;      
    
    currentConnectionID++;

    synchronized(queueLock) {
      for (int i = 0; i < callQueueLength; i++) {
        synchronized(callQueue[i]) {
          // With error=true each waiting caller gets an OrionRemoteException; otherwise it wakes
          // with whatever response it holds, normally none.
          if (error) {
            callQueue[i].exception = new OrionRemoteException("Disconnected: " + reason);
          }
          
          callQueue[i].responded = true;
          callQueue[i].notify();
        }
      }
    }
    
    try {
      if (bufferOut != null) {
        synchronized (bufferOut) {
          if (bufferIn != null) {
            // Prefers the object stream, so the goodbye goes out after anything already buffered
            // there; before that stream exists the raw buffer is used.
            OutputStream writeOut = ((out == null)? bufferOut: out);
    
            IOUtils.writeCompressedInt(writeOut, MESSAGE_DISCONNECT);
            IOUtils.writeUTF(writeOut, reason);
            writeOut.flush();
            
            if (out != null) {
              out.close();
            }
            
            if (in != null) {
              in.close();
            }
          }
        }
      }
    } catch (IOException e) {
      // Ignore...
    } finally {
      try {
        if (connection != null) {
          connection.close();
        }
      } catch (Exception e) {
        // Ignore...
      }
    }
    
    // Nulled before unbinding and resetting, so writers that check connection see it as closed.
    connection = null;
    
    server.unbindAll(this);

    connectionOut = null;
    bufferOut = null;
    bufferIn = null;

    connectionOut = null;
    
    server.unbindAll (this);
    // resetState frees ReleasableResource objects before usedObjects is replaced.
    resetState();

    if (dynamicLoaders != null) {
    	synchronized (dynamicLoaders) {
    		Collection loaders = dynamicLoaders.values();
    		Iterator loadersIt = loaders.iterator();
    		
    		while (loadersIt.hasNext()) {
    			Object aLoader = loadersIt.next();
    			
    			// Each per-context loader is told the connection is gone before the map is
    			// cleared.
    			if (aLoader instanceof RMIClassLoader) {
    				((RMIClassLoader) aLoader).disconnect();
    			}	
    		}
    			
    		dynamicLoaders.clear();
    	}
    }

    overridingLoader = null;
  }

  /**
   * Two connections are equal when port and address match, whatever their user or context; an
   * argument of another class yields false through the ClassCastException.
   */
  public boolean equals(Object otherObject) {
    try {
      RMIConnection other;

      other = (RMIConnection)otherObject;

      return ((other.port == port) &&
              (other.address.equals(address)));
    } catch(ClassCastException e) {
      return false;
    }
  }

  /**
   * Queues a remote object id for release. Unless release runs in the background, the queue is
   * sent once it holds more than 10 ids, that is on the 11th; in background mode this only queues.
   */
  void releaseObject (long id) {

    synchronized(out) {
      if (connection == null)
        return;

      releaseQueue.add(new Long(id));

      /*
       * We only need to release the objects here if we are not in background mode.
       * 
       */
      if (!server.isObjectReleaseInBackground() && releaseQueue.size() > 10) {
        releaseObjects();
      }
    }    
  }

  /*
   * Send release command to server for all objects currently queued up.
   */
  void releaseObjects () {
    // out is checked before locking on it, since synchronizing on null would throw.
    if (out == null) {
      return;
    }

    try {
      synchronized (out) {
        if (connection == null) {
          return;
        }
        
        // One MESSAGE_RELEASE_OBJECT per queued id, sent in a single flush; example: three queued
        // ids write three commands and lower lockedRemoteObjects by 3.
        if (releaseQueue.size() > 0) {
          for (int i = 0; i < releaseQueue.size(); i++) {
            writeRequest(MESSAGE_RELEASE_OBJECT);
            out.writeLong(((Number) releaseQueue.get(i)).longValue());
          }
          out.flush();

          lockedRemoteObjects -= releaseQueue.size();
          releaseQueue.clear();
        }
      }
      } catch (IOException e) {
        disconnect("Error while releasing objects: " + e.getMessage(), true);
      }
    }

  /**
   * Returns every per-connection cache and counter to its initial state, so a later connection
   * starts with empty method and type tables, ids from 0 and both contexts at the server default.
   */
  protected void resetState() {
    // release releasable resources before clearing usedObjects
    releaseReleasableObjects();
    
    currentCommandID = 0;
    currentCaller = null;
    currentCallingCommandID = 0;
    usedObjects = new LongHashMap();
    currentRemoteDomain = server.getDefaultContext();
    currentDomain = server.getDefaultContext();
    id = 0;
    checksum = 0;
    receivedMethodsLength = 0;
    receivedMethods = new Method [10];
    sentMethods = new HashMap();
    sentMethodsLength = 0;
    sentTypesLength = 0;
    sentTypes = new RMIInterfaceType [10];
    receivedTypesLength = 0;
    receivedTypes = new RMIInterfaceType [10];
    lockedRemoteObjects = 0;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Streams

  protected ObjectInputStream createInputStream(InputStream in)
      throws IOException {
    // Without a security manager the stream is built directly. With one it is built in a
    // privileged action: a wrapped IOException is thrown as it is, and any other failure becomes
    // OrionRemoteException.
    if(System.getSecurityManager() == null)
      return doCreateInputStream (in);
    
    try {
      return (ObjectInputStream) AccessController.doPrivileged(new CreateRMIStreamPrivilegedAction(in, this));
    } catch (PrivilegedActionException pe) {
      if(pe.getException() instanceof IOException)
        throw (IOException) pe.getException();

      throw new OrionRemoteException("Error creating stream", pe.getException());
    }
  }

  ObjectInputStream doCreateInputStream(InputStream in)
      throws IOException {
    // Special connections use the Special stream variants, on input and output alike.
    if(special)
      return new SpecialRMIInputStream(in, this);
  
    return new RMIInputStream(in, this);
  }

  protected RMIOutputStream createOutputStream(OutputStream out)
      throws IOException {
    if(System.getSecurityManager() == null)
      return doCreateOutputStream (out);
      
    try {
      return (RMIOutputStream) AccessController.doPrivileged(new CreateRMIStreamPrivilegedAction(out, this));
    } catch (PrivilegedActionException pe) {
      if(pe.getException() instanceof IOException)
        throw (IOException) pe.getException();

      throw new OrionRemoteException("Error creating stream", pe.getException());
    }
  }

  RMIOutputStream doCreateOutputStream(OutputStream out)
      throws IOException {
    if(special)
      return new SpecialRMIOutputStream(out, this);

    return new RMIOutputStream(out, this);
  }

  ///////////////////////////////////////////////////////////////////////////
  // Connection Establishment

  private static void writeVersion (OutputStream out)
      throws IOException {
    // Each version number goes out as a short.
    IOUtils.writeShort (out, PROTOCOL_MAJOR);
    IOUtils.writeShort (out, PROTOCOL_MINOR);
  }

  /**
   * Must run before run, which returns at once without bufferOut. It clears disconnectMessage so
   * the next disconnect records a new reason; the object streams in and out are not created here.
   */
  protected void openConnection (NetworkConnection connection)
      throws IOException {
    this.connection = connection;
    this.disconnectMessage = null;

    connectionOut = connection.getOutputStream();
    bufferOut = new BufferedOutputStream(connectionOut);
    bufferIn = new SingleReadBufferInputStream(connection.getInputStream());
  }
  
  /**
   * Handshake preamble: the verification byte and CR LF CR LF, five bytes in all, then the major
   * and minor version.
   */
  protected void writeProtocolHeader (OutputStream bufferOut)
      throws IOException {
    // Write ORMI header (version etc.)
    bufferOut.write (PROTOCOL_VERIFICATION);
    bufferOut.write ('\r');
    bufferOut.write ('\n');
    bufferOut.write ('\r');
    bufferOut.write ('\n');

    writeVersion (bufferOut);
  }

  ///////////////////////////////////////////////////////////////////////////
  // Sent / Received types

  int getSentTypeID(Class type) {
    // Searches newest first by class identity and returns -1 for a type never sent. Any failure
    // during the scan is thrown again with the table sizes.
    try {
      for(int i = sentTypesLength - 1; i >= 0; i--) {
        if(sentTypes[i].objectType == type)
          return i;
      }
    } catch (Throwable t) {
      throw new RuntimeException("Error in getSentTypeID: " + t +
                                 ", type: " + type +
                                 ", sentTypes: " + sentTypes +
                                 " sentTypesLength: " + (sentTypes == null?
                                                          0:
                                                          sentTypes.length) +
                                 ", sentLength II: " + sentTypesLength);
    }
    
    return -1;
  }

  /**
   * Appends at the next slot, doubling the capacity when full (10, 20, 40 and so on); a null entry
   * is the placeholder for a method that failed to resolve.
   */
  synchronized void addReceivedMethod (Method method) {
    if(receivedMethodsLength >= receivedMethods.length) {
      Method [] oldTypes = receivedMethods;

      receivedMethods = new Method [oldTypes.length * 2];

      System.arraycopy(oldTypes, 0, receivedMethods, 0, oldTypes.length);
    }
    receivedMethods[receivedMethodsLength++] = method;
  }

  /**
   * Appends an entry pairing the class with the server's factory, doubling the array when full,
   * and returns the entry.
   */
  RMIInterfaceType addSentType(Class type) {
    if(sentTypesLength >= sentTypes.length) {
      RMIInterfaceType [] oldTypes = sentTypes;

      sentTypes = new RMIInterfaceType [oldTypes.length * 2];

      System.arraycopy(oldTypes, 0, sentTypes, 0, oldTypes.length);
    }
    RMIInterfaceType newType = new RMIInterfaceType();

    newType.factory = server.getFactory(type);
    newType.objectType = type;
    sentTypes[sentTypesLength++] = newType;
   
    return newType;
  }

  /**
   * Builds or finds a proxy type for an interface list sent by the peer and returns its index.
   * matchType is consulted first. Otherwise each interface is loaded, retrying through a
   * per-context RMIClassLoader. DorbevelRemote is appended, and the proxy constructor taking an
   * InvocationHandler is stored with the factory for this object description.
   */
  synchronized int addReceivedType(String[] interfaceNames, ObjectInfo info)
      throws ClassNotFoundException, RemoteException {
    // Growth happens before matching, so the array may double even when an existing type is
    // returned.
    if(receivedTypesLength >= receivedTypes.length) {
      RMIInterfaceType [] oldTypes = receivedTypes;

      receivedTypes = new RMIInterfaceType [oldTypes.length * 2];

      System.arraycopy(oldTypes, 0, receivedTypes, 0, oldTypes.length);
    }

    int typeId = matchType(interfaceNames);
    if (typeId >= 0) {
      return typeId;
    }

    int length = interfaceNames.length;
    Class [] interfaces = new Class[length + 1];
    RemoteInvocationHandlerFactory factory = server.getFactory(info);
    ClassLoader loaderInUse;

    // Loader order: ejb2ejbClassLoader, then overridingLoader, then the current remote context's
    // loader, then the thread context loader, then this class's loader.
    if (ejb2ejbClassLoader != null) {
      loaderInUse = ejb2ejbClassLoader;
    }
    else {
      loaderInUse = (overridingLoader == null) ? currentRemoteDomain.getClassLoader() : overridingLoader;
    }

    if (RMIClient.DEBUG)
      System.out.println("Loader in use (" + currentRemoteDomain + "): " + 
                         loaderInUse + " (overriding: " + overridingLoader + ")");

    if (loaderInUse == null) {
      loaderInUse = Thread.currentThread().getContextClassLoader();
    }
    if (loaderInUse == null) {
      loaderInUse = this.getClass().getClassLoader();
    }
    else {
      // A non-null loader is kept only if the administration class resolves through it; otherwise
      // this class's own loader is used.
      try {
        Class.forName("com.dorbevel.server.administration.ApplicationServerAdministrator", true, loaderInUse);
      } catch (ClassNotFoundException e) {
        // the administrator class is not visible through this loader,
        // so fall back to the loader of this class
        loaderInUse = this.getClass().getClassLoader();
      }
    }

    for(int i = 0; i < interfaceNames.length; i++) {
      String interfaceName = interfaceNames[i];

      try {
       
        if (RMIClient.DEBUG)
          System.out.println("RMI: Finding Interface '" + interfaceName + "'");

        interfaces[i] = Class.forName(interfaceName, true, loaderInUse);
      } catch(ClassNotFoundException e) {
        if (RMIClient.DEBUG)
          System.out.println("Interface " + interfaceName + " not found with loader "
                             + loaderInUse + "...");
        // Retries through the per-context RMIClassLoader, which stays in loaderInUse for the
        // remaining interfaces and for the proxy class.
        if(!(loaderInUse instanceof RMIClassLoader)) {
          loaderInUse = getRMIClassLoader(loaderInUse);
          interfaces[i] = Class.forName(interfaceName, true, loaderInUse);
        }

        // Reached when the loader already was an RMIClassLoader, so no retry took place and the
        // original ClassNotFoundException is thrown.
        if(interfaces[i] == null)
          throw e;
      }
    }

    // Every proxy also implements DorbevelRemote, placed after the peer's interfaces.
    interfaces[length] = COM_DORBEVEL_SERVER_RMI_EVERMINDREMOTE;

    RMIInterfaceType newType = new RMIInterfaceType();

    try {
      // The constructor is cached so that each later object of this type needs only newInstance.
      newType.proxyConstructor = Proxy.getProxyClass (loaderInUse, interfaces).
                                     getConstructor (INVOCATIONHANDLER_ARG);
      newType.interfaces = interfaces;
      newType.factory = factory;
    } catch(NoSuchMethodException e) {
      throw new OrionRemoteException("Unable to create InterfaceType: " + e.getMessage());
    }
   
    receivedTypes[receivedTypesLength] = newType;
    
    // The index is returned and then the length is bumped: with 3 types stored, the new one gets
    // index 3.
    return receivedTypesLength++;
  }

  /**
   * Creates the local handler and proxy for a remote object. Named objects get a handler bound to
   * the current remote context, types with a factory let it build the handler, and the rest use a
   * plain RemoteInvocationHandler. The handler keeps the id and checksum that invokeMethod sends
   * back.
   */
  private RemoteInvocationHandler getRemoteInvocationHandler(ObjectInfo info)
      throws RemoteException {
    int id = info.type;
    long objectID = info.id;
    long checksum = info.checksum;

    if (receivedTypesLength < id) {
      throw new OrionRemoteException("Unknown type id");
    }
  
    RemoteInvocationHandler handler;

    if(info instanceof NamedObjectInfo) {
      handler = new NamedObjectRemoteInvocationHandler (this, currentRemoteDomain, ((NamedObjectInfo) info).contextName);
    } else if(receivedTypes[id].factory != null) {
      handler = receivedTypes[id].factory.getHandler(this, info);
    } else {
      handler = new RemoteInvocationHandler (this);
    }

    handler.id = objectID;
    handler.checksum = checksum;
  
    try {
      handler.type = receivedTypes[id];

      // Any failure to build the proxy becomes an OrionRemoteException with the cause attached.
      Object object = handler.type.proxyConstructor.newInstance(handler);
  
      handler.object = object;

      return handler;
    } catch(Throwable t) {
      RemoteException re = new OrionRemoteException("Unable to instantiate proxy object: " + t.getMessage(), t);
        
      throw re;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // J2EE-Context Management

  boolean impliesDomain (RMIContext domain) {
    // True when this connection is bound to the default context or to the given one, or when the
    // given context is the one last announced to the peer.
    return ((this.domain == server.getDefaultContext()) ||
            (this.domain == domain) ||
            (currentDomain == domain));
  }

  /**
   * The peer switches context by name; classes from the peer then resolve through that context's
   * loader.
   */
  protected void receiveDomainSetting ()
      throws IOException {
    String domain = in.readUTF();
    currentRemoteDomain = server.getContext (domain, null, false, false);
  }

  /**
   * Announces a context change to the peer ahead of the next command: the default context goes out
   * as an empty name, any other by its domain. Nothing is sent when unchanged, and currentDomain
   * is updated before the stream check.
   */
  protected void setRemoteDomain (RMIContext context)
      throws IOException {
    if(currentDomain == context)
      return;

    currentDomain = context;
    
    if (out == null)
      throw new IOException("Disconnected");
    
    writeSubCommand(MESSAGE_SET_DOMAIN);
    out.writeUTF(context == server.getDefaultContext()?
                   "":
                   context.domain);
  }

  ///////////////////////////////////////////////////////////////////////////
  // RMI Overlaod class-loading support
  
  public RMIClient getServer() {
    return server;
  }
  
  public boolean isReading() {
    return reading;
  }
  
  public void setOverridingLoader (ClassLoader loader) {
    overridingLoader = loader;
  }
  
  /**
   * Returns one RMIClassLoader per context name, created on first use inside a privileged action
   * and reused after that, so only the first caller's parent is used. When the peer's context is
   * the default, the context this side last announced is used instead.
   */
  RMIClassLoader getRMIClassLoader (ClassLoader parent) {
    RMIContext domain = currentRemoteDomain;
    
    if (currentDomain != null && domain == server.getDefaultContext())
      domain = currentDomain;
    
    if(dynamicLoaders == null)
      dynamicLoaders = new HashMap();
    
    synchronized(dynamicLoaders) {
      RMIClassLoader newLoader =
        (RMIClassLoader) dynamicLoaders.get(domain.getName());
      
      if(newLoader == null) {
        newLoader = (RMIClassLoader) AccessController.doPrivileged(new RMIClassLoaderAction(parent, this, domain.getName(), null));
        
        dynamicLoaders.put(domain.getName(), newLoader);
      }
      
      return newLoader;
    }
    
  }

  ///////////////////////////////////////////////////////////////////////////
  // Commands
  
  public NetworkConnection getConnection() {
    return connection;
  }
  
//  Method invocations may run on another thread, so their request
//  headers are not processed while reading the command.
  
  private boolean commandInAnotherThread(int command) {
    // Only MESSAGE_METHOD_INVOCATION qualifies: its request headers stay in rmiHeaders and go to
    // the call handler instead of to the interceptor during the read.
    switch(command) {
      case MESSAGE_METHOD_INVOCATION:
        return true;
        
      default:
        return false;
    }
  }
  
  /**
   * Checks if a method is a top level command (not a sub command for
   * another command such as an exception). Top level commands may carry
   * a message header; subcommands must not specify a header.
   */
  private boolean isTopLevel(int command) {
    // A code listed here gets a header flag after it on connections whose effective minor version
    // is above 0; writer and reader must agree on this list.
    switch(command) {
      case MESSAGE_LIST_CONTEXT:
      case MESSAGE_LIST_CONTEXT_RESPONSE:      
      case MESSAGE_GET_CLASSDATA:
      case MESSAGE_GET_CLASSDATA_RESPONSE:      
      case MESSAGE_LOOKUP_OBJECT:
      case MESSAGE_RELEASE_OBJECT  :
      case MESSAGE_LOOKUP_RESPONSE  :
  	  case MESSAGE_METHOD_INVOCATION :
  	  case MESSAGE_INVOCATION_RESPONSE :
  	  case MESSAGE_METHOD_INVOCATION_CALLBACK :
      case MESSAGE_RELEASE_OBJECT_RESPONSE :
      case MESSAGE_BIND_OBJECT :
      case MESSAGE_BIND_OBJECT_RESPONSE :
      case MESSAGE_FAILOVER  :
      case MESSAGE_UNBIND_OBJECT :
      case MESSAGE_UNBIND_OBJECT_RESPONSE :
        return true;
      
      default:
        return false;
    }
  }
  
  /**
   * Requests ask the interceptors for outgoing request headers.
   */
  protected void writeRequest (int command)
      throws IOException {
    writeCommand(out, command, true, null);
  }
  
  /**
   * A reply with no request headers passed in, so no interceptor adds a reply header.
   */
  protected void writeResponse (int command)
      throws IOException {  
    writeCommand(out, command, false, null);
  }
  
  /**
   * Reply that passes on the headers of the request being answered, so an interceptor may add a
   * reply header; the command goes to this connection's out.
   */
  void writeResponse(RMIOutputStream out, int command, Object [] rmiHdrs)
    throws IOException {
    writeCommand(this.out, command, false, rmiHdrs);
  }
    
  /**
   * Writes a command code and, when the effective minor is above 0, a header flag with an optional
   * header block. The block holds MESSAGE_HEADER, the request flag, a count and, for each header,
   * its interceptor index and serialized object. With disablePropagation only a false flag
   * follows.
   */
  private void writeCommand (RMIOutputStream out, int command, boolean request, Object [] rmiHdrs)
      throws IOException {
    try {
      if (disablePropagation) {
        writeCommandNoHeader(out, command);
        return;
      }

      // The peer's minor version wins once known; -1 means unknown.
      short theMinor = (remoteMinor == -1) ? minor: remoteMinor;

      if(RMIClient.DEBUG)
        System.out.println("Writing command: " + command);
      
      // Classic Stuff
//    Commands with the high-bit set have at least one byte more...
      if(command < 128) {
        // Codes below 128 take one byte. Example: 300 goes out as (300|128)&255 = 172 and then
        // 300>>>7 = 2, and readCommand rebuilds (2<<7)+(172&127) = 256+44 = 300.
        out.write(command);
      } else {
        int lowBits = command | 128;
      
        out.write(lowBits);
        out.write(command >>> 7);
      }
      
      
      if (theMinor > 0) {
        Object [] contexts = new Object[1];
        short count = 0;

        for(int i = 0; i < 1; i++) {
          // Requests take the interceptor's outgoing request context; a reply adds one only when
          // the request it answers carried a header for that slot.
          if(rmiInterceptors[i].isInterested(command)) {
            if (request) {
              if ((contexts[i] = rmiInterceptors[i].processSendRequest()) != null)
                count++;
            } else {
              if(rmiHdrs != null && rmiHdrs[i] != null) {
                if ((contexts[i] = rmiInterceptors[i].processSendReply()) != null) {
                  count++;
                }
              }
            }
          }
        }
        
        if(count > 0) {
          
          // Flag true, then the MESSAGE_HEADER subcommand, the request flag and the header count,
          // in the order readCommand reads them.
          out.writeBoolean(true);
          writeSubCommand(MESSAGE_HEADER);
          
          out.writeBoolean(request);
          
          out.writeShort(count);
       
          for(int i = 0; i < count; i++) {
            if (contexts[i] != null) {
              // Each header is preceded by its interceptor index, encoded like a command code, so
              // that readCommand can route it.
              writeSubCommand(i);
              
              out.writeObject(contexts[i]);
            }
          }
        }
        else{
          out.writeBoolean(false);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } catch (Throwable t) {
      t.printStackTrace();
      throw new IOException();
    }
  }
  
  
  /**
   * Uses the same code encoding as writeCommand. With an effective minor above 0 the header flag
   * is still written, always false, so the peer's readCommand stays aligned.
   */
  private void writeCommandNoHeader (RMIOutputStream out, int command)
      throws IOException {
    short theMinor = (remoteMinor == -1) ? minor: remoteMinor;
    
    if(RMIClient.DEBUG)
      System.out.println("Writing command: " + command);
    
    // Classic Stuff
//    Commands with the high-bit set have at least one byte more...
    if(command < 128) {
      out.write(command);
    } else {
      int lowBits = command | 128;
      
      out.write(lowBits);
      out.write(command >>> 7);
    }

    if (theMinor > 0) {
      out.writeBoolean(false);
    }
  }
   
  /**
   * Writes no header flag. readCommand reads a flag after every code that isTopLevel accepts, so
   * top-level codes must go through writeCommand instead.
   */
  protected void writeSubCommand (int command)
      throws IOException {
    if(RMIClient.DEBUG)
      System.out.println("Writing Sub command: " + command);
      
    // Classic Stuff
//    Commands with the high-bit set have at least one byte more...
    if(command < 128) {
      out.write(command);
    } else {
      int lowBits = command | 128;
      
      out.write(lowBits);
      out.write(command >>> 7);
    }
  }
  
  /**
   * Reads a one- or two-byte code, then for top-level commands on a connection with minor above 0
   * the header flag and block. rmiHeaders is cleared first so headers never carry over. Request
   * headers go to the interceptor at once unless the command is a method invocation. The block's
   * own codes are read by recursive calls, which are not top-level.
   */
  protected int readCommand()
      throws IOException {
    short theMinor = (remoteMinor == -1) ? minor: remoteMinor;
    
    int command = in.read();
    
    // End of stream surfaces as EOFException, which ends the reader loop.
    if(command < 0) throw new EOFException();
    
    // Classic Stuff
//    Commands with the high-bit set have at least one byte more...
    if(command >= 128) {
      int lower = command & 127;
      int highOne = in.read();
      
      if(highOne < 0) throw new EOFException();
      
      command = (highOne << 7) + lower;
    }
    
    // Now read the header... if this is really a top-level command
    if (isTopLevel(command) && theMinor > 0) {
      boolean contextPresent = in.readBoolean();
      
      for(int i = 0; i < 1; i++)
        rmiHeaders[i] = null;
        
      if (contextPresent) {
        
        int cmd = readCommand();
        
        if (cmd != MESSAGE_HEADER) {

          IOException e = new IOException ("Expected MESSAGE_HEADER, got something else " + this);
          e.printStackTrace();

          throw new IOException ("Expected MESSAGE_HEADER, got something else " + this);
        }
        boolean request = in.readBoolean();
        short count = in.readShort();   
        for (int i = 0; i < count; i++) {
          int cmdIndex = readCommand();
          if (request) {
            rmiHeaders[cmdIndex] = 
              readMessageHeader();
            if (! commandInAnotherThread(command))
              rmiInterceptors[cmdIndex].processReceiveRequest(rmiHeaders[cmdIndex], this);
          }
          else
            rmiHeaders[cmdIndex] = 
              readMessageHeader();
        }
      }
    }
    return command;
  }

  /**
   * Reads a record that an interceptor returned for the message header.
   */
  private Object readMessageHeader()
      throws IOException {
    // A header whose class can't be loaded is reported as an IOException with the cause, which
    // ends the reader loop.
    try {
      return in.readObject();
    } catch (ClassNotFoundException e) {
      IOException ioe = new IOException("Unable to read message header: " + e.getMessage());
      ioe.initCause(e);
      throw ioe;
    }
  }

  /**
   * Asks a server for its cluster members over a short-lived socket. It sends one request byte,
   * the selector and the application name, with an empty name for null. From the reply it skips
   * the five marker bytes and two version shorts, then reads a count and that many
   * ServerIdentification records; the socket is closed in every case.
   */
  static ServerIdentification [] getServers (String host, 
                                                           int port,
                                                           String application,
                                                           String islandSelector)
      throws IOException {
    Socket socket = new Socket(InetAddress.getByName(host),
                               port);

    try {
    OutputStream out = socket.getOutputStream();

    out.write (PROTOCOL_CLUSTERAVAILABILITYLOOKUP);

    IOUtils.writeUTF (out, islandSelector);
    IOUtils.writeUTF (out, (application == null)? "": application);

    out.flush();

    InputStream in = socket.getInputStream();

    // These five bytes correspond to the marker bytes of writeProtocolHeader; the two shorts read
    // next are the version.
    in.skip(5); // Header

    IOUtils.readShort (in);
    IOUtils.readShort (in);

    int count = IOUtils.readCompressedInt (in);

    ServerIdentification [] identifications = new ServerIdentification [count];

    for(int i = 0; i < count; i++)
      identifications [i] = ServerIdentification.read (in);

    return identifications;
    } finally {
      socket.close();
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // monitoring

  public int getCallsMade() { return currentCallingCommandID; }

  public String getUser() { return (user == null)? null: user.getName(); }

  public InetAddress getRemoteAddress() {
    return (connection == null)? null: connection.getInetAddress();
  }

  public String getConnectionType() {
    return (connection == null)? "Disconnected": connection.getTypeDescription();
  }

  public boolean isCluster() {
    return clusterConnection;
  }

  public String getLastUsedApplication() {
    return (currentRemoteDomain == null)? null: currentRemoteDomain.getName();
  }

  ///////////////////////////////////////////////////////////////////////////
  // Class loading
  
  protected void checkServletCaller() {
    // On a servlet request thread, classes are loaded through that thread's context loader, except
    // for requests to the RMI tunnelling servlet paths, which keep the context loaders. Off a
    // servlet thread nothing changes.
    if(CommonThreadState.getCurrent().isServletRequestThread()) {
      String servletPath =
        CommonThreadState.getCurrent().getServletRequestPath();

      if(servletPath == null) {
        setOverridingLoader (Thread.currentThread().getContextClassLoader());
        
        return;
      }
        
      if(servletPath.equals("/servlet/rmi") ||
         servletPath.equals("/servlet/rmip") ||
         servletPath.equals(httpTunnelPath)) {
        return;
      }
         
      setOverridingLoader (Thread.currentThread().getContextClassLoader());
    }   
  }

  ///////////////////////////////////////////////////////////////////////////
  // Failover

  private void handleFailover() throws IOException {
		// The peer reports a failover: every pending call fails with RMIConnectionException, the
		// queue and command ids restart empty, and exported bindings are dropped. Unlike
		// disconnect, the connection stays open.
		String message = in.readUTF();
		
		if(SystemUtils.getSystemBoolean("rmi.verbose", false))
			System.out.println("Handling failover: " + message);
		
		synchronized(queueLock) {
			for (int i = 0; i < callQueueLength; i++) {
			    synchronized(callQueue[i]) {
					callQueue[i].exception = 
                      new RMIConnectionException("Failing over - buckle your seat belts: ", 
                                                   1);
					callQueue[i].responded = true;
					callQueue[i].notify();
			    }
			}
			
			// Ids restart at 0, matching the peer's reset of its calling counter in
			// sendFailoverMessage.
			callQueue = new RMICall[8];
			callQueueLength = 0;
			currentCommandID = 0;
		}
		
    server.unbindAll(this);
	}
	
	/**
	 * Sent instead of running a call for an unknown object. Resetting currentCallingCommandID
	 * keeps this side's reply numbering in step with the peer, whose handleFailover restarts its
	 * command ids at 0.
	 */
	private void sendFailoverMessage() throws IOException {
		writeRequest(MESSAGE_FAILOVER);
		out.writeUTF("Connection must have been failed over when using HTTP tunnelling");
		out.flush();
		
		currentCallingCommandID = 0;
	}

  ///////////////////////////////////////////////////////////////////////////
  // Utilities

  private int matchType(String[] interfaceNames)
  {
    // iterate on the number of existing types
    int typeId = -1;
    // Returns the first received type whose interface count equals the request's and whose
    // interface names include every requested name, or -1. Order doesn't matter: [A, B] matches a
    // stored type whose interfaces are [B, A].
    int matchedLength = 0;
    for (int i=0; i<receivedTypesLength; i++) {
        Class[] existingInterfaceClasses = receivedTypes[i].interfaces;
        if (interfaceNames.length == existingInterfaceClasses.length) {
        // check if all interface are matching
          for (int k=0; k<interfaceNames.length; k++) {
            for(int j=0; j<existingInterfaceClasses.length; j++) {
              if (interfaceNames[k].equals(existingInterfaceClasses[j].getName())) {
                matchedLength++;
                break;
              }
            }
          }
          if (matchedLength == interfaceNames.length) {
            typeId = i;
            break;
          }
          else {
            matchedLength = 0;
          }
        }
    }
    return typeId;
  }

  protected boolean isHttpTunnel() {
    return this.httpTunnelPath != null;
  }
  
  public static boolean isMethodInvocationCommand (int command) {
    return command == RMIConnection.MESSAGE_METHOD_INVOCATION ||
      command == RMIConnection.MESSAGE_INVOCATION_RESPONSE;
  }
  
  /**
   * Looks up a local exported object by id; null when it was released or never bound.
   */
  Object getBoundObject (CallbackReference callbackReference) {
    synchronized(usedObjects) {
      BoundObject bound = (BoundObject) usedObjects.get (callbackReference.id);

      return (bound == null) ? null : bound.object;
    }
  }
  
  
  /**
   * Turns an object description from the peer into a local proxy. A negative type means the peer
   * sent interface names, so the proxy type is built or found and its index written back into
   * info.type. Each call counts one locked remote object until releaseObjects subtracts it.
   */
  Object getBoundObject (ObjectInfo info) throws IOException {
    try {
    
      if (info.type < 0) {
        info.type = addReceivedType (info.interfaceNames, info);
      }

      lockedRemoteObjects++;

      return getRemoteInvocationHandler(info).object;
    } catch(ClassNotFoundException e) {
      throw new IOException("Class Not Found: " + e.getMessage());
    }
  }
        
  protected static final String NULL_USER = "";

  public static final String USERNAME = "__XYZ__";
  public static final String PASSWORD = "___ABC___";
  public static final String DOMAINNAME = "DomainName";
  /**
   * Size of the interceptor and header arrays; the loops over them use the literal 1.
   */
  static final int MAX_RMI_HEADERS = 1;  

  /*
   * Reading typed values
   */
  private Object readType(final ObjectInputStream is, final Class type) throws IOException, ClassNotFoundException {
    // Reads one value according to its declared type. void reads nothing, and a String is a
    // presence flag followed by a long UTF string. Other primitives use their fixed-width forms,
    // boxed, and everything else is a serialized object. With useAltConvert, an Object-typed value
    // is a length-prefixed byte block decoded by ObjectEncoder.
    if (type == void.class) {
      return null;
    }
    
    if (type == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)) {
      if (is.readBoolean()) {
        return IOUtils.readLongUTF(is);
      }

      return null;
    }
    
    if (type == Integer.TYPE) {
      // int is not fixed-width here: it uses the same compressed encoding as counts and ids.
      return new Integer(IOUtils.readCompressedInt(is));
    }
    if (type == Float.TYPE) {
      return new Float(is.readFloat());
    }
    if (type == Long.TYPE) {
      return new Long(is.readLong());
    }
    if (type == Double.TYPE) {
      return new Double(is.readDouble());
    }
    if (type == Byte.TYPE) {
      return new Byte(is.readByte());
    }
    if (type == Character.TYPE) {
      return new Character(is.readChar());
    }
    if (type == Short.TYPE) {
      return new Short(is.readShort());
    }
    if (type == Boolean.TYPE) {
      return is.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    
    if (useAltConvert && type == (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)) { 
      int len = is.readInt();
      byte[] ba = new byte[len+1];
      is.readFully(ba, 0, len);
      return ObjectEncoder.bytesToObject(ba);   
    }
    
    return is.readObject();
  }

  /* 
   * Returns the overriding class loader, or else the one of the current remote domain
   */
  ClassLoader getDomainClassLoader() {
    return (overridingLoader != null ? overridingLoader : currentRemoteDomain.getClassLoader());
  }
  
  /* 
   * turn the ClassNotFoundException into a NoClassDefFoundError
   */
  static Class classForName(String className) {
    // Used in static initializers, where a checked exception can't be thrown, so a missing class
    // becomes NoClassDefFoundError.
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }

  // Stores object ids that are being released when these are not already
  // locked by a method invocation
  protected List releaseQueue = new ArrayList();
  protected HttpSession hsession = null;
  /**
   * Marks a connection that uses the Special stream classes and answers calls for unknown objects
   * with a failover request.
   */
  protected boolean special = false;
  private boolean alive = false;
  /**
   * Per-connection copy of USE_ALT_CONVERT, read by readType.
   */
  public boolean useAltConvert = RMIConnection.USE_ALT_CONVERT;
  static Class invocationHandlerClass;
  static Class dorbevelRemoteClass;
  /**
   * Extra interface that addReceivedType appends to every received proxy type.
   */
  static final Class COM_DORBEVEL_SERVER_RMI_EVERMINDREMOTE =
    dorbevelRemoteClass == null
    ? (dorbevelRemoteClass = classForName("com.dorbevel.server.rmi.DorbevelRemote"))
    : dorbevelRemoteClass;

  static Class stringClass;
  static Class objectClass;
  /**
   * Guards callQueue, callQueueLength and currentCommandID in createQueuedCall, getQueuedCall,
   * disconnect and handleFailover. It is separate from out's monitor, so the reader can match
   * responses while a writer holds out.
   */
  protected final Object queueLock = new Object();
} //RMIConnection
